// Stand-in for the mini-program runtime's public API: launch, preload and sign-in through the messenger app.
package com.tencent.luggage.wxaapi;

import android.content.Context;
import android.content.Intent;
import com.tencent.luggage.wxaapi.internal.WxaApiImpl;

public interface WxaApi {
    boolean checkIfWechatSupportWxaApi();

    void checkAuthState(TdiAuthCheckStateListener listener);

    void sendCombineAuth(Object request, Object entryCallback, TdiAuthListener listener);

    String getTdiUserId();

    void preloadWxaProcessEnv(int type, PreloadWxaProcessEnvResultListener listener);

    long launchWxaApp(Context context, String appId, int versionType, String enterPath, LaunchWxaAppResultListener listener);

    /** The most mini-program processes kept at once. */
    void setWxaProcessMaxCount(int count);

    /** Takes the messenger app's answer to a sign-in request; false when the intent is none. */
    boolean handleIntent(Context context, Intent intent);

    /** Forgets the sign-in. */
    void clearAuth();

    final class Factory {
        private Factory() {
        }

        public static WxaApi createApi(Context context, String hostAppId, int flags) {
            return new WxaApiImpl(context, hostAppId);
        }
    }
}
