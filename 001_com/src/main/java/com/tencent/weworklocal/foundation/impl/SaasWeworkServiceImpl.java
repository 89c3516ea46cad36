/*
 * Resolves local file paths for message attachments that arrive as protobuf bytes, and hands video
 * compression, device id, alarm scheduling and app version queries to app-side helpers.
 * getMessageFileDownloadPath parses the bytes as a FileMessage and picks a lookup by content type.
 * If that gives an empty path, it retries the same bytes through getMessageVideoDownloadPath and
 * then getMessageLinkDownloadPath. The single shared instance is created lazily through
 * getInstance.
 */
package com.tencent.weworklocal.foundation.impl;

import android.text.TextUtils;

import com.tencent.pb.common.util.Alarm;
import com.tencent.wework.common.controller.imageloader.ImageCacheEngine;
import com.tencent.wework.common.model.FileUpAndDownLoadEngine;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.foundation.model.pb.WwRichmessage;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.wework.msg.utils.CompressVideoHepler;
import com.tencent.weworklocal.common.controller.FileDownloadEngine;
import com.tencent.weworklocal.foundation.utils.ModelConverterUtil;

import org.jetbrains.annotations.Nullable;

public class SaasWeworkServiceImpl extends WeworkServiceImpl {
    private final static String TAG = "SaasWeworkServiceImpl";
    /**
     * volatile is needed for the double-checked locking below, so that no thread can see a
     * reference to a partly constructed instance.
     */
    private volatile static SaasWeworkServiceImpl sharedInstance;

    /**
     * The outer check skips the lock once the instance exists. The inner check, made under the
     * lock, stops two threads that both saw null from creating two instances.
     */
    public static SaasWeworkServiceImpl getInstance() {
        if (sharedInstance == null) {
            synchronized (SaasWeworkServiceImpl.class) {
                if (sharedInstance == null) {
                    sharedInstance = new SaasWeworkServiceImpl();
                }
            }
        }
        return sharedInstance;
    }

    @Override
    public String getMessageFileDownloadPath(byte[] msgByte, int contentType) {

        // Starts as an empty string rather than null, so the TextUtils.isEmpty fallbacks below
        // still run when no branch matched or when parsing threw.
        String path = "";
        try {
            WwRichmessage.FileMessage fileMessage = WwRichmessage.FileMessage.parseFrom(msgByte);
            String fileId = StringUtil.getStringFromUTF8ByteString(fileMessage.fileId);
            String midfileId = StringUtil.getStringFromUTF8ByteString(fileMessage.midThumbnailFileId);
            String url = StringUtil.getStringFromUTF8ByteString(fileMessage.url);
            String fileName = StringUtil.getStringFromUTF8ByteString(fileMessage.fileName);

            // A url that already names a non-empty local file is used before any content-type
            // lookup. A zero-byte file there counts as missing.
            if (FileUtil.isFileExist(url) && FileUtil.getFileSize(url) > 0) {
                path = url;
            } else if (MessageItem.isFtnPic(contentType)) {
                // Non-HD pictures are looked up by the mid-size thumbnail id and HD pictures by
                // the full file id.
                String imageUrl = !fileMessage.isHd ? midfileId : fileId;
                path = ImageCacheEngine.getSingleInstance().getImagePathByUrl(imageUrl, true);
            } else if (MessageItem.isWechatImage(contentType)) {
                path = FileUpAndDownLoadEngine.getWechatImageDownloadPath(url);
            } else if (7 == contentType) { // Glide缓存
                // Unlike the generic image branch below, this looks up by url instead of fileId
                // and passes false to the cache engine.
                path = ImageCacheEngine.getSingleInstance().getImagePathByUrl(url, false);
                path = getGlidePath(path, url);
            } else if (MessageItem.isImageMessage(contentType)) {
                path = ImageCacheEngine.getSingleInstance().getImagePathByUrl(fileId, true);
                // If the cache engine's path has no file, getGlidePath replaces it with the Glide
                // cache copy found from url.
                path = getGlidePath(path, url);
            } else if (MessageItem.isWechatFile(contentType)) {
                path = FileDownloadEngine.getDownloadFilePath(url, fileName, true);
            } else if (MessageItem.isFileMessage(contentType)) {
                path = FileDownloadEngine.getLocalAndSaasDownloadFilePath(ModelConverterUtil.convertToLocalPbFileMessage(fileMessage), fileId);
            } else if (MessageItem.isVoiceMessage(contentType)) {
                path = FileDownloadEngine.getDownloadFilePath(fileId, fileId);
            }

            Log.d(TAG, "getWechatMsgFileDownloadPath contentType: ", contentType, "size", fileMessage.size, "exist size", FileUtil.getFileSize(path),
                    "path", path);

        } catch (Throwable th) {
            // A parse or lookup failure is only logged. path keeps whatever was assigned before
            // the throw, so the fallbacks below can still fill it.
            Log.w(TAG, "getWechatMsgFileDownloadPath file: ", WwUtil.getLength(msgByte), contentType);
        }
        // Each fallback runs only while path is still empty, so a path found earlier is never
        // overwritten.
        if (TextUtils.isEmpty(path)) {
            path = getMessageVideoDownloadPath(msgByte, contentType);
        }
        if (TextUtils.isEmpty(path)) {
            path = getMessageLinkDownloadPath(msgByte, contentType);
        }
        return path;
    }


