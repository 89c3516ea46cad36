package com.tencent.wework.launch.wxapp.callbacks;

import com.tencent.wework.common.utils.ThreadUtils;

import org.jdeferred.Promise;

import org.jdeferred.AlwaysCallback;
import org.jdeferred.impl.DeferredObject;

public final class Schedulers {
    public static <D, F, P> Promise<D, F, P> main(Promise<D, F, P> promise) {
        final DeferredObject<D, F, P> defer = new DeferredObject<>();
        promise.always(new AlwaysCallback<D, F>() {
            @Override
            public void onAlways(Promise.State state, final D resolved, final F rejected) {
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!defer.isPending())
                            return;
                        if (state == Promise.State.RESOLVED) {
                            defer.resolve(resolved);
                        } else if (state == Promise.State.REJECTED) {
                            defer.reject(rejected);
                        }
                    }
                });
            }
        });
        return defer.promise();
    }
}
