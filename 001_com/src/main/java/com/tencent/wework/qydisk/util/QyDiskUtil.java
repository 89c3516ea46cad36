/*
 * Static helpers for the enterprise disk screens: they open files and images for preview, forward
 * files into chats, group and sort file and member lists, classify documents by their numeric
 * fileType, and format sizes and remaining-time texts. The preview and forward paths first report
 * the preview to QyDiskService. Then, when the network is up, they exchange the file id for a
 * download store id; offline they look up a local store id instead. The result is written back
 * into the QyDiskFile with setFileStoreId before an intent is built for
 * FileDownloadPreviewActivity or ShowImageController, and some builders also store the selected
 * file or file list on the QyDiskEngine singleton. Every service answer arrives in a callback, so
 * the launch or error dialog happens there, after the calling method has already returned.
 */
package com.tencent.wework.qydisk.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.veltevio.wxwork.wxapi.WXSDKEngine;
import com.tencent.android.support.util.ResUtil;
import com.tencent.android.support.util.SafeString;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.tccsync.PinYinMatch;
import com.tencent.wecomponent.MK;
import com.tencent.wework.common.config.WwConfig;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.controller.SuperFragment;
import com.tencent.wework.common.controller.imageloader.ImageCacheEngine;
import com.tencent.wework.common.imgcache.ICallBackListener;
import com.tencent.wework.common.utils.BaseDialogUtil;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.NetworkUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.PhotoImageView;
import com.tencent.wework.login.api.IAccount;
import com.tencent.wework.msg.controller.FileDownloadPreviewActivity;
import com.tencent.wework.msg.controller.ShowImageController;
import com.tencent.wework.msg.model.MessageManager;
import com.tencent.wework.qydisk.R;
import com.tencent.wework.qydisk.api.IQyDiskFile;
import com.tencent.wework.qydisk.controller.QyDiskEngine;
import com.tencent.wework.qydisk.model.QyDiskFile;
import com.tencent.wework.qydisk.model.QyDiskPermEntry;
import com.tencent.wework.qydisk.proto.QyDiskProto;
import com.tencent.weworklocal.common.controller.FileDownloadEngine;
import com.tencent.weworklocal.foundation.callback.ICommonStringArrayCallback;
import com.tencent.weworklocal.foundation.callback.ICommonStringCallback;
import com.tencent.weworklocal.foundation.callback.ICommonThreeStringCallback;
import com.tencent.weworklocal.foundation.logic.QyDiskService;
import com.tencent.weworklocal.foundation.model.pb.Tcntdoc;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

/**
 * All members are static; the DecimalFormat fields below are shared by every caller of the size
 * formatters.
 */
public class QyDiskUtil {
    private static final String TAG = "QyDiskUtil";

    /**
     * Binary units kept as longs, so TB = 1024^4 = 1099511627776 fits without int overflow; the
     * size formatters test them from largest to smallest.
     */
    public final static long KB = 1024;
    public final static long MB = KB * KB;
    public final static long GB = MB * KB;
    public final static long TB = GB * KB;

    /**
     * Holds the same 1048576 as MB, but as an int.
     */
    public static int BYTES_PER_M = 1024 * 1024;

    /**
     * 4000 * 1048576 = 4194304000 bytes, i.e. 4000 MB rather than 4096 MB.
     */
    public static final long MAX_FILE_SIZE_LIMIT = 4000L * MB;

    public static final String FOLDER_ICON_URL = "https://wwcdn.weixin.qq.com/node/wework/images/icon_folder.png";

    public static final String FOLDER_ICON_URL_FOR_WX = "https://wwcdn.weixin.qq.com/node/wework/images/icon_folder.jpg";

    public static final String IMAGE_SIZE_64 = "64*64";
    public static final int SPACE_NAME_MAX_LENGTH_LIMIT = 50;
    public static final int FILE_NAME_MAX_LENGTH_LIMIT = 255;
    public static final int DIR_NAME_MAX_LENGTH_LIMIT = 255;

    static final String MMKV_QY_DISK_ID = "qy_disk";


    // 预览文件：有网时换取下载用的 storeid（ActionType = 2），无网时使用本地 storeid
    public static void showFile(final Activity activity, final QyDiskFile file, final boolean shareToWx, final int fromPageType, final boolean disableAutoPreview, final int requestCode) {
        // A null file makes the call a no-op: nothing is reported and no dialog or screen appears.
        if (null == file) {
            return;
        }
        // The recent-preview report is fire-and-forget: its result is only logged, and the preview
        // below starts without waiting for it.
        QyDiskService.getService().ReportRecentPreviewFileRecords(new String[]{file.getFileId()}, 1, new ICommonStringCallback(){
            @Override
            public void onResult(int result, String fileid) {
                Log.d(TAG, "showFile()->ReportRecentPreviewFileRecords->onResult:", result, fileid, file.getFileId());
            }
        });

        // Connectivity is sampled once, here; it decides whether a server exchange or the local
        // records supply the store id.
        if (NetworkUtil.isNetworkConnected()) {
            QyDiskService.getService().ChangeStorageIdForDownload(file.getFileId(), 2, new ICommonThreeStringCallback() {
                @Override
                public void onResult(final int result, final String fileid, String storeid, String unused) {
                    Log.w(TAG, "showFile()->ChangeStorageIdForDownload()->onResult:", result, fileid, storeid, unused);
                    // Only result 0 counts as success; any other code shows a dialog and no
                    // preview is launched.
                    if(result == 0) {
                        //下载新的storeid预览新storeid
                        file.setFileStoreId(storeid);
                        // Both the storeId argument and the object-id argument end up as the new
                        // storeid, because file.getFileStoreId() was just set to it. The size is
                        // passed twice, the comment count is 0, and shareToWx maps to action type
                        // 1 or 0. This overload does not record the file on QyDiskEngine.
                        Intent imgIntent = obtainCloudDiskFileDownloadIntent(activity, storeid, file.getFileDisplayName(), file.getFileSize(),
                                file.getFileSize(), file.getFileStoreId(), 0, file.getFileIcon(), file, fromPageType, shareToWx ? 1 : 0, disableAutoPreview, false);
                        WwUtil.startActivitySafely(activity, requestCode, imgIntent);
                    } else {
                        // The callback's second string doubles as the error text: if non-empty it
                        // is shown as is, otherwise the generic error string gets the code
                        // appended, e.g. result -5 shows the generic text followed by -5.
                        BaseDialogUtil.showCommonDialog(activity, null, StringUtil.isNullOrEmpty(fileid) ? WwUtil.getString(R.string.cloud_disk_error_comm) + result: fileid,
                                WwUtil.getString(R.string.common_ok), null);
                    }
                }
            });
        } else {
            // Offline, a null or empty answer means there is nothing local to open, so a
            // no-network dialog is shown instead of a preview.
            QyDiskService.getService().GetLocalStoreIdByFileId(file.getFileId(), new ICommonStringCallback() {
                @Override
                public void onResult(int result, String storeid) {
                    Log.w(TAG, "showFile()->GetLocalStoreIdByFileId()->onResult:", result, storeid);
                    if (!StringUtil.isNullOrEmpty(storeid)) {
                        file.setFileStoreId(storeid);
                        // Unlike the online branch, the storeId argument receives the file id,
                        // while the object-id argument receives the local store id.
                        Intent imgIntent = obtainCloudDiskFileDownloadIntent(activity, file.getFileId(), file.getFileDisplayName(), file.getFileSize(),
                                file.getFileSize(), file.getFileStoreId(), 0, file.getFileIcon(), file, fromPageType, shareToWx ? 1 : 0, disableAutoPreview, false);
                        WwUtil.startActivitySafely(activity, requestCode, imgIntent);
                    } else {
                        BaseDialogUtil.showCommonDialog(activity, null, WwUtil.getString(R.string.wording_no_network_text),
                                WwUtil.getString(R.string.common_ok), null);
                    }
                }
            });
        }
    }