    @Override
    public String getMessageVideoDownloadPath(byte[] msgByte, int contentType) {
        String videoPath = "";
        try {
            WwRichmessage.VideoMessage videoMessage = WwRichmessage.VideoMessage.parseFrom(msgByte);
            if (videoMessage != null) {
                String url = StringUtil.getStringFromUTF8ByteString(videoMessage.url);
                // A non-empty file already at url wins, as in the file branch above.
                if (FileUtil.getFileSize(url) > 0) {
                    videoPath = url;
                } else {
                    String videoName;
                    // The lookup key is the url for isWechatVideo types and the videoId otherwise.
                    // The same value also supplies the file name through MessageItem.getVideoName.
                    if (MessageItem.isWechatVideo(contentType)) {
                        videoName = StringUtil.getStringFromUTF8ByteString(videoMessage.url);
                    } else {
                        videoName = StringUtil.getStringFromUTF8ByteString(videoMessage.videoId);
                    }
                    videoPath = FileDownloadEngine.getDownloadFilePath(videoName, MessageItem.getVideoName(videoName), true);
                }

                Log.d(TAG, "getWechatMsgVideoDownloadPath contentType: ", contentType, "size", videoMessage.size, "exist size", FileUtil.getFileSize(videoPath),
                        " videoPath: ", videoPath);
            }

        } catch (Throwable th) {
            Log.w(TAG, "getWechatMsgVideoDownloadPath video: ", WwUtil.getLength(msgByte), contentType);
        }
        // Returns an empty string when parsing throws, which lets the caller try its next
        // fallback.
        return videoPath;
    }

    /**
     * Returns path unchanged when a file exists there. Otherwise it returns the Glide cache path
     * for url if that file exists; for example, a missing path with a cache hit yields the cache
     * path. If neither file exists, the original path is returned.
     */
    @Nullable
    private String getGlidePath(String path, String url) {
        if (!FileUtil.isFileExist(path)) {
            String glidePath = MessageItem.getPathFromGlideCache(url);
            if (FileUtil.isFileExist(glidePath)) {
                path = glidePath;
            }
        }
        return path;
    }


    /**
     * These three videoCompress_ methods pass their arguments straight to CompressVideoHepler and
     * return its result.
     */
    @Override
    public boolean videoCompress_needCompress(long fileSize) {
        return CompressVideoHepler.needCompress(fileSize);
    }

    @Override
    public String videoCompress_getCompressVideoPath(String videoSrcPath) {
        return CompressVideoHepler.getCompressVideoPath(videoSrcPath);
    }

    @Override
    public boolean videoCompress_compressing(String videoSrcPath, String videoSaveCompressedPath) {
        return CompressVideoHepler.compressing(videoSrcPath, videoSaveCompressedPath);
    }

    @Override
    public String getDeviceId() {
        return WwUtil.getSaasImei();
    }

    /**
     * Any exception from Alarm.start is caught and reported as false; stopAlarm below does the
     * same.
     */
    @Override
    public boolean startAlarm(int requestCode, int intervalMs) {
        try {
            return Alarm.start(requestCode, intervalMs, WwUtil.APPLICATION_CONTEXT);
        } catch (Exception e) {
        }
        return false;
    }

    @Override
    public boolean stopAlarm(int requestCode) {
        try {
            return Alarm.stop(requestCode, WwUtil.APPLICATION_CONTEXT);
        } catch (Exception e) {
        }
        return false;
    }

    @Override
    public String getAppVersion() {
        // Returns a fixed string rather than reading it from the installed package.
        return "3.1.0.3305";
    }
}
