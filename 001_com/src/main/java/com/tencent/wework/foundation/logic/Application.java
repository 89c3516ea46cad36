/*
 * Provides a process-wide singleton that loads the native framework library, pushes startup flags
 * into it and hands out lazily created wrappers around native manager handles. Static methods pass
 * platform queries, usage reporting, media path building, alarms, video compression and location
 * requests to an injected service interface, and return fixed defaults when none is injected. The
 * constructor reads Config, the stored context and the shared preferences exactly once. So
 * initWeworkServiceEngine, setApplicationContext and initServiceConfig should run before the first
 * getInstance call. The remaining members are native entry points into the loaded library, plus a
 * few helpers that clamp or combine their results.
 */
package com.tencent.wework.foundation.logic;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.foundation.model.Conversation;
import com.tencent.wework.foundation.model.WeatherAssistantPushLocationPromise;
import com.tencent.wework.foundation.notification.NotificationInfo;
import com.tencent.weworklocal.foundation.common.Check;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;

import oicq.wlogin_sdk.request.WtloginHelper;

public class Application {
    /**
     * Startup flags shared by the static initServiceConfig writer and the instance init reader.
     * Init reads them only while the singleton is being built, so any change made after the first
     * getInstance call does not reach the native setters called from init.
     */
    static class Config {
        public static boolean IS_CLOUD_DISK_ENABLED;
        public static boolean IS_FORCE_THIRD_ENCRYPT_FALIED;
        public static boolean IS_IMAGE_USE_CDN_MODE;
        public static boolean IS_LOG_ENCRPTE;
        public static boolean IS_OPEN_LOG;
        public static boolean IS_PUBLISH;
        public static boolean IS_DEBUG_NETWORK;
        public static boolean IS_USE_CDN_MODE;

        /**
         * These non-false starting values apply whenever initServiceConfig is never called. In
         * that case init turns on video full CDN mode and Wwftn mode, while every flag without an
         * initializer stays false.
         */
        public static boolean IS_VIDEO_USE_FULLCDN_MODE = true;
        public static boolean IS_USE_WWFTN_MODE = true;
        public static boolean CloseDefaultMailConfig;
        public static boolean IS_OPEN_THIRD_ENCRYPT = true;

        private Config() {
        }
    }

    /**
     * Library name loaded by init through loadLibrarySafe. It is public and not final, so
     * reassigning it only matters before the first getInstance call.
     */
    public static String SO_WEWORK_FRAMEWORK = "weworksaas_framework";
    private static Config sConfig = new Config();

    /**
     * Created on the first GetWtloginHelper call and then reused for the lifetime of the
     * singleton.
     */
    private WtloginHelper mWtLoginHelper = null;

    private static final String TAG = "Application";

    /**
     * Declared volatile so that the double-checked locking in getInstance publishes a fully
     * constructed instance to other threads.
     */
    private static volatile Application sharedInstance = null;

    /**
     * Declared volatile for the same double-checked pattern as sharedInstance. It is filled once
     * from the native profile manager handle.
     */
    private volatile ProfileManager mProfileManager = null;

    private volatile LocalEncryptGlobalManager mLocalEncryptGlobalManager = null;

    /**
     * Not volatile and created without a lock. Its only guard is the main-thread check in
     * GetSettingManager.
     */
    private SettingManager mSettingManager = null;

    /**
     * Injected delegate behind every static forwarder below. Each forwarder tests it for null, so
     * any call made before initWeworkServiceEngine returns that method's fixed default instead of
     * failing.
     */
    private static com.tencent.weworklocal.foundation.logic.IWeworkServiceApi mApplicationApi;
    /**
     * Passed to nativeInitialize during init. If setApplicationContext has not run before the
     * first getInstance call, the native side receives null.
     */
    private static android.content.Context mContext;

    public static final String mDefaultSystemSoPath = "";

    public static boolean IS_CONVERSATION_LOAD_OPTIMIZE = true;

    /**
     * Replaces the delegate for all static forwarders at once. It can be called again later to
     * swap implementations.
     */
    public static void initWeworkServiceEngine(com.tencent.weworklocal.foundation.logic.IWeworkServiceApi api) {
        mApplicationApi = api;
    }

