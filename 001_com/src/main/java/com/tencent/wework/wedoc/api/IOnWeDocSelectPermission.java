package com.tencent.wework.wedoc.api;

import android.app.Activity;

import com.tencent.wework.common.intent.IIntentCallback;

/**
 * Told which permission was picked on the permission screen, and whether removing the member was
 * confirmed there. It travels to that screen in the intent, as an IIntentCallback.
 */
public abstract class IOnWeDocSelectPermission implements IIntentCallback {

    public abstract void onSelectPermissionResult(Activity activity, int errCode, int permission, boolean removeAction);

    /**
     * The same result in the IIntentCallback form: errCode, permission and removeAction in that
     * order.
     */
    @Override
    public void onCallback(Activity fromAct, Object[] result) {
        int errCode = result != null && result.length > 0 && result[0] instanceof Integer ? (Integer) result[0] : 0;
        int permission = result != null && result.length > 1 && result[1] instanceof Integer ? (Integer) result[1] : 0;
        boolean removeAction = result != null && result.length > 2 && result[2] instanceof Boolean && (Boolean) result[2];
        onSelectPermissionResult(fromAct, errCode, permission, removeAction);
    }
}
