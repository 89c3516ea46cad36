/*
 * Adapts IIntentCallback to a single int result: onResult gets parameters[0] when it is an
 * Integer, and 0 when WwUtil.getSize reports no elements or the first element is anything else.
 */
package com.tencent.wework.common.controller.web;

import android.app.Activity;

import com.tencent.wework.common.intent.IIntentCallback;
import com.tencent.wework.common.utils.WwUtil;

public abstract class ICommonWebIntentCallback implements IIntentCallback {
    @Override
    public void onCallback(Activity busActivity, Object[] parameters) {
        if (WwUtil.getSize(parameters) > 0 && parameters[0] instanceof Integer) {
            onResult((int)parameters[0]);
        } else {
            onResult(0);
        }
    }

    protected abstract void onResult(int errCode);
}
