/*
 * Decides whether a chat file can or must be viewed through online preview, and opens that
 * preview. Every decision reads the current profile's corp online-preview config.
 * onlinePreviewFile checks the file extension against the allowed types, asks ConversationService
 * for a file code, and opens a web page at previewUrl with that code. canOnlyOnlinePreviewForFile
 * returns true when the config allows only online preview and the extension is listed, unless a
 * complete local copy exists and decrypts. In that case the file can be opened locally.
 */
package com.tencent.wework.msg.controller;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.wework.common.encript.WwCrypto;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.web.JsWebActivity;
import com.tencent.weworklocal.common.controller.FileDownloadEngine;
import com.tencent.weworklocal.foundation.callback.ICommonStringCallback;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.logic.ConversationService;
import com.tencent.weworklocal.foundation.model.pb.Corpinfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OnlineFilePreviewUtil {

    public static final String TAG = "OnlineFilePreviewUtil";

    public static final String OFD_APPID = "2000007";

    public OnlineFilePreviewUtil() {
    }

    /**
     * Files whose extension is not listed are ignored silently, with no request and no toast. Any
     * exception is caught and only logged.
     */
    public static void onlinePreviewFile(final byte[] fileRecKey, final byte[] bArrFileTitle, final byte[] bArrFilemd5, final byte[] bArrTicket, final long nFileSize) {
        try {
            final String fileName = StringUtil.utf8String(bArrFileTitle);
            String extName = FileUtil.getFileExtName(fileName);
            // A null or empty extension becomes "", so toLowerCase cannot fail and the file only
            // matches if the type list contains "".
            if (TextUtils.isEmpty(extName)) extName = "";
            List<String> previewTypes = getOnlinePreViewTypes();
            // The extension is compared in lower case here, as in canOnlyOnlinePreviewForFile.
            if (previewTypes.contains(extName.toLowerCase())) {
                ConversationService.getService().getFileCode(OFD_APPID.getBytes(), fileRecKey, bArrFileTitle,
                        bArrFilemd5, bArrTicket, nFileSize, new ICommonStringCallback() {
                    @Override
                    public void onResult(int errcode, String fileCode) {
                        WwLog.i(TAG, "onlinePreviewFile getFileCode result errcode=" + errcode + ",fileCode=" + fileCode);
                        if (errcode == 0) {
                            // The config is read again when the callback runs, so the URL uses
                            // whatever previewUrl is current at that moment.
                            String jumpurl = getOnlinePreviewConf().previewUrl + "?file=" + fileCode;
                            WwLog.w(TAG, "onlinePreviewFile jumpurl=" + jumpurl + ",title=" + fileName);
                            JsWebActivity.startWebActivityForAuth(fileName, jumpurl);
                        } else {
                            ToastUtil.showToast("在线预览文件失败", 3000);
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            WwLog.w(TAG, "onlinePreviewFile err=" + e.getMessage());
        }
    }

    /**
     * The config is not cached. Each call walks the current profile, so a profile change shows up
     * on the next call.
     */
    private static Corpinfo.OnlinePreviewConf getOnlinePreviewConf() {
        return Application.getInstance().GetProfileManager().GetCurrentProfile().getCorpInfo().onlinePreviewConf;
    }

    public static boolean isOnlinePreviewOpen() {
        Corpinfo.OnlinePreviewConf onlinePreviewConf = getOnlinePreviewConf();
        return (onlinePreviewConf != null && onlinePreviewConf.bOpenOnlinePreview);
    }

    /**
     * 在线预览支持的类型
     */
    @NonNull
    public static List<String> getOnlinePreViewTypes() {
        // When preview is off, an empty list makes every contains check fail, so no file
        // qualifies.
        if (!isOnlinePreviewOpen()) {
            return new ArrayList<>();
        }

        Corpinfo.OnlinePreviewConf onlinePreviewConf = getOnlinePreviewConf();
        List<String> previewTypes;
        if (onlinePreviewConf != null && onlinePreviewConf.previewFileTypes != null
                && onlinePreviewConf.previewFileTypes.length > 0) {
            // Arrays.asList returns a fixed-size view of the config array. Callers can read it but
            // adding or removing throws UnsupportedOperationException.
            previewTypes = Arrays.asList(onlinePreviewConf.previewFileTypes);
        } else {
            previewTypes = new ArrayList<>();
            WwLog.w(TAG, "getOnlinePreViewTypes 获取previewFileTypes异常");
        }
        WwLog.d(TAG, "getOnlinePreViewTypes=" + previewTypes.toString());
        return previewTypes;
    }

    /**
     * 只有打开了在线预览，且不允许下载，才能用在线预览查看文件
     */
    public static boolean canOnlyOnlinePreview() {
        if (!isOnlinePreviewOpen()) {
            return false;
        }
        Corpinfo.OnlinePreviewConf onlinePreviewConf = getOnlinePreviewConf();
        return (onlinePreviewConf != null && onlinePreviewConf.bOnlyOnlinePreview);
    }

    public static boolean canOnlyOnlinePreviewForFile(String fileRecKey, String fileName, long totalSize) {
        if (!canOnlyOnlinePreview()) {
            WwLog.d(TAG, "canOnlyOnlinePreviewForFile canOnlyOnlinePreview false");
            return false;
        }

        String extName = FileUtil.getFileExtName(fileName);
        // Extensions are matched in lower case, so "PDF" matches a listed "pdf".
        if (!getOnlinePreViewTypes().contains(extName.toLowerCase())) {
            WwLog.d(TAG, "canOnlyOnlinePreviewForFile not fileType not hit", extName);
            return false;
        }

        // 已下载大小
        String downloadFilePath = FileDownloadEngine.getDownloadFilePath(fileRecKey, fileName);
        long fileExitSize = FileUtil.getFileSize(downloadFilePath);
        // The downloaded file may be stored under a name that has the size joined in. If the plain
        // path has size 0, that sized name is tried and becomes the path checked below.
        if (0 == fileExitSize) { // 可能存在fileName中没有带上文件大小的问题，尝试去获取带文件大小的文件全名
            String sizedDownloadFilePath = FileDownloadEngine.getDownloadFilePath(fileRecKey, FileDownloadEngine.joinFileSizeAndExtName(fileName, totalSize));
            fileExitSize = FileUtil.getFileSize(sizedDownloadFilePath);
            downloadFilePath = sizedDownloadFilePath;
        }
        WwLog.d(TAG, "canOnlyOnlinePreviewForFile ", downloadFilePath, fileExitSize, totalSize);
        // A decryption attempt happens only when totalSize is at least 1, the file exists, and its
        // size is 0 or less, equals totalSize, or equals the encrypted size of totalSize. For
        // example, totalSize 1000 with a 400-byte partial file skips decryption and returns true.
        // An empty decrypted path means decryption failed, so the file is still online-only.
        if (totalSize >= 1 && (fileExitSize <= 0 || fileExitSize == totalSize
                || fileExitSize == WwCrypto.getEncryptTotalSize(totalSize, true))
                && FileUtil.isFileExist(downloadFilePath)) {
            // 本地文件完整存在时尝试解密，解密成功则不是仅在线预览的文件
            String decriptPath = WwCrypto.decriptFileAndUpdateEntry(fileRecKey, downloadFilePath, true);
            WwLog.d(TAG, "canOnlyOnlinePreviewForFile 加密文件存在，如果解密路径无问题则不支持仅在线预览，decriptPath", decriptPath);
            return StringUtil.isEmpty(decriptPath);
        }
        WwLog.d(TAG, "canOnlyOnlinePreviewForFile 加密文件不存在或者加密文件不完整，仅支持在线预览");
        return true;
    }
}
