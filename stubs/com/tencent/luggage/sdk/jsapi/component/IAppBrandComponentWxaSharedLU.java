// Stand-in for the mini-program runtime's component script description.
package com.tencent.luggage.sdk.jsapi.component;

public interface IAppBrandComponentWxaSharedLU {
    class JavascriptInfo {
        public String name;
        public String source;
    }
}
