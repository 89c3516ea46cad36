/*
 * Implements the service API as a lazily created singleton that answers requests for device,
 * network and app facts, log archives, local file and thumbnail paths, and statistics reporting.
 * Most methods either read a platform or utility value and format it (JSON for device and network
 * status, joined strings for version and device name) or hand off to StatisticsUtil,
 * LogUploadUtil, MessageManager, ConversationEngine and similar helpers. Statistics calls fan out:
 * one vid and context pair is checked against several KV and OSS definitions, and each one that
 * matches is reported. The two CDN methods move work onto the main thread and return results to
 * ConversationService, keyed by the chat task pointer they were given. The shared singleton
 * reference is the only field; everything else is read from static utilities.
 */
package com.tencent.weworklocal.foundation.impl;

import com.google.gson.JsonObject;
import com.veltevio.wxwork.wxapi.Constants;
import com.tencent.moai.platform.GYOssLog.OssLogManager;
import com.tencent.pb.adaptation.phone.IssueSettings;
import com.tencent.pbc.comm.NetStatusUtil;
import com.tencent.wework.common.config.WwConfig;
import com.tencent.wework.common.controller.imageloader.ImageLoaderUtil;
import com.tencent.wework.common.controller.imageloader.WwImgLoaderManager;
import com.tencent.wework.common.imgcache.ImageCache;
import com.tencent.wework.common.log.LogPathUtil;
import com.tencent.wework.common.model.CommonAlbumHelper;
import com.tencent.wework.common.thread.Threads;
import com.tencent.wework.common.utils.AppStatusUtil;
import com.tencent.wework.common.utils.BrandUtil;
import com.tencent.wework.common.utils.DeviceInfo;
import com.tencent.wework.common.utils.DeviceUtil;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.ImageUtils;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.LogUploadUtil;
import com.tencent.wework.common.utils.NetworkUtil;
import com.tencent.wework.common.utils.StatisticsUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwNetworkUtils;
import com.tencent.wework.common.utils.WwSetting;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.foundation.model.Conversation;
import com.tencent.wework.foundation.model.WeatherAssistantPushLocationPromise;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.MessageManager;
import com.tencent.weworklocal.common.model.FileUpAndDownLoadEngine;
import com.tencent.weworklocal.foundation.logic.ConversationService;
import com.tencent.weworklocal.foundation.logic.IWeworkServiceApi;
import com.tencent.weworklocal.foundation.model.DomainInfo;
import com.tencent.weworklocal.foundation.model.pb.WwConversation;
import com.tencent.weworklocal.foundation.model.pb.WwLoginKeys;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.AbstractMap;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import moai.oss.KvDefine;
import moai.oss.OssDefine;

import org.wwchromium.base.PathUtils;

public class WeworkServiceImpl implements IWeworkServiceApi {

    /**
     * Tag for the log and file helpers below; several device getters log under the literal
     * "Application" or "WeworkServiceImpl" instead.
     */
    private static final String TAG = "WeworkServiceImpl";

    /**
     * JSON property names for the object built by getDeviceStatusInfo.
     */
    interface ReportReqDevKey {
        String DEVKEY_CPU = "cpu";
        String DEVKEY_MEM_USED = "mem_used";
        String DEVKEY_MEM_FREE = "mem_free";
        String DEVKEY_STORAGE_USED = "storage_used";
        String DEVKEY_STORAGE_FREE = "storage_free";
        String DEVKEY_BATTERY = "battery";
    }

    /**
     * JSON property names for the object built by getNetworkStatusInfo.
     */
    interface ReportReqNetKey {
        String NetKEY_MODE = "mode";
        String NETKEY_TELE_OPERATOR = "tele_operator";
        String NETKEY_CLI_IP = "cli_ip";
        String NETKEY_IP_PORT = "ip_port";
    }

    /**
     * Double-checked locking: the unsynchronized first check keeps later calls lock-free, and the
     * second check inside the lock stops two threads that both saw null from each building an
     * instance.
     */
    public static WeworkServiceImpl getInstance() {
        // 双重锁校验
        if (sharedInstance == null) {
            synchronized (WeworkServiceImpl.class) {
                if (sharedInstance == null) {
                    sharedInstance = new WeworkServiceImpl();
                }
            }
        }
        return sharedInstance;
    }

