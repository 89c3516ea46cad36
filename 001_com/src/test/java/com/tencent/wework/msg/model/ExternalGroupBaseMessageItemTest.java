package com.tencent.wework.msg.model;

import static org.junit.Assert.assertTrue;

import com.tencent.nativecore.NativeCore;
import com.tencent.wework.common.utils.ConfigFactory;
import com.tencent.wework.launch.WwMainActivity;
import com.tencent.weworklocal.foundation.common.NativeHandleHolder;
import com.tencent.weworklocal.foundation.model.Conversation;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.WwUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The notice of a member taken out of an external group names that member.
 */
@RunWith(RobolectricTestRunner.class)
public class ExternalGroupBaseMessageItemTest {

    @Before
    public void signIn() {
        ConfigFactory.setConfirmRootPermission(true);
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        Robolectric.buildActivity(WwMainActivity.class).setup();
    }

    @Test
    public void theNoticeNamesARemovedMemberWhoseNameHasAPercentSign() {
        User bob = NativeHandleHolder.NewObject(6);
        WwUser.User info = new WwUser.User();
        info.remoteId = 3003;
        info.name = "Bob 100%";
        info.corpid = 2002;
        bob.setInfo(info);
        ConversationEngine.getInstance().updateUserCache(bob, 3003);

        String notice = ExternalGroupBaseMessageItem.getExternalModifyRoomMemberMessage(1003, 0,
                NativeCore.newObject(Conversation.class), new String[]{"3003"}, 1001);

        assertTrue(notice, notice.contains("Bob 100%"));
    }
}