    public static void setApplicationContext(android.content.Context context) {
        mContext = context;
    }

    /**
     * Private, so getInstance is the only creator. Construction runs init synchronously, which
     * includes the library load and the native initialization.
     */
    private Application() {
        init();
    }

    /**
     * Double-checked locking: the unsynchronized read avoids taking the lock once the instance
     * exists. If init throws inside the constructor, sharedInstance stays null and the next call
     * tries construction again.
     */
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
     * Wraps the native profile manager handle in a ProfileManager exactly once. It locks on
     * Application.class, the same monitor getInstance uses, after first calling
     * Check.ensureInMainThread.
     */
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

    /**
     * Follows the same main-thread check and double-checked creation as GetProfileManager, but
     * wraps the native local-encrypt handle instead.
     */
    public LocalEncryptGlobalManager GetLocalEncryptGlobalManager() {
        Check.ensureInMainThread();

        if (mLocalEncryptGlobalManager == null) {
            synchronized (Application.class) {
                if (mLocalEncryptGlobalManager == null) {
                    mLocalEncryptGlobalManager = new LocalEncryptGlobalManager(
                            nativeGetLocalEncryptGlobalManager());
                }
            }
        }

        return mLocalEncryptGlobalManager;
    }

    /**
     * Performs no thread check and returns the native result unchanged.
     */
    public boolean CollectLogs(String targetDir) {
        return nativeCollectLogs(targetDir);
    }

    /**
     * Unlike the two getters above, it takes no lock. The check at the top is the only protection
     * against two threads both creating a SettingManager.
     */
    public SettingManager GetSettingManager() {
        Check.ensureInMainThread();
        if (mSettingManager == null) {
            mSettingManager = new SettingManager(nativeGetSettingManager());
        }

        return mSettingManager;
    }

    /**
     * Performs no thread check and takes no lock. It builds the helper from
     * WwUtil.APPLICATION_CONTEXT rather than the context stored by setApplicationContext.
     */
    public WtloginHelper GetWtloginHelper() {
        if (mWtLoginHelper == null) {
            mWtLoginHelper = new WtloginHelper(WwUtil.APPLICATION_CONTEXT);
        }
        return mWtLoginHelper;
    }

    /**
     * Logs every call. Like the string forwarders that follow, it returns an empty string when no
     * delegate is injected.
     */
    public static String getDeviceId() {
        Log.d("imei_jni", "getDeviceId");
        if (mApplicationApi != null) {
            return mApplicationApi.getDeviceId();
        }
        return "";
    }

    public static String getAppVersion() {
        if (mApplicationApi != null) {
            return mApplicationApi.getAppVersion();
        }
        return "";
    }

    public static String getDevice() {
        if (mApplicationApi != null) {
            return mApplicationApi.getDevice();
        }
        return "";
    }

    public static String getModel() {
        if (mApplicationApi != null) {
            return mApplicationApi.getModel();
        }
        return "";
    }

    public static String getChannelId() {
        if (mApplicationApi != null) {
            return mApplicationApi.getChannelId();
        }
        return "";
    }

    public static String getLanguage() {
        if (mApplicationApi != null) {
            return mApplicationApi.getLanguage();
        }
        return "";
    }

    public static String getManufaturer() {
        if (mApplicationApi != null) {
            return mApplicationApi.getManufaturer();
        }
        return "";
    }

    public static String getOs() {
        if (mApplicationApi != null) {
            return mApplicationApi.getOs();
        }
        return "";
    }

    public static String getRom() {
        if (mApplicationApi != null) {
            return mApplicationApi.getRom();
        }
        return "";
    }

    public static String getWifiBssid() {
        if (mApplicationApi != null) {
            return mApplicationApi.getWifiBssid();
        }
        return "";
    }

    public static String ApiDeviceId() {
        if (mApplicationApi != null) {
            return mApplicationApi.ApiDeviceId();
        }
        return "";
    }

    public static String GetOaid() {
        if (mApplicationApi != null) {
            return mApplicationApi.GetOaid();
        }
        return "";
    }

    public static String GetFacebookAttributionid() {
        if (mApplicationApi != null) {
            return mApplicationApi.GetFacebookAttributionid();
        }
        return "";
    }