    @Override
    public String ApiDeviceId() {
        return null;
    }

    @Override
    public String getDeviceId() {
        // A non-empty CHANG_DEVIDE_ID setting overrides the value from WwUtil.getImei, so a stored
        // id always wins over the hardware one.
        String imei = WwUtil.getImei();
        if (!WwSetting.CHANG_DEVIDE_ID.get().equals("")) {
            imei = WwSetting.CHANG_DEVIDE_ID.get();
        }
        WwLog.i("Application", "getDeviceId: ", imei);
        return imei;
    }

    @Override
    public String getAppVersion() {
        String name = WwUtil.getVersionName();
        int code = WwUtil.getVersionCode();
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(name).append(".").append(code);
        WwLog.d("Application", "getAppVersion: ", stringBuffer.toString(), name, code);
        return stringBuffer.toString();
    }

    @Override
    public String getTotalMem() {
        StringBuffer sbTotalMem = new StringBuffer();
        // The "KB" suffix is appended to whatever number DeviceUtil returns; for example, 3900000
        // becomes "3900000KB".
        sbTotalMem.append(DeviceUtil.getTotalMem()).append("KB");
        WwLog.d("Application", "getRAMSize: ", sbTotalMem.toString());
        return sbTotalMem.toString();
    }

    @Override
    public String getTotalStorage() {
        StringBuffer sbTotalStorage = new StringBuffer();
        sbTotalStorage.append(DeviceUtil.getTotalStorage()).append("KB");
        WwLog.d("Application", "getROMSize: ", sbTotalStorage.toString());
        return sbTotalStorage.toString();
    }

    @Override
    public String getDeviceStatusInfo() {
        DeviceInfo.DeviceStatusInfo deviceStatusInfo = DeviceUtil.getDeviceStatusInfo();
        JsonObject jsonObject = new JsonObject();
        // cpu and battery are added with the field's own type, while the memory and storage
        // figures are stored as strings.
        jsonObject.addProperty(ReportReqDevKey.DEVKEY_CPU, deviceStatusInfo.cpuUsage);
        // Used memory is derived as total minus available; for example, total 4000 and available
        // 1500 give mem_used "2500" and mem_free "1500". Storage below is derived the same way.
        jsonObject.addProperty(ReportReqDevKey.DEVKEY_MEM_USED, String.valueOf(deviceStatusInfo.totalMem - deviceStatusInfo.availMem));
        jsonObject.addProperty(ReportReqDevKey.DEVKEY_MEM_FREE, String.valueOf(deviceStatusInfo.availMem));
        jsonObject.addProperty(ReportReqDevKey.DEVKEY_STORAGE_USED, String.valueOf(deviceStatusInfo.totalStorage - deviceStatusInfo.availStorage));
        jsonObject.addProperty(ReportReqDevKey.DEVKEY_STORAGE_FREE, String.valueOf(deviceStatusInfo.availStorage));
        jsonObject.addProperty(ReportReqDevKey.DEVKEY_BATTERY, deviceStatusInfo.battery);
        WwLog.d("Application", "getDeviceStatusInfo: ", jsonObject.toString());
        return jsonObject.toString();
    }

    @Override
    public String getNetworkStatusInfo() {
        WwLoginKeys.DomainsInfo domainsInfo = DomainInfo.get();
        String ip = "0.0.0.0";
        int port = 0;
        if (domainsInfo != null) {
            ip = domainsInfo.longHost;
            port = domainsInfo.longPort;
            // A long-connection port of 0 means the short-connection pair is reported instead; for
            // example, longPort 0 with shortHost "h" and shortPort 443 gives "h:443".
            if (port == 0) {
                ip = domainsInfo.shortHost;
                port = domainsInfo.shortPort;
            }
        }
        StringBuffer buffer = new StringBuffer().append(ip).append(":").append(port);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty(ReportReqNetKey.NetKEY_MODE, WwNetworkUtils.getActiveNetworkType().getTypeName());
        jsonObject.addProperty(ReportReqNetKey.NETKEY_TELE_OPERATOR, WwNetworkUtils.getSimOperator().getTypeName());
        jsonObject.addProperty(ReportReqNetKey.NETKEY_CLI_IP, WwNetworkUtils.getIpAddress());
        jsonObject.addProperty(ReportReqNetKey.NETKEY_IP_PORT, buffer.toString());
        WwLog.d("Application", "getNetworkStatusInfo: ", jsonObject.toString());
        return jsonObject.toString();
    }

