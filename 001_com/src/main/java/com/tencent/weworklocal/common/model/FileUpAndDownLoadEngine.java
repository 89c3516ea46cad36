/*
 * Moves files between the device and the server over one of three routes: the native CDN C2C
 * channel (MMNativeCdnAdapter), the FTN calls on the conversation service, or the WWFile calls
 * used when WwConfig.IS_LOCAL_DEPLOY is set. A single lazily built engine prepares the cdn
 * directory and starts the native CDN layer before any transfer. Each CDN transfer first asks the
 * conversation service for the CDN rule, pushes it to the native layer when it was reset, and only
 * then builds and starts the native request. Results and progress flow back through private
 * helpers that run the caller's callback on the main thread, and download completions also record
 * the last error code per file id in a map. Other members upload a picture or video and add it to
 * favorites, check file ids, cancel downloads, refresh the CDN rule and delete cached downloads.
 */
package com.tencent.weworklocal.common.model;

import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.MainThread;
import androidx.annotation.RequiresApi;

import com.google.protobuf.nano.MessageNano;
import com.veltevio.wxwork.R;
import com.tencent.pb.collectionfile.sdk.CollectionFileEngine;
import android.util.Base64;
import com.tencent.wework.common.utils.Log;
import com.tencent.pbc.cdn.MMNativeCdnAdapter;
import com.tencent.pbc.cdn.MMNativeCdnComm;
import com.tencent.pbc.cdn.MMNativeCdnJni;
import com.tencent.wework.common.config.WwConfig;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.controller.imageloader.ContactHeadEngine;
import com.tencent.wework.common.controller.imageloader.ImageCacheEngine;
import com.tencent.wework.common.controller.imageloader.ImageLoaderUtil;
import com.tencent.wework.common.controller.imageloader.glide.GlideImgLoader;
import com.tencent.wework.common.model.CommonAlbumHelper;
import com.tencent.wework.common.thread.Threads;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.ImageUtils;
import com.tencent.wework.common.utils.SerialzeUtil;
import com.tencent.wework.common.utils.StatisticsUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.wework.msg.model.MessageManager;
import com.tencent.weworklocal.common.controller.FileDownloadEngine;
import com.tencent.weworklocal.common.network.HttpUtil;
import com.tencent.weworklocal.foundation.callback.DecryptFileCallback;
import com.tencent.weworklocal.foundation.callback.IFtnDownloadCallback;
import com.tencent.weworklocal.foundation.callback.IFtnProgressCallback;
import com.tencent.weworklocal.foundation.callback.IFtnUploadCallback;
import com.tencent.weworklocal.foundation.callback.IGetCDNRuleCallback;
import com.tencent.weworklocal.foundation.callback.IWWFileDownloadCallback;
import com.tencent.weworklocal.foundation.callback.IWWFileUploadCallback;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.logic.MessageEncryptUtil;
import com.tencent.weworklocal.foundation.model.pb.WwFile;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class FileUpAndDownLoadEngine {
    private static String TAG = "fileupanddownloadengine";
    //定位文件路径
    public static String FILE_CACHE_ROOT_PATH = FileUtil.getRootSubDirPath("filecache");

    /**
     * volatile lets the double-checked locking in getSingleInstance hand other threads a fully
     * constructed engine rather than a half-built one.
     */
    private static volatile FileUpAndDownLoadEngine mInstance = null;

    /**
     * 28 * 1024 * 1024 = 29,360,128 bytes. Files strictly shorter than this go through
     * startCdnFileUpload from startFileUpload; a file of exactly 29,360,128 bytes or more goes
     * through FTN.
     */
    private static final long MAX_CDN_FILE_LENGTH = 28 * 1024 * 1024;

    /**
     * Working directory handed to MMNativeCdnJni.onCreate by the constructor; it is computed once,
     * when the class loads.
     */
    public static final String DIR = FileUtil.getRootSubDirPath("cdn");

    /**
     * Maps a file id to the error code of its latest failed download. A success removes the entry.
     * It is only touched inside onDownloadCompleted, on the main thread.
     */
    private HashMap<String, Integer> mCDNDownloadErrorCodeMap = null;

    /**
     * The first caller builds the engine under the class lock. The constructor has side effects
     * (directory creation, native onCreate), so they run once per loaded class. Later callers skip
     * the lock because the field is already set.
     */
    public static FileUpAndDownLoadEngine getSingleInstance() {
        if (mInstance == null) {
            synchronized (FileUpAndDownLoadEngine.class) {
                if (mInstance == null) {
                    mInstance = new FileUpAndDownLoadEngine();
                }
            }
        }
        return mInstance;
    }

    /**
     * The directory is created before MMNativeCdnJni.onCreate so the native layer is given a path
     * that exists. mkdirs returns false when the directory is already there, and that result is
     * ignored.
     */
    private FileUpAndDownLoadEngine() {
        File cdnDir = new File(DIR);
        cdnDir.mkdirs();
        MMNativeCdnJni.onCreate(DIR);
        // The error-code map starts empty, so getCDNDownloadErrorCode returns 0 for every id until
        // a download fails.
        mCDNDownloadErrorCodeMap = new HashMap<String, Integer>();
    }

    /**
     * Chooses the upload route by file size. For example, a 10 MiB file goes to the five-argument
     * startCdnFileUpload with a null toUser, and a 30 MiB file goes to startFtnFileUpload. Either
     * route may still end in WWFileUploadFileOnPath under local deploy.
     */
    public void startFileUpload(String filekey, int fileType, String uri, IFileUploadCallBack callback) {
        if (!FileUtil.isFileExist(uri)) {
            Log.w(TAG, "startFileUpload filePath is not exist ", uri);
            // This early failure calls the callback directly on the calling thread. It does not go
            // through onUploadCompleted, so it is not posted to the main thread.
            if (callback != null) {
                callback.onUploadCompleted(filekey, -1, null, null, "");
            }
            return;
        }
        if (isUseCdnUpload(uri)) {
            startCdnFileUpload(filekey, fileType, uri, null, callback);
        } else {
            startFtnFileUpload(filekey, fileType, uri, callback);
        }
    }

    /**
     * 上传图片并添加到个人收藏
     */
    public static void uploadAndCollectImage(final SuperActivity activity, final String localPath) {
        // A null activity or an empty path returns silently: no progress is shown and no callback
        // exists to report to.
        if (activity == null || TextUtils.isEmpty(localPath)){
            return;
        }

        // Any Throwable from showProgress is swallowed so the upload still starts even if the
        // progress dialog cannot be shown.
        try{
            activity.showProgress("");
        }catch(Throwable e){

        }
        // A random UUID is used as the filekey, so two uploads of the same path never share a
        // native callback key. Content type 14 maps to FILETYPE_CDN_IMAGE (2). The current vid, as
        // a string, is the toUser, and forceUpload is false.
        getSingleInstance().startCdnFileUpload(UUID.randomUUID().toString(),
                getFileTypeByContentType(14),
                localPath, String.valueOf(AccountHelper.getVid()), false, new IFileUploadCallBack() {

            @Override
            public void onUploadCompleted(String filekey, int errorCode, String fileid, byte[] aeskey, String md5) {
                // The progress dialog is dismissed before the error check, so it closes on both
                // success and failure.
                try{
                    activity.dismissProgress();
                }catch(Throwable e){

                }
                // Any non-zero code, including the -1 reported for a missing file, shows the
                // failure toast and returns before a favorite item is built.
                if (errorCode != 0) {
                    ToastUtil.showImageToast(WwUtil.getString(R.string.mail_transfer_attachment_failed),
                            com.tencent.R.drawable.icon_fail);
                    return;
                }

                // Builds a message as if the current user sent it now. The send time is in whole
                // seconds since the epoch, cast to int. Content type 14 has to agree with the file
                // content set below.
                MessageItem item = new MessageItem();
                item.setSenderId(AccountHelper.getLoginUserId());
                item.setSendTime((int) (System.currentTimeMillis() / 1000));
                item.setContentType(14);

                WwRichmessage.FileMessage fileMessage = new WwRichmessage.FileMessage();
                // url, fileName and size are filled inside a try. If any of these steps throws,
                // the fields after it stay unset, but the item is still favorited.
                try {
                    fileMessage.url = localPath.getBytes();
                    fileMessage.fileName = FileUtil.getFileName(localPath).getBytes();
                    long filesize = FileUtil.getFileSize(localPath);
                    WwLog.i(TAG, "FileMsgSizeAssigned", "onUploadCompleted size", filesize);
                    fileMessage.size = filesize;
                } catch (Throwable e) {

                }
                // The key, id and md5 come from the upload result rather than the local file.
                // getBytes uses the platform default charset.
                fileMessage.aesKey = aeskey;
                fileMessage.fileId = fileid.getBytes();
                fileMessage.md5 = md5.getBytes();
                item.setFileContent(fileMessage);
                // The success toast is posted right after addSingleFavoriteItem is called; it does
                // not wait for any result from that call.
                CollectionFileEngine.getSingleInstance().addSingleFavoriteItem(item, activity);
                ToastUtil.showToastAtMainThread(3, R.string.favorite_suc);
            }

            @Override
            public void onProgressChanged(String filekey, int finished, int total) {

            }
        });
    }

    /**
     * Same flow as uploadAndCollectImage, but for video. Content type 17 maps to
     * FILETYPE_CDN_VIDEO (4), and the item carries video content instead of file content.
     */
    public static void uploadAndCollectVideo(final SuperActivity activity, final String localPath) {
        if (activity == null || TextUtils.isEmpty(localPath)){
            return;
        }

        try{
            activity.showProgress("");
        }catch(Throwable e){

        }
        getSingleInstance().startCdnFileUpload(UUID.randomUUID().toString(),
                getFileTypeByContentType(17),
                localPath, String.valueOf(AccountHelper.getVid()), false, new IFileUploadCallBack() {

            @Override
            public void onUploadCompleted(String filekey, int errorCode, String fileid, byte[] aeskey, String md5) {
                // Dismissed before the error check so the dialog closes whichever way the upload
                // ends.
                try{
                    activity.dismissProgress();
                }catch(Throwable e){

                }
                if (errorCode != 0) {
                    ToastUtil.showImageToast(WwUtil.getString(R.string.mail_transfer_attachment_failed),
                            com.tencent.R.drawable.icon_fail);
                    return;
                }

                MessageItem item = new MessageItem();
                item.setSenderId(AccountHelper.getLoginUserId());
                item.setSendTime((int) (System.currentTimeMillis() / 1000));
                item.setContentType(17);

                // The thumbnail path is derived from the returned file id and the local path.
                // buildVideoMessage fills the remaining video fields before the upload results
                // overwrite key, id and md5.
                String thumbnailPath = CommonAlbumHelper.getVideoThumbnailPath(fileid, localPath);

                WwRichmessage.VideoMessage videoMessage = MessageManager.buildVideoMessage(localPath, thumbnailPath);
                videoMessage.aesKey = aeskey;
                videoMessage.videoId = fileid.getBytes();
                videoMessage.md5 = md5.getBytes();
                item.setVideoContent(videoMessage);
                CollectionFileEngine.getSingleInstance().addSingleFavoriteItem(item, activity);
                ToastUtil.showToastAtMainThread(3, R.string.favorite_suc);
            }

            @Override
            public void onProgressChanged(String filekey, int finished, int total) {

            }
        });
    }

    /**
     * errorCode 0 means success. The engine itself reports -1 when the file is missing or the
     * native upload fails to start; other codes pass through from the service or the native layer.
     */
    public interface IFileUploadCallBack {
        void onUploadCompleted(String filekey, int errorCode, String fileid, byte[] aeskey, String md5);

        void onProgressChanged(String filekey, int finished, int total);
    }


    /**
     * The fileid argument is the id the download was started with. On the FTN path it is the id
     * the service returned, and progress there carries the service's download id.
     */
    public interface IFileDownloadCallBack {
        void onDownloadCompleted(String fileid, int errorCode);

        void onProgressChanged(String fileid, int finished, int total);
    }

    /**
     * Convenience overloads: they pass empty thumbnail paths, an empty forward fileid,
     * use_safe_proto false and midImageRawfileSize 0. Overloads without aeskey pass "", and
     * overloads without forceUpload pass false.
     */
    public void startCdnFileUpload(String filekey, String aeskey, int fileType, String filePath, String toUser, IFileUploadCallBack callback) {
        startCdnFileUpload(filekey, fileType, filePath, "", "", toUser, "", aeskey, false, 0, false, callback);
    }

    public void startCdnFileUpload(String filekey, String aeskey, int fileType, String filePath, String toUser, boolean forceUpload, IFileUploadCallBack callback) {
        startCdnFileUpload(filekey, fileType, filePath, "", "", toUser, "", aeskey, false, 0, forceUpload, callback);
    }

    public void startCdnFileUpload(String filekey, int fileType, String filePath, String toUser, IFileUploadCallBack callback) {
        startCdnFileUpload(filekey, fileType, filePath, "", "", toUser, "", "", false, 0, false, callback);
    }

    public void startCdnFileUpload(String filekey, int fileType, String filePath, String toUser, boolean forceUpload, IFileUploadCallBack callback) {
        startCdnFileUpload(filekey, fileType, filePath, "", "", toUser, "", "", false, 0, forceUpload, callback);
    }

    /**
     * Checks that the file exists, then routes by deploy mode. Under local deploy only filekey,
     * aeskey, filePath and forceUpload are used. In that case aeskey is read as a Base64 file key,
     * while on the C2C route it is the forwarding aeskey.
     */
    public void startCdnFileUpload(String filekey, int fileType, String filePath, String midsize_thumbnail_path, String thumbnail_path, String toUser, String fileid, String aeskey, boolean use_safe_proto, int midImageRawfileSize, boolean forceUpload, IFileUploadCallBack callback) {
        if (!FileUtil.isFileExist(filePath)) {
            Log.w(TAG, "startFileUpload filePath is not exist ", filePath);
            onUploadCompleted(callback, filekey, -1, null, null, "");
            return;
        }

        // 上传文件
        if (!WwConfig.IS_LOCAL_DEPLOY) {
            C2Cupload(filekey, fileType, filePath, midsize_thumbnail_path, thumbnail_path, toUser, fileid, aeskey, use_safe_proto, midImageRawfileSize, callback);
        } else {
            WWFileUploadFileOnPath(filekey, aeskey, filePath, forceUpload, callback);
        }
    }

    /**
     * Fully asynchronous: nothing happens until GetCdnRule answers. The begin timestamp is taken
     * before the rule request, so the recorded duration includes the rule fetch as well as
     * thumbnail generation.
     */
    private void C2Cupload(final String filekey, final int fileType, final String filePath, final String midsize_thumbnail_path, final String thumbnail_path, final String toUser, final String fileid, final String aeskey, final boolean use_safe_proto, final int midImageRawfileSize, final IFileUploadCallBack callback) {
        final long begin = System.currentTimeMillis();
        /*获取cdn info*/
        Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetConversationService().GetCdnRule(new IGetCDNRuleCallback() {
            @Override
            public void onResult(int errorCode, final byte[] cdnRule, boolean ruleReset) {
                Log.d(TAG, "IMAGESIZES startFileUpload cdn errorCode: ", errorCode, " cdnRule length: ", cdnRule == null ? 0 : cdnRule.length, " filePath: ", filePath, FileUtil.getFileSize(filePath), " midsize_thumbnail_path: ", midsize_thumbnail_path, FileUtil.getFileSize(midsize_thumbnail_path), " thumbnail_path: ", thumbnail_path, FileUtil.getFileSize(thumbnail_path), " fileType: ", fileType, " midImageRawfileSize: ", midImageRawfileSize, " use_safe_proto: ", use_safe_proto, " fileKey: ", filekey, " ruleReset: ", ruleReset, " fileid: ", fileid, " aesKeyLength: ", aeskey == null ? 0 : aeskey.length());
                // The rule is applied only when the fetch succeeded and reports a reset; otherwise
                // the native layer keeps its current rule. The upload continues either way, even
                // when errorCode is non-zero.
                if (errorCode == 0 && ruleReset) {
                    try {
                        MMNativeCdnAdapter.setCdnInfo(cdnRule);
                    } catch (Exception ex) {
                        Log.w(TAG, "startFileUpload setCdnInfo: ", ex);
                    }
                }

                // These start as the caller's paths. They are replaced only for image types whose
                // given thumbnail or mid-size file does not exist.
                String thumbfileresuthPath = thumbnail_path;
                String midfileresuthPath = midsize_thumbnail_path;
                //给入参当中没有缩略图图片时，根据原图生成缩略图
                //压缩生成缩大略图、小图
                if (fileType == FILETYPE_CDN_FULLSIZEIMAGE
                        || fileType == FILETYPE_CDN_IMAGE) {
                    // The small thumbnail is scaled to ImageLoaderUtil.getSmallPhotoWH and the
                    // mid-size image to 1280. Each result path is whatever ImageUtils.getBitmap
                    // returns for the derived scale path.
                    if (!FileUtil.isFileExist(thumbnail_path)) {
                        final String scalePath = ImageLoaderUtil.getThumbimagePath(filePath);
                        thumbfileresuthPath = ImageUtils.getBitmap(filePath, scalePath, ImageLoaderUtil.getSmallPhotoWH());
                    }
                    if (!FileUtil.isFileExist(midsize_thumbnail_path)) {
                        final String scalePath = ImageLoaderUtil.getMidimagePath(filePath);
                        midfileresuthPath = ImageUtils.getBitmap(filePath, scalePath, 1280);
                    }
                }

                //中图过大时改用缩略图
                if (FileUtil.isFileExist(midfileresuthPath) && FileUtil.getFileSize(midfileresuthPath) > 500 * 1000) {
                    midfileresuthPath = thumbfileresuthPath;
                }

                final MMNativeCdnComm.C2CUploadRequest request = new MMNativeCdnComm.C2CUploadRequest();
                request.fileKey = filekey;
                request.toUser = toUser;
                request.fileType = fileType;
                // Null paths are sent as empty strings.
                request.filePath = null == filePath ? "" : filePath;
                request.thumbfilePath = null == thumbfileresuthPath ? "" : thumbfileresuthPath;
                request.forwardFileid = fileid;
                request.forwardAeskey = aeskey;
                // getFileSize returns a long, and the cast keeps only its low 32 bits.
                request.fileSize = (int) FileUtil.getFileSize(filePath);
                request.midfileSize = (int) FileUtil.getFileSize(midfileresuthPath);
                request.midimagerawsize = midImageRawfileSize;
                request.safeproto = use_safe_proto;
                request.midimagefilepath = null == midfileresuthPath ? "" : midfileresuthPath;

                // A non-zero return means the native layer did not start the upload. The callback
                // is registered under request.fileKey.
                int ret = MMNativeCdnAdapter.startC2CUpload(request, new MMNativeCdnComm.CdnCallback() {
                    public void onC2CUploadCompleted(String s, MMNativeCdnComm.C2CUploadResult c2CUploadResult) {
                        // The file size is read again at completion only for logging.
                        long realSize = FileUtil.getFileSize(filePath);
                        Log.d(TAG, "startFileUpload cdn onUploadCompleted filekey: ", s, " errorCode: ", c2CUploadResult.errorCode, " fileid: ", c2CUploadResult.fileid, " aeskeyLength: ", c2CUploadResult.aeskey == null ? 0 : c2CUploadResult.aeskey.length(), " fileSize: ", c2CUploadResult.fileSize, " realSize: ", realSize, " midfileSize: ", c2CUploadResult.midfileSize, " thumbfileSize: ", c2CUploadResult.thumbfileSize, " fileType: ", fileType, " md5: ", c2CUploadResult.filemd5, " result.hitCache: ", c2CUploadResult.hitCache);
                        if (c2CUploadResult.errorCode == 0) {
                            Log.d("NETFLOW", "netflow_length", c2CUploadResult.fileSize, "cdn upload length result.fileSize: ", c2CUploadResult.fileSize, " realSize: ", realSize);
                        }
                        // A C2C statistics record is written for every completion, successful or
                        // not. It uses the native transfer message and the time since begin.
                        StatisticsUtil.addC2CRecord(c2CUploadResult.transforMsg, begin, System.currentTimeMillis(), c2CUploadResult.errorCode, true, fileType, c2CUploadResult.fileSize);
                        // The native aeskey string is turned into bytes with the platform default
                        // charset; a null key stays null.
                        onUploadCompleted(callback, filekey, c2CUploadResult.errorCode, c2CUploadResult.fileid, c2CUploadResult.aeskey == null ? null : c2CUploadResult.aeskey.getBytes(), c2CUploadResult.filemd5);
                    }

                    public void onC2CDownloadCompleted(String s, MMNativeCdnComm.C2CDownloadResult c2CDownloadResult) {
                    }

                    public void onProgressChanged(String s, int now, int total) {
                        Log.d(TAG, "startFileUpload cdn onProgressChanged finished: ", now, " total: ", total, " filekey: ", s);
                        // Java resolves a bare method name in the innermost class that declares
                        // it, here the anonymous CdnCallback. The qualifier is needed to reach the
                        // engine's main-thread progress helper.
                        FileUpAndDownLoadEngine.this.onProgressChanged(callback, filekey, now, total);
                    }

                    public void onCheckFileidCompleted(String s, MMNativeCdnComm.CheckFileIDResult checkFileIDResult) {
                    }
                });

                // When the start fails, the statistics record uses File.length, which is 0 for a
                // missing file, and the caller gets -1 rather than ret. The callback registered
                // under request.fileKey is then removed, because no completion will arrive for it.
                if (ret != 0) {
                    Log.w(TAG, "startFileUpload startC2CUpload ret is: ", ret, " fileType: ", fileType);
                    final long realSize = new File(filePath).length();
                    StatisticsUtil.addC2CRecord("", begin, System.currentTimeMillis(), ret, true, fileType, realSize);
                    onUploadCompleted(callback, filekey, -1, null, null, "");
                    MMNativeCdnAdapter.removeCdnCallback(request.fileKey);
                }
            }
        });
    }

    /**
     * Uploads through FTN, or through WWFile with an empty key and no forced upload under local
     * deploy. The boolean flag is fileType != FILETYPE_FTN: for example, 101 passes true and 100
     * passes false.
     */
    public void startFtnFileUpload(String filekey, int fileType, String filePath, IFileUploadCallBack callback) {
        if (!FileUtil.isFileExist(filePath)) {
            Log.w(TAG, "startFileUpload filePath is not exist ", filePath);
            onUploadCompleted(callback, filekey, -1, null, null, "");
            return;
        }

        if (!WwConfig.IS_LOCAL_DEPLOY) {
            Log.d(TAG, "startFileUpload ftn filePath: ", filePath, " fileType: ", fileType, " fileKey: ", filekey);
            Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetConversationService().FtnUploadFileOnPath(fileType != FILETYPE_FTN, filePath, new IFtnUploadCallback() {
                @Override
                public void onResult(int errorCode, String fileid, byte[] fileaes, String md5) {
                    // Traffic statistics use the local file size and are added only on success.
                    // The caller receives null as the key on this route.
                    final long realSize = FileUtil.getFileSize(filePath);
                    Log.d(TAG, "startFileUpload ftn onUploadCompleted filekey: ", filekey, " errorCode: ", errorCode, " fileid: ", fileid, " realfileSize: ", realSize, " md5: ", md5);
                    if (errorCode == 0) {
                        StatisticsUtil.addTrafficStats(realSize);
                        Log.d("NETFLOW", "netflow_length", realSize, "ftn upload  filelength: ", realSize);
                    }
                    onUploadCompleted(callback, filekey, errorCode, fileid, null, md5);
                }
            }, new IFtnProgressCallback() {
                @Override
                public void onProgress(String fileid, int nowSize, int totalSize) {
                    Log.d(TAG, "startFileUpload ftn onProgressChanged finished: ", nowSize, " total: ", totalSize, " filekey: ", filekey, " fileId: ", fileid);
                    // This is an engine helper reached from the anonymous callback; it posts the
                    // progress to the main thread.
                    onProgressChanged(callback, filekey, nowSize, totalSize);
                }
            });
        } else {
            WWFileUploadFileOnPath(filekey, "", filePath, false, callback);
        }
    }

    /**
     * @param filekey        唯一id
     */
    public void WWFileUploadFileOnPath(final String filekey, final String fileAesBase64, final String filePath, boolean forceUpload, final IFileUploadCallBack callback) {
        final long realSize;
        final WwFile.WWFileParam param = new WwFile.WWFileParam();
        param.filePath = StringUtil.getUTF8Bytes2(filePath);
        // The local size is captured once, before the upload starts, and is used only in the
        // completion log.
        realSize = param.fileSize = FileUtil.getFileSize(filePath);
        final File file = new File(filePath);
        param.fileName = StringUtil.getUTF8Bytes2(file.getName());
        if (!TextUtils.isEmpty(fileAesBase64)) {
            // Flag 2 is android.util.Base64.NO_WRAP. A null or empty key string leaves fileAes
            // unset.
            param.fileAes = Base64.decode(fileAesBase64, 2);
        }
        param.forceUpload = forceUpload;
        Log.i(TAG, "WWFileUploadFileOnPath start fileName: ", file.getName(), " fileAesLength: ", WwUtil.getLength(param.fileAes));
        Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetConversationService().WWFileUploadFileOnPath(
                MessageNano.toByteArray(param),
                new IWWFileUploadCallback() {
                    @Override
                    public void onResult(int errorCode, byte[] data) {
                        // Any Throwable while handling the reply still completes the upload, with
                        // the service errorCode, a null id and key, and an empty md5. A code of 0
                        // can therefore arrive without a fileId.
                        try {
                            WwFile.WWFileParam wwFileParam = WwFile.WWFileParam.parseFrom(data);
                            // A null parse result is replaced by an empty message, so the fields
                            // read below are defaults rather than a crash.
                            if (wwFileParam == null) {
                                wwFileParam = new WwFile.WWFileParam();
                            }
                            if (errorCode == 0) {
                                // Unlike the FTN route, traffic here is counted with the size the
                                // service reports rather than the local size.
                                StatisticsUtil.addTrafficStats(wwFileParam.fileSize);
                            }
                            final String fileMd5 = StringUtil.getStringFromUTF8ByteString(wwFileParam.fileMd5);
                            final String fileId = StringUtil.getStringFromUTF8ByteString(wwFileParam.fileId);
                            Log.i(TAG, "WWFileUploadFileOnPath complete errorCode: ", errorCode, " fileId: ", fileId, " realSize: ", realSize, " fileSize: ", wwFileParam.fileSize, " fileAesLength: ", WwUtil.getLength(wwFileParam.fileAes), " url: ", StringUtil.getStringFromUTF8ByteString(wwFileParam.fileUrl), " fileMd5: ", fileMd5, "filePath", filePath);
                            onUploadCompleted(callback, filekey, errorCode, fileId, wwFileParam.fileAes, fileMd5);
                        } catch (Throwable ex) {
                            Log.w(TAG, "WWFileUploadFileOnPath: ", filePath, ex);
                            onUploadCompleted(callback, filekey, errorCode, null, null, "");
                        }
                    }
                },
                new IFtnProgressCallback() {
                    @Override
                    public void onProgress(String filenamekey, int now, int total) {
                        Log.d(TAG, "startFileUpload  WWFileUploadFileOnPath onProgressChanged now: ", now, " total: ", total, " fileId: ", filenamekey, " fileKey: ", filekey);
                        onProgressChanged(callback, filekey, now, total);
                    }
                }
        );
    }

    /**
     * 根据消息的contentType获取文件类型
     */
    public static int getFileTypeByContentType(int contentType) {
        // For example, 29 or 104 give 1, 14 gives 2, 15 or 16 give 5, and 17 or 23 give 4. 19 to
        // 22 and 48 to 51 give 101. Anything else, such as 18 or 52, falls to 100.
        int type;
        if (contentType == 29 || contentType == 104) {
            type = FILETYPE_CDN_FULLSIZEIMAGE;
        } else if (contentType == 14) {
            type = FILETYPE_CDN_IMAGE;
        } else if (contentType == 15 || contentType == 16) {
            type = FILETYPE_CDN_FILE;
        } else if (contentType == 17 || contentType == 23) {
            type = FILETYPE_CDN_VIDEO;
        } else if ((contentType >= 19 && contentType <= 22)
                || (contentType >= 48 && contentType <= 51)) {
            type = FILETYPE_WW_FTN;
        } else {
            type = FILETYPE_FTN;
        }
        Log.d(TAG, "getFileTypeByContentType contentType: ", contentType, " type: ", type);
        return type;
    }

    /**
     * 文件下载
     */
    @MainThread
    public void startFileDownload(final String fileid, final int fileType, final long fileEncryptSize, final String savePath, final byte[] aeskey,
                                  final byte[] encrypt_key, final byte[] random_key, final byte[] session_id, final IFileDownloadCallBack callback) {
        if (TextUtils.isEmpty(fileid)) {
            Log.w(TAG, "startFileDownload fileid is null, fileType: ", fileType, " aeskey: ", aeskey, " savePath: ", savePath);
            onDownloadCompleted(callback, fileid, -1);
            return;
        }
        File file = new File(savePath);
        if (!file.exists()) {
            file.getParentFile().mkdirs();
        }
        if (!WwConfig.IS_LOCAL_DEPLOY) {
            C2CDownloadFile(fileid, fileType, fileEncryptSize, savePath, aeskey, encrypt_key, random_key, session_id, callback);
        } else {
            // Under local deploy the caller's aeskey bytes become documentAes. That method
            // requires API 26 because of tryDecodeBase64.
            WWFileDownloadFileToPath(fileid, aeskey, fileType, fileEncryptSize, savePath, encrypt_key,
                    random_key, session_id, callback);
        }
    }

    /**
     * CDN file types refresh the rule and use the native C2C download. Any other type, including
     * 100, 101 and unknown values, is sent to FTN. gagTime marks the start for the performance log
     * and the statistics.
     */
    private void C2CDownloadFile(final String fileid, final int fileType, final long fileEncryptSize, final String savePath, final byte[] aeskey,
                                 final byte[] encrypt_key, final byte[] random_key, final byte[] session_id, final IFileDownloadCallBack callback) {
        final long gagTime = System.currentTimeMillis();
        if (isCdnFileType(fileType)) {
            Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetConversationService().GetCdnRule(new IGetCDNRuleCallback() {
                @Override
                public void onResult(int errorCode, final byte[] cdnRule, boolean ruleReset) {
                    Log.d(TAG, "startFileDownload cdn errorCode: ", errorCode, " cdnRule length: ", cdnRule == null ? 0 : cdnRule.length, " savePath: ", savePath, " fileType: ", fileType, " ruleReset: ", ruleReset, " aeskeyLength: ", WwUtil.getLength(aeskey), " encrypt_keyLength: ", WwUtil.getLength(encrypt_key) + " random_keyLength: ", WwUtil.getLength(random_key), " session_idLength: ", WwUtil.getLength(session_id), StringUtil.getStringFromUTF8ByteString(session_id));

                    // As with uploads, the rule is applied only on a successful reset, and the
                    // download still starts when the fetch failed.
                    if (errorCode == 0 && ruleReset) {
                        try {
                            MMNativeCdnAdapter.setCdnInfo(cdnRule);
                        } catch (Exception ex) {
                            Log.w(TAG, "startFileDownload setCdnInfo: ", ex);
                        }
                    }
                    MMNativeCdnComm.C2CDownloadRequest request = new MMNativeCdnComm.C2CDownloadRequest();
                    // For example, fileid "abc" with fileType 2 gives the key "abc2".
                    // cancelDownload builds the key the same way, so the two must stay in step.
                    request.fileKey = fileid + fileType;//根据fileid创建下载任务唯一的id
                    request.fileType = fileType;
                    // The encrypted size is narrowed to int here, keeping only its low 32 bits.
                    request.fileSize = (int) fileEncryptSize;
                    request.savePath = savePath;
                    request.aeskey = StringUtil.getStringFromUTF8ByteString(aeskey);
                    request.fileid = fileid;
                    WwLog.log(3, TAG,
                            "startFileDownload fileType: " + fileType + " fileEncryptSize: " + fileEncryptSize + " savePath: " + savePath + " fileid: " + fileid + " aeskey: " + WwUtil.getLength(aeskey)
                    );
                    int ret = MMNativeCdnAdapter.startC2CDownload(request, new MMNativeCdnComm.CdnCallback() {
                        @Override
                        public void onC2CDownloadCompleted(String filekey, MMNativeCdnComm.C2CDownloadResult c2CDownloadResult) {
                            long realFileSize = FileUtil.getFileSize(savePath);
                            Log.d(TAG, "startFileDownload cdn onDownloadCompleted  errorCode: ", c2CDownloadResult.errorCode, " filekey: ", filekey, " fileid: ", c2CDownloadResult.fileid, " fileSize: ", c2CDownloadResult.fileSize, " realFileSize: ", realFileSize, " fileType: ", fileType);
                            // On success, traffic is counted and decryptFile delivers the
                            // completion, either after decrypting or at once if keys are missing.
                            // On failure the native error code is reported directly.
                            if (c2CDownloadResult.errorCode == 0) {
                                StatisticsUtil.addTrafficStats(realFileSize);
                                WwLog.w("NETFLOW", "netflow_length", realFileSize, "cdn Down flow:", realFileSize);
                                //带有加密key时下载后需解密
                                decryptFile(encrypt_key, random_key, session_id, savePath, fileid, c2CDownloadResult.errorCode, fileType, callback);
                            } else {
                                onDownloadCompleted(callback, fileid, c2CDownloadResult.errorCode);
                            }
                            if (WwConfig.IS_PERFORMANCE_TEST) {
                                Log.d(TAG, "PERFORMANCE startFileDownload cdn time: ", (System.currentTimeMillis() - gagTime), " savePath: ", savePath, " fileid: ", fileid, " fileType: ", fileType);
                            }

                            // The statistics and the download report run right after decryptFile
                            // is called, so they may be recorded before decryption has finished.
                            StatisticsUtil.addC2CRecord(c2CDownloadResult.transforMsg, gagTime, System.currentTimeMillis(), c2CDownloadResult.errorCode, false, fileType, realFileSize);
                            addFileDownLoadReport(fileType, c2CDownloadResult.errorCode == 0);
                        }

                        @Override
                        public void onC2CUploadCompleted(String filekey, MMNativeCdnComm.C2CUploadResult c2CUploadResult) {
                        }

                        @Override
                        public void onProgressChanged(String filekey, int now, int total) {
                            Log.d(TAG, "startFileDownload cdn onProgressChanged filekey: ", filekey, " finished: ", now, " total: ", total, " fileType: ", fileType, " fileid: ", fileid);
                            FileUpAndDownLoadEngine.this.onProgressChanged(callback, fileid, now, total);
                        }

                        @Override
                        public void onCheckFileidCompleted(String filekey, MMNativeCdnComm.CheckFileIDResult checkFileIDResult) {
                        }
                    });
                    // When the start result is -21006, it is only logged: no statistics, no
                    // report, no completion, and the callback registered under request.fileKey is
                    // left in place. Any other non-zero result reports -1 and removes the
                    // callback.
                    if (ret != 0) {
                        Log.w(TAG, "startFileDownload startC2CDownload ret is: ", ret);
                        if (ret != -21006) {
                            StatisticsUtil.addC2CRecord("", gagTime, System.currentTimeMillis(), ret, false, fileType, 0L);
                            addFileDownLoadReport(fileType, false);
                            onDownloadCompleted(callback, fileid, -1);
                            MMNativeCdnAdapter.removeCdnCallback(request.fileKey);
                        }
                    }
                }
            });
        } else {
            Log.d(TAG, "startFileDownload ftn fileType: ", fileType, " fileEncryptSize: ", fileEncryptSize, " savePath: ", savePath, " fileid: ", fileid);
            // The boolean flag is fileType != FILETYPE_FTN, and the three key arrays are passed
            // through unchanged. Completion does not go through decryptFile on this route.
            Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetConversationService().FtnDownloadFileToPath(fileid, "", "", fileType != FILETYPE_FTN, fileEncryptSize, savePath, encrypt_key, random_key, session_id, new IFtnDownloadCallback() {
                @Override
                public void onResult(int errorCode, String fileid) {
                    // The onResult parameter fileid shadows the outer fileid, so the completion
                    // below reports the id the service returns.
                    long realFileSize = FileUtil.getFileSize(savePath);

                    boolean isOnResultStatus = (errorCode == 0);
                    Log.d(TAG, "startFileDownload ftn onDownloadCompleted  errorCode: ", errorCode, " fileid: ", fileid, " fileEncryptSize: ", fileEncryptSize, " realFileSize: ", realFileSize);

                    if (isOnResultStatus) {
                        WwLog.w("NETFLOW", "netflow_length", realFileSize, "ftn Down flow:", realFileSize);
                    }
                    // Unlike the CDN route, no C2C statistics record is written here, and traffic
                    // is only logged.
                    onDownloadCompleted(callback, fileid, errorCode);
                    addFileDownLoadReport(fileType, isOnResultStatus);
                }
            }, new IFtnProgressCallback() {
                @Override
                public void onProgress(String downloadid, int nowDownload, int totalSize) {
                    Log.d(TAG, "startFileDownload ftn onProgressChanged fileId: ", downloadid, " finished: ", nowDownload, " total: ", totalSize);
                    // Progress is keyed by the service's download id rather than the requested
                    // fileid.
                    onProgressChanged(callback, downloadid, nowDownload, totalSize);
                }
            });
        }
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private byte[] tryDecodeBase64(byte[] rawBytes) {
        if (rawBytes == null) return new byte[0];
        if (rawBytes.length == 24) {
            try {
                return decodeBase64(rawBytes);
            } catch (IllegalArgumentException ignore) {
            }
        }
        return rawBytes;
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private byte[] decodeBase64(byte[] rawBytes) {
        return java.util.Base64.getDecoder().decode(rawBytes);
    }

    /**
     * Lower-level download where the caller supplies the URL and the raw service callbacks. No
     * keys are set, nothing is posted to the main thread, and no statistics or error map are
     * updated.
     */
    public void WWFileDownloadFileToPath(String fileid, long fileSize, String downloadUrl, String savePath, IWWFileDownloadCallback wwditFileDownloadCallback, IFtnProgressCallback ftnProgressCallback) {
        final WwFile.WWFileParam fileParam = new WwFile.WWFileParam();
        fileParam.filePath = StringUtil.getUTF8Bytes2(savePath);
        fileParam.fileUrl = StringUtil.getUTF8Bytes2(downloadUrl);
        fileParam.fileId = StringUtil.getUTF8Bytes2(fileid);
        fileParam.fileSize = fileSize;
        Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetConversationService().
                WWFileDownloadFileToPath(MessageNano.toByteArray(fileParam), wwditFileDownloadCallback, ftnProgressCallback);
    }

    /**
     * Null encrypt, random and session keys become empty arrays, so every key field of the request
     * is set. Completion goes through onDownloadCompleted and therefore reaches the main thread
     * and the error map.
     */
    @RequiresApi(api = 26)//tryDecodeBase64 需要api26
    public void WWFileDownloadFileToPath(final String fileid, byte[] documentAes, final int fileType, final long fileEncryptSize, final String savePath, byte[] encrypt_key,
                                         byte[] random_key, byte[] session_id, final IFileDownloadCallBack callback) {
        final long gagTime = System.currentTimeMillis();
        final WwFile.WWFileParam wwFileParam = new WwFile.WWFileParam();
        wwFileParam.fileId = StringUtil.getUTF8Bytes2(fileid);
        wwFileParam.fileAes = tryDecodeBase64(documentAes);
        wwFileParam.fileSize = fileEncryptSize;
        wwFileParam.filePath = StringUtil.getUTF8Bytes2(savePath);
        wwFileParam.encryptKey = encrypt_key == null ? new byte[0] : encrypt_key;
        wwFileParam.randomKey = random_key == null ? new byte[0] : random_key;
        wwFileParam.sessionId = session_id == null ? new byte[0] : session_id;
        Log.d(TAG, "startFileDownload WWFileDownloadFileToPath begin fileid", fileid, " reqSize: ", fileEncryptSize, " fileType: ", fileType, " savePath: ", savePath, " aesKey: ", WwUtil.getLength(wwFileParam.fileAes));

        Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetConversationService().WWFileDownloadFileToPath(MessageNano.toByteArray(wwFileParam), new IWWFileDownloadCallback() {
            @Override
            public void onResult(int errorCode, byte[] data) {
                // If parseFrom throws, a warning is logged and completion is still delivered with
                // the service errorCode.
                boolean completed = false;
                try {
                    WwFile.WWFileParam resultParam = WwFile.WWFileParam.parseFrom(data);
                    // The size on disk is read after the service finishes and is used for logging
                    // and the traffic line.
                    long realFileSize = FileUtil.getFileSize(savePath);
                    Log.d(TAG, "startFileDownload WWFileDownloadFileToPath onDownloadCompleted  errorCode: ", errorCode, " fileid: ", fileid, " wwFileParam.fileId: ", StringUtil.getStringFromUTF8ByteString(resultParam.fileId), " reqSize: ", fileEncryptSize, " realFileSize: ", realFileSize, " wwFileParam.fileSize: ", resultParam.fileSize, " wwFileParam.filePath size: ", FileUtil.getFileSize(StringUtil.getStringFromUTF8ByteString(resultParam.filePath)), " wwFileParam.filePath: ", StringUtil.getStringFromUTF8ByteString(resultParam.filePath), " savePath: ", savePath, " fileType: ", fileType, " aesKey: ", WwUtil.getLength(wwFileParam.fileAes));

                    if (errorCode == 0) {
                        WwLog.w("NETFLOW", "fileid", fileid, "netflow_length", realFileSize, "cdn Down flow:", realFileSize);
                    }
                    onDownloadCompleted(callback, fileid, errorCode);
                    completed = true;

                    if (WwConfig.IS_PERFORMANCE_TEST) {
                        Log.d(TAG, "PERFORMANCE startFileDownload  WWFileDownloadFileToPath time: ", (System.currentTimeMillis() - gagTime), " savePath: ", savePath, " fileid: ", fileid, " fileType: ", fileType);
                    }
                    // The download report is added only when the whole try succeeds; a parse
                    // failure skips it.
                    addFileDownLoadReport(fileType, errorCode == 0);

                } catch (Throwable e) {
                    Log.w(TAG, "startFileDownload WWFileDownloadFileToPath ", e);
                    if (!completed) {
                        onDownloadCompleted(callback, fileid, errorCode);
                    }
                }
            }
        }, new IFtnProgressCallback() {
            @Override
            public void onProgress(String fileid, int now, int total) {
                // Logs through android.util.Log directly with string concatenation, unlike the
                // other callbacks.
                android.util.Log.d(TAG, "startFileDownload WWFileDownloadFileToPath onProgressChanged fileId: " + fileid + " now: " + now + " total: " + total);
                onProgressChanged(callback, fileid, now, total);
            }
        });
    }

    /**
     * Decrypts only when session_id, random_key and encrypt_key are all non-empty; otherwise it
     * completes with the incoming errorCode, which the caller only passes as 0. Inside the decrypt
     * callback, errorCode is the decrypt result and shadows the parameter.
     */
    private void decryptFile(byte[] encrypt_key, byte[] random_key, byte[] session_id, final String savePath, final String fileid, int errorCode, final int fileType, final IFileDownloadCallBack callback) {
        if (!WwUtil.isEmpty(session_id) && !WwUtil.isEmpty(random_key) && !WwUtil.isEmpty(encrypt_key)) {
            MessageEncryptUtil.DecryptFile(session_id, savePath, random_key, encrypt_key, MessageEncryptUtil.getEncryptTypeByCdnType(fileType), new DecryptFileCallback() {
                @Override
                public void onResult(int errorCode, String decryptFilePath) {
                    long decryptSize = FileUtil.getFileSize(decryptFilePath);
                    // Order matters: the downloaded file at savePath is deleted, the decrypted
                    // file is copied over it, and then the temporary decrypted file is deleted.
                    // These steps run whatever decrypt code is returned.
                    boolean deleteFileRet = FileUtil.deleteFile(savePath);
                    boolean moveFileRet = FileUtil.copyFile(decryptFilePath, savePath);
                    Log.d(TAG, "startFileDownload cdn onDownloadCompleted fileid: ", fileid, " decryptErrorCode: ", errorCode, " decryptSize: ", decryptSize, FileUtil.getFileSize(savePath), " decryptFilePath: ", decryptFilePath, " savePath: ", savePath, " deleteFileRet: ", deleteFileRet, " moveFileRet: ", moveFileRet);
                    FileUtil.deleteFile(decryptFilePath);
                    // The caller sees the decrypt code, not the download code, as the final
                    // result.
                    onDownloadCompleted(callback, fileid, errorCode);
                }
            });
        } else {
            onDownloadCompleted(callback, fileid, errorCode);
        }
    }

    /***
     * 停止下载
     */
    public void cancelDownload(String fileId, int fileType, byte[] aeskey) {
        // The native cancel is used only outside local deploy and for non-FTN types. It uses
        // fileId + fileType, the same key C2CDownloadFile builds. Otherwise the FTN download is
        // stopped and HttpUtil.cancelDownload is called without any file argument. aeskey is only
        // logged.
        if (!WwConfig.IS_LOCAL_DEPLOY && fileType != FILETYPE_WW_FTN && fileType != FILETYPE_FTN) {
            MMNativeCdnAdapter.cancelDownload(fileId + fileType);
        } else {
            Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetConversationService().FtnStopDownloadFile(fileId);
            HttpUtil.cancelDownload();
        }
        Log.d(TAG, "cancelDownload fileId: ", fileId, " aeskey: ", aeskey, " fileType: ", fileType);
    }


    /**
     * Always uses the native CDN layer, whatever the deploy mode. Null arrays report -1 with null
     * results directly on the calling thread.
     */
    public void startFileidCheck(final String filekey, final String toUser, final String[] fileids, final int[] fileTypes, final ICheckFileCallBack callBack) {
        if (fileids == null || fileTypes == null) {
            Log.w(TAG, "startFileidCheck is null: ", fileids, fileTypes, " filekey: ", filekey);
            if (callBack != null) {
                callBack.onResult(filekey, -1, null, null);
            }
            return;
        }

        Log.d(TAG, "startFileidCheck is filekey: ", filekey, " toUser: ", toUser);

        Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetConversationService().GetCdnRule(new IGetCDNRuleCallback() {
            @Override
            public void onResult(int errorCode, byte[] cdnRule, boolean ruleReset) {
                Log.d(TAG, "startFileidCheck GetCdnRule is errorCode: ", errorCode, " filekey: ", filekey, " ruleReset: ", ruleReset);
                // The same rule handling as for transfers: it is applied only when fetched
                // successfully with a reset, and the check proceeds regardless.
                if (errorCode == 0 && ruleReset) {
                    try {
                        MMNativeCdnAdapter.setCdnInfo(cdnRule);
                    } catch (Exception ex) {
                        Log.w(TAG, "startFileidCheck setCdnInfo: ", ex);
                    }
                }

                // Ids and types are paired by index, and any extras are ignored. For example, 3
                // ids with 2 types yield 2 items; an empty array yields an empty item list.
                int pairCount = Math.min(fileids.length, fileTypes.length);
                MMNativeCdnComm.CheckFileidItem[] fileItems = new MMNativeCdnComm.CheckFileidItem[pairCount];
                for (int i = 0; i < pairCount; i++) {
                    MMNativeCdnComm.CheckFileidItem item = new MMNativeCdnComm.CheckFileidItem();
                    item.fileid = fileids[i];
                    item.fileType = fileTypes[i];
                    fileItems[i] = item;
                }
                MMNativeCdnComm.CheckFileIdRequest request = new MMNativeCdnComm.CheckFileIdRequest();
                request.fileKey = filekey;
                request.fileItems = fileItems;
                request.toUser = toUser;
                // Results are passed to callBack on whatever thread the native layer uses; nothing
                // is posted to the main thread here.
                int ret = MMNativeCdnAdapter.startFileidCheck(request, new MMNativeCdnComm.CdnCallback() {
                    @Override
                    public void onCheckFileidCompleted(String filekey, MMNativeCdnComm.CheckFileIDResult checkFileIDResult) {
                        Log.d(TAG, "startFileidCheck onCheckFileidCompleted result.errorCode: ", checkFileIDResult.errorCode, " newFileids length: ", checkFileIDResult.newFileids != null ? checkFileIDResult.newFileids.length : 0, " filekey: ", filekey);
                        if (callBack != null) {
                            callBack.onResult(filekey, checkFileIDResult.errorCode, checkFileIDResult.newFileids, checkFileIDResult.existFlags);
                        }
                    }

                    @Override
                    public void onProgressChanged(String filekey, int now, int total) {
                    }

                    @Override
                    public void onC2CUploadCompleted(String filekey, MMNativeCdnComm.C2CUploadResult c2CUploadResult) {
                    }

                    @Override
                    public void onC2CDownloadCompleted(String filekey, MMNativeCdnComm.C2CDownloadResult c2CDownloadResult) {
                    }
                });
                // A start failure reports -1 with empty arrays rather than nulls, then drops the
                // registered callback.
                if (ret != 0) {
                    Log.w(TAG, "startFileidCheck ret: ", ret, " filekey: ", filekey, " toUser: ", toUser);
                    if (callBack != null) {
                        callBack.onResult(filekey, -1, new String[0], new int[0]);
                    }
                    MMNativeCdnAdapter.removeCdnCallback(request.fileKey);
                }
            }
        });
    }

    /**
     * existFlags and fileIds come straight from the native CheckFileIDResult and follow its order
     * and length.
     */
    public interface ICheckFileCallBack {
        void onResult(String filekey, int errorCode, String[] fileIds, int[] existFlags);
    }

    /**
     * Calls the callback directly when already on the main thread; otherwise posts a Runnable via
     * Threads.runOnMainThread. A null callback is skipped in both branches.
     */
    private void onProgressChanged(final IFileDownloadCallBack callback, final String fileid, final int now, final int total) {
        if (Threads.isOnMainThread()) {
            if (callback != null) {
                callback.onProgressChanged(fileid, now, total);
            }
        } else {
            Threads.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onProgressChanged(fileid, now, total);
                    }
                }
            });
        }
    }

    /**
     * Every call adds one count under id 78502210. Both CDN file and video and both FTN types use
     * the file keys, and the image types use the pic keys. FILETYPE_CDN_VOICE has the same value 5
     * as FILETYPE_CDN_FILE, so voice lands in the file branch. Any other type is counted with a
     * null key.
     */
    private void addFileDownLoadReport(int type, boolean isSuccess) {
        //统计打开下载成功率：
        switch (type) {
            case FILETYPE_CDN_FILE:
            case FILETYPE_CDN_VIDEO:
                StatisticsUtil.addCommonRecordByVid(78502210,
                        isSuccess ? "download_file_success" : "download_file_fail",
                        1);
                break;
            case FILETYPE_CDN_FULLSIZEIMAGE:
            case FILETYPE_CDN_IMAGE:
            case FILETYPE_CDN_THUMBIMAGE:
                StatisticsUtil.addCommonRecordByVid(78502210,
                        isSuccess ? "download_pic_success" : "download_pic_fail",
                        1);
                break;
            case FILETYPE_FTN:
            case FILETYPE_WW_FTN:
                StatisticsUtil.addCommonRecordByVid(78502210,
                        isSuccess ? "download_file_success" : "download_file_fail",
                        1);
                break;
            default:
                StatisticsUtil.addCommonRecordByVid(78502210, null, 1);
                break;
        }
    }

    /**
     * Removing the entry on success is what lets getCDNDownloadErrorCode return 0 again after a
     * retry succeeds.
     */
    private void updateCDNDownLoadErrorCodeMap(String resId, int errorCode) {
        if (errorCode == 0) {
            mCDNDownloadErrorCodeMap.remove(resId);
        } else {
            mCDNDownloadErrorCodeMap.put(resId, errorCode);
        }
    }


    /**
     *  错误码取值说明为：
     *  -5103059，文件时效性过期
     */
    public static class DownLoadErrorCode {
        public static final int ERROR_CODE_EXPIRED = -5103059;
    }

    /**
     * @return 返回0时代表为从未失败或者成功过
     */
    public int getCDNDownloadErrorCode(String fileId) {
        // Unboxes the stored code. An id that is absent, including one never downloaded, yields 0.
        Integer errorcode = mCDNDownloadErrorCodeMap.get(fileId);
        return errorcode == null ? 0 : errorcode;
    }

    /**
     * The error map is updated only when a callback is given, and always on the main thread. This
     * keeps every map access on that thread. The map update happens before the callback, so code
     * in the callback already sees the new value.
     */
    private void onDownloadCompleted(final IFileDownloadCallBack callback, final String fileid, final int errorCode) {
        if (Threads.isOnMainThread()) {
            if (callback != null) {
                updateCDNDownLoadErrorCodeMap(fileid,errorCode);
                callback.onDownloadCompleted(fileid, errorCode);
            }
        } else {
            Threads.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        updateCDNDownLoadErrorCodeMap(fileid,errorCode);
                        callback.onDownloadCompleted(fileid, errorCode);
                    }
                }
            });
        }
    }

    /**
     * The same main-thread handoff as onDownloadCompleted, but with no error map update.
     */
    private void onUploadCompleted(final IFileUploadCallBack callback, final String filekey, final int errorCode, final String fileid, final byte[] aeskey, final String md5) {
        if (Threads.isOnMainThread()) {
            if (callback != null) {
                callback.onUploadCompleted(filekey, errorCode, fileid, aeskey, md5);
            }
        } else {
            Threads.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onUploadCompleted(filekey, errorCode, fileid, aeskey, md5);
                    }
                }
            });
        }
    }

    /**
     * Upload counterpart of the download progress helper; it is an overload picked by the
     * callback's type.
     */
    private void onProgressChanged(final IFileUploadCallBack callback, final String filekey, final int now, final int total) {
        if (Threads.isOnMainThread()) {
            if (callback != null) {
                callback.onProgressChanged(filekey, now, total);
            }
        } else {
            Threads.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onProgressChanged(filekey, now, total);
                    }
                }
            });
        }
    }

    /**
     * File.length returns 0 for a missing file, which would choose CDN, but startFileUpload has
     * already checked that the file exists.
     */
    private boolean isUseCdnUpload(String uri) {
        File file = new File(uri);
        long length = file.length();
        return isUseCdnUpload(length);
    }

    private boolean isUseCdnUpload(long length) {
        // For example, 29,360,127 bytes logs true and 29,360,128 bytes logs false.
        Log.d(TAG, "isUseCdnUpload length: ", length, length < MAX_CDN_FILE_LENGTH);
        return length < MAX_CDN_FILE_LENGTH;
    }

    /**
     * 清除并重新拉取CDN规则
     */
    public void updateCdnRule() {
        // 本地化部署环境不调用原先GetCdnRule接口
        if (WwConfig.IS_LOCAL_DEPLOY) {
            return;
        }
        // Runs only when both login checks pass. ClearCdnRule comes first so that the following
        // GetCdnRule fetches a fresh rule instead of a cached one.
        if (AccountHelper.isGrandLogin() && AccountHelper.isCurrentProfileLogin()) {
            Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetConversationService().ClearCdnRule();
            Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetConversationService().GetCdnRule(new IGetCDNRuleCallback() {
                @Override
                public void onResult(int errorCode, final byte[] cdnRule, boolean ruleReset) {
                    Log.d(TAG, "updateCdnRule cdn errorCode: ", errorCode, " cdnRule length: ", cdnRule == null ? 0 : cdnRule.length, " ruleReset: ", ruleReset);
                    // Unlike the per-transfer paths, any successful fetch is applied, even without
                    // ruleReset.
                    if (errorCode == 0) {
                        try {
                            MMNativeCdnAdapter.setCdnInfo(cdnRule);
                        } catch (Exception ex) {
                            Log.w(TAG, "updateCdnRule setCdnInfo: ", ex);
                        }
                    }
                }
            });
        }
    }

    /**
     * 设置cdn debugip地址
     */
    public void setCdnDebugIp() {
        // Chooses by a config flag, and passing an empty string switches the debug address off.
        if (WwConfig.IS_OPEN_CDN_DEBUGIP) {
            MMNativeCdnAdapter.setDebugIP("203.0.113.11");
        } else {
            MMNativeCdnAdapter.setDebugIP("");
        }
    }

    /**
     * Null or empty input returns true. For each readable id, the download, image cache, contact
     * head and Glide files are deleted, and the delete calls run for their side effects. The
     * method returns the Glide result for the last id processed, true if none was processed, and
     * false if anything throws.
     */
    public boolean deleteDownloadFileByFileIds(byte[][] fileIds) {
        try {
            if (fileIds == null || fileIds.length == 0) {
                Log.w(TAG, "deleteDownloadFileByFileIds is fileIds null");
                return true;
            }
            List<Boolean> fileDeleteResults = new ArrayList<>();
            boolean deleteOrigImageResult = true;
            StringBuffer fileIdBuff = new StringBuffer();
            for (byte[] fileId : fileIds) {
                // Null, empty, or not decodable to a non-empty string: these ids are skipped and
                // do not change the return value.
                if (fileId == null || fileId.length == 0) {
                    Log.w(TAG, "fileId is null.");
                    continue;
                }
                String fileIdStr = StringUtil.getStringFromUTF8ByteString(fileId);
                if (TextUtils.isEmpty(fileIdStr)) continue;
                fileIdBuff.append(fileIdStr).append("|");
                fileDeleteResults.contains(FileDownloadEngine.deleteFileByFileId(fileIdStr));
                fileDeleteResults.contains(ImageCacheEngine.getSingleInstance().deleteImageByFileId(fileIdStr));
                fileDeleteResults.contains(ContactHeadEngine.getSingleInstance().deleteImageByFileId(fileIdStr));
                deleteOrigImageResult = GlideImgLoader.deleteFileByFileId(fileIdStr);//删除采用了Glide加载的原图文件
                fileDeleteResults.contains(deleteOrigImageResult);
            }
            return deleteOrigImageResult;
        } catch (Throwable e) {
            Log.w(TAG, "deleteDownloadFileByFileIds ", e);
        }
        return false;
    }

    /**
     * Deletes every path stored for this md5. A missing or empty list counts as success. The
     * result is that of the last non-empty path: for example, with paths [a, b] where a fails and
     * b succeeds, it returns true.
     */
    public boolean deleteDownloadFileByMd5(String md5) {
        boolean result = true;
        List<String> filelist = getDownloadPathByMd5(md5);
        if (filelist == null || filelist.size() == 0) {
            Log.w(TAG, "deleteDownloadFileByMd5 is filelist null md5:", md5);
            return true;
        }
        for (String filePath : filelist) {
            if (TextUtils.isEmpty(filePath)) continue;
            result = FileUtil.deleteFile(filePath);
        }
        return result;
    }


    @SuppressWarnings("unchecked")
    private List<String> getDownloadPathByMd5(String md5) {
        if (TextUtils.isEmpty(md5)) {
            Log.w(TAG, "getDownloadPathByMd5 md5 is null");
            return null;
        }
        List<String> filelist = null;
        try {
            filelist = (ArrayList<String>) SerialzeUtil.getObject(md5);
        } catch (Throwable e) {
            Log.w(TAG, "getDownloadPathByMd5 ", e);
        }
        return filelist;
    }

    /**
     * Delegates to the other package's engine with isTempFileTooBigCheck set to false.
     */
    public static String getSaasFileDownloadFilePath(String md5, String originFilename, boolean isImage) {
        return com.tencent.wework.common.model.FileUpAndDownLoadEngine.getDownloadFilePath(md5, originFilename, isImage, false);
    }

    @Deprecated
    public static String getSaasFileDownloadFilePath(String md5, String originFilename, boolean isImage, boolean isTempFileTooBigCheck) {
        return com.tencent.wework.common.model.FileUpAndDownLoadEngine.getDownloadFilePath(md5, originFilename, isImage, isTempFileTooBigCheck);
    }

    /**
     * Codes 1 to 5 are CDN file types, put into native requests and mapped from message content
     * types; 100 and 101 are the FTN types.
     */
    public static final int FILETYPE_CDN_FULLSIZEIMAGE = 1;
    public static final int FILETYPE_CDN_IMAGE = 2;
    public static final int FILETYPE_CDN_THUMBIMAGE = 3;
    public static final int FILETYPE_CDN_VIDEO = 4;
    public static final int FILETYPE_CDN_FILE = 5;
    public static final int FILETYPE_CDN_VOICE = 5;

    public static final int FILETYPE_FTN = 100;
    public static final int FILETYPE_WW_FTN = 101;


    /**
     * True for 1 through 5, including the voice alias of 5; false for 100, 101 and any other
     * value, which sends those downloads to FTN.
     */
    public static boolean isCdnFileType(int fileType) {
        //文档不走CDN
        return (fileType == FILETYPE_CDN_FULLSIZEIMAGE || fileType == FILETYPE_CDN_IMAGE || fileType == FILETYPE_CDN_THUMBIMAGE || fileType == FILETYPE_CDN_FILE || fileType == FILETYPE_CDN_VIDEO || fileType == FILETYPE_CDN_VOICE);
    }
}