    public static String GetAndroidID() {
        if (mApplicationApi != null) {
            return mApplicationApi.GetAndroidID();
        }
        return "";
    }

    /**
     * Returns -1 when no delegate is injected, so that case is distinct from any value the
     * delegate reports.
     */
    public static int getNetType() {
        if (mApplicationApi != null) {
            return mApplicationApi.getNetType();
        }
        return -1;
    }

    /**
     * Reads the path from WwUtil, so it works even when no delegate has been injected.
     */
    public static String getCacertPath() {
        return WwUtil.getCacertPath();
    }

    /**
     * Like every void forwarder here, it silently drops the record when no delegate is injected.
     */
    public static void addCommonRecordByVid(final int flag, final String value, final String content) {
        if (mApplicationApi != null) {
            mApplicationApi.addCommonRecordByVid(flag, value, content);
        }
    }

    public static void addCommonRecordByVid2(final int flag, final String key, final long value, final String content) {
        if (mApplicationApi != null) {
            mApplicationApi.addCommonRecordByVid2(flag, key, value, content);
        }
    }

    public static void addOssLogInfo(final String value) {
        if (mApplicationApi != null) {
            mApplicationApi.addOssLogInfo(value);
        }
    }

    public static void addOssPbLogInfo(final int type, final byte[] serializedLog) {
        if (mApplicationApi != null) {
            mApplicationApi.addOssPbLogInfo(type, serializedLog);
        }
    }

    /**
     * Both errorFlag and ErrorFlag are passed through as separate arguments, in the same order
     * they are received.
     */
    public static void addMiniteErrorReport(
            final int errorFlag,
            final String SceneName,
            final int Time,
            final String PackageName,
            final int ErrorFlag,
            final String ErrorInfo,
            final String ErrorDetails,
            final int Index,
            final int IndexNum,
            final String DeviceName,
            final String OSName,
            final String PublicIP,
            final int IsMobile
    ) {
        if (mApplicationApi != null) {
            mApplicationApi.addMiniteErrorReport(
                    errorFlag,
                    SceneName,
                    Time,
                    PackageName,
                    ErrorFlag,
                    ErrorInfo,
                    ErrorDetails,
                    Index,
                    IndexNum,
                    DeviceName,
                    OSName,
                    PublicIP,
                    IsMobile
            );
        }
    }

    public static void addCommonRecordByGid(final int flag, final String key, final String value) {
        if (mApplicationApi != null) {
            mApplicationApi.addCommonRecordByGid(flag, key, value);
        }
    }

    public static void addCommonRecordByCorpid(final int flag, final String key, final String value) {
        if (mApplicationApi != null) {
            mApplicationApi.addCommonRecordByCorpid(flag, key, value);
        }
    }

    public static String getZipFileContent() {
        if (mApplicationApi != null) {
            return mApplicationApi.getZipFileContent();
        }
        return "";
    }

    public static String getMonitorFileContent() {
        if (mApplicationApi != null) {
            return mApplicationApi.getMonitorFileContent();
        }
        return "";
    }

    public static void deleteMonitorFileContent() {
        if (mApplicationApi != null) {
            mApplicationApi.deleteMonitorFileContent();
        }
    }

    public static String getJsMonitorFileContent() {
        if (mApplicationApi != null) {
            return mApplicationApi.getJsMonitorFileContent();
        }
        return "";
    }

    public static void deleteJsMonitorFileContent() {
        if (mApplicationApi != null) {
            mApplicationApi.deleteJsMonitorFileContent();
        }
    }

    public static String createVideothumbnailPath(String videoServerUrl) {
        if (mApplicationApi != null) {
            return mApplicationApi.createVideothumbnailPath(videoServerUrl);
        }
        return "";
    }

    public static String getVideoLocalPath(final byte[] serializeBytes, final int type) {
        if (mApplicationApi != null) {
            return mApplicationApi.getVideoLocalPath(serializeBytes, type);
        }
        return "";
    }

    public static String createImageThumbnailPath(String imageServiceUrl) {
        if (mApplicationApi != null) {
            return mApplicationApi.createImageThumbnailPath(imageServiceUrl);
        }
        return "";
    }

    public static String createImageMidthumbnailPath(String imageServiceUrl) {
        if (mApplicationApi != null) {
            return mApplicationApi.createImageMidthumbnailPath(imageServiceUrl);
        }
        return "";
    }

