package com.tencent.wework.msg.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcelable;

import com.tencent.nativecore.NativeCore;
import com.tencent.wework.contact.model.ContactItem;
import com.tencent.wework.launch.WwMainActivity;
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
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Behind sign-in, the settings of a single chat, opened from the chat's top bar: do-not-disturb,
 * top and a new name go to the core, which can't reach its server, and the screen shows the chat as
 * it is; the group managers screen opens from them; adding a member asks the core for a new group,
 * and the user is told it failed.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupSettingActivityTest {

    private static User user(long remoteId, String name) {
        User user = NativeHandleHolder.NewObject(6);
        WwUser.User info = new WwUser.User();
        info.remoteId = remoteId;
        info.name = name;
        user.setInfo(info);
        return user;
    }

    private static Intent next() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private GroupSettingActivity openSettingsOfChatWithBob() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        Robolectric.buildActivity(WwMainActivity.class).setup();
        MessageListActivity.startActivityByUser(user(3003, "Bob"), null, true, 1);
        MessageListActivity chat = Robolectric.buildActivity(MessageListActivity.class, next()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        chat.getFragment().onTopBarViewButtonClicked(null, 8);
        GroupSettingActivity settings = Robolectric.buildActivity(GroupSettingActivity.class, next()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return settings;
    }

    @Test
    public void doNotDisturbTopAndNameReachTheCoreAndShowTheChatAsItIs() {
        GroupSettingActivity settings = openSettingsOfChatWithBob();
        settings.onActivityResult(GroupSettingActivity.ActivityTransfromScene.TRANSFROM_TO_MODIFY_NAME,
                Activity.RESULT_OK, new Intent().putExtra("name", "Team"));
        CommonItemView noDisturb = settings.findViewById(R.id.no_disturbing);
        CommonItemView top = settings.findViewById(R.id.set_top);
        noDisturb.findViewById(R.id.common_item_switch).performClick();
        top.findViewById(R.id.common_item_switch).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(noDisturb.isChecked());
        assertFalse(top.isChecked());
        List<String> logged = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GroupSettingActivity")) {
            logged.add(item.msg);
        }
        assertTrue(logged.contains("conv active err 3"));
        assertTrue(logged.contains("set top error code 3"));
        assertTrue(ShadowToast.showedToast(settings.getString(R.string.group_mgr_modify_group_name_failed)));

        GroupManagerActivity managers = Robolectric.buildActivity(GroupManagerActivity.class,
                settings.getGroupManagerIntent()).setup().get();
        assertFalse(managers.isFinishing());
    }

    @Test
    public void aMemberAddedToASingleChatAsksTheCoreForAGroup() {
        GroupSettingActivity settings = openSettingsOfChatWithBob();
        Intent selected = new Intent().putExtra("extra_key_select_result",
                new Parcelable[]{new ContactItem(user(4004, "Carol"), false)});
        settings.onActivityResult(100, Activity.RESULT_OK, selected);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("No network", ShadowToast.getTextOfLatestToast());
        assertFalse(settings.isFinishing());
    }
}
