package com.tencent.weworklocal.foundation.logic;

import com.tencent.wework.common.utils.WwLog;
import com.tencent.weworklocal.foundation.common.Check;
import com.tencent.weworklocal.foundation.common.NativeHandleHolder;
import com.tencent.weworklocal.foundation.model.pb.Common;
import com.tencent.weworklocal.foundation.model.pb.Corpinfo;
import com.tencent.weworklocal.foundation.model.pb.Crtxcgi;
import com.tencent.weworklocal.foundation.model.pb.GrandLogin;
import com.tencent.weworklocal.foundation.model.pb.WwAllconfig;
import com.tencent.weworklocal.foundation.model.pb.WwLoginKeys;

/**
 * Wraps a native profile (one account in one corp) of the local core. Protobuf data read from
 * native yields null when it does not parse.
 */
public class Profile extends NativeHandleHolder {
    private static final String TAG = "Profile";

    public static final int State_InValid = 0;
    public static final int State_Login = 1;
    public static final int State_Logout = 2;

    private boolean mOwned = true;
    private volatile ServiceManager mServiceManager = null;
    private volatile ProfileSettings mProfileSettings = null;
    private Corpinfo.CorpConfig mCorpConfig = null;
    private Common.UserInfo mUserInfo = null;
    private Crtxcgi.GetNetStatusRsp mNetStatus = null;

    protected Profile(long nativeHandle, boolean owned) {
        if (nativeHandle == 0) {
            return;
        }
        mNativeHandle = nativeHandle;
        mOwned = owned;
    }

    public static Profile getInstance() {
        return Application.getInstance().GetProfileManager().GetCurrentProfile();
    }

    public int getState() {
        Check.ensureInMainThread();
        return nativeGetState(mNativeHandle);
    }

    public long vid() {
        Check.ensureInMainThread();
        return nativeVid(mNativeHandle);
    }

    public long GetSid() {
        return nativeGetSid(mNativeHandle);
    }

    public String path() {
        Check.ensureInMainThread();
        return nativePath(mNativeHandle);
    }

    public void deleteDBFiles() {
        Check.ensureInMainThread();
        nativeDeleteDBFiles(mNativeHandle);
    }