    public static String getFileLocalPath(final byte[] serializeBytes, final int type) {
        if (mApplicationApi != null) {
            return mApplicationApi.getFileLocalPath(serializeBytes, type);
        }
        return "";
    }

    public static String get_backward_local_path(final byte[] serializeBytes, final int type) {
        if (mApplicationApi != null) {
            return mApplicationApi.get_backward_local_path(serializeBytes, type);
        }
        return "";
    }

    /**
     * Without a delegate it returns a one-element list holding the entry (-1, "") rather than an
     * empty list. A caller that iterates the result therefore sees one placeholder entry.
     */
    public static List<AbstractMap.SimpleEntry<Integer, String>> get_forward_local_path(final byte[] serializeBytes) {
        if (mApplicationApi != null) {
            return mApplicationApi.get_forward_local_path(serializeBytes);
        }

        List<AbstractMap.SimpleEntry<Integer, String>> list = new ArrayList<>();
        list.add(new AbstractMap.SimpleEntry<>(-1, ""));

        return list;
    }

    public static String getMailServerConfigPath() {
        if (mApplicationApi != null) {
            return mApplicationApi.getMailServerConfigPath();
        }
        return "";
    }

    /**
     * Returns false when no delegate is injected, the same result as a failed stop.
     */
    public static boolean stopAlarm(final int alarmIndex) {
        if (mApplicationApi != null) {
            return mApplicationApi.stopAlarm(alarmIndex);
        }
        return false;
    }

    /**
     * Returns false when no delegate is injected, the same result as a failed start.
     */
    public static boolean startAlarm(final int msgType, final int alarmId) {
        if (mApplicationApi != null) {
            return mApplicationApi.startAlarm(msgType, alarmId);
        }
        return false;
    }

    /**
     * Forwards every upload result field unchanged and in the same order. Nothing happens without
     * a delegate.
     */
    public static void chatTaskDoUploadCdnBin(long requestId, boolean success,
                                              String fileEncryptKey, String fileHash, String imageCdnHash,
                                              String shardmd5, String sessionToken, int errCode, long fileSize, String chatTaskType) {
        if (mApplicationApi != null) {
            mApplicationApi.chatTaskDoUploadCdnBin(requestId, success, fileEncryptKey, fileHash, imageCdnHash,
                    shardmd5, sessionToken, errCode, fileSize, chatTaskType);
        }
    }

    public static void chatTaskDoRenewCdnBin(long newToken, String connectAddress, String[] connectIps, int[] connectPorts) {
        if (mApplicationApi != null) {
            mApplicationApi.chatTaskDoRenewCdnBin(newToken, connectAddress, connectIps, connectPorts);
        }
    }

    /**
     * Logs the native reference, the reason and the device list length, or the text "null" when
     * the list is null. It then forwards to the delegate's startAutoCheckin, which has a different
     * name from this method.
     */
    public static void startRequestLocationForAutoCheckin(
            long autoCheckinNativeRefAddress,
            int requestLocationReason,
            byte[] openHwDeviceList) {
        Log.i(TAG, "Application.startRequestLocationForAutoCheckin"
                , "pointer", autoCheckinNativeRefAddress
                , "type", requestLocationReason
                , "openHwDeviceList", openHwDeviceList == null ? "null" : Integer.valueOf(openHwDeviceList.length));
        if (mApplicationApi != null) {
            mApplicationApi.startAutoCheckin(autoCheckinNativeRefAddress, requestLocationReason, openHwDeviceList);
        }
    }

    /**
     * Logs the message and forwards it to the delegate's autoCheckinFailNotify.
     */
    public static void notifyAutoCheckinStatus(String autoCheckinFailMsg) {
        Log.i(TAG, "Application.notifyAutoCheckinStatus", autoCheckinFailMsg);
        if (mApplicationApi != null) {
            mApplicationApi.autoCheckinFailNotify(autoCheckinFailMsg);
        }
    }

    public static void PreDownloadImageWithURL(String imageUrl) {
        Log.i(TAG, "Application.PreDownloadImageWithURL", "url", imageUrl);
        if (mApplicationApi != null) {
            mApplicationApi.PreDownloadImageWithURL(imageUrl);
        }
    }