    @Override
    public String getDevice() {
        String manufaturer = WwUtil.getManufaturer();
        String model = WwUtil.getModel();
        StringBuffer stringBuffer = new StringBuffer();
        // Joins manufacturer and model with an underscore; for example, "Acme" and "X1" give
        // "Acme_X1".
        stringBuffer.append(manufaturer).append("_").append(model);
        WwLog.d("WeworkServiceImpl", "getDevice manufaturer: ", manufaturer, " model: ", model);
        return stringBuffer.toString();
    }

    @Override
    public String getDeviceType() {
        String brand = getOs();
        StringBuffer stringBuffer = new StringBuffer();
        // Prefixes the system version from getOs with the platform name; for example, "10" gives
        // "Android 10".
        stringBuffer.append("Android").append(" ").append(brand);
        WwLog.d("WeworkServiceImpl", "getDeviceType  os: ", brand);
        return stringBuffer.toString();
    }

    @Override
    public String getModel() {
        String model = WwUtil.getModel();
        WwLog.d("WeworkServiceImpl", "getModel: ", model);
        return model;
    }

    @Override
    public String getLanguage() {
        return WwUtil.getLanguage();
    }

    @Override
    public String getManufaturer() {
        String manufaturer = WwUtil.getManufaturer();
        WwLog.d("WeworkServiceImpl", "getManufaturer: ", manufaturer);
        return manufaturer;
    }

    @Override
    public String getOs() {
        String systemVersion = WwUtil.getSystemVersion();
        WwLog.d("WeworkServiceImpl", "getOs: ", systemVersion);
        return systemVersion;
    }

    @Override
    public String getRom() {
        return BrandUtil.getRom();
    }

    @Override
    public String getWifiBssid() {
        return WwUtil.getWifiBssid(WwUtil.APPLICATION_CONTEXT);
    }

    @Override
    public int getNetType() {
        return NetStatusUtil.getNetType(WwUtil.APPLICATION_CONTEXT);
    }

    /**
     * 用户行为日志上报
     */
    @Override
    public void addCommonRecordByVid(int vid, String context, String corpId) {
        // This vid is handled on its own: corpId carries a number that is recorded as the gap, and
        // the record is reported at once instead of waiting for the normal batch.
        if (80000148 == vid) {
            int gap = 0;
            try {
                gap = Integer.parseInt(corpId);
            } catch (Exception e) {
                // not a number: report gap 0
            }
            StatisticsUtil.addTipsRecord(80000148, "gap_tips", gap, "gap");
            StatisticsUtil.report(false);
        } else {
            StatisticsUtil.addCommonRecordByVid(vid, context, corpId);
        }

        // Each KV definition reports only when both its stat key equals vid and its item name
        // equals context, so most calls report nothing here. More than one definition could match
        // the same pair.
        reportKv(vid, context, KvDefine.DB_ERROR);
        reportKv(vid, context, KvDefine.DNS_RESOLVE_COST_BETWEEN_0_AND_500MS);
        reportKv(vid, context, KvDefine.DNS_RESOLVE_COST_BETWEEN_500MS_AND_1S);
        reportKv(vid, context, KvDefine.DNS_RESOLVE_COST_BETWEEN_1s_AND_3S);
        reportKv(vid, context, KvDefine.DNS_RESOLVE_COST_BETWEEN_LONGER_THAN_3S);
        reportKv(vid, context, KvDefine.HTTP_DNS_RESOLVE_CNT);
        reportKv(vid, context, KvDefine.NEW_SESSION_MODE);

        // OSS definitions follow the same rule, matching logId against vid and taskId against
        // context, and pass corpId through as the report value.
        reportOss(vid, context,  corpId, OssDefine.DNS_RESOLVE_COST);
        reportOss(vid, context,  corpId, OssDefine.HTTP_DNS_RESOLVE);

        // Runs after the matching above for every vid, so one call can feed both the statistics
        // record and an OSS report.
        reportOssWithCorpIdAndGid(vid, context, corpId);
    }

    private void reportOss(int vid, String context, String corpId, OssDefine def) {
        // equals is called on the definition's task id, not on context, so a null context just
        // fails to match.
        if (def.logId() == vid && def.taskId().equals(context)) {
            def.report("", corpId);
        }
    }

