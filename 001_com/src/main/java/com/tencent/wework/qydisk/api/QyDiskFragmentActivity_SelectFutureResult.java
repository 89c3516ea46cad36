/*
 * One-shot deferred result for a picker screen. When the screen calls onCallback on a
 * still-pending instance, the instance is resolved with its arguments as an IMsgItem list. If that
 * throws, it is rejected with CgiError code 1 and the exception's message.
 */
package com.tencent.wework.qydisk.api;

import android.app.Activity;

import com.tencent.wework.common.intent.IIntentCallback;
import com.tencent.wework.common.utils.TypeCastKt;
import com.tencent.wework.foundation.callback.CgiError;
import com.tencent.wework.msg.api.IMsgItem;

import java.util.Arrays;
import java.util.List;

import org.jdeferred.impl.DeferredObject;

public class QyDiskFragmentActivity_SelectFutureResult extends DeferredObject<List<IMsgItem>, CgiError, Void> implements IIntentCallback {

    @Override
    public final void onCallback(Activity activity, Object[] arguments) {
        // Skips later callbacks, since a resolved or rejected deferred cannot settle again.
        if (!isPending()) {
            return;
        }

        try {
            // Arrays.asList gives a fixed-size list backed by the cast array.
            resolve(Arrays.asList(safeCastArray(arguments)));
        } catch (Throwable e) {
            try {
                // Any exception thrown by reject itself is swallowed, so onCallback never throws
                // to its caller.
                reject(CgiError.makeReturn(1, e.getMessage()));
            } catch (Exception e1) {
                // ignore
            }
        }
    }


    final IMsgItem[] safeCastArray(Object[] arguments) {
        // The array factory narrows the long length to int to allocate the IMsgItem array.
        return TypeCastKt.safeCastArray(arguments, IMsgItem.class, length -> new IMsgItem[(int) length]);
    }
}
