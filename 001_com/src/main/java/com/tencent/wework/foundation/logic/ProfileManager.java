/*
 * Keeps the Java wrapper for the native current profile in step with the id that native code
 * reports. RefreshCurrentProfile compares that id with the cached mCurrentProfileId and builds a
 * new unowned Profile when the id changes or nothing is cached, or clears the cache when the id is
 * 0. GetCurrentProfile and checkCurrentProfileExist refresh lazily on a null cache.
 * GetGrandProfileService is created once on first use from the manager's own handle.
 */
package com.tencent.wework.foundation.logic;

import com.tencent.wework.common.utils.Log;
import com.tencent.wework.foundation.common.Check;
import com.tencent.wework.foundation.common.NativeHandleHolder;

public class ProfileManager extends NativeHandleHolder {

    private volatile Profile mCurrentProfile = null;
    /**
     * 0 means no profile; it is compared with the native id to detect a switch.
     */
    private volatile long mCurrentProfileId = 0;
    private GrandProfileService mGrandProfileService = null;


    protected ProfileManager(long nativeHandle) {
        mNativeHandle = nativeHandle;
    }

    public GrandProfileService GetGrandProfileService() {
        Check.ensureInMainThread();

        // Lazy creation without a lock; the main-thread check above keeps it on a single thread.
        if(mGrandProfileService == null) {
            mGrandProfileService = new GrandProfileService(mNativeHandle);
        }

        return mGrandProfileService;
    }

    /**
     * Unlike GetCurrentProfile, this has no main-thread check.
     */
    public boolean checkCurrentProfileExist() {
        if (mCurrentProfile == null) {
            RefreshCurrentProfile();
        }

        return mCurrentProfile != null;
    }

    public Profile GetCurrentProfile() {
        Check.ensureInMainThread();
        if (mCurrentProfile == null) {
            RefreshCurrentProfile();
        }
        return mCurrentProfile;
    }

    public void RefreshCurrentProfile() {
        long currentProfileId = nativeGetProfileId();
        // An id of 0 drops the cached wrapper, so callers receive null until a profile exists.
        if(currentProfileId == 0) {
            Log.w("ProfileManager", "RefreshCurrentProfile ", currentProfileId, mCurrentProfileId);
            mCurrentProfileId = currentProfileId;
            mCurrentProfile = null;
            return;
        }
        if(mCurrentProfile == null) {
            synchronized (Profile.class) {
                if(mCurrentProfile == null) {
                    long nativeHandle = nativeGetCurrentProfile();
                    Log.w("ProfileManager", "RefreshCurrentProfile ", currentProfileId, mCurrentProfileId, nativeHandle);
                    mCurrentProfileId = currentProfileId;
                    mCurrentProfile = new Profile(nativeHandle, false);
                }
            }
        } else if(mCurrentProfile != null && mCurrentProfileId != currentProfileId) {
            synchronized (Profile.class) {
                if(mCurrentProfileId != currentProfileId) {
                    long nativeHandle = nativeGetCurrentProfile();
                    Log.w("ProfileManager", "RefreshCurrentProfile ", currentProfileId, mCurrentProfileId, nativeHandle);
                    mCurrentProfileId = currentProfileId;
                    mCurrentProfile = new Profile(nativeHandle, false);
                }
            }
        }
    }

    public byte[] GetWorkCardImage(long vid) {
        return nativeGetWorkCardImage(vid);
    }

    public void preLoad(long vids[]) {
        nativePreLoad(vids);
    }

    public void unloadPreLoaded() {
        nativeUnloadPreLoaded();
    }

    public Profile ChangeCurrentProfile(Profile newProfile) {
        Check.ensureInMainThread();

        // The field is set before the native switch, and mCurrentProfileId is left unchanged, so a
        // later refresh that sees a different native id replaces this wrapper with one built from
        // nativeGetCurrentProfile.
        mCurrentProfile = newProfile;
        nativeChangeCurrentProfile(newProfile.nativeHandle());
        return mCurrentProfile;
    }

    private native long nativeGetCurrentProfile();
    private native long[] nativeGetAllProfiles();
    private native long nativeGetProfileId();
    private native long nativeChangeCurrentProfile(long new_nativehandle);
    private native byte[] nativeGetWorkCardImage(long vid);
    private native void nativePreLoad(long vids[]);
    private native void nativeUnloadPreLoaded();
}
