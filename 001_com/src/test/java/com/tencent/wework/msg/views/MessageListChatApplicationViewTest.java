package com.tencent.wework.msg.views;

import static org.junit.Assert.assertEquals;

import com.google.protobuf.nano.MessageNano;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;

import org.junit.Test;
import org.junit.runner.RunWith;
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
}