    private void reportOssWithCorpIdAndGid(int vid, String context, String corpId) {
        // Only the first matching branch reports. For sCorpid "c", sGid "g", context "x" and
        // corpId "y", this branch sends "c,g,x,y".
        if (vid == OssDefine.PERFORMANCE_MONITOR.logId()) {
            OssDefine.PERFORMANCE_MONITOR.reportNew(WwUtil.sCorpid + "," + WwUtil.sGid + "," + context + "," + corpId);
        } else if (vid == OssDefine.DB_MONITOR.logId()) {
            OssDefine.DB_MONITOR.reportNew(WwUtil.sCorpid + "," + WwUtil.sGid + "," + corpId);
        } else if (vid == OssDefine.LOGIN_REPORT.logId()) {
            OssDefine.LOGIN_REPORT.reportNew(WwUtil.sCorpid + "," + WwUtil.sGid + "," + context + "," + corpId + ",");
        }
    }

    private void reportKv(int vid, String context, KvDefine def) {
        if (def.mStatKey == vid && def.mItemName.equals(context)) {
            def.report();
        }
    }

    @Override
    public void addCommonRecordByVid2(int vid, String context, long durationMs, String corpId) {
        StatisticsUtil.addCommonRecordById(vid, context, durationMs, corpId);
    }

    @Override
    public void addOssLogInfo(String strInfo) {
        OssLogManager.ossLogInfo(strInfo);
    }


    @Override
    public void addOssPbLogInfo(int pid,  byte[] logData) {
    }

    @Override
    public void addMiniteErrorReport(int errorType, String errorDesc, int errorCode1, String errorCode2, int reason, String executeUrl, String streamUrl, int startTime, int endTime, String extraInfo1, String extraInfo2, String extraInfo3, int extraInfo4) {
        // Only extraInfo1 is passed on; extraInfo2, extraInfo3 and extraInfo4 are not forwarded.
        StatisticsUtil.addMiniteErrorReport(errorType, errorDesc, errorCode1, errorCode2, reason, executeUrl, streamUrl, startTime, endTime, extraInfo1);
    }

    @Override
    public void addCommonRecordByGid(int gid, String vid, String name) {
        StatisticsUtil.addCommonRecordByGid(gid, vid, name);
    }

    @Override
    public void addCommonRecordPbByVid(int logId, String context, int value) {
    }

    @Override
    public void addCommonRecordByCorpid(int statkey, String tag, String corpid) {
        StatisticsUtil.addCommonRecordByCorpid(statkey, tag, corpid);
    }

    @Override
    public boolean isTestMode() {
        return false;
    }

    @Override
    public boolean isRDM() {
        return false;
    }

    @Override
    public boolean isDebug() {
        return false;
    }

    @Override
    public boolean isBetaPackage() {
        return false;
    }

    @Override
    public boolean isGovernmentApp() {
        return false;
    }

    @Override
    public String getZipFileContent() {
        WwLog.i(TAG, "getZipFileContent start");
        String fileContent = "";
        try {
            // Any exception during collection is logged and leaves the empty string, and the null
            // check below turns a null result into "" as well, so callers never get null.
            fileContent = LogUploadUtil.collectLog(LogUploadUtil.getLogName());
        } catch (Exception e) {
            WwLog.w(TAG, "getZipFileContent e: ", e);
        }
        WwLog.i(TAG, "getZipFileContent: ", fileContent);
        return null == fileContent ? "" : fileContent;
    }

    @Override
    public String getMonitorFileContent() {
        String moniorFileContent = "";
        try {
            // Follows the same pattern as getZipFileContent: failures are logged and null becomes
            // "".
            moniorFileContent = LogUploadUtil.collectMonitorLog(LogUploadUtil.getMonitorLogName());
        } catch (Exception e) {
            WwLog.w(TAG, "getMonitorFileContent e: ", e);
        }
        WwLog.d(TAG, "getMonitorFileContent: ", moniorFileContent);
        return null == moniorFileContent ? "" : moniorFileContent;
    }

    @Override
    public String getJsMonitorFileContent() {
        return null;
    }

