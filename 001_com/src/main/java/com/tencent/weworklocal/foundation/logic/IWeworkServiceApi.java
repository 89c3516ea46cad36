/*
 * Declares, as one interface, the host-side services the rest of the program calls. They cover
 * device and app identity strings, build and mode flags, and network and log-file access. They
 * also cover conversation lookups, statistics records, CDN upload and renewal tasks, alarms, media
 * path building, video compression and image orientation fixing. The interface has no default
 * methods, so an implementer must provide every member. It holds no state of its own and imposes
 * no call order; both are left to the implementation.
 */
package com.tencent.weworklocal.foundation.logic;

import com.tencent.wework.foundation.model.Conversation;
import com.tencent.wework.foundation.model.WeatherAssistantPushLocationPromise;
import com.tencent.weworklocal.foundation.model.pb.WwConversation;

import java.util.AbstractMap;
import java.util.List;

public interface IWeworkServiceApi {

    boolean isDebug();

    boolean isPad();

    boolean isAppForeground();

    String getDeviceId();

    String getWifiBssid();

    String getNetworkDetectZipLogPath();

    String getManufaturer();

    String getModel();

    String getRom();

    String getPackageName();

    String getAppId();

    String getAppVersion();

    String getOs();

    String getDevice();

    String getDeviceType();

    String getLanguage();

    String getChannelId();

    String getDeviceStatusInfo();

    String getNetworkStatusInfo();

    String getZipFileContent();

    String getTotalMem();

    String getTotalStorage();

    long getSystemTimeMilliSec();

    void echoNetworkInfo(String message);

    void PreDownloadImageWithURL(String url);

    void deleteNetworkDetectLog();

    int getNetType();

    String getMonitorFileContent();

    String getJsMonitorFileContent();

    String getCrashFileContent();

    void startRequestLocationForWeatherAssistant(WeatherAssistantPushLocationPromise promise);

    void autoCheckinFailNotify(String message);

    void deleteJsMonitorFileContent();

    void deleteMonitorFileContent();

    /**
     * Thirteen positional parameters with int and String values interleaved. A swapped pair of
     * same-typed arguments still compiles, so call sites must follow this order exactly.
     */
    void addMiniteErrorReport(
            int reportType,
            String scene,
            int errorType,
            String errorMsg,
            int networkType,
            String uin,
            String deviceVersion,
            int wxaVerison,
            int path,
            String forward,
            String page,
            String customJson,
            int eventId
            );

    boolean isTestMode();

    boolean isRegularTest();

    int getPushType();

    boolean isRDM();

    boolean isUseDeparmentNewMode();

    /**
     * These identifier getters are declared separately from getDeviceId, and the interface does
     * not relate their values to one another.
     */
    String GetAndroidID();

    String ApiDeviceId();

    String GetOaid();

    String GetFacebookAttributionid();

    void initServiceEngine();

    /**
     * Conversations can be looked up by remote id as a long or by session id as a String. The
     * object lookups return the protobuf WwConversation.Conversation, not the model Conversation
     * taken by getConversationAvatarData.
     */
    String getConversationNameByRemoteId(long chatRemoteId);

    WwConversation.Conversation getConversationByRemoteId(long chatId);

    WwConversation.Conversation getConversationBySessionId(String sessionId);

    String getConversationPhotoByRemoteId(long chatId);

    void chatTaskDoRenewCdnBin(long taskId, String oldCdnBin, String[] newTokenList, int[] expireTimeList);

    void addCommonRecordByVid(int strategyId, String vid, String str);

    void addCommonRecordByGid(int strategyId, String gid, String str);

    void addCommonRecordByCorpid(int strategyId, String corpid, String str);

    void addCommonRecordByVid2(int strategyId, String vid, long intValue, String str);

    void addCommonRecordPbByVid(int strategyId, String vid, int strategyInt);

    /**
     * Ten positional parameters, five of them adjacent Strings, so argument order must match
     * exactly.
     */
    void chatTaskDoUploadCdnBin(long taskId, boolean needEnc, String cdnName, String ossPath, String fullPath, String encKey, String signKey, int mediaType, long fileSize, String vid);

    boolean startAlarm(int msgType, int alarmId);

    boolean stopAlarm(int alarmIndex);

    void addOssLogInfo(String tag);

    void addOssPbLogInfo(int type, byte[] data);

    void startAutoCheckin(long corpId, int type, byte[] data);

    /**
     * These getters share the (fileKey, fileType) shape with getFileLocalPath, getVideoLocalPath
     * and get_backward_local_path. The types cannot tell them apart, so each implementation must
     * keep its own method's meaning.
     */
    String getImageMessageThumbnailDownloadPath(byte[] fileKey, int fileType);

    String getMessageVideoDownloadPath(byte[] fileKey, int fileType);

    String getMessageFileDownloadPath(byte[] fileKey, int fileType);

    String getMessageLinkDownloadPath(byte[] fileKey, int fileType);

    String createImageMidthumbnailPath(String srcImageFullPath);

    String createVideothumbnailPath(String srcVideoFullPath);

    String createImageThumbnailPath(String srcImageFullPath);

    String getMailServerConfigPath();

    boolean videoCompress_needCompress(long videoFileSize);

    boolean videoCompress_compressing(String srcVideoFullPath, String dstVideoFullPath);

    String videoCompress_getCompressVideoPath(String srcVideoFullPath);

    byte[] fixImageOrientationByPath(String srcImageFullPath, String dstImageFullPath);

    byte[] getConversationAvatarData(com.tencent.wework.foundation.model.Conversation conversation);

    boolean deleteAppData();

    String getFileLocalPath(byte[] fileKey, int fileType);

    String getVideoLocalPath(byte[] fileKey, int fileType);

    String get_backward_local_path(byte[] fileKey, int fileType);

    /**
     * Returns a list of entries rather than a map, so one uploadCdnBin can yield several pairs and
     * the same Integer key may repeat.
     */
    List<AbstractMap.SimpleEntry<Integer, String>> get_forward_local_path(byte[] uploadCdnBin);

    boolean isBetaPackage();

    boolean isAndroidBox();

    boolean isGovernmentApp();
}
