package com.tencent.wework.foundation.logic;

import com.tencent.wework.foundation.common.Check;
import com.tencent.wework.foundation.common.NativeHandleHolder;

/**
 * The settings of a profile, kept by the native core: named bool values and the global items, and
 * their upload to the server.
 */
public class ProfileSettings extends NativeHandleHolder {

    protected ProfileSettings(long nativeHandle) {
        Check.checkTrue(nativeHandle != 0L, "ProfileSettings init");
        mNativeHandle = nativeHandle;
    }

    public static ProfileSettings getService() {
        return Application.getInstance().GetProfileManager().GetCurrentProfile().getSettings();
    }

    public void UploadToServer() {
        Check.ensureInMainThread();
        nativeUploadToServer(mNativeHandle);
    }

    public boolean getBool(String str) {
        Check.ensureInMainThread();
        return nativeGetBool(mNativeHandle, str);
    }

    public boolean getValueBool(int value, boolean flag) {
        Check.ensureInMainThread();
        return nativeGetValueBool(mNativeHandle, value, flag);
    }

    public int getValueInt(int value, int value2) {
        Check.ensureInMainThread();
        return nativeGetValueInt(mNativeHandle, value, value2);
    }

    public void setBool(String str, boolean flag) {
        Check.ensureInMainThread();
        nativeSetBool(mNativeHandle, str, flag);
    }

    public void setValueInt(int value, int value2) {
        Check.ensureInMainThread();
        nativeSetValueInt(mNativeHandle, value, value2);
    }

    private native void nativeUploadToServer(long handle);

    private native boolean nativeGetBool(long handle, String str);

    private native boolean nativeGetValueBool(long handle, int value, boolean flag);

    private native int nativeGetValueInt(long handle, int value, int value2);

    private native void nativeSetBool(long handle, String str, boolean flag);

    private native void nativeSetValueInt(long handle, int value, int value2);
}