    @Override
    public String getCrashFileContent() {
        String crashFileContent = "";
        try {
            // Follows the same pattern: failures are logged and null becomes "".
            crashFileContent = LogUploadUtil.collectCrashLog(LogUploadUtil.getCrashLogName());
        } catch (Exception e) {
            WwLog.w(TAG, "getCrashFileContent e: ", e);
        }
        WwLog.d(TAG, "getCrashFileContent: ", crashFileContent);
        return null == crashFileContent ? "" : crashFileContent;
    }


    @Override
    public void deleteMonitorFileContent() {
        try {
            // Moves the monitor directory into the uploaded directory rather than deleting it, and
            // logs whether the move succeeded. Throwable is caught, so errors do not reach the
            // caller.
            WwLog.d(TAG, "deleteMonitorFileContent moveDirSuccess: ", FileUtil.moveDir(LogPathUtil.getMonitorDirectory(), LogPathUtil.getMonitorUploadedDirectory()));
        } catch (Throwable t) {
            WwLog.w(TAG, "deleteMonitorFileContent ", t);
        }
    }

    @Override
    public void deleteJsMonitorFileContent() {
    }

    @Override
    public String createVideothumbnailPath(String filePath) {
        String videoThumbnailPath = "";
        try {
            // A thumbnail is made only for a source file that exists. Its cache key is the disk
            // hash of the path, so the same path maps to the same thumbnail. Otherwise "" is
            // returned.
            if (FileUtil.isFileExist(filePath)) {
                videoThumbnailPath = CommonAlbumHelper.getVideoThumbnailPath(ImageCache.hashKeyForDisk(filePath), filePath, false);
            }
        } catch (Throwable t) {
            WwLog.w(TAG, "createVideothumbnailPath t:", t);
        }
        WwLog.d(TAG, "createVideothumbnailPath  path: ", videoThumbnailPath, FileUtil.isFileExist(filePath), filePath);
        return videoThumbnailPath;
    }

    @Override
    public String getNetworkDetectZipLogPath() {
        String networkDetectContent = "";
        try {
            // Collects the network-detect log under its standard name; failures are logged and
            // null becomes "".
            networkDetectContent = LogUploadUtil.collectNetworkDetectLog(LogUploadUtil.getNetworkDetectLogName());
        } catch (Exception e) {
            Log.w(TAG, "getNetworkDetectFilePath e: ", e);
        }
        Log.d(TAG, "getNetworkDetectFilePath: ", networkDetectContent);
        return null == networkDetectContent ? "" : networkDetectContent;
    }

    @Override
    public void deleteNetworkDetectLog() {
        // Removes the whole network-detect directory under the app's root directory, not single
        // files.
        String networkDetectDir = FileUtil.getRootSubDirPath("src_log/network_detect");
        FileUtil.delDir(new File(networkDetectDir));
    }

    @Override
    public String getMessageFileDownloadPath(byte[] filemessage, int direction) {
        return null;
    }

    @Override
    public String getMessageVideoDownloadPath(byte[] filemessage, int direction) {
        return null;
    }

    @Override
    public String getImageMessageThumbnailDownloadPath(byte[] videomessage, int direction) {
        return null;
    }

    @Override
    public String getMessageLinkDownloadPath(byte[] link_message, int direction) {
        return null;
    }

    @Override
    public String getVideoLocalPath(byte[] videomessage, int direction) {
        String localPath = "";
        try {
            // The bytes are a serialized VideoMessage; a parse failure goes to the catch, and ""
            // is returned.
            WwRichmessage.VideoMessage video = WwRichmessage.VideoMessage.parseFrom(videomessage);
            String url = StringUtil.getStringFromUTF8ByteString(video.url);
            // The message URL is used directly only when it names an existing file with a size
            // above zero; an empty file falls through to the manager lookup.
            if (FileUtil.isFileExist(url) && FileUtil.getFileSize(url) > 0) { //文件本地存在
                localPath = url;
            } else {
                String[] localArr = MessageManager.getVideoMsgLocalPath(video, direction);
                // The manager's answer is accepted only as a two-element array, and the first
                // element is the path; any other shape leaves "".
                if (localArr != null && localArr.length == 2) {
                    localPath = localArr[0];
                }
            }
        } catch (Throwable t) {
            // Logs only the payload length and direction, not the bytes.
            WwLog.w(TAG, "getVideoLocalPath video: ", WwUtil.getLength(videomessage), direction);
        }
        WwLog.d(TAG, "getVideoLocalPath contentType: ", direction, " videoPath: ", localPath);
        return localPath;
    }

