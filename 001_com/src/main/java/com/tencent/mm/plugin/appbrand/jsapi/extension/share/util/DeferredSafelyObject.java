/*
 * Makes resolve and reject do nothing once the deferred has settled, returning the same object, so
 * a later second result (for example a listener firing after the first) leaves the first outcome
 * in place.
 */
package com.tencent.mm.plugin.appbrand.jsapi.extension.share.util;

import org.jdeferred.Deferred;
import org.jdeferred.impl.DeferredObject;

/**
 * Ensure that reject/resolve states are triggered only once.
 */
public class DeferredSafelyObject<D, F, P> extends DeferredObject<D, F, P> {
    @Override
    public Deferred<D, F, P> reject(F rejectResult) {
        if (!isPending()) {
            return this;
        }

        return super.reject(rejectResult);
    }

    @Override
    public Deferred<D, F, P> resolve(D resolveResult) {
        if (!isPending()) {
            return this;
        }
        return super.resolve(resolveResult);
    }
}
