package com.tencent.wework.msg.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.google.protobuf.nano.MessageNano;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.weworklocal.foundation.model.Message;
import com.tencent.weworklocal.foundation.model.pb.WwMessage;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A chat application's content reads as the text of its first part, and as empty text when it
 * has no parts.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageListChatApplicationViewTest {

    @Test
    public void anApplicationWithNoPartsReadsAsEmptyText() {
        byte[] content = MessageNano.toByteArray(new WwRichmessage.RichMessage());

        assertEquals("", MessageListChatApplicationView.parseChatApplicationContent(content).toString());
    }

    @Test
    public void aReusedCardApprovesTheNextApplication() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MessageListChatApplicationView view = new MessageListChatApplicationView(activity);
        view.hasPermission = true; // left by the application approved before
        WwRichmessage.ChatApplicationMsg application = new WwRichmessage.ChatApplicationMsg();
        application.vid = 3003;
        WwMessage.Message info = new WwMessage.Message();
        info.contentType = 63;
        info.content = MessageNano.toByteArray(application);
        Message message = Message.NewMessage();
        message.setInfo(info);
        view.setChatApplicationMsg(MessageItem.build(null, null, message).get(0), 1);

        view.operateView.performClick();

        assertFalse(view.operateView.isEnabled()); // waiting for the approval's answer
    }
}