    /**
     * Returns false without a delegate, so callers treat the video as not needing compression.
     */
    public static boolean videoCompress_needCompress(long fileSize) {
        Log.i(TAG, "Application.videoCompress_needCompress", "size", fileSize);
        if (mApplicationApi != null) {
            return mApplicationApi.videoCompress_needCompress(fileSize);
        }
        return false;
    }

    /**
     * Returns an empty path when no delegate is injected.
     */
    public static String videoCompress_getCompressVideoPath(String originVideoPath) {
        Log.i(TAG, "Application.videoCompress_getCompressVideoPath", "originPath", originVideoPath);
        if (mApplicationApi != null) {
            return mApplicationApi.videoCompress_getCompressVideoPath(originVideoPath);
        }
        return "";
    }

    /**
     * Returns false when no delegate is injected, the same result as a failed compression.
     */
    public static boolean videoCompress_compressing(String originVideoPath, String compressedVideoPath) {
        Log.i(TAG, "Application.videoCompress_getCompressVideoPath"
                , "inPath", originVideoPath
                , "outPath", compressedVideoPath);
        if (mApplicationApi != null) {
            return mApplicationApi.videoCompress_compressing(originVideoPath, compressedVideoPath);
        }
        return false;
    }

    /**
     * Logs the request and hands the promise to the delegate. Without a delegate, the promise is
     * never passed on.
     */
    public static void startRequestLocationForWeatherAssistant(WeatherAssistantPushLocationPromise promise) {
        Log.i(TAG, "Application.startRequestLocationForWeatherAssistant");
        if (mApplicationApi != null) {
            mApplicationApi.startRequestLocationForWeatherAssistant(promise);
        }
    }

    public static String getConversationPhotoByRemoteId(long remoteId) {
        if (mApplicationApi != null) {
            return mApplicationApi.getConversationPhotoByRemoteId(remoteId);
        }
        return "";
    }

    public static String getConversationNameByRemoteId(long remoteId) {
        if (mApplicationApi != null) {
            return mApplicationApi.getConversationNameByRemoteId(remoteId);
        }
        return "";
    }

    public static void echoNetworkInfo(String info) {
        if (mApplicationApi != null) {
            mApplicationApi.echoNetworkInfo(info);
        }
    }

    /**
     * Reports the app as not in the foreground when no delegate is injected.
     */
    public static boolean isAppForeground() {
        if (mApplicationApi != null) {
            return mApplicationApi.isAppForeground();
        }
        return false;
    }

    /**
     * Reads from WwUtil rather than the delegate.
     */
    public static boolean isPad() {
        return WwUtil.isPad();
    }

    public static String getPackageName() {
        if (mApplicationApi != null) {
            return mApplicationApi.getPackageName();
        }
        return "";
    }

    /**
     * Returns 0 when no delegate is injected.
     */
    public static int getPushType() {
        if (mApplicationApi != null) {
            return mApplicationApi.getPushType();
        }
        return 0;
    }

    public static String getMessageFileDownloadPath(byte[] serializeBytes, int directoryType) {
        if (mApplicationApi != null) {
            return mApplicationApi.getMessageFileDownloadPath(serializeBytes, directoryType);
        }
        return "";
    }

    public static String getMessageVideoDownloadPath(byte[] serializeBytes, int directoryType) {
        if (mApplicationApi != null) {
            return mApplicationApi.getMessageVideoDownloadPath(serializeBytes, directoryType);
        }
        return "";
    }

    public static String getMessageLinkDownloadPath(byte[] serializeBytes, int directoryType) {
        if (mApplicationApi != null) {
            return mApplicationApi.getMessageLinkDownloadPath(serializeBytes, directoryType);
        }
        return "";
    }

    public static String getImageMessageThumbnailDownloadPath(byte[] serializeBytes, int directoryType) {
        if (mApplicationApi != null) {
            return mApplicationApi.getImageMessageThumbnailDownloadPath(serializeBytes, directoryType);
        }
        return "";
    }

    /**
     * Returns an empty array rather than null when no delegate is injected, so callers can read
     * its length directly.
     */
    public static byte[] fixImageOrientationByPath(String imagePath, String newPath) {
        if (mApplicationApi != null) {
            return mApplicationApi.fixImageOrientationByPath(imagePath, newPath);
        }
        return new byte[0];
    }