    // 预览文件：有网时申请 ChangeStorageIdForDownload（ActionType = 3），无网时使用本地 storeid，为空则提示无网络
    public static void showFile(final SuperFragment fragment, final QyDiskFile file, final boolean shareToWx, final int fromPageType, final boolean disableAutoPreview, final int requestCode, final boolean hideDesc) {
        // Both a null fragment and a null file return before anything is reported.
        if (null == fragment) {
            return;
        }
        if (null == file) {
            return;
        }
        QyDiskService.getService().ReportRecentPreviewFileRecords(new String[]{file.getFileId()}, 1, new ICommonStringCallback(){
            @Override
            public void onResult(int result, String fileid) {
                Log.d(TAG, "showFile()->ReportRecentPreviewFileRecords->onResult:", result, fileid, file.getFileId());
            }
        });

        if (NetworkUtil.isNetworkConnected()) {
            QyDiskService.getService().ChangeStorageIdForDownload(file.getFileId(), 3, new ICommonThreeStringCallback() {
                @Override
                public void onResult(final int result, final String fileid, String storeid, String unused) {
                    Log.w(TAG, "showFile()->ChangeStorageIdForDownload()->onResult:", result, fileid, storeid, unused);
                    if(result == 0) {
                        //下载新的storeid预览新storeid
                        file.setFileStoreId(storeid);
                        // This goes to the overload that takes fileIdForPermission, so it also
                        // stores the file on QyDiskEngine and may add the menu-hiding extra.
                        // getFileItem() must be non-null here because its fileId is read directly.
                        Intent imgIntent = obtainCloudDiskFileDownloadIntent(fragment.getActivity(), storeid, file.getFileDisplayName(), file.getFileSize(),
                                file.getFileSize(), file.getFileStoreId(), 0, file.getFileIcon(), file, fromPageType, shareToWx ? 1 : 0, disableAutoPreview, hideDesc, StringUtil.utf8String(file.getFileItem().fileId));
                        WwUtil.startActivitySafely(fragment, requestCode, imgIntent);
                    } else {
                        BaseDialogUtil.showCommonDialog(fragment.getActivity(), null, StringUtil.isNullOrEmpty(fileid) ? WwUtil.getString(R.string.cloud_disk_error_comm) + result: fileid,
                                WwUtil.getString(R.string.common_ok), null);
                    }
                }
            });
        } else {
            QyDiskService.getService().GetLocalStoreIdByFileId(file.getFileId(), new ICommonStringCallback() {
                @Override
                public void onResult(int result, String storeid) {
                    Log.w(TAG, "showFile()->GetLocalStoreIdByFileId()->onResult:", result, storeid);
                    if (!StringUtil.isNullOrEmpty(storeid)) {
                        file.setFileStoreId(storeid);
                        // The offline launch uses the overload without a permission file id, so on
                        // this path the file is not stored on QyDiskEngine.
                        Intent imgIntent = obtainCloudDiskFileDownloadIntent(fragment.getActivity(), file.getFileId(), file.getFileDisplayName(), file.getFileSize(),
                                file.getFileSize(), file.getFileStoreId(), 0, file.getFileIcon(), file, fromPageType, shareToWx ? 1 : 0, disableAutoPreview, hideDesc);
                        WwUtil.startActivitySafely(fragment, requestCode, imgIntent);
                    } else {
                        BaseDialogUtil.showCommonDialog(fragment.getActivity(), null, WwUtil.getString(R.string.wording_no_network_text),
                                WwUtil.getString(R.string.common_ok), null);
                    }
                }
            });
        }
    }

    /**
     * Base builder: every value goes under a fixed extra key, and
     * FileDownloadEngine.touchFileToDiskCache is called with the object id and name before the
     * intent is created. The message type extra is always 20, and the preview resource is mapped
     * from the icon id by FileDownloadPreviewActivity.switchToPreviewResource.
     */
    public static Intent obtainCloudDiskFileDownloadIntent(Activity activity, String storeId, String displayName, long fileSize,
                                                           long originFileSize, String originFileId, int commentCount,
                                                           int previewResourceId, int imageMessageFromType, int actionType,
                                                           boolean disableAutoPreview, boolean hideDesc, byte[] encryKey) {
        FileDownloadEngine.touchFileToDiskCache(originFileId, displayName);
        Intent intent = new Intent(activity, FileDownloadPreviewActivity.class);

        intent.putExtra("extra_key_file_id", storeId);
        intent.putExtra("extra_key_file_name", displayName);
        intent.putExtra("extra_key_file_size", fileSize);
        intent.putExtra("extra_key_file_aeskey", encryKey);
        intent.putExtra("extra_key_encrypt_file_size", originFileSize);
        intent.putExtra("extra_key_object_id", originFileId);
        intent.putExtra("extra_key_comment_count", commentCount);
        intent.putExtra("extra_key_msg_type", 20);
        intent.putExtra("image_message_from_type", imageMessageFromType);
        intent.putExtra("extra_key_disallow_auto_preview", disableAutoPreview);

        intent.putExtra("extra_key_file_type_resource",
                FileDownloadPreviewActivity.switchToPreviewResource(previewResourceId));

        intent.putExtra("extra_key_file_action_type", actionType);

        intent.putExtra("hide_cloud_disk_file_desc_tips", hideDesc);
        return intent;
    }