    public ServiceManager getServiceManager() {
        Check.ensureInMainThread();
        if (mServiceManager == null) {
            synchronized (ServiceManager.class) {
                if (mServiceManager == null) {
                    mServiceManager = new ServiceManager(mNativeHandle);
                }
            }
        }
        return mServiceManager;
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

    public Corpinfo.CorpConfig refreshCorpInfo() {
        Check.ensureInMainThread();
        try {
            mCorpConfig = Corpinfo.CorpConfig.parseFrom(nativeGetCorpInfo(mNativeHandle));
        } catch (Throwable throwable) {
            WwLog.w(TAG, "refreshCorpInfo: ", throwable);
            return null;
        }
        return mCorpConfig;
    }

    public void resetCorpInfo() {
        mCorpConfig = null;
    }

    public Corpinfo.CorpConfig getCorpInfo() {
        if (mCorpConfig == null) {
            refreshCorpInfo();
        }
        return mCorpConfig;
    }

    public GrandLogin.CorpBriefInfo GetCorpBriefInfo() {
        try {
            return GrandLogin.CorpBriefInfo.parseFrom(nativeGetCorpBriefInfo(mNativeHandle));
        } catch (Throwable throwable) {
            WwLog.w(TAG, "GetCorpBriefInfo: ", throwable);
            return null;
        }
    }

    public WwLoginKeys.LoginKeys getLoginKeys() {
        try {
            return WwLoginKeys.LoginKeys.parseFrom(nativeGetLoginKeys(mNativeHandle));
        } catch (Throwable throwable) {
            WwLog.w(TAG, "getLoginKeys: ", throwable);
            return null;
        }
    }

    public WwLoginKeys.LocalLoginInfo getLocalLoginInfo() {
        try {
            return WwLoginKeys.LocalLoginInfo.parseFrom(nativeGetLocalLoginInfo(mNativeHandle));
        } catch (Throwable throwable) {
            WwLog.w(TAG, "getLocalLoginInfo: ", throwable);
            return null;
        }
    }

    /**
     * The domains of this profile's deployment, taken from its local login info.
     */
    public WwLoginKeys.DomainsInfo getDomainsInfo() {
        WwLoginKeys.LocalLoginInfo info = getLocalLoginInfo();
        return info == null ? null : info.domainsInfo;
    }

    public void SaveLoginDomainType(int type) {
        nativeSaveLoginDomainType(mNativeHandle, type);
    }

    /**
     * A cached value counts only when gid is positive; otherwise native is read again.
     */
    public Common.UserInfo getUserInfo() {
        if (mUserInfo != null && mUserInfo.gid > 0) {
            return mUserInfo;
        }
        try {
            mUserInfo = Common.UserInfo.parseFrom(nativeGetUserInfo(mNativeHandle));
        } catch (Throwable throwable) {
            WwLog.w(TAG, "getUserInfo: ", throwable);
        }
        return mUserInfo;
    }

    public WwAllconfig.systemconfig GetSystemInfo() {
        try {
            return WwAllconfig.systemconfig.parseFrom(nativeGetSystemInfo(mNativeHandle));
        } catch (Throwable throwable) {
            WwLog.w(TAG, "GetSystemInfo: ", throwable);
            return null;
        }
    }

    public boolean isLoad() {
        Check.ensureInMainThread();
        return nativeIsLoad(mNativeHandle);
    }

    public String GetSystemInfoStringValueByKey(final String key) {
        return nativeGetSystemInfoStringValueByKey(mNativeHandle, key);
    }

    public int GetCorpInfoIntValueByKey(final String key) {
        return nativeGetCorpInfoInt64ValueByKey(mNativeHandle, key);
    }

    public int GetSystemInfoIntValueByKey(final String key) {
        return nativeGetSystemInfoInt64ValueByKey(mNativeHandle, key);
    }

    /**
     * Reads the network status native last received; getNetStatus returns it until the next
     * refresh.
     */
    public void refreshNetStatus() {
        try {
            mNetStatus = Crtxcgi.GetNetStatusRsp.parseFrom(nativeGetNetStatus(mNativeHandle));
        } catch (Throwable throwable) {
            WwLog.w(TAG, "refreshNetStatus: ", throwable);
        }
    }

    public Crtxcgi.GetNetStatusRsp getNetStatus() {
        if (mNetStatus == null) {
            refreshNetStatus();
        }
        return mNetStatus;
    }

    @Override
    protected void finalize() {
        if (mOwned) {
            Free(HANDLE_TYPE_PROFILE);
        }
    }

    private native long nativeVid(long nativeHandle);

    private native long nativeGetSid(long nativeHandle);

    private native int nativeGetState(long nativeHandle);

    private native void nativeDeleteDBFiles(long nativeHandle);

    private native String nativePath(long nativeHandle);

    private native byte[] nativeGetCorpInfo(long nativeHandle);

    private native byte[] nativeGetCorpBriefInfo(long nativeHandle);

    private native byte[] nativeGetLoginKeys(long nativeHandle);

    private native byte[] nativeGetLocalLoginInfo(long nativeHandle);

    private native void nativeSaveLoginDomainType(long nativeHandle, int type);

    private native byte[] nativeGetUserInfo(long nativeHandle);

    private native byte[] nativeGetSystemInfo(long nativeHandle);

    private native byte[] nativeGetNetStatus(long nativeHandle);

    private native boolean nativeIsLoad(long nativeHandle);

    private native String nativeGetSystemInfoStringValueByKey(long nativeHandle, String key);

    private native int nativeGetCorpInfoInt64ValueByKey(long nativeHandle, String key);

    private native int nativeGetSystemInfoInt64ValueByKey(long nativeHandle, String key);
}
