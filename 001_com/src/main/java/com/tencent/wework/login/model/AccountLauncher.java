/*
 * Builds the intent that opens the PC login screen for a scanned QR code, carrying the code,
 * device type and login type as extras.
 */
package com.tencent.wework.login.model;

import android.content.Intent;

import com.tencent.wework.common.utils.WwUtil;

public class AccountLauncher {


    /**
     * The activity is named by a string, so a rename is not caught at compile time. NEW_TASK is
     * needed when starting from the application context; CLEAR_TOP closes any activities above an
     * existing instance.
     */
    public static Intent getLoginPcStartIntent(String code, int deviceType, int deviceName) {
        Intent intent = new Intent();
        intent.setClassName(WwUtil.APPLICATION_CONTEXT, "com.tencent.wework.login.controller.LoginPcActivity");
        intent.putExtra("login_qr_code", code);
        intent.putExtra("extra_login_device_type", deviceType);
        intent.putExtra("extra_login_type", deviceName);
        intent.putExtra("popupAnimation", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }
}