    @Override
    public String get_backward_local_path(byte[] rtxfile, int direction) {
        return null;
    }

    @Override
    public List<AbstractMap.SimpleEntry<Integer, String>> get_forward_local_path(byte[] comp_file) {
        return null;
    }

    @Override
    public String createImageThumbnailPath(String path) {
        String thumbnailPath = "";
        try {
            if (FileUtil.isFileExist(path)) {
                // The thumbnail is written to the path ImageLoaderUtil derives from the source,
                // bounded by the small-photo size. A missing source gives "".
                thumbnailPath = ImageUtils.getBitmap(path, ImageLoaderUtil.getThumbimagePath(path), ImageLoaderUtil.getSmallPhotoWH());
            }
        } catch (Throwable t) {
            WwLog.w(TAG, "createImageThumbnailPath t: ", t);
        }
        WwLog.d(TAG, "createImageThumbnailPath  thumbnailPath: ", thumbnailPath, FileUtil.isFileExist(path), path);
        return thumbnailPath;
    }

    @Override
    public String createImageMidthumbnailPath(String path) {
        String midThumbnailPath = "";
        try {
            if (FileUtil.isFileExist(path)) {
                // Same flow as createImageThumbnailPath, but with the mid-image target path and a
                // fixed size argument of 1280.
                midThumbnailPath = ImageUtils.getBitmap(path, ImageLoaderUtil.getMidimagePath(path), 1280);
            }
        } catch (Throwable t) {
            WwLog.w(TAG, "createImageMidthumbnailPath file: ");
        }
        WwLog.d(TAG, "createImageMidthumbnailPath  midThumbnailPath: ", midThumbnailPath, FileUtil.isFileExist(path), path);
        return midThumbnailPath;
    }

    @Override
    public byte[] fixImageOrientationByPath(String inpath, String outpath) {
        return new byte[0];
    }

    @Override
    public String getFileLocalPath(byte[] filemessage, int direction){
        String localPath = "";
        try {
            // Same lookup order as getVideoLocalPath: an existing non-empty file at the message
            // URL first, then the path MessageManager computes for this direction.
            WwRichmessage.FileMessage file = WwRichmessage.FileMessage.parseFrom(filemessage);
            String url = StringUtil.getStringFromUTF8ByteString(file.url);
            if (FileUtil.isFileExist(url) && FileUtil.getFileSize(url) > 0) { //文件本地存在
                localPath = url;
            } else {
                localPath = MessageManager.getFileMsgLocalPath(file, direction, false);
            }
        } catch (Throwable t) {
            WwLog.w(TAG, "getFileLocalPath file: ", WwUtil.getLength(filemessage), direction);
        }
        WwLog.d(TAG, "getFileLocalPath contentType: ", direction, " path: ", localPath);
        return localPath;
    }

