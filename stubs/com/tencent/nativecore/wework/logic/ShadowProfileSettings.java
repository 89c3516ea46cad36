package com.tencent.nativecore.wework.logic;

import com.tencent.nativecore.NativeCore;
import com.tencent.nativecore.wework.common.ShadowNativeHandleHolder;
import com.tencent.wework.foundation.logic.ProfileSettings;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The native core's stand-in for the native methods of {@link ProfileSettings} (the SaaS core):
 * each answers plainly, as the core does with nothing to give (zero, false, an empty string, list
 * or message, a new handle for an object it makes); a request calls its callback back once, on the
 * main thread, with the failure, as no server can be reached (a search of what the core holds, with
 * the empty result); a value set is kept and read back.
 */
@Implements(ProfileSettings.class)
public class ShadowProfileSettings extends ShadowNativeHandleHolder {
    @Implementation
    protected void nativeUpdateFromServer(long handle) {
    }

    @Implementation
    protected void nativeDoInitSetting(long handle) {
    }

    @Implementation
    protected byte[] nativeGetValue(long handle, int key) {
        return NativeCore.get(handle, "Value/" + key, new byte[0]);
    }

    @Implementation
    protected void nativeSetValue(long handle, int key, byte[] item) {
        NativeCore.put(handle, "Value/" + key, item);
    }

    @Implementation
    protected void nativeUploadToServer(long handle) {
    }

    @Implementation
    protected boolean nativeGetBool(long handle, String str) {
        return NativeCore.get(handle, "Bool/" + str, false);
    }

    @Implementation
    protected void nativeSetBool(long handle, String str, boolean flag) {
        NativeCore.put(handle, "Bool/" + str, flag);
    }
}
