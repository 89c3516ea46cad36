package com.tencent.wework.contact.controller;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.tencent.nativecore.NativeCore;
import com.tencent.nativecore.weworklocal.logic.ShadowConversationService;
import com.tencent.wework.launch.WwMainActivity;
import com.tencent.wework.msg.controller.ConversationListFragment;
import com.tencent.weworklocal.foundation.callback.ISearchConversationCallback;
import com.tencent.weworklocal.foundation.callback.ISearchMessageCallback;
import com.tencent.weworklocal.foundation.callback.ISearchUserCallback2;
import com.tencent.weworklocal.foundation.logic.ConversationService;
import com.veltevio.wxwork.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Behind sign-in, the messages tab's search opens the global search, which asks the core for what is typed. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GlobalSearchActivityTest.RecordingConversationService.class)
public class GlobalSearchActivityTest {
    static final List<String> sSearches = new ArrayList<>();

    /** The stand-in's answer, noting what the app searched for. */
    @Implements(ConversationService.class)
    public static class RecordingConversationService extends ShadowConversationService {
        @Override
        @Implementation
        protected void nativeSearchConversationsAndUsersLocal(long nativeHandle, String searchKey,
                ISearchUserCallback2 callback, ISearchConversationCallback callback2, ISearchMessageCallback callback3) {
            sSearches.add(searchKey);
            super.nativeSearchConversationsAndUsersLocal(nativeHandle, searchKey, callback, callback2, callback3);
        }
    }

    @Test
    public void theMessagesTabsSearchAsksTheCoreForATypedName() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        Application app = RuntimeEnvironment.getApplication();
        WwMainActivity main = Robolectric.buildActivity(WwMainActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().windowFocusChanged(true).get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        ConversationListFragment messages = null;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ConversationListFragment && fragment.isVisible()) messages = (ConversationListFragment) fragment;
        }

        messages.getTopBar().getButton(16).performClick();
        Intent search = shadowOf(main).getNextStartedActivity();
        assertEquals(GlobalSearchActivity.class.getName(), search.getComponent().getClassName());
        GlobalSearchActivity page = Robolectric.buildActivity(GlobalSearchActivity.class, search).setup().get();
        ((EditText) page.findViewById(R.id.search_bar_text)).setText("Bob");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(Arrays.asList("bob"), sSearches);
    }
}
