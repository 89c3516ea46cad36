/*
 * Runs an OpenSDK bridged api for a mini-program component after three checks: the component has
 * an app id, WeChat is installed, and the OpenSDK client is initialized. If a check fails, the
 * callback gets an internal error. When all checks pass, the object registers itself as an
 * activity interceptor for that app id. It then calls the parent invoke with an
 * AppBrandServiceStub whose replies pass through fixCallbackData. The interceptor is removed when
 * onNewIntent gets an intent that OpenSDKApiClient handles, or after a thrown error fails the
 * callback.
 */
package com.tencent.weworklocal.local.jsapi;

import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.luggage.opensdk.OpenSDKApiClient;
import com.tencent.luggage.opensdk.OpenSDKBridgedJsApi;
import com.tencent.mm.plugin.appbrand.AppBrandComponentWxaShared;
import com.tencent.mm.plugin.appbrand.AppBrandLifeCycle;
import com.tencent.mm.plugin.appbrand.AppBrandService;
import com.tencent.mm.plugin.appbrand.jsapi.AppBrandComponentWithExtra;
import com.tencent.mm.plugin.appbrand.page.AppBrandPageView;
import com.tencent.wework.common.utils.Log;

import org.json.JSONObject;

/**
 * @param <T> OpenSDK 的 JsApi
 */
abstract class OpenSDKBridgedJsApiDelegate<T extends OpenSDKBridgedJsApi> extends OpenSDKBridgedJsApi<AppBrandComponentWxaShared>
        implements AppBrandLifeCycle.ActivityEventInterceptor {

    private static final String TAG = "OpenSDKBridgedJsApiDelegate::";
    private final OpenSDKBridgedJsApi delegate;
    /**
     * Both fields are overwritten by each invoke that passes the checks, so a later call replaces
     * an earlier one's values. onNewIntent uses appid to unregister, and uses callbackId only in
     * its log line.
     */
    private String appid;
    private int callbackId;

    /**
     * Because the field is static, all subclasses share one value, and each constructor sets it to
     * its own delegate's name.
     */
    public static String NAME = "";

    /**
     * @param delegate：Real implementation
     */
    public OpenSDKBridgedJsApiDelegate(@NonNull final T delegate) {
        this.delegate = delegate;
        NAME = delegate.getName();

        // A name mismatch is only logged; construction still completes.
        if (!TextUtils.equals(NAME, getName())) {
            Log.e(TAG + delegate.getName(), "init fail, bad name");
        }
    }

    @Override
    public void invoke(@NonNull AppBrandComponentWxaShared service, JSONObject data, int callbackId) {
        // No callback is possible without a component, so the call just returns.
        if (service == null) {
            Log.d(TAG + this.getName(), "invoke null env, callbackId=%d", callbackId);
            return;
        }

        if (TextUtils.isEmpty(service.getAppId())) {
            service.callback(callbackId, makeReturnJson("fail:internal error, bad appid"));
            return;
        }
        if (!OpenSDKApiClient.isWechatInstalled()) {
            service.callback(callbackId, makeReturnJson("fail:internal error, wechat not installed"));
            return;
        }

        if (!OpenSDKApiClient.initialized()) {
            service.callback(callbackId, makeReturnJson("fail:internal error, jsbridge not init"));
            return;
        }

        // These must be set before registering, because onNewIntent reads appid to unregister this
        // interceptor.
        this.appid = service.getAppId();
        this.callbackId = callbackId;
        AppBrandLifeCycle.addActivityInterceptor(service.getAppId(), this);
        Log.d(TAG + this.getName(), "addActivityInterceptor callbackId=%d", callbackId);

        try {
            try {
                // The stub rewrites each reply with fixCallbackData and then forwards it to the
                // real service's callback.
                super.invoke(new AppBrandServiceStub(service) {
                    @Override
                    public void callback(int callbackID, String data) {
                        super.callback(callbackID, fixCallbackData(data));
                    }
                }, data, callbackId);
            } catch (ClassCastException except) {
                // If the parent rejects the stub with a ClassCastException, the wrapped delegate
                // gets the unwrapped service, so its replies skip fixCallbackData.
                delegate.invoke(service, data, callbackId);
            }
        } catch (Throwable e) {
            // Any other failure reports "proxy except" and removes the interceptor.
            try {
                Log.d(TAG + this.getName(), "invoke proxy except", e);
                service.callback(callbackId, makeReturnJson("fail:internal error, proxy except"));
                AppBrandLifeCycle.removeActivityInterceptor(service.getAppId(), this);
            } catch (Throwable e2) {
                // 回调失败时移除拦截
                try {
                    AppBrandLifeCycle.removeActivityInterceptor(service.getAppId(), this);
                } catch (Throwable e3) {
                }
            }

        }

    }

    private String jsapiType(AppBrandComponentWithExtra env) {
        if (env instanceof AppBrandService) {
            return "appservice";
        } else if (env instanceof AppBrandPageView) {
            return "webview";
        }
        com.tencent.mm.sdk.platformtools.Log.e("Luggage.OpenSDKBridgedJsApi", "invalid jsapi env type: %s", env.getClass());
        return "appservice";

    }

    /**
     * Unwraps a reply whose errMsg holds a second JSON reply. With name n, errMsg
     * n:{"errMsg":"n:ok"} has the prefix n: removed, the rest parses, and its own errMsg starts
     * with n:, so {"errMsg":"n:ok"} is returned. Any other shape or any parse error returns data
     * unchanged.
     */
    private String fixCallbackData(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            String errMsg = jsonObject.optString("errMsg", "");
            if (errMsg.contains("errMsg")) {
                String prefixName = this.getName() + ":";

                if (errMsg.startsWith(prefixName)) {
                    String substring = errMsg.substring(prefixName.length());
                    JSONObject errJsonObject = new JSONObject(substring);
                    String errMsg2 = errJsonObject.optString("errMsg", "");
                    if (errMsg2.startsWith(prefixName)) {
                        return substring;
                    }
                }
            }
            return data;
        } catch (Throwable e) {
            return data;
        }
    }

    @Override
    public boolean onNewIntent(@NonNull Intent intent) {
        // Returns true, and unregisters, only when OpenSDKApiClient handles the intent. Other
        // intents leave the interceptor in place.
        if (OpenSDKApiClient.handleIntent(intent)) {
            Log.d(TAG + this.getName(), "removeActivityInterceptor callbackId=%d", callbackId);
            AppBrandLifeCycle.removeActivityInterceptor(appid, this);
            return true;
        }
        return false;
    }

}
