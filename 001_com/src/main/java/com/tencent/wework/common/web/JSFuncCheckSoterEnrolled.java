/*
 * Answers checkIsSoterEnrolledInDevice by telling the page whether a fingerprint is enrolled on
 * the device. The arguments must be present and must carry checkAuthMode. Only fingerPrint,
 * compared without regard to case, is accepted; any other mode fails with
 * requestAuthModes_not_support. For fingerPrint, a fingerprint manager from the factory is asked
 * isEnrolled, and the answer is returned under isEnrolled with a report of 0. Each failure reports
 * 1.
 */
package com.tencent.wework.common.web;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.setting.views.fingerprint.BaseFingerprintManager;
import com.tencent.wework.setting.views.fingerprint.FingerprintFactory;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class JSFuncCheckSoterEnrolled extends I3rdJsInterface {
    private static final String KEY_CHECK_MODE = "checkAuthMode";
    private static final String KEY_IS_ENROLLED = "isEnrolled";
    private static final String TAG = "JSFuncCheckSoterEnrolled";
    /**
     * Weak, so holding this handler does not keep the context alive.
     */
    private WeakReference<Context> mContext;

    public JSFuncCheckSoterEnrolled(JsApiHandler handler, Context context) {
        super(handler, "checkIsSoterEnrolledInDevice");
        this.mContext = new WeakReference(context);
    }

    public void run(JsApiHandler handler, String callbackId, Bundle data) {
        long startTime = System.currentTimeMillis();
        if (data == null) {
            notifyFail(callbackId, "missing_params");
            report(this.configAppId, startTime, 1);
            return;
        }
        // Defaults to an empty string, so a missing key and an empty value both fail with
        // missing_auth_mode.
        String checkAuthMode = data.getString(KEY_CHECK_MODE, "");
        WwLog.i(TAG, "auth mode:", checkAuthMode);
        if (TextUtils.isEmpty(checkAuthMode)) {
            notifyFail(callbackId, "missing_auth_mode");
            report(this.configAppId, startTime, 1);
            return;
        }
        // The comparison ignores case, so "FINGERPRINT" and "fingerprint" both pass, while
        // "faceid" fails here.
        if (!"fingerPrint".equalsIgnoreCase(checkAuthMode)) {
            notifyFail(callbackId, "requestAuthModes_not_support");
            report(this.configAppId, startTime, 1);
            return;
        }
        Map<String, Object> mapResult = new HashMap();
        if ("facial".equalsIgnoreCase(checkAuthMode)) {
            mapResult.put(KEY_IS_ENROLLED, Boolean.valueOf(false));
            notifySuccess(callbackId, mapResult);
            report(this.configAppId, startTime, 0);
            return;
        }
        // A new manager is created by the factory on each call.
        BaseFingerprintManager bfpm = FingerprintFactory.createInstance();
        if ("fingerPrint".equalsIgnoreCase(checkAuthMode)) {
            // The manager's answer is logged and then returned unchanged as the isEnrolled value.
            boolean enrolled = bfpm.isEnrolled();
            WwLog.i(TAG, "isEnrolled:", Boolean.valueOf(enrolled));
            mapResult.put(KEY_IS_ENROLLED, Boolean.valueOf(enrolled));
            notifySuccess(callbackId, mapResult);
            report(this.configAppId, startTime, 0);
        }
    }
}
