package com.tencent.wwl.jsfunnext.reverse.adapter;

import com.tencent.wework.common.utils.WwLog;
import com.tencent.wwl.jsfunnext.reverse.api.IJsExtFuncThirdCAReverseApi;

import java.util.Iterator;
import java.util.ServiceConfigurationError;
import java.util.ServiceLoader;

/**
 * Finds the app's implementation of IJsExtFuncThirdCAReverseApi the way the JS extension
 * functions find their registers: through ServiceLoader, once per process. Null when the app
 * provides none.
 */
public class JsExtFuncThirdCAReverseApiManager {
    private static final String TAG = "JsExtFuncThirdCAReverseApiManager";

    private static IJsExtFuncThirdCAReverseApi sReverseApi;
    private static boolean sLoaded;

    public static synchronized IJsExtFuncThirdCAReverseApi getIJsExtFuncReverseApi() {
        if (!sLoaded) {
            sLoaded = true;
            try {
                Iterator<IJsExtFuncThirdCAReverseApi> iterator =
                        ServiceLoader.load(IJsExtFuncThirdCAReverseApi.class).iterator();
                if (iterator.hasNext()) {
                    sReverseApi = iterator.next();
                }
            } catch (ServiceConfigurationError e) {
                WwLog.e(TAG, "load reverse api fail : ", e.getMessage());
            }
        }
        return sReverseApi;
    }
}
