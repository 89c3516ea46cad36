package com.tencent.nativecore.wework.logic;

import com.tencent.nativecore.NativeCore;
import com.tencent.nativecore.wework.common.ShadowNativeHandleHolder;
import com.tencent.wework.foundation.logic.ProfileManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The native core's stand-in for the native methods of {@link ProfileManager} (the SaaS core): each
 * answers plainly, as the core does with nothing to give (zero, false, an empty string, list or
 * message, a new handle for an object it makes); a request calls its callback back once, on the
 * main thread, with the failure, as no server can be reached (a search of what the core holds, with
 * the empty result); a value set is kept and read back.
 */
@Implements(ProfileManager.class)
public class ShadowProfileManager extends ShadowNativeHandleHolder {
    @Implementation
    protected long nativeGetCurrentProfile() {
        return NativeCore.WEWORK_PROFILE;
    }

    @Implementation
    protected long[] nativeGetAllProfiles() {
        return new long[] {NativeCore.WEWORK_PROFILE};
    }

    @Implementation
    protected long nativeGetProfileId() {
        return NativeCore.PROFILE_ID;
    }

    @Implementation
    protected long nativeChangeCurrentProfile(long new_nativehandle) {
        return NativeCore.WEWORK_PROFILE;
    }

    @Implementation
    protected byte[] nativeGetWorkCardImage(long vid) {
        return new byte[0];
    }

    @Implementation
    protected void nativePreLoad(long[] vids) {
    }

    @Implementation
    protected void nativeUnloadPreLoaded() {
    }
}
