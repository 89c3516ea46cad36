package com.tencent.wework.setting.controller;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.tencent.wework.common.utils.ConfigFactory;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.nativecore.NativeCore;
import com.tencent.weworklocal.foundation.model.pb.Common;
import com.veltevio.wxwork.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The account safety jobs, behind sign-in: binding and unbinding WeChat, and the login devices. */
@RunWith(RobolectricTestRunner.class)
public class AccountSafetyTest {

    /** The host has su, so the app finds root; its user has confirmed the warning, which would cover the dialogs read here. */
    @Before
    public void rootWarningConfirmed() {
        ConfigFactory.setConfirmRootPermission(true);
    }

    @Test
    public void bindingWeChatAsksForItAndUnbindingAsksTheCore() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        SettingDetailActivity settings = Robolectric.buildActivity(SettingDetailActivity.class).setup().get();
        settings.findViewById(R.id.setting_account_notice).performClick();
        Activity account = Robolectric.buildActivity(SettingLocalAccountActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        account.findViewById(R.id.setting_local_account_wechat).performClick(); // not bound: bind
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(account.getString(R.string.login_tips_wx_invalid_installed),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_msg)).getText().toString());

        // a bound account's row opens the unbinding screen
        UnbindWXActivity unbind = Robolectric.buildActivity(UnbindWXActivity.class, UnbindWXActivity.obtainIntent(account)).setup().get();
        unbind.findViewById(com.tencent.wework.login.R.id.action_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(unbind.getString(R.string.unbind_wx_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theDeviceListAsksTheCoreAndADeviceRemovedIsRemovedThroughIt() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DeviceListActivity.start(host);
        DeviceListActivity devices = Robolectric.buildActivity(DeviceListActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // the core knows of no device
        assertEquals(0, ((ListView) devices.findViewById(R.id.device_list)).getAdapter().getCount());

        Common.CliInfoExtend device = new Common.CliInfoExtend();
        device.cliInfo = new Common.CliInfo();
        device.cliInfo.osVer = "Android 15".getBytes();
        // a device's detail offers its name for editing
        DeviceDetailInfoActivity detail = Robolectric.buildActivity(DeviceDetailInfoActivity.class,
                DeviceDetailInfoActivity.createIntent(devices, device)).setup().get();
        detail.findViewById(R.id.setting_device_detail_name).performClick();
        Intent edit = shadowOf(detail).getNextStartedActivity();
        assertEquals(SettingDeviceEditActivity.class.getName(), edit.getComponent().getClassName());

        // the row's delete control, confirmed
        devices.onClick(device);
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_postive_btn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(devices.getString(R.string.common_del_fail), ShadowToast.getTextOfLatestToast());
    }
}
