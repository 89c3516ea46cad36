// Stand-in for the mini-program runtime's script injector: runs the script in the given JS context and reports the result.
package com.tencent.mm.plugin.appbrand.utils;

import com.tencent.mm.plugin.appbrand.jsapi.AppBrandComponent;
import com.tencent.mm.plugin.appbrand.jsruntime.AppBrandJSContext;

public final class JsValidationInjectorWC {
    public enum ScriptType {
        LIB,
        USR
    }

    private JsValidationInjectorWC() {
    }

    public static void inject(AppBrandComponent component, AppBrandJSContext context, String scriptName, String scriptPath,
                              String scriptVersion, int scriptSize, String source, ScriptType type,
                              final JsValidationInjector.JsValidationInjectionCallback callback) {
        if (context == null || source == null) {
            if (callback != null) {
                callback.onFailure("no context for " + scriptName);
            }
            return;
        }
        context.evaluateJavascript(source, result -> {
            if (callback != null) {
                callback.onSuccess(result);
            }
        });
    }
}
