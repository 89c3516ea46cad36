// Stand-in for the mini-program runtime's hook through which the host adds its JS APIs to the service and page pools.
package com.tencent.mm.plugin.appbrand.jsapi;

import java.util.Map;

public interface IWxaJsAPI {
    void onInitServicePool(Map<String, AppBrandJsApi> pool);

    void onInitPagePool(Map<String, AppBrandJsApi> pool);

    final class Holder {
        static volatile IWxaJsAPI impl;

        private Holder() {
        }
    }

    static void set(IWxaJsAPI impl) {
        Holder.impl = impl;
    }

    static IWxaJsAPI get() {
        IWxaJsAPI impl = Holder.impl;
        if (impl != null) {
            return impl;
        }
        return new IWxaJsAPI() {
            @Override
            public void onInitServicePool(Map<String, AppBrandJsApi> pool) {
            }

            @Override
            public void onInitPagePool(Map<String, AppBrandJsApi> pool) {
            }
        };
    }
}