    /**
     * Returns an empty array rather than null when no delegate is injected.
     */
    public static byte[] getConversationAvatarData(Conversation conversation) {
        if (mApplicationApi != null) {
            return mApplicationApi.getConversationAvatarData(conversation);
        }
        return new byte[0];
    }

    public static boolean isRDM() {
        if (mApplicationApi != null) {
            return mApplicationApi.isRDM();
        }
        return false;
    }

    public static boolean isDebug() {
        if (mApplicationApi != null) {
            return mApplicationApi.isDebug();
        }
        return false;
    }

    public static boolean isTestMode() {
        if (mApplicationApi != null) {
            return mApplicationApi.isTestMode();
        }
        return false;
    }

    public static boolean isBetaPackage() {
        if (mApplicationApi != null) {
            return mApplicationApi.isBetaPackage();
        }
        return false;
    }

    public static boolean isAndroidBox() {
        if (mApplicationApi != null) {
            return mApplicationApi.isAndroidBox();
        }
        return false;
    }

    /**
     * Returns false without a delegate, meaning nothing was deleted.
     */
    public static boolean deleteAppData() {
        if (mApplicationApi != null) {
            return mApplicationApi.deleteAppData();
        }
        return false;
    }

    /**
     * Clamps negative native results to zero. For example, a native result of -1 becomes 0, so a
     * return of 0 can mean either a missing file or an empty one.
     */
    public static long getFileSize(String path) {
        long fileSize = nativeGetFileSize(path);
        fileSize = Math.max(fileSize, 0);
        return fileSize;
    }

    /**
     * Relies on a positive size, so an existing empty file reports false here. isFileExistFastest
     * asks the native side directly and can answer differently for such a file.
     */
    public static boolean isFileExist(String path) {
        long size = nativeGetFileSize(path);
        return size > 0;
    }

    public static boolean isFileExistFastest(String path) {
        return nativeIsFileExist(path);
    }

    /**
     * Each native method below binds to the library loaded in init. The only load shown happens in
     * init, which runs through getInstance, so the singleton must exist before any of these are
     * called.
     */
    public native void clearNetFlow(long flow);

    public native long getNetFlow(int type, long sampleTimestamp);

    public native boolean getUseDbEncrypt();

    public native void setNewLoginMode(boolean bl);

    public native void nativeSetFetchCompressOrg(int orgVid, boolean compress);

    public native void nativeDebugSetForceReceipt(int mode);

    public native void nativeDebugSetContinusReceipt(int mode);

    public native int nativeIsDebugContinusReceipt();

    public native int nativeIsDebugForceReceipt();

    public native void nativeDebugSetMixReceipt(int mode);

    public native int nativeIsDebugMixReceipt();

    public native void nativeSetDebugMediaReceipt(int mode);

    public native int nativeIsDebugMediaReceipt();

    public native void nativeSetDebugSimpleReceipt(int mode);

    public native int nativeGetDebugSimpleReceipt();

    public static native boolean nativeHasFileExist(String[] path);

    public static native String[] nativeGetExistFiles(String[][] path);

    public native boolean setNetWorkType(int type, int subType);

    public native void setEnableMulti(boolean enable);

    /**
     * Private, reached only through getFileSize and isFileExist, which interpret its raw result.
     */
    private static native long nativeGetFileSize(String path);

    public static native boolean nativeIsFileExist(String path);

    /**
     * Returns a native handle that GetSettingManager wraps in a SettingManager.
     */
    private native long nativeGetSettingManager();

    /**
     * Returns a native handle that GetProfileManager wraps in a ProfileManager.
     */
    private native long nativeGetProfileManager();

    /**
     * Returns a native handle that GetLocalEncryptGlobalManager wraps in a
     * LocalEncryptGlobalManager.
     */
    private native long nativeGetLocalEncryptGlobalManager();

    /**
     * Called last in init, after the flags and the file path have been pushed to the native side.
     */
    private native void nativeInitialize(Object context, boolean logEncrypt);

    private native boolean nativeCollectLogs(String targetDir);

    public native byte[] nativeAesEncode(byte[] clearByte, byte[] enckey);

