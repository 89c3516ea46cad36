package com.tencent.wework.msg.controller;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tencent.nativecore.NativeCore;
import com.tencent.wework.launch.WwMainActivity;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.weworklocal.foundation.common.NativeHandleHolder;
import com.tencent.weworklocal.foundation.model.Conversation;
import com.tencent.weworklocal.foundation.model.pb.WwConversation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Behind sign-in, the mailbox conversation already on the phone opens from its entry, though the
 * core can't reach its server to create it.
 */
@RunWith(RobolectricTestRunner.class)
public class MailMessageListActivityTest {

    @Test
    public void theMailboxOnThePhoneOpensWhenItsConversationCannotBeCreated() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        Robolectric.buildActivity(WwMainActivity.class).setup();
        Conversation mailbox = NativeHandleHolder.NewObject(3);
        WwConversation.Conversation info = new WwConversation.Conversation();
        info.id = 77;
        info.remoteId = 10004L;
        info.name = "Mail";
        mailbox.setInfo(info);
        ConversationEngine.getInstance().updateConversationCache(mailbox);

        MailMessageListActivity.startMailMessageListActivity();
        shadowOf(Looper.getMainLooper()).idle();
        // Created only: with no mail kept on the phone, the list goes on asking the core for more.
        MailMessageListActivity mail = Robolectric.buildActivity(MailMessageListActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).create().get();

        assertFalse(mail.isFinishing());
    }
}
