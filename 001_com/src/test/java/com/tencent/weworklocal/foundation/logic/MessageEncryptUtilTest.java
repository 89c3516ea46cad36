package com.tencent.weworklocal.foundation.logic;

import static org.junit.Assert.assertEquals;

import com.tencent.wework.msg.model.MessageItem;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Forwarded messages split into their pictures, videos and files. */
@RunWith(RobolectricTestRunner.class)
public class MessageEncryptUtilTest {

    @Test
    public void aForwardedFileWithoutItsContentIsLeftOut() {
        WwRichmessage.ForwardMessage empty = new WwRichmessage.ForwardMessage();
        empty.contenttype = 8;
        WwRichmessage.ForwardMessage file = new WwRichmessage.ForwardMessage();
        file.contenttype = 8;
        WwRichmessage.FileMessage content = new WwRichmessage.FileMessage();
        content.fileName = "plan.pdf".getBytes();
        file.setExtension(WwRichmessage.fILEMESSAGE, content);
        WwRichmessage.ForwardMessages forwarded = new WwRichmessage.ForwardMessages();
        forwarded.messages = new WwRichmessage.ForwardMessage[]{empty, file};

        assertEquals(1, MessageEncryptUtil.splitForwardMessages(forwarded, new MessageItem()).size());
    }
}