    /**
     * Same extras as the base builder plus fileIdForPermission; the corp-id comparison at the end
     * may also add a list of preview menu items to hide.
     */
    public static Intent obtainCloudDiskFileDownloadIntent(Activity activity, String storeId, String displayName, long fileSize,
                                                           long originFileSize, String originFileId, int commentCount,
                                                           int previewResourceId, int imageMessageFromType, int actionType,
                                                           boolean disableAutoPreview, boolean hideDesc, byte[] encryKey, String fileIdForPermission) {
        FileDownloadEngine.touchFileToDiskCache(originFileId, displayName);
        Intent intent = new Intent(activity, FileDownloadPreviewActivity.class);

        intent.putExtra("extra_key_file_id", storeId);
        intent.putExtra("extra_key_file_name", displayName);
        intent.putExtra("extra_key_file_size", fileSize);
        intent.putExtra("extra_key_file_aeskey", encryKey);
        intent.putExtra("extra_key_encrypt_file_size", originFileSize);
        intent.putExtra("extra_key_object_id", originFileId);
        intent.putExtra("extra_key_comment_count", commentCount);
        intent.putExtra("extra_key_msg_type", 20);
        intent.putExtra("image_message_from_type", imageMessageFromType);
        intent.putExtra("extra_key_disallow_auto_preview", disableAutoPreview);

        intent.putExtra("extra_key_file_type_resource",
                FileDownloadPreviewActivity.switchToPreviewResource(previewResourceId));

        intent.putExtra("extra_key_file_action_type", actionType);

        intent.putExtra("extra_key_file_id_for_permission", fileIdForPermission);
        intent.putExtra("hide_cloud_disk_file_desc_tips", hideDesc);

        // 指定企业下，预览页面菜单项去除微信转发
        if(IAccount.get().getCorpId() == 1970324944104258L) {
            intent.putExtra("extra_hide_preview_menu_list", new String[] {"previewMenuItem:share:wechat"});
        }
        return intent;
    }

    /**
     * Delegates to the base builder, taking the key from the file item, or an empty array when the
     * item is null. selectedFile itself must not be null, and QyDiskEngine's selected file is left
     * as it was.
     */
    public static Intent obtainCloudDiskFileDownloadIntent(Activity activity, String storeId, String displayName, long fileSize,
                                                           long originFileSize, String originFileId, int commentCount,
                                                           int previewResourceId, QyDiskFile selectedFile, int imageMessageFromType, int actionType,
                                                           boolean disableAutoPreview, boolean hideDesc) {
        return obtainCloudDiskFileDownloadIntent(activity, storeId, displayName, fileSize, originFileSize,
                originFileId, commentCount, previewResourceId, imageMessageFromType, actionType, disableAutoPreview, hideDesc, selectedFile.getFileItem()==null?new byte[0]:selectedFile.getFileItem().encryKey);
    }

    public static Intent obtainCloudDiskFileDownloadIntent(Activity activity, String storeId, String displayName, long fileSize,
                                                           long originFileSize, String originFileId, int commentCount,
                                                           int previewResourceId, QyDiskFile selectedFile, int imageMessageFromType, int actionType,
                                                           boolean disableAutoPreview, boolean hideDesc, String fileIdForPermission) {
        // Records the file on the QyDiskEngine singleton before building the intent, which the
        // variant above does not do.
        QyDiskEngine.getInstance().setSelectCloudDiskFile(selectedFile);
        return obtainCloudDiskFileDownloadIntent(activity, storeId, displayName, fileSize, originFileSize,
                originFileId, commentCount, previewResourceId, imageMessageFromType, actionType, disableAutoPreview, hideDesc,
                selectedFile.getFileItem()==null?new byte[0]:selectedFile.getFileItem().encryKey, fileIdForPermission);
    }

    /**
     * Stores originalFileInfo as the engine's selected file, then builds the same intent as the
     * overload below.
     */
    public static Intent obtainCloudDiskImageFileIntent(Activity activity, String imageId, String orignalPicPath, String objectId, long fileSize, int launchActionType, QyDiskFile originalFileInfo,
                                                        int imageMessageFromType, int imageMessageActionType, boolean hideDesc) {
        QyDiskEngine.getInstance().setSelectCloudDiskFile(originalFileInfo);
        return obtainCloudDiskImageFileIntent(activity, imageId, orignalPicPath, objectId, fileSize, launchActionType, imageMessageFromType, imageMessageActionType, hideDesc);
    }

    /**
     * Builds the image viewer intent. hideDesc both hides the description tips and, negated,
     * switches off the long-press menu: hideDesc true gives extra_show_long_click_menu false.
     */
    public static Intent obtainCloudDiskImageFileIntent(Activity activity, String imageId, String orignalPicPath, String objectId, long fileSize, int launchActionType, int imageMessageFromType, int imageMessageActionType, boolean hideDesc) {
        Intent intent = new Intent(activity, ShowImageController.class);
        intent.putExtra("image_id", imageId);
        intent.putExtra("image_message_local_url", orignalPicPath);
        intent.putExtra("object_id", objectId);
        intent.putExtra("launch_action_type", launchActionType);
        intent.putExtra("image_message_from_type", imageMessageFromType);
        intent.putExtra("image_message_action_type", imageMessageActionType);
        intent.putExtra("has_top_bar", true);
        intent.putExtra("hide_cloud_disk_file_desc_tips", hideDesc);
        intent.putExtra("extra_show_long_click_menu", !hideDesc);

        // 指定企业下，预览页面菜单项去除微信转发
        if(IAccount.get().getCorpId() == 1970324944104258L) {
            intent.putExtra("extra_hide_preview_menu_list", new String[] {"previewMenuItem:share:wechat"});
        }
        return intent;
    }

