/*
 * Wraps one native profile handle and forwards queries such as state, vid, account, path, load
 * status and corp or system values to native code, most of them guarded by
 * Check.ensureInMainThread. ServiceManager and ProfileSettings are created lazily from the same
 * handle with double-checked locking on volatile fields. Corp config and user info come from
 * native code as protobuf bytes, are parsed here and cached until reset or refreshed. The mOwned
 * flag decides whether finalization calls Free on the handle; ProfileManager creates its wrappers
 * unowned.
 */
package com.tencent.wework.foundation.logic;

import com.tencent.wework.common.utils.Log;
import com.tencent.wework.foundation.common.Check;
import com.tencent.wework.foundation.common.NativeHandleHolder;
import com.tencent.wework.foundation.model.pb.Common;
import com.tencent.wework.foundation.model.pb.Corpinfo;
import com.tencent.wework.foundation.model.pb.WwLoginKeys;

public class Profile extends NativeHandleHolder {

    /**
     * Named int states; getState returns a raw int from native code.
     */
    public static final int State_InValid = 0;
    public static final int State_Login = 1;
    public static final int State_Logout = 2;

    /**
     * Defaults to true; with a zero handle the constructor returns before overwriting it, so
     * finalize would still call Free.
     */
    private boolean mOwned = true;
    private volatile ServiceManager mServiceManager = null;
    private volatile ProfileSettings mProfileSettings = null;

    /**
     * Cache filled by refreshCorpInfo and cleared by resetCorpInfo.
     */
    private Corpinfo.CorpConfig mCorpConfig = null;
    /**
     * Cache reused only while its gid is positive; see getUserInfo.
     */
    private Common.UserInfo mUserInfo = null;

    protected Profile(long nativeHandle, boolean owned) {
        if(nativeHandle == 0) {
            return;
        }
        mNativeHandle = nativeHandle;

        mOwned = owned;
    }

    /**
     * Goes through the application's ProfileManager, which checks the main thread and returns null
     * when the native profile id is 0.
     */
    public static Profile getInstance(){
        return Application.getInstance().GetProfileManager().GetCurrentProfile();
    }

    /**
     * Package-visible so ProfileManager.ChangeCurrentProfile can hand this handle to native code.
     */
    protected long nativeHandle() {
        return mNativeHandle;
    }

    public void unload() {
        Check.ensureInMainThread();

        nativeUnload(mNativeHandle);
    }

    public boolean isLoad() {
        Check.ensureInMainThread();

        return nativeIsLoad(mNativeHandle);
    }

    public int getState() {
        Check.ensureInMainThread();

        return nativeGetState(mNativeHandle);
    }

    public long vid() {
        Check.ensureInMainThread();

        return nativeVid(mNativeHandle);
    }

    public void deleteDBFiles() {
        Check.ensureInMainThread();

        nativeDeleteDBFiles(mNativeHandle);
    }

    public ServiceManager getServiceManager() {
        Check.ensureInMainThread();

        if (mServiceManager == null) {
            // The lock is the ServiceManager class object, shared by every Profile; the volatile
            // field lets the unlocked first check see a fully built instance.
            synchronized (ServiceManager.class) {
                if (mServiceManager == null) {
                    mServiceManager = new ServiceManager(mNativeHandle);
                }
            }
        }
        return mServiceManager;
    }

    /**
     * 移除联系人服务的内部观察者
     */
    public void removeObserver() {
        // Has no main-thread check and does nothing if getServiceManager was never called; it
        // takes the same class lock used during creation.
        if (mServiceManager != null) {
            synchronized (ServiceManager.class) {
                mServiceManager.GetContactService().removeInernalObserver();
            }
        }
    }

    public ProfileSettings getSettings() {
        Check.ensureInMainThread();

        if (mProfileSettings == null) {
            synchronized (ProfileSettings.class) {
                if (mProfileSettings == null) {
                    mProfileSettings = new ProfileSettings(mNativeHandle);
                }
            }
        }

        return mProfileSettings;
    }

    public String account() {
        Check.ensureInMainThread();

        return nativeAccount(mNativeHandle);
    }

    public String path() {
        Check.ensureInMainThread();

        return nativePath(mNativeHandle);
    }

    public Corpinfo.CorpConfig refreshCorpInfo() {
        Check.ensureInMainThread();

        try {
            // If parsing throws, the assignment never happens, so the previous cached value stays
            // while null is returned.
            mCorpConfig = Corpinfo.CorpConfig.parseFrom(nativeGetCorpInfo(mNativeHandle));
        } catch (Throwable throwable) {
            Log.w("Profile", "refreshCorpInfo: ", throwable);
            return null;
        }

        return mCorpConfig;
    }

