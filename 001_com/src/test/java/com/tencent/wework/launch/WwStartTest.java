package com.tencent.wework.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;

import com.tencent.nativecore.NativeCore;
import com.tencent.wework.common.views.MainBottomTabView;
import com.tencent.wework.common.views.SwitchTab;
import com.tencent.wework.contact.controller.ContactListFragment;
import com.tencent.wework.login.controller.LoginBeginningActivity;
import com.tencent.wework.msg.controller.ConversationListFragment;
import com.tencent.wework.setting.controller.EnterpriseAppFragment;
import com.tencent.wework.setting.controller.MainSettingFragment;
import com.veltevio.wxwork.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The program's own start: the launcher intent after a user has logged in (before, for a new user:
 * {@link WwStartNewUserTest}).
 */
@RunWith(RobolectricTestRunner.class)
public class WwStartTest {

    static Intent launchIntent() {
        Application app = ApplicationProvider.getApplicationContext();
        assertTrue(app instanceof WwApplication);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(WwMainActivity.class.getName(), launch.getComponent().getClassName());
        return launch;
    }

    @Test
    public void launcherOpensTheMainTabsForASignedInUser() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");

        WwMainActivity main = Robolectric.buildActivity(WwMainActivity.class, launchIntent()).setup().windowFocusChanged(true).get();
        // the window gets the focus, and the splash that a signed-in start shows goes by itself
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

        assertFalse(main.isFinishing());
        Intent next = Shadows.shadowOf(main).getNextStartedActivity();
        assertTrue(next == null || !LoginBeginningActivity.class.getName().equals(next.getComponent().getClassName()));
        SwitchTab tabs = main.findViewById(R.id.switch_tab);
        assertTrue(tabs.isShown());
        assertTrue(tabs.getChildCount() >= 3);
        assertTrue(tabs.getChildAt(0) instanceof MainBottomTabView);
    }

    @Test
    public void eachMainTabShowsItsPage() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        WwMainActivity main = Robolectric.buildActivity(WwMainActivity.class, launchIntent()).setup().windowFocusChanged(true).get();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        SwitchTab tabs = main.findViewById(R.id.switch_tab);
        Class<?>[] pages = {ConversationListFragment.class, ContactListFragment.class, EnterpriseAppFragment.class,
                MainSettingFragment.class};

        for (int i = 0; i < pages.length; i++) {
            tabs.getChildAt(i).performClick();
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            List<Class<?>> shown = new ArrayList<>();
            for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
                if (fragment.isVisible()) shown.add(fragment.getClass());
            }
            assertEquals(Collections.singletonList(pages[i]), shown);
        }
    }
}
