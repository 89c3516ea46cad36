/*
 * A DeferredObject whose first resolve or reject wins: any later settle attempt is logged and
 * returns this instead of reaching DeferredObject, which would throw on a second settle. Operators
 * can hand it to several callbacks without checking isPending() themselves.
 */
package com.tencent.mm.plugin.appbrand.jsapi.internal;

import com.tencent.wework.common.utils.Log;
import com.tencent.wework.foundation.callback.CgiError;

import org.jdeferred.Deferred;
import org.jdeferred.impl.DeferredObject;

public class JsApiOpDeferred extends DeferredObject<String, CgiError, Void> {
    private static final String TAG = "JsApiOpDeferred";

    @Override
    public Deferred<String, CgiError, Void> reject(CgiError failResult) {
        // Already settled, so this call is logged and dropped.
        if (!isPending()) {
            Log.w(TAG, "reject duplicated:" + failResult);
            return this;
        }
        Log.w(TAG, "reject:" + failResult);
        return super.reject(failResult);
    }

    @Override
    public Deferred<String, CgiError, Void> resolve(String result) {
        if (!isPending()) {
            Log.w(TAG, "resolve duplicated:" + result);
            return this;
        }
        Log.w(TAG, "resolve:" + result);
        return super.resolve(result);
    }
}
