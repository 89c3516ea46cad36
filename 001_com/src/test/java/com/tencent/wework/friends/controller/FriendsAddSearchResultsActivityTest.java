package com.tencent.wework.friends.controller;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.tencent.nativecore.NativeCore;
import com.tencent.wework.contact.controller.ContactDetailActivity;
import com.tencent.wework.launch.WwMainActivity;
import com.tencent.weworklocal.foundation.common.NativeHandleHolder;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.WwUser;
import com.veltevio.wxwork.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Behind sign-in, the results of a friend search (several users) show a row each, which reads the
 * domain info that the login loaded, and a tap opens that user's details.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendsAddSearchResultsActivityTest {

    private static User user(long remoteId, String name) {
        User user = NativeHandleHolder.NewObject(6);
        WwUser.User info = new WwUser.User();
        info.remoteId = remoteId;
        info.corpid = 9009;
        info.name = name;
        user.setInfo(info);
        return user;
    }

    @Test
    public void eachFoundUserHasARowThatOpensItsDetails() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        WwMainActivity main = Robolectric.buildActivity(WwMainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        FriendsAddSearchResultsActivity.startIntent(main, new User[] {user(4004, "Carl"), user(4005, "Dora")}, "Ca");

        FriendsAddSearchResultsActivity results = Robolectric.buildActivity(FriendsAddSearchResultsActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ListView list = results.findViewById(R.id.search_results_list);
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);

        Intent next = shadowOf(results).getNextStartedActivity();
        assertEquals(ContactDetailActivity.class.getName(), next.getComponent().getClassName());
    }
}
