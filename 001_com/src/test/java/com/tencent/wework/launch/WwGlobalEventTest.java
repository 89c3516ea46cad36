package com.tencent.wework.launch;

import static org.junit.Assert.assertEquals;

import android.os.Looper;

import com.tencent.nativecore.NativeCore;
import com.tencent.tpf.event.ITPFEventListener;
import com.tencent.wework.common.utils.ConfigFactory;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.enterprise.mail.controller.ReadMailActivity;
import com.tencent.wework.msg.model.RevokeMessageItem;
import com.tencent.weworklocal.foundation.model.pb.WwMail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

/** Behind sign-in, each screen bound to a message hears when its own message is revoked. */
@RunWith(RobolectricTestRunner.class)
public class WwGlobalEventTest {

    @Test
    public void eachBoundScreenHearsTheRevokeOfItsOwnMessage() {
        ConfigFactory.setConfirmRootPermission(true);
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        WwMail.NewMailTips tip = new WwMail.NewMailTips();
        tip.mailid = "mail-1".getBytes();
        Robolectric.buildActivity(ReadMailActivity.class, ReadMailActivity.obtainIntent(tip, 1)).setup().get()
                .setRelativeMessageID(11, 0);
        Robolectric.buildActivity(ReadMailActivity.class, ReadMailActivity.obtainIntent(tip, 2)).setup().get()
                .setRelativeMessageID(12, 0);
        final List<Object> revokedBy = new ArrayList<>();
        ITPFEventListener screens = (topic, msgCode, arg1, arg2, obj) -> {
            if (msgCode == 105) {
                revokedBy.add(obj);
            }
        };
        WwUtil.getEventCenter().registerEventListener(screens, new String[] {"topic_message_list_message_revoke"});

        revoke(11, 1001);
        revoke(12, 1002);

        assertEquals(List.of(1001L, 1002L), revokedBy);
    }

    private static void revoke(long messageId, long senderId) {
        RevokeMessageItem item = new RevokeMessageItem();
        item.setMessageId(messageId);
        item.setSenderId(senderId);
        WwUtil.getEventCenter().dispatchEvent("topic_message_list_message_revoke", 104, 0, 0, item);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }
}