    // 多图预览：有网时批量换取列表中所有图片的 storeid，无网时只预览本地已有 storeid 的当前图片
    public static void showImage(final SuperFragment fragment, final QyDiskFile file, final List<QyDiskFile> fileList, final boolean shareToWx, final int fromPageType, final int requestCode, boolean hideDesc) {
        // A null fragment, a null file, or a null or empty list all return silently.
        if (null == fragment) {
            return;
        }
        if (WwUtil.getSize(fileList) <= 0 || null == file) {
            return;
        }
        QyDiskService.getService().ReportRecentPreviewFileRecords(new String[]{file.getFileId()}, 1, new ICommonStringCallback(){
            @Override
            public void onResult(int result, String fileid) {
                Log.d(TAG, "showImage()->ReportRecentPreviewFileRecords->onResult:", result, fileid, file.getFileId());
            }
        });
        // The online path runs two exchanges in sequence: first the tapped file alone, and only if
        // that succeeds, the whole list in one batch.
        if (NetworkUtil.isNetworkConnected()) {
            QyDiskService.getService().ChangeStorageIdForDownload(file.getFileId(), 3, new ICommonThreeStringCallback() {
                @Override
                public void onResult(int result, String fileid, String storeid, String unused) {
                    if (result == 0) {
                        // Ids are collected in list order, because the returned storeids are
                        // matched back to the list by index.
                        final List<String> fileIdList = new ArrayList<>();
                        for (QyDiskFile item : fileList) {
                            fileIdList.add(item.getFileId());
                        }
                        QyDiskService.getService().ChangeStorageIdsForForward(WwUtil.toStringArray(fileIdList), 3, new ICommonStringArrayCallback() {
                            @Override
                            public void onResult(int result, String fileid, String[] storeids) {
                                Log.w(TAG, "showImage()->ChangeStorageIdForDownload()->onResult:", result, fileid, WwUtil.getSize(fileIdList), WwUtil.getSize(storeids));
                                // The batch must return exactly one storeid per list item; a count
                                // mismatch is treated like a failure. Example: 3 files and 2
                                // storeids shows the error dialog.
                                if (result == 0 && WwUtil.getSize(fileList) == WwUtil.getSize(storeids)) {
                                    for (int i = 0; i < fileList.size(); i++) {
                                        QyDiskFile item = fileList.get(i);
                                        item.setFileStoreId(storeids[i]);
                                        // Matching by id, case-insensitively, updates file even
                                        // when it is a different object from the list entry.
                                        if (StringUtil.equalsIgnoreCase(file.getFileId(), item.getFileId())) {
                                            file.setFileStoreId(storeids[i]);
                                        }
                                    }
                                    // The full list is handed to QyDiskEngine as the selection;
                                    // the tapped file is passed separately to the intent builder
                                    // below.
                                    QyDiskEngine.getInstance().setSelectCloudDiskFileList(fileList);
                                    String downloadPath = FileDownloadEngine.getDownloadFilePath(file.getFileStoreId(), file.getFileDisplayName());
                                    // Image id and object id both take the new store id, and the
                                    // launch action type is fixed at 4.
                                    Intent intent = obtainCloudDiskImageFileIntent(fragment.getActivity(), file.getFileStoreId(), downloadPath, file.getFileStoreId(),
                                            file.getFileSize(), 4, file, fromPageType, shareToWx ? 1 : 0, hideDesc);
                                    intent.putExtra("original_file_name", file.getFileDisplayName());
                                    // getFileItem() must be non-null here, since its encryKey is
                                    // read directly.
                                    intent.putExtra("file_aeskey", file.getFileItem().encryKey);
                                    WwUtil.startActivitySafely(fragment.getActivity(), requestCode, intent);
                                } else {
                                    BaseDialogUtil.showCommonDialog(fragment.getActivity(), null, StringUtil.isNullOrEmpty(fileid) ?
                                            WwUtil.getString(R.string.cloud_disk_error_comm) + result: fileid, WwUtil.getString(R.string.common_ok), null);
                                }
                            }
                        });
                    } else {
                        BaseDialogUtil.showCommonDialog(fragment.getActivity(), null, StringUtil.isNullOrEmpty(fileid) ?
                                WwUtil.getString(R.string.cloud_disk_error_comm) + result : fileid, WwUtil.getString(R.string.common_ok), null);
                    }
                }
            });
        } else {
            // Offline there is no batch call: only the tapped file's local store id is looked up.
            QyDiskService.getService().GetLocalStoreIdByFileId(file.getFileId(), new ICommonStringCallback() {
                @Override
                public void onResult(int result, String storeid) {
                    Log.w(TAG, "showImage()->GetLocalStoreIdByFileId()->onResult:", result, storeid);
                    // 本地已有 storeid 时只预览当前图片
                    if (!StringUtil.isNullOrEmpty(storeid)) {
                        // Only the first matching entry is kept, so the viewer gets a one-item
                        // list. If nothing matches, the list is empty and file keeps its previous
                        // store id.
                        List<QyDiskFile> tmpFileList = new ArrayList<>();
                        for (int i = 0; i < fileList.size(); i++) {
                            QyDiskFile item = fileList.get(i);
                            if (StringUtil.equalsIgnoreCase(file.getFileId(), item.getFileId())) {
                                item.setFileStoreId(storeid);
                                file.setFileStoreId(storeid);
                                tmpFileList.add(item);
                                break;
                            }
                        }
                        QyDiskEngine.getInstance().setSelectCloudDiskFileList(tmpFileList);
                        // This branch uses the size-aware getDownloadFilePath overload and passes
                        // the file id, not the store id, as image and object id.
                        String downloadPath = FileDownloadEngine.getDownloadFilePath(file.getFileStoreId(), file.getFileDisplayName(), file.getFileSize());
                        Intent intent = obtainCloudDiskImageFileIntent(fragment.getActivity(), file.getFileId(), downloadPath, file.getFileId(),
                                file.getFileSize(), 4, file, fromPageType, shareToWx ? 1 : 0, hideDesc);
                        WwUtil.startActivitySafely(fragment.getActivity(), requestCode, intent);
                    } else {
                        BaseDialogUtil.showCommonDialog(fragment.getActivity(), null, WwUtil.getString(R.string.wording_no_network_text),
                                WwUtil.getString(R.string.common_ok), null);
                    }
                }
            });
        }
    }