    public native byte[] base64Decode(byte[] strByte);

    public native NotificationInfo parseMsgPushData(byte[] data);

    public static native byte[] nativeParseDebugUrl(long pbum, String url, String key);

    public native void nativeSetLocale(int locale);

    public native void setDebugNetwork(boolean isdebugwifi);

    public native void setCdnMode(boolean isCdnMode);

    public native void setWWftnMode(boolean isCdnMode);

    public native void setDefaultMailConfigClose(boolean CloseDefaultMailConfig);

    public native void setImageCdnMode(boolean isCdnMode);

    public native void setVideoFullCdnMode(boolean isCdnMode);

    public native void setVirtualCorpEnable(boolean enable);

    public native void testHotfixNativeCrash(boolean trigger);

    public static native boolean nativeIsHttp2Enabled();

    public static native void nativeSetHttp2Enabled(boolean enable);

    public static native void nativeSetIpv6Enable(boolean enable);

    public static native String nativeUdpTraceInfo(String traceId);

    public native void setUseDbEncrypt(boolean use_encrypt);

    public native void setForceRefreshOpenApiMode(boolean enable);

    public native void setNetWorkChanged(boolean isWIFIInUse, boolean isDomainFailed);

    public long getVid() {
        return 0;
    }

    public long getSystemTimeMilliSec() {
        return 0;
    }

    public static native void reportReportNetworkStruct(byte[] data);

    public native void nativeSetAndroidFilePath(String filePath);

    /**
     * Stores every flag in Config and does nothing else. It must run before the first getInstance
     * call to have any effect on init. Init passes six of the flags to native setters and passes
     * IS_LOG_ENCRPTE to nativeInitialize; the others are not read within this class.
     */
    public static void initServiceConfig(boolean isOpenLog, boolean isPublish, boolean isDebugNetwork, boolean isUseCdnMode, boolean isImageUseCdnMode, boolean isVideoUseCdnMode, boolean isUseWwftnMode, boolean CloseDefaultMailConfig, boolean isOpenThirdEncrypt, boolean IS_FORCE_THIRD_ENCRYPT_FALIED, boolean IS_CLOUD_DISK_ENABLED, boolean isLogEncrpte) {
        Config.IS_OPEN_LOG = isOpenLog;
        Config.IS_PUBLISH = isPublish;
        Config.IS_DEBUG_NETWORK = isDebugNetwork;
        Config.IS_USE_CDN_MODE = isUseCdnMode;
        Config.IS_IMAGE_USE_CDN_MODE = isImageUseCdnMode;
        Config.IS_VIDEO_USE_FULLCDN_MODE = isVideoUseCdnMode;
        Config.IS_USE_WWFTN_MODE = isUseWwftnMode;
        Config.CloseDefaultMailConfig = CloseDefaultMailConfig;
        Config.IS_OPEN_THIRD_ENCRYPT = isOpenThirdEncrypt;
        Config.IS_FORCE_THIRD_ENCRYPT_FALIED = IS_FORCE_THIRD_ENCRYPT_FALIED;
        Config.IS_CLOUD_DISK_ENABLED = IS_CLOUD_DISK_ENABLED;
        Config.IS_LOG_ENCRPTE = isLogEncrpte;
    }

    /**
     * Holds 0 until setCorpId is called.
     */
    private long mCorpid = 0;

    public void setCorpId(long corpId) {
        mCorpid = corpId;
    }

    /**
     * Returns the stored id unchanged, which is 0 if setCorpId was never called.
     */
    public long getCorpId() {
        long corpId = mCorpid;

        if (corpId == 0) {
        }

        return corpId;
    }

    public static boolean isRegularTest() {
        if (mApplicationApi != null) {
            return mApplicationApi.isRegularTest();
        }
        return false;
    }

    public static void addCommonRecordPbByVid(final int Vid, final String ModuelName, final int Flag) {
        if (mApplicationApi != null) {
            mApplicationApi.addCommonRecordPbByVid(Vid, ModuelName, Flag);
        }
    }

    public static void addCommonRecordPbById(final int corpId, final String ModuelName, final long isBusinessIm, final String patchVersion) {
        WwLog.i("Application", "Application.addCommonRecordPbById");
    }

