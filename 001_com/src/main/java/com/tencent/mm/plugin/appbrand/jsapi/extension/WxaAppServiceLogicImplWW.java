/*
 * Adjusts the standalone runtime's app-service logic in three places. It sets exportBaseMethods in
 * the config after the base fills it in. It lets IWxaJsAPI.get().onInitServicePool change the
 * service-side JS API pool. When a component exists, it creates isolated JS contexts through
 * QyJSContextInterface instead of the base interface. That interface reads qy-appservice-sdk.js
 * from assets and injects it as a library in beforeEvaluateScriptFile, and it logs bootstrap
 * script timing after the base report.
 */
package com.tencent.mm.plugin.appbrand.jsapi.extension;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.luggage.sdk.jsapi.component.IAppBrandComponentWxaSharedLU;
import com.tencent.luggage.sdk.jsapi.component.service.AppBrandJSContextInterface;
import com.tencent.luggage.sdk.jsapi.component.service.MPJSContextInterface;
import com.tencent.luggage.wxa.standalone_open_runtime.service.WxaAppService;
import com.tencent.luggage.wxa.standalone_open_runtime.service.WxaAppServiceLogicIMPL;
import com.tencent.mm.plugin.appbrand.jsapi.AppBrandJsApi;
import com.tencent.mm.plugin.appbrand.jsapi.IWxaJsAPI;
import com.tencent.mm.plugin.appbrand.jsruntime.AppBrandJSContext;
import com.tencent.mm.plugin.appbrand.jsruntime.AppBrandJsRuntime;
import com.tencent.mm.plugin.appbrand.jsruntime.AppBrandJsRuntimeAddonSubContext;
import com.tencent.mm.plugin.appbrand.util.AppBrandIOUtil;
import com.tencent.mm.plugin.appbrand.utils.JsValidationInjector;
import com.tencent.mm.plugin.appbrand.utils.JsValidationInjectorWC;
import com.tencent.wework.common.utils.Log;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public class WxaAppServiceLogicImplWW extends WxaAppServiceLogicIMPL {
    private static final String TAG = "WxaAppServiceLogicImplWW";

    public WxaAppServiceLogicImplWW(@NotNull WxaAppService wxaAppService) {
        super(wxaAppService);
    }

    @Override
    public void postProcessConfigAfterBasic(@NonNull JSONObject configAfterBasic) {
        // super runs first so this key is set last and replaces any value the base step put there.
        super.postProcessConfigAfterBasic(configAfterBasic);
        Log.w(TAG,"postProcessConfigAfterBasic");
        try {
            // Any error is caught and only logged, which leaves the config as the base step
            // produced it.
            configAfterBasic.putOpt("exportBaseMethods", true);
        } catch (Throwable err) {
            Log.w(TAG,"postProcessConfigAfterBasic error:", err);
        }
    }

    @Override
    @Nullable
    public AppBrandJSContextInterface onCreateIsolateContextInterface(@NonNull AppBrandJsRuntime jsRuntimeInstance, @NonNull AppBrandJsRuntimeAddonSubContext parentJSContextAddon) {
        Log.w(TAG, "postProcessConfigAfterBasic:", getComponent());
        // Without a component there is nothing to build QyJSContextInterface from, so the base
        // interface is used and the SDK script is not injected.
        if (getComponent() == null) {
            return super.onCreateIsolateContextInterface(jsRuntimeInstance, parentJSContextAddon);
        }
        return new QyJSContextInterface(getComponent(), parentJSContextAddon);
    }

    @Override
    @NotNull
    public Map<String, AppBrandJsApi> onCreateJsApiPool() {
        Map<String, AppBrandJsApi> jsApis = super.onCreateJsApiPool();
        int size = jsApis.size();
        // The map is changed in place; size is read before the call so the log can compare the
        // counts.
        IWxaJsAPI.get().onInitServicePool(jsApis);
        Log.w(TAG, "onCreateJsApiPool size=", size,jsApis.size());
        return jsApis;
    }

    /**
     * Each isolated context built from this interface gets the extra SDK script and a timing log.
     */
    static class QyJSContextInterface extends MPJSContextInterface<WxaAppService> {
        protected QyJSContextInterface(@NonNull WxaAppService component, @NonNull AppBrandJsRuntimeAddonSubContext parentJSContextAddon) {
            super(component, parentJSContextAddon);
        }

        @Override
        protected void beforeEvaluateScriptFile(@NonNull WxaAppService component, @NonNull AppBrandJSContext context) {
            // super runs first, so the base preparation is finished before the SDK script is
            // injected.
            super.beforeEvaluateScriptFile(component, context);
            // The asset is read on every call from wxa_library/qy-appservice-sdk.js, and the same
            // file name labels the injection.
            String source = AppBrandIOUtil.getAssetAsString("wxa_library/" + "qy-appservice-sdk.js");
            Log.i(TAG, "JSContextInterface.beforeEvaluateScriptFile inject length:", "qy-appservice-sdk.js", source.length());
            // The two empty strings and 0 are fixed arguments, and ScriptType.LIB marks the script
            // as a library. The result is only logged; this method does nothing else when the
            // injection fails.
            JsValidationInjectorWC.inject(component, context, "qy-appservice-sdk.js", "" , "", 0, source, JsValidationInjectorWC.ScriptType.LIB,
                    new JsValidationInjector.JsValidationInjectionCallback() {
                @Override
                public void onSuccess(String s) {
                    Log.i(TAG, "JSContextInterface.beforeEvaluateScriptFile inject success");
                }

                @Override
                public void onFailure(String s) {
                    Log.e(TAG, "JSContextInterface.beforeEvaluateScriptFile inject fail");
                }
            });
        }

        @Override
        public void reportBootstrapScriptEvaluateResult(@NonNull IAppBrandComponentWxaSharedLU.JavascriptInfo script, boolean isSuccess, long start, long end, @Nullable Object exception) {
            super.reportBootstrapScriptEvaluateResult(script, isSuccess, start, end, exception);
            // Logs isSuccess and end minus start after the base report; for example, start 1000
            // and end 1250 log 250.
            Log.w(TAG,"reportBootstrapScriptEvaluateResult succeed, cost ms?", isSuccess, end-start);
        }
    }
}
