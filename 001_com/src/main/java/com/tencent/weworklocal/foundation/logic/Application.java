package com.tencent.weworklocal.foundation.logic;

import android.content.Context;

import com.tencent.wework.common.config.WwConfig;
import com.tencent.wework.common.config.WwServiceConfig;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.weworklocal.foundation.common.Check;
import com.tencent.weworklocal.foundation.model.pb.WwLoginKeys;
import oicq.wlogin_sdk.request.WtloginHelper;
import com.tencent.weworklocal.foundation.notification.NotificationInfo;

/**
 * Java side of the local deployment's native framework (wework_framework). The library is loaded
 * when the instance is built; Initialize starts the native core with the application context.
 * Static device-info helpers forward to the IWeworkServiceApi given to initWeworkServiceEngine.
 */
public class Application {
    private static final String TAG = "Application";

    public static boolean IS_CONVERSATION_LOAD_OPTIMIZE = true;

    private static volatile Application sharedInstance = null;
    private static IWeworkServiceApi mApplicationApi;
    private static Context mContext;

    private volatile ProfileManager mProfileManager = null;
    private volatile LocalEncryptGlobalManager mLocalEncryptGlobalManager = null;
    private volatile LoginConfigManager mLoginConfigManager = null;
    private SettingManager mSettingManager = null;
    private WtloginHelper mWtLoginHelper = null;
    private long mCorpId = 0;

    public static void initWeworkServiceEngine(IWeworkServiceApi api) {
        mApplicationApi = api;
    }

    /**
     * Kept for Initialize when it is called without a context.
     */
    public static void setApplicationContext(Context context) {
        mContext = context;
    }

    private Application() {
        loadLibrarySafe(WwServiceConfig.SO_WEWORK_FRAMEWORK);
    }

    public static Application getInstance() {
        if (sharedInstance == null) {
            synchronized (Application.class) {
                if (sharedInstance == null) {
                    sharedInstance = new Application();
                }
            }
        }
        return sharedInstance;
    }

    /**
     * Passes the service switches of WwServiceConfig to native, then starts the native core. A
     * failing switch is logged and does not stop the start.
     */
    public void Initialize(Context context) {
        if (context != null) {
            mContext = context;
        }
        try {
            setDebugNetwork(WwServiceConfig.IS_DEBUG_NETWORK);
            setCdnMode(WwServiceConfig.IS_USE_CDN_MODE);
            setImageCdnMode(WwServiceConfig.IS_IMAGE_USE_CDN_MODE);
            setVideoFullCdnMode(WwServiceConfig.IS_VIDEO_USE_FULLCDN_MODE);
            setWWftnMode(WwServiceConfig.IS_USE_WWFTN_MODE);
            setDefaultMailConfigClose(WwServiceConfig.CloseDefaultMailConfig);
            setVirtualCorpEnable(WwServiceConfig.IS_ENABLE_VIRTUAL_CORP);
        } catch (Throwable e) {
            WwLog.w(TAG, "Initialize", e.getMessage());
        }
        nativeInitialize(mContext, WwConfig.IS_LOG_ENCRPTE);
        WwLog.d(TAG, "nativeInitialize");
    }

    private static void loadLibrarySafe(String libName) {
        try {
            System.loadLibrary(libName);
        } catch (Throwable throwable) {
            try {
                System.loadLibrary(libName);
            } catch (Throwable error) {
                WwLog.w(TAG, "loadLibrarySafe fail:", error);
            }
        }
    }

    public ProfileManager GetProfileManager() {
        Check.ensureInMainThread();
        if (mProfileManager == null) {
            synchronized (Application.class) {
                if (mProfileManager == null) {
                    mProfileManager = new ProfileManager(nativeGetProfileManager());
                }
            }
        }
        return mProfileManager;
    }

    public LocalEncryptGlobalManager GetLocalEncryptGlobalManager() {
        Check.ensureInMainThread();
        if (mLocalEncryptGlobalManager == null) {
            synchronized (Application.class) {
                if (mLocalEncryptGlobalManager == null) {
                    mLocalEncryptGlobalManager = new LocalEncryptGlobalManager(nativeGetLocalEncryptGlobalManager());
                }
            }
        }
        return mLocalEncryptGlobalManager;
    }

