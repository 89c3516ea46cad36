package com.tencent.wwl.jsfunext.api;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.Map;

/**
 * A function a supplier adds to the web page's JS bridge, called by funcName. callbackType 0 runs
 * it with run; 1 with runInController, which may also show UI on the page.
 */
public interface IJsExtFuncApi {
    @NonNull
    String funcName();

    default int callbackType() {
        return 0;
    }

    void run(@NonNull Context context, @NonNull Map<String, Object> params, @NonNull ExtFuncCallback completionCallback);

    default void runInController(@NonNull Context context, @NonNull Map<String, Object> params,
                                 @NonNull ExtUIFuncCallback uiCallback, @NonNull ExtFuncCallback completionCallback) {
        run(context, params, completionCallback);
    }
}
