package com.tencent.weworklocal.foundation.logic;

import com.tencent.weworklocal.foundation.callback.ICommonLoginCallback;
import com.tencent.weworklocal.foundation.callback.ILogoutCallback;
import com.tencent.weworklocal.foundation.common.NativeHandleHolder;

public class LoginService extends NativeHandleHolder {
    private static final String TAG = "LoginService";

    protected LoginService(long nativeHandle) {
        mNativeHandle = nativeHandle;
    }

    public static LoginService getService() {
        return Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetLoginService();
    }

    public void Logout(ILogoutCallback callback) {
        nativeLogout(mNativeHandle, callback);
    }

    public void Logout(ICommonLoginCallback callback, boolean clear_data) {
        nativeLogout(mNativeHandle, callback, clear_data);
    }

    public void LogoutSaas(boolean is_clean_db, boolean needSendMessage, com.tencent.wework.foundation.callback.ILogoutCallback callback) {
        nativeLogoutSaas(mNativeHandle, is_clean_db, needSendMessage, callback);
    }

    private native void nativeLogout(long nativeHandle, ILogoutCallback callback);

    private native void nativeLogout(long nativeHandle, ICommonLoginCallback callback, boolean clear_data);

    private native void nativeLogoutSaas(long nativeHandle, boolean is_clean_db, boolean needSendMessage, com.tencent.wework.foundation.callback.ILogoutCallback callback);
}
