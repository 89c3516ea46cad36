// Stand-in for the mini-program runtime's table of JS API control indexes: each API class gets a distinct index, in
// order of first request.
package com.tencent.mm.plugin.appbrand.jsapi;

import java.util.HashMap;
import java.util.Map;

public final class AppBrandJsApiCtrl {
    public static final int WXA_JSAPI_INDEX_wxworkExtendStart = 2000;
    public static final int WXA_JSAPI_INDEX_wxworkExtendEnd = 2999;

    private static final Map<Class<?>, Integer> INDEXES = new HashMap<>();

    private AppBrandJsApiCtrl() {
    }

    public static synchronized int genCtrlIndex(Class<?> jsApiClass) {
        Integer index = INDEXES.get(jsApiClass);
        if (index == null) {
            index = WXA_JSAPI_INDEX_wxworkExtendStart + INDEXES.size();
            INDEXES.put(jsApiClass, index);
        }
        return index;
    }
}
