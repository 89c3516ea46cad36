/*
 * Lets a chooser replace how its result JSON is built. When an interceptor is set, makeReturnJson
 * passes it the status and result map instead of using the inherited format.
 */
package com.tencent.mm.plugin.appbrand.jsapi.override.media;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.weworklocal.local.JsApiAutoReport;

import java.util.Map;

abstract class JsApiChooseMediaInterceptor extends JsApiAutoReport {

    private Interceptor interceptor;
    
    public interface Interceptor {
        String process(@NonNull String orig, @Nullable Map<String, ?> data);
    }

    /**
     * Returns this, cast to the caller's type, so the call can be chained inside a field
     * initializer.
     */
    public <T extends JsApiChooseMediaInterceptor> T setInterceptor(Interceptor interceptor) {
        this.interceptor = interceptor;
        return (T) this;
    }

    @Override
    public String makeReturnJson(@NonNull String ret, @Nullable Map<String, ?> data) {
        if (null != interceptor) {
            return interceptor.process(ret, data);
        }
        return super.makeReturnJson(ret, data);
    }
}