    public static void showStrongReminder(byte[] data, boolean isForce, boolean isForeGround) {
        WwLog.i("Application", "Application.showStrongReminder", "data", data != null ? data.length : 0);
    }

    /**
     * Logs a stack trace and shows a debug toast whenever the singleton is being built outside the
     * main process. This makes an unexpected creation in another process visible.
     */
    private void whereAmI() {
        try {
            if (!WwUtil.isMainProc()) {
                // This throwable is never thrown. It exists only so that the log line carries the
                // stack of the current call.
                Throwable throwable = new Throwable("");
                String proc = WwUtil.getCurrProcName(WwUtil.APPLICATION_CONTEXT);
                Log.w(TAG, "whereAmI? proc=", proc, throwable);
                ToastUtil.showDebugToast("whereAmI? proc=" + proc);
            }
        } catch (Throwable e) {
            Log.w(TAG, "whereAmI error?");
        }
    }

    /**
     * Tries to load the library and, if that fails, tries once more. A second failure is logged
     * and not rethrown, so the problem only shows up later, when a native method is called.
     */
    private static void loadLibrarySafe(String libName) {
        try {
            System.loadLibrary(libName);
        } catch (Throwable throwable) {
            try {
                if ((throwable instanceof UnsatisfiedLinkError)) {
                    Log.w(TAG, "loadLibrarySafe wtf, fail:", throwable.getMessage());
                }
                // A single retry after the first failure of any kind. The failure is logged first
                // only when it is an UnsatisfiedLinkError.
                System.loadLibrary(libName);
            } catch (UnsatisfiedLinkError linkError) {
                Log.w(TAG, "loadLibrarySafe wtf, fail2:", linkError);
            } catch (Throwable error) {
                Log.w(TAG, "loadLibrarySafe error:", error);
            }
        }
    }

    /**
     * The order matters. The library must load before any native call. The flag setters and the
     * file path come next, then the optional IPv6 switch, and nativeInitialize runs last.
     */
    private void init() {
        whereAmI();

        loadLibrarySafe(SO_WEWORK_FRAMEWORK);

        // Wrapping the setters means that a failed library load, or a failing setter, is only
        // logged and init carries on.
        try {
            setDebugNetwork(Config.IS_DEBUG_NETWORK);
            setCdnMode(Config.IS_USE_CDN_MODE);
            setImageCdnMode(Config.IS_IMAGE_USE_CDN_MODE);
            setVideoFullCdnMode(Config.IS_VIDEO_USE_FULLCDN_MODE);
            setWWftnMode(Config.IS_USE_WWFTN_MODE);
            setDefaultMailConfigClose(Config.CloseDefaultMailConfig);
            nativeSetAndroidFilePath(FileUtil.FILE_DIR);
        } catch (Throwable e) {
            Log.d(TAG, "init", e.getMessage());
        }

        // Mode 0 opens the preferences privately. The read goes through
        // WwUtil.APPLICATION_CONTEXT, so that context must already be set when the singleton is
        // built.
        SharedPreferences sharedPreferences = WwUtil.APPLICATION_CONTEXT.getSharedPreferences("com.tencent.pb.common", 0);
        boolean mIsOpenIpv6 = sharedPreferences.getBoolean("is_open_ipv6", false);
        // Only a stored true is forwarded. False leaves the native IPv6 setting at whatever it
        // already is.
        if (mIsOpenIpv6) {
            nativeSetIpv6Enable(mIsOpenIpv6);
        }

        // This call is outside the try block, so an exception here leaves the constructor and
        // passes through getInstance, leaving sharedInstance null.
        nativeInitialize(mContext, Config.IS_LOG_ENCRPTE);
        Log.d(TAG, "nativeInitialize");
    }

    /**
     * Calls Check.ensureInMainThread first. A failure inside the native call is logged and
     * swallowed, so callers get no signal that the locale was not applied.
     */
    public void setLocaleToSrv(int locale) {
        Check.ensureInMainThread();

        try {
            nativeSetLocale(locale);
            Log.d(TAG, "setLocaleToSrv locale: ", Integer.valueOf(locale));
        } catch (Throwable throwable) {
            Log.w(TAG, " setLocaleToSrv ", throwable.getMessage());
        }
    }
}
