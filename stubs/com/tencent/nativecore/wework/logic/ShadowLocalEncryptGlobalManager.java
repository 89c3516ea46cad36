package com.tencent.nativecore.wework.logic;

import com.tencent.nativecore.wework.common.ShadowNativeHandleHolder;
import com.tencent.wework.foundation.logic.LocalEncryptGlobalManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The native core's stand-in for the native methods of {@link LocalEncryptGlobalManager} (the SaaS
 * core): each answers plainly, as the core does with nothing to give (zero, false, an empty string,
 * list or message, a new handle for an object it makes); a request calls its callback back once, on
 * the main thread, with the failure, as no server can be reached (a search of what the core holds,
 * with the empty result); a value set is kept and read back.
 */
@Implements(LocalEncryptGlobalManager.class)
public class ShadowLocalEncryptGlobalManager extends ShadowNativeHandleHolder {
    @Implementation
    protected void nativeInit(
            long native_handle,
            String file_encrypt_root_path,
            String file_decrypt_root_path,
            String root_path,
            String key_path) {
    }

    @Implementation
    protected void nativeDeleteTempDecryptDir(long native_handle) {
    }
}
