package com.tencent.wework.cloud_live.cloudlive.controller;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.tencent.nativecore.NativeCore;
import com.tencent.wework.foundation.model.pb.GroupliveCgi;
import com.veltevio.wxwork.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Who may watch a live: choosing the company only offers the row that narrows it further.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudLiveAuthoritySettingActivityTest {

    @Test
    public void choosingCompanyOnlyShowsTheRangeRow() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        Activity room = Robolectric.buildActivity(Activity.class).setup().get();
        CloudLiveAuthoritySettingActivity screen = Robolectric.buildActivity(CloudLiveAuthoritySettingActivity.class,
                CloudLiveAuthoritySettingActivity.obtainIntent(room, 0, true, true,
                        GroupliveCgi.LivingWhiteList.toByteArray(new GroupliveCgi.LivingWhiteList()))).setup().get();

        screen.findViewById(R.id.authority_corp_only_label).performClick();

        assertEquals(View.VISIBLE, screen.findViewById(R.id.authority_corp_limit_label).getVisibility());
    }
}
