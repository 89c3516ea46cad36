package com.tencent.wework.friends.controller;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.tencent.nativecore.NativeCore;
import com.tencent.wework.friends.model.FriendsSearchDataHelper;
import com.tencent.wework.launch.WwMainActivity;
import com.veltevio.wxwork.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

/** Behind sign-in, a contact search asks the core and tells the user when nobody matches. */
@RunWith(RobolectricTestRunner.class)
public class FriendsAddSearchActivityTest {

    @Test
    public void aSearchThatTheCoreAnswersEmptyShowsNoResult() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        WwMainActivity main = Robolectric.buildActivity(WwMainActivity.class).setup().get();
        FriendsSearchDataHelper.startContactSearchActivity(main, "Bob", -1);
        FriendsAddSearchActivity activity = Robolectric.buildActivity(FriendsAddSearchActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(View.GONE, activity.findViewById(R.id.friends_list).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_view).getVisibility());
        TextView desc = activity.findViewById(R.id.empty_desc);
        assertEquals(activity.getString(R.string.common_search_no_result), desc.getText().toString());
    }

    @Test
    public void aSearchOfAllContactsAnswersOnce() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        AtomicInteger answers = new AtomicInteger();
        new FriendsSearchDataHelper().searchContact(-1, "Bob",
                (result, contactList, contactType, key, isShowMore) -> answers.incrementAndGet());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(1, answers.get());
    }
}
