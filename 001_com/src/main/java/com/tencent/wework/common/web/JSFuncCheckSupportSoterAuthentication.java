/*
 * Answers checkIsSupportSoterAuthentication with the list of authentication modes this device
 * supports, which is fingerPrint when fingerprint hardware is detected. It reads no arguments, has
 * no failure reply of its own and reports 0.
 */
package com.tencent.wework.common.web;

import android.content.Context;
import android.os.Bundle;

import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.setting.views.fingerprint.BaseFingerprintManager;
import com.tencent.wework.setting.views.fingerprint.FingerprintFactory;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JSFuncCheckSupportSoterAuthentication extends I3rdJsInterface {
    private static final String KEY_SUPPORT_MODE = "supportMode";
    private static final String TAG = "JSFuncCheckSupportSoterAuthentication";
    /**
     * Weak, so holding this handler does not keep the context alive.
     */
    private WeakReference<Context> mContext;

    public JSFuncCheckSupportSoterAuthentication(JsApiHandler handler, Context context) {
        super(handler, "checkIsSupportSoterAuthentication");
        this.mContext = new WeakReference(context);
    }

    public void run(JsApiHandler handler, String callbackId, Bundle data) {
        long startTime = System.currentTimeMillis();
        // A new manager is created by the factory on each call.
        BaseFingerprintManager bfpm = FingerprintFactory.createInstance();
        List<String> resultList = new ArrayList();
        if (bfpm.isHarewareDetected()) {
            resultList.add("fingerPrint");
        }
        WwLog.i(TAG, "support size", Integer.valueOf(resultList.size()));
        Map mapResult = new HashMap();
        // Sent as a String array: ["fingerPrint"] when hardware is present and an empty array
        // otherwise, so the supportMode key is always set.
        mapResult.put(KEY_SUPPORT_MODE, resultList.toArray(new String[resultList.size()]));
        notifySuccess(callbackId, mapResult);
        report(this.configAppId, startTime, 0);
    }
}