    public LoginConfigManager GetLoginConfigManager() {
        if (mLoginConfigManager == null) {
            synchronized (Application.class) {
                if (mLoginConfigManager == null) {
                    mLoginConfigManager = new LoginConfigManager(nativeGetLoginConfigManager());
                }
            }
        }
        return mLoginConfigManager;
    }

    public SettingManager GetSettingManager() {
        Check.ensureInMainThread();
        if (mSettingManager == null) {
            mSettingManager = new SettingManager(nativeGetSettingManager());
        }
        return mSettingManager;
    }

    public WtloginHelper GetWtloginHelper() {
        if (mWtLoginHelper == null) {
            mWtLoginHelper = new WtloginHelper(WwUtil.APPLICATION_CONTEXT);
        }
        return mWtLoginHelper;
    }

    public boolean CollectLogs(String targetDir) {
        return nativeCollectLogs(targetDir);
    }

    /**
     * The corp of the local deployment, read from the saved login domains on first use and kept
     * until resetCorpId. 0 while nothing is saved.
     */
    public long getCorpId() {
        if (mCorpId == 0) {
            WwLoginKeys.LocalLoginInfo info = GetLoginConfigManager().getLocalLoginInfo();
            if (info != null && info.domainsInfo != null) {
                mCorpId = info.domainsInfo.corpid;
            }
        }
        return mCorpId;
    }

    public void resetCorpId() {
        mCorpId = 0;
    }

    public void setLocaleToSrv(int locale) {
        Check.ensureInMainThread();
        try {
            nativeSetLocale(locale);
        } catch (Throwable throwable) {
            WwLog.w(TAG, " setLocaleToSrv ", throwable.getMessage());
        }
    }

    public static String getDeviceId() {
        return mApplicationApi != null ? mApplicationApi.getDeviceId() : "";
    }

    public static String getAppVersion() {
        return mApplicationApi != null ? mApplicationApi.getAppVersion() : "";
    }

    public static String getDevice() {
        return mApplicationApi != null ? mApplicationApi.getDevice() : "";
    }

    public static String getDeviceType() {
        return mApplicationApi != null ? mApplicationApi.getDeviceType() : "";
    }

    public static String getModel() {
        return mApplicationApi != null ? mApplicationApi.getModel() : "";
    }

    public static String getOs() {
        return mApplicationApi != null ? mApplicationApi.getOs() : "";
    }

    public native boolean getUseDbEncrypt();

    public native void setUseDbEncrypt(boolean useEncrypt);

    public native void setAppNameForNative(String appName);

    public native void nativeInitSetSupportDepartmentNewMode(boolean support);

    public native int nativeIsDebugContinusReceipt();

    public native int nativeIsDebugForceReceipt();

    public native String nativeGetValidUrl(String url);

    public native String nativeGetExtranetUrl(String url);

    public native String nativeGetLocalUrl(String url);

    public native String nativeGetWebValidUrl(String url);

    public native byte[] nativeAesEncode(byte[] clearByte, byte[] encKey);

    public native byte[] base64Decode(byte[] strByte);

    public native void setDebugNetwork(boolean isDebugWifi);

    public native void setCdnMode(boolean isCdnMode);

    public native void setImageCdnMode(boolean isCdnMode);

    public native void setVideoFullCdnMode(boolean isCdnMode);

    public native void setWWftnMode(boolean isCdnMode);

    public native void setDefaultMailConfigClose(boolean closeDefaultMailConfig);

    public native void setVirtualCorpEnable(boolean enable);

    public native void testHotfixNativeCrash(boolean trigger);

    private native void nativeSetLocale(int locale);

    private native long nativeGetProfileManager();

    private native long nativeGetSettingManager();

    private native long nativeGetLoginConfigManager();

    private native long nativeGetLocalEncryptGlobalManager();

    private native void nativeInitialize(Object context, boolean logEncrypt);

    private native boolean nativeCollectLogs(String targetDir);

    public native NotificationInfo parseMsgPushData(byte[] data);
}
