package com.tencent.weworklocal.foundation.logic;

import com.tencent.wework.common.utils.WwLog;
import com.tencent.weworklocal.foundation.common.Check;
import com.tencent.weworklocal.foundation.common.NativeHandleHolder;
import com.tencent.weworklocal.foundation.model.pb.GrandLogin;

import java.util.ArrayList;
import java.util.List;

/**
 * Native profile manager of the local core: the current profile, the temporary profile used
 * while logging in, and the list of profiles logged in on this device.
 */
public class ProfileManager extends NativeHandleHolder {
    private static final String TAG = "ProfileManager";

    private volatile Profile mCurrentProfile = null;
    private long mCurrentProfileId = 0;
    private GrandProfileService mGrandProfileService = null;

    protected ProfileManager(long nativeHandle) {
        mNativeHandle = nativeHandle;
    }

    public GrandProfileService GetGrandProfileService() {
        Check.ensureInMainThread();
        if (mGrandProfileService == null) {
            mGrandProfileService = new GrandProfileService(mNativeHandle);
        }
        return mGrandProfileService;
    }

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

    /**
     * A profile id of 0 means there is no current profile. Otherwise the cached wrapper is
     * rebuilt when the native id has changed.
     */
    public void RefreshCurrentProfile() {
        long currentProfileId = nativeGetProfileId(mNativeHandle);
        if (currentProfileId == 0) {
            WwLog.w(TAG, "RefreshCurrentProfile ", currentProfileId, mCurrentProfileId);
            mCurrentProfileId = 0;
            mCurrentProfile = null;
            return;
        }
        if (mCurrentProfile == null || mCurrentProfileId != currentProfileId) {
            synchronized (Profile.class) {
                if (mCurrentProfile == null || mCurrentProfileId != currentProfileId) {
                    mCurrentProfileId = currentProfileId;
                    mCurrentProfile = new Profile(nativeGetCurrentProfile(mNativeHandle), false);
                }
            }
        }
    }

    public boolean isCurrentProfileLogin() {
        if (!checkCurrentProfileExist()) {
            return false;
        }
        Profile profile = mCurrentProfile;
        return profile != null && profile.getState() == Profile.State_Login;
    }

    public boolean isInLogining() {
        return nativeIsInLogining(mNativeHandle);
    }

    public Profile ChangeCurrentProfile(Profile newProfile) {
        Check.ensureInMainThread();
        mCurrentProfile = newProfile;
        nativeChangeCurrentProfile(mNativeHandle, newProfile.getNativeHandle());
        return mCurrentProfile;
    }

    /**
     * Switches native to the profile of vid in corpId, creating it when needed, and drops the
     * cached wrapper so the next GetCurrentProfile wraps the new one.
     */
    public void ChangeProfileByVidAndCorpId(long vid, long corpId) {
        Check.ensureInMainThread();
        nativeChangeProfileByVidAndCorpId(mNativeHandle, vid, corpId);
        mCurrentProfile = null;
        RefreshCurrentProfile();
    }

    /**
     * The profile used before a login has a vid; null when native has none.
     */
    public Profile GetTemporaryProfile() {
        long handle = nativeGetTemporaryProfile(mNativeHandle);
        return handle == 0 ? null : new Profile(handle, false);
    }

    public void clearTemporaryProfile() {
        nativeClearTemporaryProfile(mNativeHandle);
    }

    public Profile GetProfileByVidAndCorpId(long vid, long corpId) {
        long handle = nativeGetProfileByVidAndCorpId(mNativeHandle, vid, corpId);
        return handle == 0 ? null : new Profile(handle, false);
    }

    public Profile GetLastLoginProfile() {
        long handle = nativeGetLastLoginProfile(mNativeHandle);
        return handle == 0 ? null : new Profile(handle, false);
    }

    public void SaveLastLoginAccount(long vid, long corpId) {
        nativeSaveLastLoginAccount(mNativeHandle, vid, corpId);
    }

    public List<Profile> GetLoginProfileList() {
        return wrapProfiles(nativeGetLoginProfiles(mNativeHandle));
    }

    public List<Profile> GetAllProfiles() {
        return wrapProfiles(nativeGetAllProfiles(mNativeHandle));
    }

    private static List<Profile> wrapProfiles(long[] handles) {
        List<Profile> profiles = new ArrayList<>();
        if (handles != null) {
            for (long handle : handles) {
                if (handle != 0) {
                    profiles.add(new Profile(handle, false));
                }
            }
        }
        return profiles;
    }

    /**
     * Serialized GrandLogin.CorpInfoList of the corps that the login sid can enter.
     */
    public byte[] GetSidProfileCorpList(long sid) {
        return nativeGetSidProfileCorpList(mNativeHandle, sid);
    }

    /**
     * Null when the native bytes do not parse.
     */
    public GrandLogin.CorpInfoList GetAllCorpList() {
        try {
            return GrandLogin.CorpInfoList.parseFrom(nativeGetAllCorpList(mNativeHandle));
        } catch (Throwable throwable) {
            WwLog.w(TAG, "GetAllCorpList: ", throwable);
            return null;
        }
    }

    /**
     * Corp switch of the current profile; defaultValue when there is no current profile or the
     * key is not set.
     */
    public boolean getCorpInfoBooleanValueByKeyDefault(String key, boolean defaultValue) {
        if (!checkCurrentProfileExist()) {
            return defaultValue;
        }
        return nativeGetCorpInfoBooleanValueByKeyDefault(mNativeHandle, key, defaultValue);
    }

    /**
     * "" when there is no current profile.
     */
    public String getCorpInfoStringValueByKey(String key) {
        if (!checkCurrentProfileExist()) {
            return "";
        }
        return nativeGetCorpInfoStringValueByKey(mNativeHandle, key);
    }

    private native long nativeGetCurrentProfile(long nativeHandle);

    private native long nativeGetProfileId(long nativeHandle);

    private native long nativeChangeCurrentProfile(long nativeHandle, long profileHandle);

    private native void nativeChangeProfileByVidAndCorpId(long nativeHandle, long vid, long corpId);

    private native long nativeGetTemporaryProfile(long nativeHandle);

    private native void nativeClearTemporaryProfile(long nativeHandle);

    private native long nativeGetProfileByVidAndCorpId(long nativeHandle, long vid, long corpId);

    private native long nativeGetLastLoginProfile(long nativeHandle);

    private native void nativeSaveLastLoginAccount(long nativeHandle, long vid, long corpId);

    private native long[] nativeGetLoginProfiles(long nativeHandle);

    private native long[] nativeGetAllProfiles(long nativeHandle);

    private native boolean nativeIsInLogining(long nativeHandle);

    private native byte[] nativeGetSidProfileCorpList(long nativeHandle, long sid);

    private native byte[] nativeGetAllCorpList(long nativeHandle);

    private native boolean nativeGetCorpInfoBooleanValueByKeyDefault(long nativeHandle, String key, boolean defaultValue);

    private native String nativeGetCorpInfoStringValueByKey(long nativeHandle, String key);
}
