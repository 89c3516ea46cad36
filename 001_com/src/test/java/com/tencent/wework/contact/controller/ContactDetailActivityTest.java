package com.tencent.wework.contact.controller;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.tencent.nativecore.NativeCore;
import com.tencent.wework.launch.WwMainActivity;
import com.tencent.wework.msg.controller.MessageListActivity;
import com.tencent.weworklocal.foundation.common.NativeHandleHolder;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.WwUser;
import com.veltevio.wxwork.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Behind sign-in, a colleague's detail page opens the chat with them on the first "send message". */
@RunWith(RobolectricTestRunner.class)
public class ContactDetailActivityTest {

    @Test
    public void sendMessageOnAColleaguesPageOpensTheChatAtTheFirstTap() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        Activity main = Robolectric.buildActivity(WwMainActivity.class).setup().get();
        User bob = NativeHandleHolder.NewObject(6);
        WwUser.User info = new WwUser.User();
        info.remoteId = 3003;
        info.name = "Bob";
        info.corpid = 2002;
        bob.setInfo(info);

        ContactDetailActivity.start(main, bob);
        ContactDetailActivity card = Robolectric.buildActivity(ContactDetailActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // the core's answers to the page's own requests come in before the user taps
        shadowOf(Looper.getMainLooper()).idle();
        card.findViewById(R.id.contact_detail_foot_view).findViewById(R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MessageListActivity.class.getName(), chat.getComponent().getClassName());
    }
}
