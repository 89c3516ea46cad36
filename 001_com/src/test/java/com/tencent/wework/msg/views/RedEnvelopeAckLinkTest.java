package com.tencent.wework.msg.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.nativecore.NativeCore;
import com.tencent.wework.common.utils.ConfigFactory;
import com.tencent.wework.common.utils.linkify.IntentSpan;
import com.tencent.wework.launch.WwMainActivity;
import com.tencent.wework.msg.controller.MessageListActivity;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.MessageManager;
import com.tencent.weworklocal.foundation.common.NativeHandleHolder;
import com.tencent.weworklocal.foundation.model.Message;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.WwMessage;
import com.tencent.weworklocal.foundation.model.pb.WwRedenvelopes;
import com.tencent.weworklocal.foundation.model.pb.WwUser;
import com.veltevio.wxwork.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * A red envelope ack notice in a chat reads as a sentence whose words "red envelope" are its
 * link, and a tap on them goes to the row's own handler, which asks for the envelope's detail.
 */
@RunWith(RobolectricTestRunner.class)
public class RedEnvelopeAckLinkTest {

    @Before
    public void signIn() {
        ConfigFactory.setConfirmRootPermission(true);
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        Robolectric.buildActivity(WwMainActivity.class).setup();
    }

    @Test
    public void theRedEnvelopeWordsOfAnAckAskForTheEnvelopesDetail() {
        User bob = NativeHandleHolder.NewObject(6);
        WwUser.User info = new WwUser.User();
        info.remoteId = 3003;
        info.name = "Bob";
        bob.setInfo(info);
        MessageListActivity.startActivityByUser(bob, null, true, 1);
        shadowOf(Looper.getMainLooper()).idle();
        Intent chatIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        MessageListActivity chat = Robolectric.buildActivity(MessageListActivity.class, chatIntent).setup().get();
        long conversationId = chatIntent.getLongExtra(MessageListActivity.ExtraKey.EXTRA_KEY_CONVERSATION_ID, 0);

        WwRedenvelopes.HongBaoAckedMsgContent ack = new WwRedenvelopes.HongBaoAckedMsgContent();
        ack.subtype = 1;
        ack.hongbaoid = "hb1";
        WwMessage.Message message = new WwMessage.Message();
        message.contentType = 1013;
        message.content = WwRedenvelopes.HongBaoAckedMsgContent.toByteArray(ack);
        Message sent = Message.NewMessage();
        sent.setInfo(message);
        MessageManager.sendMessage(ConversationEngine.getInstance().getConversationItem(conversationId).getConversation(),
                sent, null);
        shadowOf(Looper.getMainLooper()).idle();

        ListView list = chat.findViewById(R.id.message_list_view);
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        TextView text = row.findViewById(R.id.message_system_info_content).findViewById(R.id.message_info_content);
        assertEquals("You opened the red envelope from yourself", text.getText().toString());
        tap(text);

        // the row took the tap: it asked for the detail (the stand-in answers with a failure),
        // and the link's own intent was not started
        assertTrue(ShadowToast.showedToast(chat.getString(R.string.red_envelope_get_detail_fail)));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** A click on the text's one link, as a tap makes it, and the wait that rules out a double tap. */
    private static void tap(TextView view) {
        Spanned text = (Spanned) view.getText();
        IntentSpan[] spans = text.getSpans(0, text.length(), IntentSpan.class);
        assertEquals(1, spans.length);
        assertEquals("red envelope", text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])).toString());
        spans[0].onClick(view);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }
}