    @Override
    public String getMailServerConfigPath(){
        // The config is copied from assets into the cache directory once; later calls find the
        // file and return its path without copying again.
        String configPath = PathUtils.getCacheDirectory() + "/MailServerConfig.json";
        if (!FileUtil.isFileExist(configPath)) {
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                is = WwUtil.APPLICATION_CONTEXT.getResources().getAssets().open("MailServerConfig.json");
                fos = new FileOutputStream(new File(configPath));
                // The asset is copied in 102400-byte chunks until read returns -1 at end of
                // stream.
                byte buf[] = new byte[1024 * 100];
                int len = 0;
                while ((len = is.read(buf)) != -1) {
                    fos.write(buf, 0, len);
                }
                fos.flush();
            } catch (IOException e) {
                e.printStackTrace();
                // On a copy failure the partial file is removed and the caller gets "" instead of a path.
                new File(configPath).delete();
                configPath = "";
            } finally {
                // Each stream is closed in its own try, so a failure closing one does not skip
                // closing the other.
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return configPath;
    }

    @Override
    public void chatTaskDoUploadCdnBin(final long chatTaskPointer, final boolean use_safe_proto, final String filePath, final String thumbnail_path,
                                       final String midsize_thumbnail_path, final String fileId, final String aesKey, final int fileType, final long midImageRawfileSize,
                                       final String toUser) {
        // The whole upload starts on the main thread, and this method returns before the upload
        // begins.
        Threads.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                WwLog.d(TAG, "SendMessage cdn filePath: ", filePath, " midsize_thumbnail_path: ", midsize_thumbnail_path,
                        " thumbnail_path: ", thumbnail_path, " fileType: ", fileType, " midImageRawfileSize: ", midImageRawfileSize,
                        " toUser: ", toUser, " use_safe_proto: ", use_safe_proto, " fileId: ", fileId);

                // Start time, used only for the performance-test log when the upload completes.
                final long time = System.currentTimeMillis();

                // Each call gets a fresh random UUID as its upload key. The long raw size is cast
                // to int, so values above 2147483647 do not keep their value.
                FileUpAndDownLoadEngine.getSingleInstance().startCdnFileUpload(UUID.randomUUID().toString(), fileType, filePath, midsize_thumbnail_path, thumbnail_path,
                        toUser, fileId, aesKey, use_safe_proto, (int)midImageRawfileSize, false,
                        new FileUpAndDownLoadEngine.IFileUploadCallBack() {
                            @Override
                            public void onUploadCompleted(String filekey, int errorCode, String fileid, byte[] aeskey, String md5) {
                                WwLog.d(TAG, "SendMessage cdn errorCode:", errorCode, " fileType: ", fileType, " filekey: ",filekey,
                                        " fileid: ", fileid, " filePath: ", filePath, " md5: ", md5);

                                if (WwConfig.IS_PERFORMANCE_TEST) {
                                    WwLog.d(TAG, "PERFORMANCE cdn upload time: ",  (System.currentTimeMillis() - time),
                                            " filePath: ", filePath, " fileid: ", fileid, " fileType: ", fileType);
                                }

                                // Reports completion to ConversationService under the caller's
                                // chat task pointer, which ties the result to the task that asked
                                // for it; the AES key bytes are turned into a string as UTF-8.
                                ConversationService.ChatTaskOnUploadCdnBinComplete(chatTaskPointer, errorCode, fileid, StringUtil.getStringFromUTF8ByteString(aeskey), md5);

                            }

                            @Override
                            public void onProgressChanged(String filekey, int finished, int total) {
                                WwLog.d(TAG, "SendMessage cdn onProgressChanged filekey: ", filekey, " finished: ", finished, " total: ", total);

                                // Each progress event is also forwarded under the same chat task
                                // pointer, with the engine's file key.
                                ConversationService.ChatTaskOnUploadCdnBinProgress(chatTaskPointer, filekey, finished, total);

                            }
                        });
            }
        });
    }

    @Override
    public void chatTaskDoRenewCdnBin(final long chatTaskPointer, final String toUser, final String[] fileIds, final int[] fileTypes) {
        WwLog.d(TAG, "chatTaskDoRenewCdnBin SendMessage cdn toUser: ", toUser, Arrays.toString(fileIds), Arrays.toString(fileTypes));

        Threads.runOnMainThread(new Runnable() {
            @Override
            public void run() {

                // Asks the engine to check the given file ids, under a fresh random key, on the
                // main thread.
                FileUpAndDownLoadEngine.getSingleInstance().startFileidCheck(UUID.randomUUID().toString(), toUser, fileIds, fileTypes,
                        new FileUpAndDownLoadEngine.ICheckFileCallBack() {

                            @Override
                            public void onResult(String s, int errorCode, String[] ids, int[] types) {
                                WwLog.w(TAG, "chatTaskDoRenewCdnBin SendMessage cdn onResult  errorCode: ", errorCode, " fileKey: ", s,
                                        " toUser: ", toUser, Arrays.toString(ids), Arrays.toString(types));

                                // Passes on the ids and types the check returned, which may differ
                                // from the ones sent, together with its error code.
                                ConversationService.ChatTaskOnRenewCdnBinComplete(chatTaskPointer, errorCode, ids, types);

                            }
                        });

            }
        });


    }

    @Override
    public String getConversationPhotoByRemoteId(long remoteId) {
        return ConversationEngine.getInstance().getConversationPhotoPathByRemoteId(remoteId);
    }

    @Override
    public String getConversationNameByRemoteId(long remoteId) {
        return ConversationEngine.getInstance().getConversationNameByRemoteId(remoteId);
    }

    @Override
    public void echoNetworkInfo(String text) {
        WwLog.d(TAG, text, NetworkUtil.getNetworkExtraInfo());
    }

    @Override
    public WwConversation.Conversation getConversationByRemoteId(long remoteId) {
        return ConversationEngine.getInstance().getConversationByRemoteId(remoteId);
    }

    @Override
    public WwConversation.Conversation getConversationBySessionId(String sessionId) {
        return ConversationEngine.getInstance().getConversationBySessionId(sessionId);
    }

    @Override
    public long getSystemTimeMilliSec() {
        return 0;
    }

    @Override
    public void PreDownloadImageWithURL(String imageURL) {
        WwImgLoaderManager.getInstance().preloadImage(WwUtil.APPLICATION_CONTEXT, imageURL, null);
    }

    @Override
    public void startRequestLocationForWeatherAssistant(WeatherAssistantPushLocationPromise promise) {

    }

    @Override
    public void startAutoCheckin(long deviceId, int altitude, byte[] rangeList) {
    }

    @Override
    public void autoCheckinFailNotify(String msgId) {
    }

    /**
     * volatile makes sure the unlocked first check in getInstance sees a fully built instance and
     * never a partly built one.
     */
    private static volatile WeworkServiceImpl sharedInstance;

    @Override
    public boolean isAppForeground() {
        return AppStatusUtil.isAppOnForeground();
    }

    @Override
    public String getPackageName() {
        return WwUtil.APPLICATION_CONTEXT.getPackageName();
    }

    @Override
    public String getChannelId() {
        return null;
    }

    @Override
    public boolean isPad() {
        return WwUtil.isPad();
    }

    @Override
    public int getPushType() {
        // These are local codes, not fields; callers get only the resulting integer.
        int PUSH_TYPE_NONE = 0;
        int PUSH_TYPE_XIAOMI = 2;
        int PUSH_TYPE_HUAWEI = 3;
        int PUSH_TYPE_OPPO = 4;
        int PUSH_TYPE_VIVO = 5;

        int pushType = PUSH_TYPE_NONE;
        // Checks run in this order and the first match wins; a device matching none reports 0.
        if(BrandUtil.isMiui()){
            pushType = PUSH_TYPE_XIAOMI;
        }else if(BrandUtil.isEmui()){
            pushType = PUSH_TYPE_HUAWEI;
        }else if(IssueSettings.isOppo()){
            pushType = PUSH_TYPE_OPPO;
        }else if(IssueSettings.sIsVivo){
            pushType = PUSH_TYPE_VIVO;
        }

        WwLog.log(4, TAG, "getPushType, type: " + pushType);
        return pushType;
    }

    @Override
    public byte[] getConversationAvatarData(Conversation conversation) {
        return new byte[0];
    }

    @Override
    public boolean isUseDeparmentNewMode() {
        return false;
    }

    @Override
    public boolean isAndroidBox() {
        return false;
    }

    @Override
    public void initServiceEngine() {
        WwLog.d(TAG, "initServiceEngine()...");
        // Seeds the statistics module with the Wi-Fi state as it is when this runs.
        StatisticsUtil.setIsWifi(NetworkUtil.isWifi(WwUtil.APPLICATION_CONTEXT));
    }

    @Override
    public boolean startAlarm(int msgType, int alarmId) {
        return false;
    }

    @Override
    public boolean stopAlarm(int alarmIndex) {
        return false;
    }

    @Override
    public boolean isRegularTest() {
        // True only when the regular-test flag is set and the build is not a publish build.
        return WwConfig.IS_REGULAR_TEST && !WwConfig.IS_PUBLISH;
    }

    @Override
    public boolean videoCompress_needCompress(long videoFileSize) {
        return false;
    }

    @Override
    public String videoCompress_getCompressVideoPath(String srcVideoFullPath) {
        return null;
    }

    @Override
    public boolean videoCompress_compressing(String srcVideoFullPath, String dstVideoFullPath) {
        return false;
    }

    @Override
    public boolean deleteAppData() {
        return false;
    }

    @Override
    public String getAppId() {
        return Constants.APP_ID;
    }

    @Override
    public String GetAndroidID() {
        return null;
    }

    @Override
    public String GetOaid() {
        return null;
    }

    @Override
    public String GetFacebookAttributionid() {
        return null;
    }
}
