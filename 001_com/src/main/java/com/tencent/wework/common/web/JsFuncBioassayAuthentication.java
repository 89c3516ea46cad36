/*
 * Lets web pages run a face-based identity check through the bioassayAuthentication call. run
 * validates the name and ID number, resets the shared IdentityRecognitionManager singleton,
 * registers a result observer, then opens the agreement screen that starts the flow. The result
 * can come back by two routes: the manager calling the observer, or the host activity resuming. A
 * guard flag makes sure the page gets only one answer. Each answer to the page is paired with a
 * report call that carries the start time, with 0 for success or 1 for failure.
 */
package com.tencent.wework.common.web;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.pb.common.util.TextUtil;
import com.tencent.wework.common.controller.LifecycleActivity;
import com.tencent.wework.common.controller.ActivityLifecycleObserver;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.setting.controller.IdcardValidator;
import com.tencent.wework.setting.controller.IdentityRecognitionAgreementActivity;
import com.tencent.wework.setting.controller.IdentityRecognitionBundle;
import com.tencent.wework.setting.controller.IdentityRecognitionManager;

import java.util.LinkedHashMap;
import java.util.Map;

public class JsFuncBioassayAuthentication extends I3rdJsInterface {
    private static final String TAG = "JsFuncBioassayAuthentication";
    /**
     * The host activity. It starts the agreement screen and is watched for its next resume.
     */
    private LifecycleActivity activity;

    public JsFuncBioassayAuthentication(LifecycleActivity activity, JsApiHandler jsApiHandler) {
        super(jsApiHandler, "bioassayAuthentication");
        this.activity = activity;
    }

    @Override
    public void run(final JsApiHandler jsApiHandler, final String callbackId, Bundle bundle) {
        // Captured once and passed to every report call, including the later ones made from the
        // callbacks.
        final long startTime = System.currentTimeMillis();
        final String name = bundle.getString("name");
        final String idcard = bundle.getString("idcard");
        // Both fields are required. If either is missing, the page gets a fail and no screen is
        // opened.
        if (TextUtil.isNullOrEmptyWithTrim(name) || TextUtil.isNullOrEmptyWithTrim(idcard)) {
            notifyFail(callbackId, "empty name or idcard");
            report(configAppId, startTime, 1);
            return;
        }
        // Stops any recognition still running and clears the started flag. This lets onFail tell
        // whether recognition began during this run.
        IdentityRecognitionManager.getInstance().stopRecognition();
        IdentityRecognitionManager.getInstance().setIsStartRecognize(false);

        IdcardValidator idcardValidator = new IdcardValidator();
        // A malformed ID number is answered with the manager's error text for code -97 in
        // err_detail, and the flow is not started.
        if (!idcardValidator.isValidatedAllIdcard(idcard)) {
            Map<String, Object> mapRet = new LinkedHashMap<>();
            String errInfo = IdentityRecognitionManager.errorCodeToString(-97, true);
            mapRet.put("err_detail", errInfo);
            notifyFail(callbackId, mapRet);
            report(configAppId, startTime, 1);
            return;
        }

        final IdentityRecognitionManager.IFaceRecognitionObserver cb = new IdentityRecognitionManager.IFaceRecognitionObserver() {
            // Both the manager and the resume observer can call onDone or onFail. This flag lets
            // only the first of those calls answer the page.
            private boolean hasNotify = false;

            @Override
            public void onPrepareDone(String seq) {
                WwLog.w(TAG, "onPrepareDone seqc=", seq);
            }

            @Override
            public void onPinCodeReady(String pinCode) {
                WwLog.w(TAG, "onPinCodeReady pinCode=", pinCode);
            }

            @Override
            public void onDone() {
                if (hasNotify) {
                    return;
                }
                hasNotify = true;
                // Unregisters the observer from the manager so later manager events no longer
                // reach it.
                clear();
                int state = IdentityRecognitionManager.getInstance().getState();
                String code = IdentityRecognitionManager.getInstance().getCode();

                WwLog.w(TAG, "onDone state, code=", state, code);
                Map<String, Object> mapRet = new LinkedHashMap<>();
                // Only the code string goes back to the page; state is logged but not returned.
                mapRet.put("code", code);
                notifySuccess(callbackId, mapRet);
                JsFuncBioassayAuthentication.this.report(configAppId, startTime, 0);
            }

            @Override
            public void onFail() {
                if (hasNotify) {
                    return;
                }
                hasNotify = true;
                WwLog.w(TAG, "onFail state=", IdentityRecognitionManager.getInstance().getState());
                clear();
                // If recognition never started in this run, the page gets a cancel. Otherwise it
                // gets a fail carrying the text for the manager's last error code.
                if (!IdentityRecognitionManager.getInstance().isStartRecognize()) {
                    Map<String, Object> mapRet = new LinkedHashMap<>();
                    notifyCancel(callbackId);
                    JsFuncBioassayAuthentication.this.report(configAppId, startTime, 1);
                } else {
                    Map<String, Object> mapRet = new LinkedHashMap<>();
                    int errCode = IdentityRecognitionManager.getInstance().getLastErrCode();
                    String errInfo = IdentityRecognitionManager.errorCodeToString(errCode, true);
                    mapRet.put("err_detail", errInfo);
                    notifyFail(callbackId, mapRet);
                    JsFuncBioassayAuthentication.this.report(configAppId, startTime, 1);
                }
            }

            private void clear() {
                IdentityRecognitionManager.getInstance().removeBizObserver(this);
            }
        };

        // A one-shot observer. On the host's next resume it removes itself and turns the manager's
        // current state into a result.
        activity.addLifecycleComponent(new ActivityLifecycleObserver() {
            @Override
            public void onActivityResumed(Activity activity) {
                super.onActivityResumed(activity);
                JsFuncBioassayAuthentication.this.activity.removeLifecycleComponent(this);
                // State 1048576 counts as success; any other state goes to onFail. If the manager
                // has already answered, the hasNotify guard makes both calls no-ops.
                if (IdentityRecognitionManager.getInstance().isState(1048576)) {
                    cb.onDone();
                } else {
                    cb.onFail();
                }
            }
        });

        IdentityRecognitionBundle identityRecognitionBundle = new IdentityRecognitionBundle();
        identityRecognitionBundle.buzId = 2;
        // Falls back to an empty string when there is no api or no webview.
        identityRecognitionBundle.referUrl = (this.api != null && this.api.getWebview() != null) ? this.api.getWebview().getUrl() : "";
        identityRecognitionBundle.standalone = true;
        identityRecognitionBundle.confirmFinish = false;
        identityRecognitionBundle.hasStepCardIdOcr = false;
        identityRecognitionBundle.hasStepResult = false;
        // The configuration, the observer, and the name and ID are all placed on the shared
        // manager before the agreement activity is started.
        IdentityRecognitionManager.getInstance().setIdentityRecognitionBundle(identityRecognitionBundle);
        IdentityRecognitionManager.getInstance().addBizObserver(cb);
        IdentityRecognitionManager.getInstance().setNameAndIdCard(name, idcard);
        Intent intent = new Intent(this.activity, IdentityRecognitionAgreementActivity.class);
        this.activity.startActivity(intent);
    }

    @Override
    public boolean needCheckJSAPIFreq() {
        return true;
    }
}