    /**
     * Activity version of the method above: the same two-step exchange and offline fallback. Its
     * intents come from QyDiskEngine.obtainCloudDiskImageFileIntent, the description tips are
     * never hidden, and the report result is ignored.
     */
    public static void showImage(final Activity activity, final QyDiskFile file, final List<QyDiskFile> fileList, final boolean shareToWx, final int fromPageType, final int requestCode) {
        if (WwUtil.getSize(fileList) <= 0 || null == file) {
            return;
        }
        QyDiskService.getService().ReportRecentPreviewFileRecords(new String[]{file.getFileId()}, 1, new ICommonStringCallback(){
            @Override
            public void onResult(int result, String fileid) {
            }
        });
        if (NetworkUtil.isNetworkConnected()) {
            QyDiskService.getService().ChangeStorageIdForDownload(file.getFileId(), 3, new ICommonThreeStringCallback() {
                @Override
                public void onResult(int result, String fileid, String storeid, String unused) {
                    if (result == 0) {
                        final List<String> fileIdList = new ArrayList<>();
                        for (QyDiskFile item : fileList) {
                            fileIdList.add(item.getFileId());
                        }
                        QyDiskService.getService().ChangeStorageIdsForForward(WwUtil.toStringArray(fileIdList), 3, new ICommonStringArrayCallback() {
                            @Override
                            public void onResult(int result, String fileid, String[] storeids) {
                                if (result == 0 && WwUtil.getSize(fileList) == WwUtil.getSize(storeids)) {
                                    for (int i = 0; i < fileList.size(); i++) {
                                        QyDiskFile item = fileList.get(i);
                                        item.setFileStoreId(storeids[i]);
                                        if (StringUtil.equalsIgnoreCase(file.getFileId(), item.getFileId())) {
                                            file.setFileStoreId(storeids[i]);
                                        }
                                    }
                                    QyDiskEngine.getInstance().setSelectCloudDiskFileList(fileList);
                                    String downloadPath = FileDownloadEngine.getDownloadFilePath(file.getFileStoreId(), file.getFileDisplayName());
                                    // Image and object id here take the storeid from the
                                    // single-file exchange, not the batch value just stored on
                                    // file.
                                    Intent intent = QyDiskEngine.obtainCloudDiskImageFileIntent(activity, storeid, downloadPath, storeid,
                                            file.getFileSize(), 4, file, fromPageType, shareToWx ? 1 : 0, false);
                                    intent.putExtra("original_file_name", file.getFileDisplayName());
                                    intent.putExtra("file_aeskey", file.getFileItem().encryKey);
                                    WwUtil.startActivitySafely(activity, requestCode, intent);
                                } else {
                                    BaseDialogUtil.showCommonDialog(activity, null, StringUtil.isNullOrEmpty(fileid) ?
                                            WwUtil.getString(R.string.cloud_disk_error_comm) + result: fileid, WwUtil.getString(R.string.common_ok), null);
                                }
                            }
                        });
                    } else {
                        BaseDialogUtil.showCommonDialog(activity, null, StringUtil.isNullOrEmpty(fileid) ? WwUtil.getString(R.string.cloud_disk_error_comm) + result : fileid,
                                WwUtil.getString(R.string.common_ok), null);
                    }
                }
            });
        } else {
            QyDiskService.getService().GetLocalStoreIdByFileId(file.getFileId(), new ICommonStringCallback() {
                @Override
                public void onResult(int result, String storeid) {
                    if (!StringUtil.isNullOrEmpty(storeid)) {
                        List<QyDiskFile> tmpFileList = new ArrayList<>();
                        for (int i = 0; i < fileList.size(); i++) {
                            QyDiskFile item = fileList.get(i);
                            if (StringUtil.equalsIgnoreCase(file.getFileId(), item.getFileId())) {
                                item.setFileStoreId(storeid);
                                file.setFileStoreId(storeid);
                                tmpFileList.add(item);
                                break;
                            }
                        }
                        QyDiskEngine.getInstance().setSelectCloudDiskFileList(tmpFileList);
                        String downloadPath = FileDownloadEngine.getDownloadFilePath(file.getFileStoreId(), file.getFileDisplayName(), file.getFileSize());
                        Intent intent = QyDiskEngine.obtainCloudDiskImageFileIntent(activity, file.getFileId(), downloadPath, file.getFileId(),
                                file.getFileSize(), 4, file, fromPageType, shareToWx ? 1 : 0, false);
                        WwUtil.startActivitySafely(activity, requestCode, intent);
                    } else {
                        BaseDialogUtil.showCommonDialog(activity, null, WwUtil.getString(R.string.wording_no_network_text),
                                WwUtil.getString(R.string.common_ok), null);
                    }
                }
            });
        }
    }

    /**
     * A null array yields an empty mutable list; otherwise each element is converted by
     * QyDiskFile.fromFile, keeping array order.
     */
    public static List<QyDiskFile> asListFromFileItem(QyDiskProto.FileItem[] items) {
        if (null == items) {
            return new ArrayList<>(0);
        }
        List<QyDiskFile> fileList = new ArrayList<>(0);
        for (int i = 0; i != items.length; ++i) {
            fileList.add(QyDiskFile.fromFile(items[i]));
        }
        return fileList;
    }

    /**
     * Same as asListFromFileItem, but converts space items with QyDiskFile.fromSpace.
     */
    public static List<QyDiskFile> asListFromSpaceItem(QyDiskProto.SpaceItem[] items) {
        if (null == items) {
            return new ArrayList<>(0);
        }
        List<QyDiskFile> spaceList = new ArrayList<>(0);
        for (int i = 0; i != items.length; ++i) {
            spaceList.add(QyDiskFile.fromSpace(items[i]));
        }
        return spaceList;
    }

    // 分组归类、文件和文件夹的需做单选逻辑
    public static List<QyDiskFile> groupResultList(final List<QyDiskFile> srcList, Set<String> selectedFileMap, boolean bRecycle, boolean bShowSelfSpace) {
        List<QyDiskFile> tmpList = new ArrayList<>();
        // A null or empty source returns a new empty list, never null.
        if (null == srcList || srcList.size() <= 0) {
            return tmpList;
        }
        List<QyDiskFile> selfSpaceList = new ArrayList<>();
        List<QyDiskFile> setTopList = new ArrayList<>();
        List<QyDiskFile> spaceDirList = new ArrayList<>();
        List<QyDiskFile> selectedDirList = new ArrayList<>();
        List<QyDiskFile> dirList = new ArrayList<>();
        List<QyDiskFile> selectedFileList = new ArrayList<>();
        List<QyDiskFile> fileList = new ArrayList<>();
        List<QyDiskFile> recycleList = new ArrayList<>();
        // Each item lands in exactly one bucket, tested in this order: self space, recycle,
        // set-top, space directory, directory, plain file. A set-top directory is therefore
        // grouped only as set-top.
        for (QyDiskFile item : srcList) {
            if (item.isSelfSpace()) {
                selfSpaceList.add(item);
            } else if (item.isRecycle()) {
                recycleList.add(item);
            } else if(item.isSetTop()) {
                setTopList.add(item);
            } else if (item.isSpaceDir()) {
                spaceDirList.add(item);
            } else if (item.isDirectory()) {
                // Selection is looked up by object id; a null set means nothing counts as
                // selected.
                if (null != selectedFileMap && selectedFileMap.contains(item.getObjectId())) {
                    selectedDirList.add(item);
                } else {
                    dirList.add(item);
                }
            }else {
                if (null != selectedFileMap && selectedFileMap.contains(item.getObjectId())) {
                    selectedFileList.add(item);
                } else {
                    fileList.add(item);
                }
            }
        }
        // Output order is self space (only when bShowSelfSpace), set-top, space directories,
        // selected directories, other directories, selected files, other files, recycle (only when
        // bRecycle); items in a dropped bucket are left out entirely. Source order is kept inside
        // each bucket, e.g. [file A, selected dir B, dir C] gives [B, C, A].
        if (bShowSelfSpace) {
            tmpList.addAll(selfSpaceList);
        }
        tmpList.addAll(setTopList);
        tmpList.addAll(spaceDirList);
        tmpList.addAll(selectedDirList);
        tmpList.addAll(dirList);
        tmpList.addAll(selectedFileList);
        tmpList.addAll(fileList);
        if (bRecycle) {
            tmpList.addAll(recycleList);
        }
        return tmpList;
    }
    // 分组归类、成员按管理员、成员组、成员来排序
    public static List<QyDiskPermEntry> resortMemberResultList(final List<QyDiskPermEntry> srcList) {
        List<QyDiskPermEntry> tmpList = new ArrayList<>();
        // A null or empty source returns a new empty list.
        if (null == srcList || srcList.size() <= 0) {
            return tmpList;
        }
        List<QyDiskPermEntry> memberList = new ArrayList<>();
        List<QyDiskPermEntry> groupList = new ArrayList<>();
        List<QyDiskPermEntry> userList = new ArrayList<>();
        // The manager test comes first, so an entry that is both a manager and a group goes to the
        // first bucket; each bucket keeps the source order.
        for (QyDiskPermEntry item : srcList) {
            if (item.isPermManager()) {
                memberList.add(item);
            } else if (item.isPermGroup()) {
                groupList.add(item);
            } else {
                userList.add(item);
            }
        }
        tmpList.addAll(memberList);
        tmpList.addAll(groupList);
        tmpList.addAll(userList);
        return tmpList;
    }

