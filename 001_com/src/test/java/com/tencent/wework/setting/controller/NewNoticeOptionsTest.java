package com.tencent.wework.setting.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.nativecore.NativeCore;
import com.tencent.wework.setting.model.SettingEngine;
import com.tencent.wework.setting.views.SimpleItemView;
import com.tencent.weworklocal.foundation.logic.Application;
import com.veltevio.wxwork.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The new-message screen's options behind sign-in: phone notices while the PC is online, other enterprises' messages. */
@RunWith(RobolectricTestRunner.class)
public class NewNoticeOptionsTest {

    @Test
    public void aPcOnlineNoticeChoiceIsStored() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        NewNoticeActivity notice = Robolectric.buildActivity(NewNoticeActivity.class).setup().get();
        // one enterprise signed in: no row for the others
        assertEquals(View.GONE, notice.findViewById(R.id.enterprise_other_corp_msg_item).getVisibility());
        notice.findViewById(R.id.pc_ol_mobile_notice).performClick();
        SettingPcOLMobileNoticeActivity pcOnline = Robolectric.buildActivity(SettingPcOLMobileNoticeActivity.class, shadowOf(notice).getNextStartedActivity()).setup().get();
        pcOnline.findViewById(R.id.pc_ol_mobile_notice_10_minutes).performClick();
        assertEquals(SettingPcOLMobileNoticeActivity.NoticeType.TEN_MINS, SettingEngine.getInstance().getMobileNotice());
    }

    @Test
    public void otherEnterprisesMessagesSwitchAndEachOnesNoticeAreStored() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        NewNoticeActivity notice = Robolectric.buildActivity(NewNoticeActivity.class).setup().get();
        OtherCorpMsgNotifySettingActivity others = Robolectric.buildActivity(OtherCorpMsgNotifySettingActivity.class, OtherCorpMsgNotifySettingActivity.obtainIntent(notice)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = others.findViewById(R.id.recycler_list_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        assertEquals(1, list.getAdapter().getItemCount());
        assertFalse(Application.getInstance().GetSettingManager().getOtherCorpNotifyEnable());

        ((SimpleItemView) list.getChildAt(0).findViewById(R.id.item_main_content)).getSwitchView().performClick();
        assertTrue(Application.getInstance().GetSettingManager().getOtherCorpNotifyEnable());
        assertEquals(2, list.getAdapter().getItemCount());

        // this enterprise's row opens the picker; "none" is kept in its profile
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.getChildAt(1).performClick();
        Intent pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ListView choices = Robolectric.buildActivity(SettingCommonPickerActivity.class, pick).setup().get().findViewById(R.id.item_list);
        choices.performItemClick(null, choices.getHeaderViewsCount() + 1, 1);
        assertEquals(1, Application.getInstance().GetProfileManager().GetCurrentProfile().getSettings().GetOtherCorpMsgNotifyType());
    }
}
