package com.tencent.wework.pushsdk;

import android.app.Activity;

import com.tencent.wework.pushsdk.api.IPushSdk;

/**
 * No phone maker's push service is available in this build, so the push SDK is never in use:
 * isUsePushSdk answers false, there is no token, and the other members do nothing.
 */
public class PushSdkImpl implements IPushSdk {
    private static String TAG = "PushSdkImpl";

    public PushSdkImpl() {
    }

    @Override
    public void saveAuthGuideConfig(byte[] data) {
    }

    @Override
    public void registerPush() {
    }

    @Override
    public void unregisterPush() {
    }

    @Override
    public void showAuthGuide(Activity activity) {
    }

    @Override
    public boolean isUsePushSdk() {
        return false;
    }

    @Override
    public void syncMessage() {
    }

    @Override
    public void syncMessageForPush() {
    }

    @Override
    public void clearNotification() {
        // No push SDK notifications exist to clear.
    }

    @Override
    public void savePushGapMaxSeq(long seq) {
    }

    @Override
    public boolean isPushGapInValid(long packetLength) {
        return false;
    }

    @Override
    public String getHuaweiPushToken() {
        return "";
    }
}