    public static void forwardCloudDiskFile(final SuperFragment fragment, final QyDiskFile file, final Intent data, final IQyDiskFile.IDiskFileCallback callback) {
        // Nothing happens for a null file or data, and directories fall through the check below,
        // so only plain files are forwarded.
        if (null == file || null == data) {
            return;
        }

        if (!file.isDirectory()) {
            // The send options are parsed once from the chooser result and used by both branches.
            MessageManager.SendExtraInfo  sendEx = new MessageManager.SendExtraInfo(MessageManager.parseRichMessage(data));
            sendEx.setMessageSourceType(data, "select_extra_key_message_source_type");
            // With message encryption off, the engine forwards the disk file directly; otherwise
            // the store id is exchanged first and the file is sent from its local path.
            if (!BaseMessageEncryptUtil.IsEncryptEnable()) {
                QyDiskEngine.getInstance().forwardMessage(fragment.getActivity(), data,
                        WwConfig.IS_QY_DISK_MESSAGE_CHECK_AUTH_MODE, file, callback, sendEx);
            } else {
                QyDiskService.getService().ChangeStorageIdForDownload(file.getFileId(), 2, new ICommonThreeStringCallback() {
                    @Override
                    public void onResult(int result, String fileid, String storeid, String unused) {
                        Log.w(TAG, "forwardCloudDiskFile()->ChangeStorageIdForDownload()->onResult:", result, fileid, storeid, unused);
                        // A failed exchange or an empty storeid shows the error dialog without
                        // calling the callback.
                        if (result == 0 && !StringUtil.isNullOrEmpty(storeid)) {
                            file.setFileStoreId(storeid);
                            // After taking the new store id, a missing local file reports -999 to
                            // the callback and stops.
                            if (!file.isFileExist()) {
                                callback.onResult(-999, "", file);
                                return;
                            }
                            // Only a non-empty download path forwards the file, reports 0 to the
                            // callback and shows the sent toast; an empty path ends the callback
                            // without a report.
                            if (!StringUtil.isNullOrEmpty(file.getDownloadPath())) {
                                List<String> pathList = new ArrayList<>();
                                pathList.add(file.getDownloadPath());
                                QyDiskEngine.getInstance().batchForwardMessageByLocalPath(fragment.getActivity(), data, pathList, sendEx, null);
                                callback.onResult(0, "", file);
                                ToastUtil.showToast(R.string.has_sent, Toast.LENGTH_LONG);
                            }
                        } else {
                            BaseDialogUtil.showCommonDialog(fragment.getActivity(), null, StringUtil.isNullOrEmpty(fileid) ?
                                    WwUtil.getString(R.string.cloud_disk_error_comm) + result : fileid, WwUtil.getString(R.string.common_ok), null);
                        }
                    }
                });
            }
        }
    }

    /**
     * Turns milliseconds left into whole days, counting a started day as one more. Example: 36
     * hours = 129600000 ms gives 1 + 1 = 2 days, and zero or negative input shows 1.
     */
    public static String getRecycleFileDeltaTimeDesc(long deltaTime) {
        if (deltaTime > 0) {
            deltaTime = deltaTime/60/60/24/1000+1;
        } else {
            deltaTime = 1;
        }
        return WwUtil.getString(R.string.cloud_disk_recyle_valid_days, deltaTime);
    }

    /**
     * One formatter per unit: KB, MB and the no-decimal one print whole numbers, while GB and TB
     * keep one decimal place; DecimalFormat rounds half-even by default.
     */
    private static DecimalFormat sPrecisionKB = new DecimalFormat("####");
    private static DecimalFormat sPrecisionMB = new DecimalFormat("####");
    private static DecimalFormat sPrecisionGB = new DecimalFormat("####.#");
    private static DecimalFormat sPrecisionTB = new DecimalFormat("####.#");
    private static DecimalFormat sPrecisionNoDecimal = new DecimalFormat("####");

    /**
     * Picks the largest unit the size reaches and prints it without decimals. Example: 1.5 GB
     * prints 2GB, but 2.5 GB also prints 2GB because of half-even rounding. Negative or NaN sizes
     * fail every test and return the unknown text with no unit.
     */
    public static String formatFileSizeNoDecimal( double size) {
        String s = ResUtil.getString(R.string.common_lib_unknown);
        StringBuilder sb = new StringBuilder();
        if (size >= TB) {
            s = sPrecisionNoDecimal.format(size / (double) TB);
            sb.append("TB");
        } else if (size >= GB) {
            s = sPrecisionNoDecimal.format(size / (double) GB);
            sb.append("GB");
        } else if (size >= MB) {
            s = sPrecisionNoDecimal.format(size / (double) MB);
            sb.append("MB");
        } else if (size >= KB) {
            s = sPrecisionNoDecimal.format(size / (double) KB);
            sb.append("KB");
        } else if (size >= 0) {
            s = sPrecisionNoDecimal.format(size);
            sb.append("B");
        }
        // TextUtils.concat joins number and unit, e.g. 999 bytes gives 999B, and
        // SafeString.toString turns the result into a String.
        return SafeString.toString(TextUtils.concat(s, sb.toString()));
    }

    /**
     * Shortcut that always appends the unit.
     */
    public static String formatFileSize(double size) {
        return formatFileSize (size, true);
    }

    public static String formatFileSize( double size, boolean needUnit) {
        return formatFileSize(size, needUnit, null);
    }

    /**
     * Same unit choice as formatFileSizeNoDecimal, but GB and TB show one decimal. Example: 1536
     * bytes is 1.5 KB and prints 2KB, while 1.25 GB prints 1.2GB. The unit text is also appended
     * to the optional unit builder, and needUnit false returns only the number.
     */
    public static String formatFileSize( double size, boolean needUnit, StringBuilder unit) {
        String s = ResUtil.getString(R.string.common_lib_unknown);
        StringBuilder sb = new StringBuilder();
        if (size >= TB) {
            s = sPrecisionTB.format(size / (double) TB);
            sb.append("TB");
        } else if (size >= GB) {
            s = sPrecisionGB.format(size / (double) GB);
            sb.append("GB");
        } else if (size >= MB) {
            s = sPrecisionMB.format(size / (double) MB);
            sb.append("MB");
        } else if (size >= KB) {
            s = sPrecisionKB.format(size / (double) KB);  //  取消小数点
            sb.append("KB");
        } else if (size >= 0) {
            s = sPrecisionKB.format(size);
            sb.append("B");
        }
        if (unit != null) {
            unit.append(sb.toString());
        }
        return (needUnit ? SafeString.toString(TextUtils.concat(s, sb.toString())) : s);
    }

