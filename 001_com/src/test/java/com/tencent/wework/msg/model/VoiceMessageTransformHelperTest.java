package com.tencent.wework.msg.model;

import static org.junit.Assert.assertEquals;

import com.tencent.nativecore.NativeCore;
import com.tencent.wework.common.utils.ConfigFactory;
import com.tencent.wework.launch.WwMainActivity;
import com.tencent.weworklocal.foundation.model.Message;
import com.tencent.weworklocal.foundation.model.pb.WwMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

/**
 * The text of a voice message grows as the transcript comes in.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceMessageTransformHelperTest {

    @Before
    public void signIn() {
        ConfigFactory.setConfirmRootPermission(true);
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        Robolectric.buildActivity(WwMainActivity.class).setup();
    }

    private static Message voiceMessage(String transcript) {
        WwMessage.Message info = new WwMessage.Message();
        info.id = 7;
        info.remoteId = 8;
        info.contentType = 16;
        info.extras = new WwMessage.MessageExtras();
        info.extras.voiceTextInfo = new WwMessage.VoiceTransInfo();
        info.extras.voiceTextInfo.state = 1;
        info.extras.voiceTextInfo.transText = transcript.getBytes(StandardCharsets.UTF_8);
        Message message = Message.NewMessage();
        message.setInfo(info);
        return message;
    }

    @Test
    public void theFirstWordOfATranscriptIsShown() {
        Message started = voiceMessage("");
        IMessageItemDefine.MessageID id =
                new IMessageItemDefine.MessageID(IMessageItemDefine.MessageID.getMessageID(started));
        VoiceMessageTransformHelper helper = VoiceMessageTransformHelper.getInstance();
        helper.startTransform(id, started);

        helper.onMessageTransformStateChanged(id.getConversationID(), voiceMessage("H"));

        assertEquals("H", helper.getTransformState(id).getResultText());
    }
}
