package com.tencent.mm.plugin.appbrand.jsapi.extension.share.transform;

import com.tencent.mm.plugin.appbrand.jsapi.extension.share.util.DeferredSafelyObject;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.foundation.callback.CgiError;

/**
 * The session check of a share that needs no session: a missing session is only logged and the
 * share goes on.
 */
public class CheckXCXSessionTransformNoBlock extends CheckXCXSessionTransform {
    private static final String TAG = "CheckXCXSessionTransformNoBlock";

    @Override
    protected void onNoSession(DeferredSafelyObject<String, CgiError, Void> defer, CgiError error) {
        Log.w(TAG, "no session, go on:", error);
        defer.resolve("ok");
    }
}