    public void resetCorpInfo() {
        // No main-thread check; the next getCorpInfo call reloads from native code.
        mCorpConfig = null;
    }

    public Corpinfo.CorpConfig getCorpInfo() {
        // The main-thread check sits inside refreshCorpInfo, so only a cache miss enforces it.
        if (mCorpConfig == null) {
            refreshCorpInfo();
        }

        return mCorpConfig;
    }

    /**
     * Not cached; each call fetches and parses again, returning null on any parse or native
     * failure.
     */
    public WwLoginKeys.LoginKeys getLoginKeys() {
        WwLoginKeys.LoginKeys keys = null;
        try {
            keys = WwLoginKeys.LoginKeys.parseFrom(nativeGetLoginKeys(getNativeHandle()));
        } catch (Throwable throwable) {
            Log.w("Profile", "getLoginKeys: ", throwable);
        }
        return keys;
    }

    public Common.UserInfo getUserInfo() {
        // A cached value with gid 0 counts as missing, so each call refetches until native code
        // reports a positive gid.
        if (mUserInfo != null && mUserInfo.gid > 0) {
            return mUserInfo;
        }

        try {
            // On failure, the old cached value is kept and returned, which may be null.
            mUserInfo = Common.UserInfo.parseFrom(nativeGetUserInfo(getNativeHandle()));
        } catch (Throwable throwable) {
            Log.w("Profile", "getUserInfo: ", throwable);
        }
        return mUserInfo;
    }

    /**
     * Refetches unconditionally, even when the cache already holds a positive gid.
     */
    public void refreshUserInfo() {
        try {
            mUserInfo = Common.UserInfo.parseFrom(nativeGetUserInfo(getNativeHandle()));
        } catch (Throwable throwable) {
            Log.w("Profile", "getUserInfo: ", throwable);
        }
    }

    public int GetCorpInfoIntValueByKey(final String key) {
        // The native method name says Int64, but its declared return type is int.
        return nativeGetCorpInfoInt64ValueByKey(mNativeHandle, key);
    }

    public int GetSystemInfoIntValueByKey(final String key) {
        return nativeGetSystemInfoInt64ValueByKey(mNativeHandle, key);
    }

    public String GetSystemInfoStringValueByKey(final String key) {
        return nativeGetSystemInfoStringValueByKey(mNativeHandle, key);
    }

    public boolean ProfileNeedSoc() {
        return nativeProfileNeedSoc(mNativeHandle);
    }

    public void ProfileDoneSoc() {
        nativeProfileDoneSoc(mNativeHandle);
    }

    public boolean isHalfLogin() {
        Check.ensureInMainThread();

        return nativeIsHalfLogin(mNativeHandle);
    }

    @Override
    protected void finalize() {
        // Only owned wrappers release the handle; RefreshCurrentProfile passes false, so those
        // wrappers never call Free.
        if (mOwned) {
            Free(11);
        }
    }

    private native void nativeAddObserver(long nativeHandle, ProfileObserverInternal observer);
    private native void nativeRemoveObserver(long nativeHandle, ProfileObserverInternal observer);

    private native long nativeVid(long nativeHandle);

    private native int nativeGetState(long nativeHandle);

    private native boolean nativeIsLoad(long nativeHandle);

    private native void nativeUnload(long nativeHandle);

    private native void nativeDeleteDBFiles(long nativeHandle);

    private native long nativeGetServiceManager(long nativeHandle);

    private native String nativeAccount(long nativeHandle);

    private native String nativePath(long nativeHandle);

    private native byte[] nativeGetCorpInfo(long nativeHandle);

    private native int nativeGetCorpInfoInt64ValueByKey(long nativeHandle, String key);

    private native int nativeGetSystemInfoInt64ValueByKey(long nativeHandle, String key);

    private native String nativeGetSystemInfoStringValueByKey(long nativeHandle, String key);

    private native boolean nativeProfileNeedSoc(long nativeHandle);

    private native void nativeProfileDoneSoc(long nativeHandle);

    private native boolean nativeIsHalfLogin(long nativeHandle);

    private native byte[] nativeGetLoginKeys(long nativeHandle);

    private native byte[] nativeGetUserInfo(long nativeHandle);

    private native byte[] nativeGetSystemInfo(long nativeHandle);

    /**
     * The private constructor allows subclasses only inside Profile.
     */
    abstract class ProfileObserverInternal extends NativeHandleHolder {
        private ProfileObserverInternal() {}

        public abstract void onVidChange(Profile self);
    }
}