    /**
     * Always shows the generic preview drawable, whatever the file.
     */
    public static void updateThumbImageView(final QyDiskFile fileItem, final PhotoImageView leftLargeIcon) {
        leftLargeIcon.setImageResource(com.veltevio.wxwork.R.drawable.preview_file_image);
    }

    private static void onImageDownloadReady(final QyDiskFile data, final String filePath, final PhotoImageView leftLargeIcon) {
        Log.d(TAG, "onImageDownloadReady():", filePath);
        // A null file, empty path or null view returns before any load is started.
        if (null == data || StringUtil.isNullOrEmpty(filePath) || null == leftLargeIcon) {
            return;
        }
        BitmapDrawable bitmapDrawable = ImageCacheEngine.getSingleInstance().loadImage(filePath, 0, new ICallBackListener() {
            @Override
            public void onCallBack(Object o, int w, BitmapDrawable d) {
                // The drawable is applied only if the view's tag under R.id.PhotoView still equals
                // this file's object id, so a view rebound to another file is not overwritten; a
                // null drawable falls back to the file's icon.
                String oldPic = (String) leftLargeIcon.getTag(R.id.PhotoView);
                Log.d(TAG, "onImageDownloadReady()-->onCallBack:", w, (d == null), oldPic, data.getObjectId(), filePath, o);
                if(oldPic != null && oldPic.equals(data.getObjectId())) {
                    if(d != null) {
                        leftLargeIcon.setImageDrawable(d);
                    } else {
                        leftLargeIcon.setImageResource(data.getFileIcon());
                    }
                }
            }
        });
        // A drawable returned at once is shown immediately, without waiting for the callback.
        if (null != bitmapDrawable) {
            leftLargeIcon.setImageDrawable(bitmapDrawable);
        }
    }

    /**
     * Returns what WXSDKEngine reports about installation, and when it reports not installed also
     * shows its install dialog with the tip string parsed as HTML.
     */
    public static boolean checkWechatInstalled(Activity activity) {
        boolean wxInstalled = WXSDKEngine.getSingleInstance().isWXInstalled();
        if (!wxInstalled) {
            Spanned spanned = Html.fromHtml(WwUtil.getString(R.string.wechat_not_install_share_tips));
            WXSDKEngine.getSingleInstance().showWxInstallDialog(activity, spanned);
        }
        return wxInstalled;
    }

    /**
     * True for any code accepted by isDocWord or isDocExcel. Like every check below it reads
     * fileType directly, so fileItem must not be null.
     */
    public static boolean isDoc(QyDiskProto.FileItem fileItem) {
        return (isDocWord(fileItem) || isDocExcel(fileItem));
    }

    public static boolean isDocWord(QyDiskProto.FileItem fileItem) {
        return (10 == fileItem.fileType ||
                20 == fileItem.fileType ||
                22 == fileItem.fileType ||
                12 == fileItem.fileType);
    }

    /**
     * Its four codes do not overlap with those of isDocWord.
     */
    public static boolean isDocExcel(QyDiskProto.FileItem fileItem) {
        return (11 == fileItem.fileType ||
                13 == fileItem.fileType ||
                21 == fileItem.fileType ||
                23 == fileItem.fileType);
    }
    //腾讯收集表
    public static boolean isDocCollect(QyDiskProto.FileItem fileItem) {
        return (30 == fileItem.fileType ||
                31 == fileItem.fileType);
    }

    /**
     * isDoReal and isDocLink split the ten codes 10 to 13, 20 to 23, 30 and 31 between them, each
     * code in exactly one: 12 is in isDocLink, 10 is in isDoReal.
     */
    public static boolean isDoReal(QyDiskProto.FileItem fileItem) {
        return (10 == fileItem.fileType ||
                20 == fileItem.fileType ||
                11 == fileItem.fileType ||
                21 == fileItem.fileType ||
                30 == fileItem.fileType);
    }

    public static boolean isDocLink(QyDiskProto.FileItem fileItem) {
        return (22 == fileItem.fileType ||
                12 == fileItem.fileType ||
                13 == fileItem.fileType||
                23 == fileItem.fileType||
                31 == fileItem.fileType);
    }

    /**
     * Copies document fields from the file item into a new QQDocItem; getFileItem() must be
     * non-null. The doctype tests run collect first, then word, so anything else, even a
     * non-document file, gets 1.
     */
    public static Tcntdoc.QQDocItem buildQQDocItemByFile(QyDiskFile qyDiskFile) {
        Tcntdoc.QQDocItem doc = new Tcntdoc.QQDocItem();
        doc.docid = qyDiskFile.getFileItem().docId;
        doc.docShareCode = qyDiskFile.getFileItem().shareCode;
        doc.url = qyDiskFile.getFileItem().docUrl;
        doc.formShareUrl = qyDiskFile.getFileItem().formShareUrl;
        doc.formUrl = qyDiskFile.getFileItem().formUrl;
        doc.desc = qyDiskFile.getFileItem().desc;
        doc.title = qyDiskFile.getFileItem().name;
        doc.creatorId = qyDiskFile.getFileItem().createrVid;
        // iscreator is true only when the creator vid equals the signed-in account's current vid.
        doc.iscreator = qyDiskFile.getFileItem().createrVid == IAccount.get().getCurrentVid();
        if (qyDiskFile.isDocCollect()) {
            doc.doctype = 2;
        } else if (qyDiskFile.isDocWord()) {
            doc.doctype = 0;
        } else {
            doc.doctype = 1;
        }

        return doc;
    }

    /**
     * The extension is the text after the last dot, with or without the dot. Examples:
     * report.tar.gz gives .gz or gz; a name ending in a dot, or with no dot, gives an empty
     * string; .profile gives the whole name.
     */
    public static String getFileExtensionName(boolean isFrontDot, QyDiskProto.FileItem fileItem) {
        String fileName = StringUtil.handleRTLO(TextUtil.newUTF8String(fileItem.name));
        int idx = fileName.lastIndexOf('.');
        if (idx >= 0 && idx + 1 < fileName.length()) {
            if (isFrontDot) {
                return fileName.substring(idx);
            } else {
                return fileName.substring(idx + 1);
            }
        }
        return "";
    }

