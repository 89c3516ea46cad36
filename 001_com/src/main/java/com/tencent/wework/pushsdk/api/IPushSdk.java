/*
 * Declares the push-service contract that callers obtain through a static lookup on the component
 * registry, covering registration, message sync, notification clearing, a push-gap sequence check
 * and integer type constants.
 */
package com.tencent.wework.pushsdk.api;

import android.app.Activity;

import com.tencent.wecomponent.IApi;
import com.tencent.wecomponent.MK;
import com.tencent.wecomponent.annotation.ImplApi;

@ImplApi(name = "com.tencent.wework.pushsdk.PushSdkImpl")
public interface IPushSdk extends IApi {
    int TYPE_XIAOMI = 2;
    int TYPE_HUAWEI = 3;
    int TYPE_OPPO = 4;
    int TYPE_VIVO = 5;

    /**
     * Returns whatever implementation the MK service registry maps to this interface; the ImplApi
     * annotation above names the implementation class.
     */
    static IPushSdk get() {
        return MK.service(IPushSdk.class);
    }

    void saveAuthGuideConfig(byte[] data);
    void registerPush();

    void unregisterPush();

    void showAuthGuide(Activity activity);

    boolean isUsePushSdk();

    void syncMessage();

    void syncMessageForPush();

    void clearNotification();

    void savePushGapMaxSeq(long seq);

    boolean isPushGapInValid(long packetLength);

    String getHuaweiPushToken();
}
