package com.tencent.wework.msg.views;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.protobuf.nano.MessageNano;
import com.tencent.nativecore.NativeCore;
import com.tencent.wework.common.utils.ConfigFactory;
import com.tencent.wework.launch.WwMainActivity;
import com.tencent.wework.msg.controller.MessageListActivity;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.MessageManager;
import com.tencent.weworklocal.foundation.common.NativeHandleHolder;
import com.tencent.weworklocal.foundation.model.Message;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.WwMessage;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;
import com.tencent.weworklocal.foundation.model.pb.WwUser;
import com.veltevio.wxwork.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

/**
 * A forwarded chat record in a chat shows as a row whose quoted content carries the record's title.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageListReferenceItemViewTest {

    @Test
    public void aForwardedChatRecordShowsItsTitle() {
        ConfigFactory.setConfirmRootPermission(true);
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        Robolectric.buildActivity(WwMainActivity.class).setup();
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

        // a record of one text message, titled by whose chat it is
        WwRichmessage.RichMessage text = new WwRichmessage.RichMessage();
        WwRichmessage.Message part = new WwRichmessage.Message();
        part.contentType = 0;
        part.data = "See you at nine".getBytes(StandardCharsets.UTF_8);
        text.messages = new WwRichmessage.Message[]{part};
        WwRichmessage.ForwardMessage one = new WwRichmessage.ForwardMessage();
        one.contenttype = 0;
        one.senderName = "Carl";
        one.setExtension(WwRichmessage.rICHMESSAGE, text);
        WwRichmessage.ForwardMessages record = new WwRichmessage.ForwardMessages();
        record.messageTitle = "Carl and Bob".getBytes(StandardCharsets.UTF_8);
        record.messages = new WwRichmessage.ForwardMessage[]{one};
        WwMessage.Message message = new WwMessage.Message();
        message.contentType = 4;
        message.content = MessageNano.toByteArray(record);
        Message sent = Message.NewMessage();
        sent.setInfo(message);
        MessageManager.sendMessage(ConversationEngine.getInstance().getConversationItem(conversationId).getConversation(),
                sent, null);
        shadowOf(Looper.getMainLooper()).idle();

        ListView list = chat.findViewById(R.id.message_list_view);
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        View quote = row.findViewById(R.id.message_list_reference_content_view);
        TextView title = quote.findViewById(R.id.message_list_referece_content_title_view);
        assertEquals(chat.getString(R.string.common_of, "Carl and Bob", chat.getString(R.string.common_chat_record)),
                title.getText().toString());
    }
}