    /**
     * Sorts the given list in place and returns the same reference; a null or empty list comes
     * back unchanged.
     */
    @Nullable
    public static List<QyDiskPermEntry> sortSpaceMemberByAZComparator(@Nullable List<QyDiskPermEntry> spaceMemberList) {
        if (WwUtil.getSize(spaceMemberList) > 0) {
            Collections.sort(spaceMemberList, new Comparator<QyDiskPermEntry>(){
                @Override
                public int compare(QyDiskPermEntry m1, QyDiskPermEntry m2) {
                    // Groups sort before users; any other pair, including two groups or two users,
                    // is ordered by name.
                    if (m1.isPermGroup() && m2.isPermUser()) {
                        return -1;
                    } else if (m1.isPermUser() && m2.isPermGroup()) {
                        return 1;
                    } else {
                        String s1 = getAZCompareValue(m1.displayName);
                        String s2 = getAZCompareValue(m2.displayName);
                        // Names without a pinyin key sort last, and two such names compare equal.
                        if (StringUtil.isNullOrEmpty(s1) && !StringUtil.isNullOrEmpty(s2)) {
                            return 1;
                        } else if (!StringUtil.isNullOrEmpty(s1) && StringUtil.isNullOrEmpty(s2)) {
                            return -1;
                        } else if (StringUtil.isNullOrEmpty(s1) && StringUtil.isNullOrEmpty(s2)) {
                            return 0;
                        }

                        char w1 = ' ';
                        if (null != s1 && s1.length() > 0) {
                            w1 = s1.charAt(0);
                        }
                        char w2 = ' ';
                        if (null != s2 && s2.length() > 0) {
                            w2 = s2.charAt(0);
                        }
                        // Keys starting with an English letter come before others; when both or
                        // neither do, plain string order of the upper-cased keys decides.
                        boolean b1 = StringUtil.isEnglishChar(w1);
                        boolean b2 = StringUtil.isEnglishChar(w2);
                        if (b1 && !b2) {
                            return -1;
                        } else if (!b1 && b2) {
                            return 1;
                        } else {
                            return s1.compareTo(s2);
                        }
                    }
                }
            });
        }
        return spaceMemberList;
    }

    /**
     * PinYinMatch.getPinyin fills the reference; the result is null when it stays unset, otherwise
     * the value upper-cased.
     */
    private static String getAZCompareValue(String displayName) {
        AtomicReference<String> reference = new AtomicReference<String>();
        PinYinMatch.getPinyin(displayName, reference);
        if( reference.get() != null) {
            return reference.get().toUpperCase();
        } else {
            return null;
        }
    }

    /**
     * Asks the IAccount service returned by MK.service whether the current user is an enterprise
     * admin.
     */
    public static boolean isAdmin() {
        return MK.service(IAccount.class).isCurrentUserEnterpriseAdmin();
    }

    // 按 UTC+8 计算当天零点
    private static long getTodayBegin(long time) {
        // Example: time 3600000 gives (3600000 + 28800000) % 86400000 = 32400000, so the start is
        // -28800000, which is midnight at UTC+8. Assumes time is at least -28800000, so the
        // remainder is not negative.
        return time - (time + 28800000L) % 86400000L;
    }

    /**
     * All values are milliseconds: the file expires at createTime + timePlace, and day boundaries
     * come from serverTime, not the device clock.
     */
    public static String getTransferStationFileLeftTime(long createTime, long serverTime, long timePlace) {
        // A non-positive period and an expiry already in the past both show the expiring-soon
        // text.
        if (timePlace <= 0) {
            return WwUtil.getString(R.string.enterprise_disk_transfer_invalid_soon);
        }
        long invalidTime = createTime + timePlace;
        if (invalidTime < serverTime) {
            return WwUtil.getString(R.string.enterprise_disk_transfer_invalid_soon);
        }

        // Three consecutive day windows are measured from today's UTC+8 midnight.
        long todayBegin = getTodayBegin(serverTime);
        long todayEnd = todayBegin + 86400000L;
        long tomorrowEnd = todayEnd + 86400000L;
        long dayAfterTomorrowEnd = tomorrowEnd + 86400000L;
        Calendar serverCalendar = Calendar.getInstance();
        serverCalendar.setTimeInMillis(invalidTime);
        String showText;
        // Inside the windows, the text names the day plus the expiry time as HH:mm, formatted in
        // the device's default time zone. Example: server time 10:00 and a 30-hour period expire
        // at 16:00 the next day.
        if (invalidTime <= dayAfterTomorrowEnd) {
            String noteTime = "";
            if (invalidTime <= todayEnd) {
                noteTime = WwUtil.getString(R.string.enterprise_disk_transfer_today);
            } else if (invalidTime <= tomorrowEnd) {
                noteTime = WwUtil.getString(R.string.enterprise_disk_transfer_tomorrow);
            } else if (invalidTime <= dayAfterTomorrowEnd) {
                noteTime = WwUtil.getString(R.string.enterprise_disk_transfer_tomorrow_after_tomorrow);
            }
            showText = WwUtil.getString(R.string.enterprise_disk_transfer_valid_day_time, noteTime
                    , new SimpleDateFormat("HH:mm").format(new Date(invalidTime)));
        } else {
            // Beyond the windows it counts whole days past the third day's end, plus 3: an expiry
            // 1.5 days after dayAfterTomorrowEnd shows 1 + 3 = 4 days.
            showText = WwUtil.getString(R.string.enterprise_disk_transfer_valid_days, (int) ((invalidTime - dayAfterTomorrowEnd) / 86400000L) + 3);
        }
        return showText;
    }

    /**
     * Shows errMsg when it is non-empty, otherwise defaultMsg, with a single OK button.
     */
    public static void showFailDialog(Activity activity, int ret, String errMsg, String defaultMsg) {
        BaseDialogUtil.showCommonDialog(activity, null, StringUtil.isNullOrEmpty(errMsg) ? defaultMsg : errMsg,
                WwUtil.getString(R.string.common_ok), null);
    }

    /**
     * Code -9021 picks the self-space texts and any other code the shared-space texts. Admins get
     * a confirm-only dialog; others get apply and cancel buttons.
     */
    public static void showUploadOverCapacityDialog(final Activity activity, final int code) {
        if (QyDiskUtil.isAdmin()) {
            BaseDialogUtil.showCommonDialog(activity, null, WwUtil.getString(code == -9021 ?
                    R.string.enterprise_disk_self_space_over_capaicity_admin : R.string.enterprise_disk_space_over_capaicity_admin),
                    WwUtil.getString(R.string.common_confirm), null);
        } else {
            BaseDialogUtil.showCommonDialog(activity, null, WwUtil.getString(code == -9021 ?
                    R.string.enterprise_disk_self_space_over_capaicity : R.string.enterprise_disk_space_over_capaicity),
                    WwUtil.getString(R.string.enterprise_app_no_authority_apply), WwUtil.getString(R.string.common_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The apply button uses the top activity at click time, cast to
                            // SuperActivity, rather than the activity passed in.
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                openSelectAdminList((SuperActivity) WwUtil.getTopActivity(), code == -9021);
                            }
                        }
                    });
        }
    }

    /**
     * Shows a fixed toast; neither argument changes what it does.
     */
    public static void openSelectAdminList(final SuperActivity activity, final boolean isSelfSpace) {
        ToastUtil.showToast("管理员已下线");
    }
}
