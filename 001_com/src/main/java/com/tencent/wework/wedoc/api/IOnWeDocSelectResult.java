/*
 * Adapts the generic intent callback, which receives untyped results, to a typed selection
 * callback. Subclasses implement onSelectResult and receive the first result as a link message, or
 * null when it is missing or of another type.
 */
package com.tencent.wework.wedoc.api;

import android.app.Activity;

import com.tencent.wework.common.intent.IIntentCallback;
import com.tencent.wework.common.utils.Log;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;

//选取腾讯文档
public abstract class IOnWeDocSelectResult implements IIntentCallback {

    private static final String TAG = "IOnWeDocSelectResult";

    @Override
    public final void onCallback(final Activity activity, final Object... result) {
        try {
            if (result == null || result.length == 0) {
                onSelectResult(activity, null);
                return;
            }
            if (!(result[0] instanceof WwRichmessage.LinkMessage)) {
                onSelectResult(activity, null);
                return;
            }
            WwRichmessage.LinkMessage linkMessage = (WwRichmessage.LinkMessage) result[0];
            onSelectResult(activity, linkMessage);
        } catch (final Exception e) {
            Log.w(TAG, "onCallback onSelectResult err: ", e);
        }

    }

    public abstract void onSelectResult(Activity activity, WwRichmessage.LinkMessage linkMessage);
}
