// Stand-in for the mini-program runtime's script injection result callback.
package com.tencent.mm.plugin.appbrand.utils;

public final class JsValidationInjector {
    private JsValidationInjector() {
    }

    public interface JsValidationInjectionCallback {
        void onSuccess(String result);

        void onFailure(String reason);
    }
}
