package com.tencent.wework.msg.controller;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.tencent.nativecore.NativeCore;
import com.tencent.wework.launch.WwMainActivity;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.ConversationEngineDefine;
import com.tencent.wework.setting.views.CommonItemView;
import com.tencent.weworklocal.foundation.common.NativeHandleHolder;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.WwUser;
import com.veltevio.wxwork.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Behind sign-in, the announcement settings of a chat: its switches follow the user's taps. */
@RunWith(RobolectricTestRunner.class)
public class AnnouncementSettingActivityTest {

    @Test
    public void theTopSwitchTurnsOffAgainOnASecondTap() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        WwMainActivity main = Robolectric.buildActivity(WwMainActivity.class).setup().get();
        User bob = NativeHandleHolder.NewObject(6);
        WwUser.User info = new WwUser.User();
        info.remoteId = 3003;
        info.name = "Bob";
        bob.setInfo(info);
        long[] chat = new long[1];
        ConversationEngine.getInstance().createConversation(new User[]{bob},
                (ConversationEngineDefine.IConversationCreateCallBack) (error, conversationId) -> chat[0] = conversationId);
        shadowOf(Looper.getMainLooper()).idle();

        AnnouncementSettingActivity.start(main, chat[0]);
        AnnouncementSettingActivity settings = Robolectric.buildActivity(AnnouncementSettingActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        CommonItemView top = settings.findViewById(R.id.announcement_setting_stickied);
        View topSwitch = top.findViewById(R.id.common_item_switch);

        topSwitch.performClick();
        assertTrue(top.isChecked());
        topSwitch.performClick();
        assertFalse(top.isChecked());
    }
}
