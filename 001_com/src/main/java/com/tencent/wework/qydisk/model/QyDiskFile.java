/*
 * Wraps one enterprise-disk entry, which is either a space record (dataType 1) or a file or folder
 * record (dataType 0), and answers type, permission, name, time and status questions from
 * whichever proto item is set. The constructor is private, so instances come from fromSpace or
 * fromFile, and both return null for a null item. User actions (rename, delete, recycle-bin
 * delete, restore and upload cancel) show dialogs on the given Activity and check the network.
 * They then call QyDiskService asynchronously and report through IDiskFileCallback, with -1 when
 * offline and the server's errorCode otherwise. A bound IViewModel is told when upload progress
 * changes, and the creator User is cached after its first successful lookup.
 */
package com.tencent.wework.qydisk.model;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.tencent.pb.collectionfile.model.CollectionEntity;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.wecomponent.MK;
import com.tencent.wework.clouddisk.proto.CloudDiskProto;
import com.tencent.wework.common.controller.SuperFragment;
import com.tencent.wework.common.model.Callback;
import com.tencent.wework.common.utils.BaseWeworkUtil;
import com.tencent.wework.common.utils.Callback2;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.InputFilterFactory;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WedriveBaseDialogUtil;
import com.tencent.wework.common.utils.WeworkDateUtil2;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.dialog.CustomInputDialog;
import com.tencent.wework.contact.model.UserManager;
import com.tencent.wework.login.api.IAccount;
import com.tencent.wework.qydisk.R;
import com.tencent.wework.qydisk.api.IQyDiskFile;
import com.tencent.wework.qydisk.proto.QyDiskProto;
import com.tencent.wework.qydisk.util.QyDiskFormatUtil;
import com.tencent.wework.qydisk.util.QyDiskUtil;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.callback.ICommonBooleanCallback2;
import com.tencent.weworklocal.foundation.callback.IGetUserByIdCallback;
import com.tencent.weworklocal.foundation.logic.QyDiskService;
import com.tencent.weworklocal.foundation.model.User;

import java.util.List;

/**
 * Getters usually fall back to "", 0, false or null when the item for the current dataType is
 * absent. Some of them, such as the doc-type checks, getOpBitFlags, isSetTop and getType, read the
 * item directly and expect it to be set.
 */
public class QyDiskFile implements IQyDiskFile, IViewModel.IBindData<QyDiskFile> {
    private static final String TAG = "QyDiskFile";
    /**
     * Checked by getFileIcon after the doc-folder case and before the plain-folder case, so a
     * flagged folder draws the transfer-station icon.
     */
    public boolean mIsTransferStationFolder;
    /**
     * Both factories set this to 0. getFileIcon and getFileDisplayName treat 1 as the "add" entry,
     * which shows the add icon and the create title instead of any item data.
     */
    public int mViewType;
    public boolean mIsTransferStationFile;
    /**
     * 0 means fileItem holds the data and 1 means spaceItem does; almost every getter branches on
     * this before touching either item.
     */
    private int dataType;
    private QyDiskProto.FileItem fileItem;
    private QyDiskProto.SpaceItem spaceItem;
    private String mSectionIndex;
    /**
     * Filled by infalteUser when the looked-up uid equals getCreatorVid(). Once set,
     * infalteCreator answers from it without another lookup.
     */
    private User creator;
    private String mFileStoreId;
    private Long mOpBitFlags;
    /**
     * Upload state is written by setUploadProgress; totalSize starts as the item size in fromFile.
     */
    public float progress;
    public long uploadSize;
    public long totalSize;

    public static boolean SelfSpaceAsRootDisplayName = false;

    /**
     * Receives notifyDataChange after each setUploadProgress call; a later bind replaces the
     * earlier binder.
     */
    private IViewModel<QyDiskFile> binder;

    @Deprecated
    public static QyDiskFile from(CloudDiskProto.CloudObjectEntry cloudObjectItem) {
        return null;
    }

    public static QyDiskFile fromSpace(QyDiskProto.SpaceItem item) {
        if (item == null) {
            return null;
        }
        QyDiskFile file = new QyDiskFile();
        file.spaceItem = item;
        file.dataType = 1;

        file.mViewType = 0;
        return file;
    }

    public static QyDiskFile fromFile(QyDiskProto.FileItem item) {
        if (item == null) {
            return null;
        }

        QyDiskFile file = new QyDiskFile();
        file.fileItem = item;
        file.totalSize = item.size;
        file.dataType = 0;

        file.mViewType = 0;
        return file;
    }

    private QyDiskFile() {
    }

    /**
     * Stores the three values and then notifies the binder, so a bound view redraws on every
     * progress report.
     */
    public void setUploadProgress(float progress, long uploadSize, long totalSize) {
        this.progress = progress;
        this.uploadSize = uploadSize;
        this.totalSize = totalSize;
        notifyDataChange();
    }

    private void notifyDataChange() {
        if (binder != null) {
            binder.notifyDataChange(this);
        }
    }

    /**
     * Copies the item references, view type and cached creator from another QyDiskFile, so this
     * instance keeps its identity while showing the new data. dataType, upload progress, flags and
     * store id are not copied. It returns false for null or another IQyDiskFile implementation,
     * and true for itself without copying anything.
     */
    @Override
    public boolean set(IQyDiskFile data) {
        if (data == null || !(data instanceof QyDiskFile)) {
            return false;
        }

        if (this == data) {
            return true;
        }

        QyDiskFile fileData = (QyDiskFile) data;

        this.fileItem = fileData.fileItem;
        this.spaceItem = fileData.spaceItem;

        this.mViewType = fileData.mViewType;

        this.creator = fileData.creator;
        return true;
    }

    /**
     * Opens an input dialog prefilled with getFileNameTrimmed, which is the name without its
     * extension for ordinary files. The listener validates the input, rebuilds the full name and
     * calls RenameFile. The callback then receives the server result together with this instance.
     */
    @Override
    public void rename(Activity activity, IDiskFileCallback callback) {
        final CustomInputDialog dialog = WedriveBaseDialogUtil.showInputDialog(activity, WwUtil.getString(R.string.cloud_disk_file_list_rename),
                WwUtil.getString(isDirectory() ? R.string.cloud_disk_file_rename_dir_tip : R.string.cloud_disk_file_rename_tip),
                WwUtil.getString(R.string.common_ok), WwUtil.getString(R.string.common_cancel),
                isDirectory() ? WwUtil.getString(R.string.cloud_disk_file_rename_dir_hint) : WwUtil.getString(R.string.cloud_disk_file_rename_hint), getFileNameTrimmed(), 1, new CustomInputDialog.IPosButtonClickLisener() {
                    @Override
                    public boolean onInputFinish(boolean bCancel, String strInput) {
                        // Returning false keeps the input dialog open. This check is skipped on
                        // cancel.
                        if (!bCancel && (strInput.contains("\\") || strInput.contains("/"))) {
                            WedriveBaseDialogUtil.showCommonDialogNoCancelOutside(activity, null, WwUtil.getString(R.string.enterprise_disk_space_create_name_special_char_error_msg), WwUtil.getString(R.string.common_ok), null, (dialog, which) -> { });
                            return false;
                        }

                        // Cancel and an unchanged name both close the dialog with no request and
                        // no callback.
                        String oldFileName = getFileNameTrimmed();
                        if (bCancel || TextUtil.equalsString(strInput, oldFileName)) {
                            return true;
                        }
                        // Offline, the dialog closes and the callback gets -1 without any request.
                        if (!BaseWeworkUtil.checkNetwork(activity)) {
                            if (callback != null) {
                                callback.onResult(-1, "", QyDiskFile.this);
                            }
                            return true;
                        }

                        String newFileName = strInput;
                        // Ordinary files get their old extension appended again, so typing
                        // "report" on "draft.pdf" sends "report.pdf". Docs and folders use the
                        // input as typed.
                        if (isFile() && !isDoc()) {
                            newFileName = (strInput + getFileExtensionName(true));
                        }
                        //长度大于20提示保存不成功
                        if (newFileName.length() > 20) {
                            WedriveBaseDialogUtil.showCommonDialogNoCancelOutside(activity, null, WwUtil.getString(R.string.enterprise_disk_space_create_name_special_char_error_msg_too_long), WwUtil.getString(R.string.common_ok), null, (dialog, which) -> { });
                            return false;
                        }
                        // Built before the request, so the result log names the old item and the
                        // target name.
                        String debugInfo = String.format("rename %1$s %2$s", toDebugString(), newFileName);

                        final String finalNewFileName = newFileName;
                        QyDiskService.getService().RenameFile(getFileId(), newFileName, new QyDiskService.IQyDiskFileListCallback() {
                            @Override
                            public void onResult(int errorCode, String errorMsg, QyDiskProto.FileItem[] array) {
                                Log.w(TAG, "rename onOpCloudObjectEntryList errorCode=", errorCode, errorMsg, debugInfo);
                                // On success the shared fileItem is renamed in place, and
                                // getFileDisplayName then shows the new name.
                                if (errorCode == 0 && fileItem != null) {
                                    fileItem.name = StringUtil.getUTF8CharsFromString(finalNewFileName);
                                }
                                if (errorCode == 0) {
                                    // Reloads through a fresh wrapper. That wrapper has no space
                                    // item, no creator and view type 0, so set() resets those
                                    // fields too, and the creator will be looked up again on
                                    // demand.
                                    QyDiskFile.this.set(QyDiskFile.fromFile(fileItem));
                                }
                                if (callback != null) {
                                    callback.onResult(errorCode, errorMsg, QyDiskFile.this);
                                }
                            }
                        });
                        return true;
                    }
                });
        //文件夹名字限制255个字符长度
        if (isDirectory() && dialog != null) {
            EditText editText = dialog.getInputTextView();
            // Filter types 1 and 2 both show the name-length toast; any other type is only logged.
            InputFilterFactory inputFilterFactory = InputFilterFactory.newInstance(new InputFilterFactory.IOnInputFilterCallback() {
                @Override
                public void onFilter(int filterType) {
                    Log.w(TAG, "mEditText onFilter: ", filterType);
                    switch (filterType) {
                        case 1:
                        case 2:
                            if (isDirectory()) {
                                ToastUtil.showToast(R.string.cloud_disk_file_dir_name_limit, Toast.LENGTH_SHORT);
                            } else {
                                ToastUtil.showToast(R.string.cloud_disk_file_name_limit, Toast.LENGTH_SHORT);
                            }
                            break;
                    }
                }
            });
            isDirectory();
            ViewUtil.addInputFilter(editText, inputFilterFactory.setEnLengthFilter(255).build());
        }
    }

    /**
     * Logs and does nothing when the fragment is null or detached; otherwise it delegates with the
     * fragment's Activity.
     */
    public void delete(SuperFragment fragment, IDiskFileCallback callback) {
        if (fragment == null || fragment.isDetached()) {
            Log.w(TAG, "delete fg is null or isDetached");
            return;
        }
        delete(fragment.getActivity(), callback);
    }

    @Override
    public void delete(final Activity activity, final IDiskFileCallback callback) {
        if (activity == null) {
            Log.w(TAG, "delete activity is null");
            return;
        }
        String title = WwUtil.getString(isDirectory() ? R.string.cloud_disk_file_delete_folder_dialog_title : R.string.cloud_disk_file_delete_file_dialog_title);
        String msg = WwUtil.getString(isDirectory() ? R.string.cloud_disk_file_delete_dir_tip : R.string.cloud_disk_file_delete_tip, getFileDisplayName());
        if (isSpaceDir()) {
            msg = WwUtil.getString(R.string.cloud_disk_file_delete_shared_area_tip);
        } else if (isUploading()) {
            msg = WwUtil.getString(R.string.cloud_disk_file_delete_on_upload_tip);
        } else if (QyDiskUtil.isDocLink(getFileItem())) {
            title = WwUtil.getString(R.string.cloud_disk_file_delete_tip, getFileDisplayName());
            msg = WwUtil.getString(R.string.enterprise_disk_doc_deleted_link);
        } else if (QyDiskUtil.isDoReal(getFileItem())) {
            title = WwUtil.getString(R.string.cloud_disk_file_delete_tip, getFileDisplayName());
            msg = WwUtil.getString(R.string.enterprise_disk_doc_deleted_real);
        }
        WedriveBaseDialogUtil.showCommonDialogNoCancelOutside(activity, title, msg,
                WwUtil.getString(R.string.delete), WwUtil.getString(R.string.common_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            handleFileDelete(activity, callback);
                        }
                    }
                });
    }

    /**
     * 上传中、上传失败或已取消上传的文件需先中止上传
     * <p>本地文件直接返回删除结果</p>
     */
    private void handleFileDelete(final Activity activity, final IDiskFileCallback callback) {
        // Items in any upload state have their transfer aborted in the service before the server
        // delete is attempted.
        if (isUploading() || isUploadFailed() || isUploadCanceled()) {
            QyDiskService.getService().AbortUpLoad(fileItem);
            //本地文件立即移除
            if (isLocalFile()) {
                if (callback != null) {
                    callback.onResult(0, "", QyDiskFile.this);
                }
                return;
            }
        }

        // Offline, the callback gets errorCode -1 and no server request is made.
        if (!BaseWeworkUtil.checkNetwork(activity)) {
            if (callback != null) {
                callback.onResult(-1, "", QyDiskFile.this);
            }
            return;
        }
        // A progress dialog covers the request. It is dismissed in the result callback before the
        // caller is told, whatever the errorCode.
        WedriveBaseDialogUtil.showProgress(activity, WwUtil.getString(R.string.cloud_disk_delete_loading));
        QyDiskService.getService().DeleteFileList(new String[]{new String(fileItem.fileId)},
                new QyDiskService.IQyDiskFileListCallback() {
                    @Override
                    public void onResult(int errorCode, String errorMsg, QyDiskProto.FileItem[] arrayItem) {
                        Log.i(TAG, "handleFileDelete errorCode= ", errorCode);
                        WedriveBaseDialogUtil.dismissProgress(activity);
                        if (callback != null) {
                            callback.onResult(errorCode, errorMsg, QyDiskFile.this);
                        }
                    }
                });
    }

    /**
     * Same fragment guard as delete, then delegates with the fragment's Activity.
     */
    public void recyleDelete(SuperFragment fragment, IDiskFileCallback callback) {
        if (fragment == null || fragment.isDetached()) {
            Log.w(TAG, "recyleDelete fg is null or isDetached");
            return;
        }
        recyleDelete(fragment.getActivity(), callback);
    }

    /**
     * Confirms with a recycle-bin title that depends on folder or file. On the positive button it
     * checks the network and then sends the request by file id. Cancel does nothing and calls
     * nothing back.
     */
    public void recyleDelete(Activity activity, IDiskFileCallback callback) {
        if (activity == null) {
            Log.w(TAG, "recyleDelete activity is null");
            return;
        }
        String message = WwUtil.getString(R.string.enterprise_disk_recycle_delete_dialog_content);

        WedriveBaseDialogUtil.showCommonDialogNoCancelOutside(activity, WwUtil.getString(isDirectory() ? R.string.enterprise_disk_recycle_delete_folder_dialog_title : R.string.enterprise_disk_recycle_delete_file_dialog_title),
                message, WwUtil.getString(R.string.cloud_disk_dropmenu_item_file_recyle_delete), WwUtil.getString(R.string.common_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            if (!BaseWeworkUtil.checkNetwork(activity)) {
                                if (callback != null) {
                                    callback.onResult(-1, "", QyDiskFile.this);
                                }
                                return;
                            }
                            // Operation 5 on the recycled file. The success toast is shown only
                            // when errorCode is 0, and the result is passed to the callback.
                            QyDiskService.getService().ManagerFile(5, TextUtil.newUTF8String(fileItem.fileId), new QyDiskService.IQyDiskFileListCallback() {
                                @Override
                                public void onResult(int errorCode, String errorMsg, QyDiskProto.FileItem[] arrayItem) {
                                    if (errorCode == 0) {
                                        ToastUtil.showToast(R.string.enterprise_disk_recycle_delete_success, Toast.LENGTH_LONG);
                                    }
                                    if (callback != null) {
                                        callback.onResult(errorCode, errorMsg, QyDiskFile.this);
                                    }
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Same fragment guard as delete, then delegates with the fragment's Activity.
     */
    public void recyleRecovery(SuperFragment fragment, IDiskFileCallback callback) {
        if (fragment == null || fragment.isDetached()) {
            Log.w(TAG, "recyleRecovery fg is null or isDetached");
            return;
        }
        recyleRecovery(fragment.getActivity(), callback);
    }

    /**
     * Restore takes up to three steps: canRestoreFile, then a reload of the item from its space,
     * then a confirmation dialog naming the original space. When canRestoreFile reports false, the
     * restore request is sent at once with no dialog and no network check.
     */
    public void recyleRecovery(Activity activity, IDiskFileCallback callback) {
        if (activity == null) {
            Log.w(TAG, "recyleRecovery activity is null");
            return;
        }
        final String fileId = TextUtil.newUTF8String(fileItem.fileId);
        QyDiskService.getService().canRestoreFile(fileId, new ICommonBooleanCallback2() {
            @Override
            public void onResult(int errorCode, boolean isSuccess) {
                if (!isSuccess) {
                    doRecycleRecover(activity, callback);
                } else {
                    QyDiskService.getService().GetFileLisByIds(TextUtil.newUTF8String(fileItem.spaceId),
                            new String[]{fileId},
                            new QyDiskService.IQyDiskFileListCallback() {
                                @Override
                                public void onResult(int errorCode, String errorMsg, QyDiskProto.FileItem[] items) {
                                    try {
                                        //没有原空间id时，fileId与原文件相同则直接恢复
                                        if (items != null && items.length != 0 && items[0] != null && StringUtil.isNullOrEmpty(TextUtil.newUTF8String(items[0].delOriSpaceId))) {
                                            // If the reloaded id differs from this item's id, the
                                            // method returns without restoring and without a
                                            // callback.
                                            if (fileId.equals(TextUtil.newUTF8String(items[0].fileId))) {
                                                doRecycleRecover(activity, callback);
                                            }
                                            return;
                                        }
                                        // The title depends on folder or file. Whenever a reloaded
                                        // item exists, the generic tip naming the item is replaced
                                        // by one naming the original space, looked up by
                                        // delOriSpaceId.
                                        String type = isDirectory() ? WwUtil.getString(R.string.cloud_disk_file_recyle_recovery_folder_dialog_title) : WwUtil.getString(R.string.cloud_disk_file_recyle_recovery_file_dialog_title);
                                        String tipsText = WwUtil.getString(R.string.cloud_disk_file_recyle_recovery_tips, getFileDisplayName());
                                        if (items != null && items.length != 0 && items[0] != null) {
                                            tipsText = WwUtil.getString(R.string.enterprise_disk_file_recyle_recovery_tips,
                                                    QyDiskService.getService().GetSpaceNameById(TextUtil.newUTF8String(items[0].delOriSpaceId)));
                                        }
                                        WedriveBaseDialogUtil.showCommonDialogNoCancelOutside(activity, type,
                                                tipsText,
                                                WwUtil.getString(R.string.cloud_disk_recyle_recovery_str), WwUtil.getString(R.string.common_cancel), new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        if (which == DialogInterface.BUTTON_POSITIVE) {
                                                            if (!BaseWeworkUtil.checkNetwork(activity)) {
                                                                if (callback != null) {
                                                                    callback.onResult(-1, "", QyDiskFile.this);
                                                                }
                                                                return;
                                                            }
                                                            doRecycleRecover(activity, callback);
                                                        }
                                                    }
                                                });
                                    } catch (Throwable throwable) {
                                    }
                                }
                            });
                }
            }
        });

    }

    /**
     * Sends operation 6 for this file id. When a callback exists it alone gets the result and no
     * UI is shown. Without one, a failure shows errorMsg in a dialog and success shows a toast.
     */
    private void doRecycleRecover(Activity activity, IDiskFileCallback callback) {
        QyDiskService.getService().ManagerFile(6,
                TextUtil.newUTF8String(fileItem.fileId),
                new QyDiskService.IQyDiskFileListCallback() {
                    @Override
                    public void onResult(int errorCode, String errorMsg,
                                         QyDiskProto.FileItem[] arrayItem) {
                        if (callback != null) {
                            callback.onResult(errorCode, errorMsg, QyDiskFile.this);
                            return;
                        }
                        if (errorCode != 0) {
                            WedriveBaseDialogUtil.showCommonDialog(activity, null,
                                    errorMsg, WwUtil.getString(R.string.common_ok), null);
                        } else {
                            ToastUtil.showToast(R.string.enterprise_disk_recycle_success, Toast.LENGTH_LONG);
                        }
                    }
                });
    }

    /**
     * Same fragment guard as delete, then delegates with the fragment's Activity.
     */
    public void cancelUpload(SuperFragment fragment, Callback2<QyDiskFile, Boolean> callback) {
        if (fragment == null || fragment.isDetached()) {
            Log.w(TAG, "cancelUpload fg is null or isDetached");
            return;
        }
        cancelUpload(fragment.getActivity(), callback);
    }

    /**
     * Acts only on an uploading item. It aborts the transfer and sets status 1000, so
     * isUploadCanceled becomes true and isUploading false, and then reports true. For any other
     * status neither the service nor the callback is called.
     */
    public void cancelUpload(Activity activity, Callback2<QyDiskFile, Boolean> callback) {
        if (activity == null) {
            Log.w(TAG, "cancelUpload activity is null");
            return;
        }
        if (isUploading()) {
            QyDiskService.getService().AbortUpLoad(fileItem);
            fileItem.fileStatus = 1000;
            if (callback != null) {
                callback.call(this, true);
            }
        }
    }

    /**
     * True only when the permission value is exactly 0xFF; that case is also logged with the debug
     * string.
     */
    public boolean hasNoPerm() {
        if (0xFF == getOpBitFlags()) {
            Log.w(TAG, "hasNoPerm: ", toDebugString());
            return true;
        }
        return false;
    }

    public boolean hasDownloadPerm() {
        return getOpBitFlags() == 1L;
    }

    public boolean hasPreviewOnlyPerm() {
        return getOpBitFlags() == 4L;
    }

    /**
     * Values 2 and 3 both allow editing, and 3 alone also passes hasManagePerm, so a manager can
     * always edit. Values 1 (download) and 4 (preview only) do not allow editing.
     */
    @Override
    public boolean hasEditPerm() {
        long opBitFlags = getOpBitFlags();
        return opBitFlags == 3L || opBitFlags == 2L;
    }

    /**
     * A space reads its own creator vid, otherwise the file item's is used, and 0 is returned when
     * neither item exists.
     */
    @Override
    public long getCreatorVid() {
        if (dataType == 1 && spaceItem != null) {
            return spaceItem.createrVid;
        }
        if (fileItem != null) {
            return fileItem.createrVid;
        }
        return 0;
    }

    @Override
    public boolean hasManagePerm() {
        return getOpBitFlags() == 3L;
    }

    /**
     * Spaces read their own auth value. Files and folders ask the service for the auth of their
     * top space via getTopObjectId, so every item in one space gets the same value.
     */
    public long getOpBitFlags() {
        if (dataType == 1) {
            return spaceItem.auth;
        } else {
            return QyDiskService.getService().GetSpaceAuthById(getTopObjectId());
        }
    }

    /**
     * Like getOpBitFlags, but a file looks up the auth of the space named by delOriSpaceId, the
     * space it was deleted from.
     */
    public int getAuthBeforeDelete() {
        if (dataType == 1) {
            return spaceItem.auth;
        } else {
            return QyDiskService.getService().GetSpaceAuthById(TextUtil.newUTF8String(fileItem.delOriSpaceId));
        }
    }

    public void setOpBitFlags(long uiFlags) {
        mOpBitFlags = uiFlags;
    }

    public void setSectionIndex(String index) {
        mSectionIndex = index;
    }

    public String getSectionIndex() {
        return mSectionIndex;
    }

    /**
     * Space kinds come from spaceItem.type: 1 normal, 2 self, 3 recycle (see isRecycle) and 4
     * whole shared. All of these checks are false for file records.
     */
    public boolean isSelfSpace() {
        return spaceItem != null && spaceItem.type == 2;
    }

    public boolean isWholeSharedSpace() {
        return spaceItem != null && spaceItem.type == 4;
    }

    public boolean isNoramlSpace() {
        return spaceItem != null && spaceItem.type == 1;
    }

    /**
     * True for a file record with fileType 2 or any doc type. Folders (fileType 1) and spaces are
     * not files.
     */
    public boolean isFile() {
        return (dataType == 0 && fileItem != null && (fileItem.fileType == 2 || isDoc()));
    }

    /**
     * && binds tighter than ||, so any space counts as a directory even without a spaceItem, while
     * a file record counts only with fileType 1. This makes isSpaceDir the same as dataType == 1.
     */
    @Override
    public boolean isDirectory() {
        return (dataType == 0 && fileItem != null && fileItem.fileType == 1 || QyDiskFile.this.dataType == 1);
    }

    public boolean isRecycleSpace() {
        return isRecycle();
    }

    @Deprecated
    public boolean isRecycle() {
        return (dataType == 1 && spaceItem != null && (spaceItem != null && spaceItem.type == 3));
    }

    public boolean isSpaceDir() {
        return isDirectory() && dataType == 1;
    }

    /**
     * The first matching case wins. The add entry, spaces, the doc save folder and
     * transfer-station folders take their icons before plain folders. Remaining files choose by
     * doc kind, and last by the extension of the display name.
     */
    @Override
    public int getFileIcon() {
        if (mViewType == 1) {
            return R.drawable.icon_add_cloud_disk;
        } else if (isSpaceDir()) {
            return R.drawable.cloud_disk_top_folder_share_set_top_icon;
        } else if (isDocFolder()) {
            return R.drawable.enterprise_disk_folder_open_doc;
        } else if (mIsTransferStationFolder) {
            return R.drawable.enterprise_disk_folder_open_transfer;
        } else if (!isSpaceDir() && isDirectory()) {
            return R.drawable.enterprise_disk_folder_open;
        } else if (isRecycle()) {
            return R.drawable.icon_cloud_disk_list_recycle_folder;
        } else if (isDocExcel()) {
            return R.drawable.enterprise_disk_excel;
        } else if (isDocWord()) {
            return R.drawable.enterprise_disk_word;
        } else if (isDocCollect()) {
            return R.drawable.enterprise_disk_collect;
        } else {
            return CollectionEntity.getPopFileTypeImageResource(getFileDisplayName());
        }
    }

    /**
     * Compares this file's id with the service's doc save-path folder id; spaces never match.
     */
    public boolean isDocFolder() {
        if (dataType == 0 && fileItem != null) {
            String docFolderId = QyDiskService.getService().GetDocForldFileIdOfSavePath();
            return TextUtil.newUTF8String(fileItem.fileId).equals(docFolderId);
        }
        return false;
    }

    /**
     * Only spaces carry an icon string; every other item gets "".
     */
    @Override
    public String getFolderIcon() {
        if (isSpaceDir() && spaceItem != null) {
            return StringUtil.getStringFromUTF8Chars(spaceItem.icon);
        }
        return "";
    }

    /**
     * A space counts as pinned when its topTime is positive; files are never pinned.
     */
    public boolean isSetTop() {
        return dataType == 1 && spaceItem.topTime > 0;
    }

    public boolean isSetMute() {
        return dataType == 1 && spaceItem.isMute;
    }

    /**
     * Without an auth list or secure setting, the share link counts as enabled and this returns
     * false.
     */
    public boolean isDisableShareUrl() {
        if (dataType == 1 && spaceItem.authList != null && spaceItem.authList.secureSetting != null) {
            return !spaceItem.authList.secureSetting.enableShareUrl;
        }
        return false;
    }

    /**
     * Files, and spaces without an auth list, give 0; getSpaceSecureSetting gives null in the same
     * cases.
     */
    public long getSpaceSecureFlag() {
        if (dataType == 1 && spaceItem.authList != null) {
            return spaceItem.authList.secureFlag;
        }
        return 0;
    }

    public QyDiskProto.SecureSetting getSpaceSecureSetting() {
        if (dataType == 1 && spaceItem.authList != null) {
            return spaceItem.authList.secureSetting;
        }
        return null;
    }

    /**
     * The add entry (view type 1) shows the create title. Otherwise the name comes from fileItem
     * for files and spaceItem for spaces, and "" when the matching item is missing.
     */
    @Override
    public String getFileDisplayName() {
        if (mViewType == 1) {
            return WwUtil.getString(R.string.cloud_disk_create_title);
        }

        if (dataType == 0 && fileItem != null) {
            return StringUtil.handleRTLO(TextUtil.newUTF8String(fileItem.name));
        }
        if (dataType == 1 && spaceItem != null) {
            return StringUtil.handleRTLO(TextUtil.newUTF8String(spaceItem.name));
        }
        return "";
    }

    /**
     * Ordinary files lose everything from the last dot on: "report.final.pdf" gives
     * "report.final", "readme" stays whole and ".bashrc" gives "". Folders and docs keep the full
     * name.
     */
    public String getFileNameTrimmed() {
        if (!isDirectory() && !isDoc()) {
            String name = getFileDisplayName();
            int index = name.lastIndexOf('.');
            if (index < 0) {
                return name;
            }
            return name.substring(0, index);
        } else {
            return getFileDisplayName();
        }
    }

    /**
     * Returns the text after the last dot, with the dot when withPoint is true, so "a.pdf" gives
     * ".pdf" or "pdf". No dot, or a trailing dot as in "a.", gives "", and folders always give "".
     */
    public String getFileExtensionName(boolean withPoint) {
        if (isDirectory()) {
            return "";
        }
        String name = getFileDisplayName();
        int index = name.lastIndexOf('.');
        if (index < 0 || index + 1 >= name.length()) {
            return "";
        }

        return withPoint ? name.substring(index) : name.substring(index + 1);
    }

    /**
     * Maps the creator lookup to its display name, or to "" when the lookup fails. No callback
     * happens when the creator vid is 0 or less.
     */
    public void inflateCreatorDisplayName(final Callback<String> callback) {
        if (callback == null) {
            return;
        }
        infalteCreator(new Callback<User>() {
            @Override
            public void call(User creator) {
                if (creator == null) {
                    callback.call("");
                } else {
                    String name = creator.getDisplayName();
                    callback.call(name);
                }
            }
        });
    }

    /**
     * Same mapping as inflateCreatorDisplayName: display name on success, "" on a failed lookup.
     */
    @Override
    public void inflateCreatorName(final Callback<String> callback) {
        if (callback == null) {
            return;
        }
        infalteCreator(new Callback<User>() {
            @Override
            public void call(User creator) {
                if (creator == null) {
                    callback.call("");
                } else {
                    callback.call(creator.getDisplayName());
                }
            }
        });
    }

    /**
     * Answers from the cached creator when present; otherwise it takes the creator vid of the
     * current item and looks it up. A missing item or a vid of 0 or less returns without calling
     * back, so callers must not wait on it.
     */
    public void infalteCreator(Callback<User> callback) {
        if (callback == null) {
            return;
        }

        if (creator != null) {
            callback.call(creator);
            return;
        }

        long uid = 0;
        if (dataType == 0 && fileItem != null) {
            uid = fileItem.createrVid;
        } else if (dataType == 1 && spaceItem != null) {
            uid = spaceItem.createrVid;
        }

        if (uid <= 0) {
            return;
        }

        infalteUser(callback, uid);
    }

    /**
     * Uses the last updater, falling back to the creator when updateVid is 0 or less; spaces have
     * no updater and get no callback. The formatted name is sent from inside the corp-name
     * lookup's callback, so it arrives only after that lookup answers. That lookup's own arguments
     * are not read.
     */
    public void inflateUpdaterName(final Callback<CharSequence> callback) {
        if (callback == null) {
            return;
        }
        long uid = 0;
        if (dataType == 0 && fileItem != null) {
            uid = fileItem.updateVid > 0 ? fileItem.updateVid : fileItem.createrVid;
        }

        if (uid <= 0) {
            return;
        }
        infalteUser(new Callback<User>() {
            @Override
            public void call(User creator) {
                if (creator == null) {
                    callback.call("");
                } else {
                    EnterpriseManagerEngine.getCorpName(creator.getCorpId(),
                            (errorCode, errorType, corpId, corpName, user) -> {
                                CharSequence name = QyDiskFormatUtil.INSTANCE.getFormattedUserName(creator, 0, 0);
                                callback.call(name);
                            });
                }
            }
        }, uid);
    }

    /**
     * Non-positive uid returns without calling back. A failed or empty lookup calls back with
     * null, and a success caches users[0] in creator when uid is the creator vid.
     */
    public void infalteUser(Callback<User> callback, long uid) {
        if (callback == null) {
            return;
        }

        if (uid <= 0) {
            return;
        }

        UserManager.getUserByIdWithScene(new long[]{uid}, 4, 0, new IGetUserByIdCallback() {
            @Override
            public void onResult(int ret, User[] users) {
                if (ret == 0 && users != null && users.length >= 1) {
                    User user = users[0];
                    // Only the creator is cached, so looking up an updater who is someone else
                    // leaves the cache unchanged.
                    if (uid == getCreatorVid()) {
                        creator = user;
                    }
                    callback.call(user);
                } else {
                    callback.call(null);
                }
            }
        });
    }

    /**
     * A null, empty or whitespace-only path counts as not existing, without touching the file
     * system.
     */
    public boolean isLocalExist() {
        String filePath = getLocalPath();
        if (TextUtil.isNullOrEmptyWithTrim(filePath)) {
            return false;
        }
        return FileUtil.isFileExist(filePath);
    }

    /**
     * Judged by the file name's type as reported by FileUtil; spaces are never images.
     */
    public boolean isImageFile() {
        return (dataType == 0 && fileItem != null && FileUtil.FileType.image == FileUtil.getFileType(TextUtil.newUTF8String(fileItem.name)));
    }

    @Override
    public String getLocalPath() {
        // Only file records with extra data have a local path; everything else gives "".
        if (dataType == 0 && fileItem != null && fileItem.extra != null) {
            return fileItem.extra.filePath;
        }
        return "";
    }

    /**
     * Status codes are 1002 uploading, 1001 failed, 1000 canceled (also set by cancelUpload) and 1
     * normal. Spaces match none of them.
     */
    public boolean isUploading() {
        if (dataType == 0 && fileItem != null) {
            return fileItem.fileStatus == 1002;
        }
        return false;
    }

    public boolean isUploadFailed() {
        if (dataType == 0 && fileItem != null) {
            return fileItem.fileStatus == 1001;
        }
        return false;
    }

    public boolean isUploadCanceled() {
        if (dataType == 0 && fileItem != null) {
            return fileItem.fileStatus == 1000;
        }
        return false;
    }

    public boolean isNormalFile() {
        if (dataType == 0 && fileItem != null) {
            return fileItem.fileStatus == 1;
        }
        return false;
    }

    /**
     * Formats both byte counts with FileUtil.formatFileSize and joins them as "current/total".
     */
    public static String getLoadFileProgress(long currentLength, long totalLength) {
        return String.format("%1$s/%2$s", FileUtil.formatFileSize(currentLength), FileUtil.formatFileSize(totalLength));
    }

    /**
     * Space id for spaces, otherwise the file id, and "" when no item is set.
     */
    @Override
    public String getObjectId() {
        if (dataType == 1 && spaceItem != null) {
            return TextUtil.newUTF8String(spaceItem.spaceId);
        }
        if (fileItem != null) {
            return TextUtil.newUTF8String(fileItem.fileId);
        }
        return "";
    }

    @Override
    public String getParentObjectId() {
        if (dataType == 0 && fileItem != null) {
            return StringUtil.getStringFromUTF8ByteString(fileItem.fatherId);
        }
        return "";
    }

    /**
     * A space is its own top object; a file or folder reports the space it lives in. getOpBitFlags
     * and the outer-share lookups key on this id.
     */
    @Override
    public String getTopObjectId() {
        if (dataType == 1 && spaceItem != null) {
            return StringUtil.getStringFromUTF8ByteString(spaceItem.spaceId);
        }
        if (fileItem != null) {
            return StringUtil.getStringFromUTF8ByteString(fileItem.spaceId);
        }
        return "";
    }

    @Override
    public String getDisplayFileSize() {
        if (dataType == 0 && fileItem != null) {
            return FileUtil.formatFileSize(fileItem.size);
        }
        return "";
    }

    @Override
    public long getFileSize() {
        if (dataType == 0 && fileItem != null) {
            return fileItem.size;
        }
        return 0;
    }

    /**
     * Spaces give null here, unlike getObjectId; rename sends this id to the service.
     */
    @Override
    public String getFileId() {
        if (dataType == 0 && fileItem != null) {
            return TextUtil.newUTF8String(fileItem.fileId);
        }
        return null;
    }

    @Override
    public String geCreateTimeFormated() {
        geCreateTime();
        return "";
    }

    /**
     * Files use their ctime, otherwise the space's ctime, and 0 when no item is set.
     */
    @Override
    public long geCreateTime() {
        if (dataType == 0 && fileItem != null) {
            return fileItem.ctime;
        }
        return spaceItem != null ? spaceItem.ctime : 0;
    }

    /**
     * Times are in seconds and are multiplied by 1000 for WeworkDateUtil2; a value of 0 or less
     * gives "". With isRecent the open time is used and wrapped in the "viewed" string.
     */
    public String getLastModifiedTimeFormated(boolean isRecent) {
        long time = isRecent ? getRecentLastModifiedTime() : getLastModifiedTime();
        if (time > 0) {
            String timeFromat = WeworkDateUtil2.getTimeDesc(time * 1000, false, true, true, false, true, true, false, 0, false, false, false);
            return isRecent ? WwUtil.getString(R.string.x_min_viewd, timeFromat) : timeFromat;
        }
        return "";
    }

    public long getTopTime() {
        return spaceItem != null ? spaceItem.topTime : 0;
    }

    /**
     * Returns the later of ctime and mtime, so ctime 100 with mtime 250 gives 250, while mtime 0
     * leaves 100.
     */
    public long getLastModifiedTime() {
        long lastModifiedTime = 0;
        if (dataType == 0 && fileItem != null) {
            lastModifiedTime = fileItem.ctime;
            if (fileItem.mtime > lastModifiedTime) {
                lastModifiedTime = fileItem.mtime;
            }
            return lastModifiedTime;
        }
        if (spaceItem != null) {
            lastModifiedTime = spaceItem.ctime;
            if (spaceItem.mtime > lastModifiedTime) {
                lastModifiedTime = spaceItem.mtime;
            }
        }
        return lastModifiedTime;
    }

    /**
     * For files this is openTime alone with no fallback, so openTime 0 yields an empty recent
     * label. Spaces use the later of ctime and mtime.
     */
    private long getRecentLastModifiedTime() {
        long lastModifiedTime = 0;
        if (dataType == 0 && fileItem != null) {
            return fileItem.openTime;
        }
        if (spaceItem != null) {
            lastModifiedTime = spaceItem.ctime;
            if (spaceItem.mtime > lastModifiedTime) {
                lastModifiedTime = spaceItem.mtime;
            }
        }
        return lastModifiedTime;
    }

    /**
     * Spaces have no remaining recycle time and give 0.
     */
    public long getRecycleRemainTime() {
        if (dataType == 0 && fileItem != null) {
            return fileItem.delRemainTime;
        }
        return 0;
    }

    /**
     * rawAuth chooses copyAuthList over asAuthList. File records give null.
     */
    public List<QyDiskPermEntry> getMemberList(boolean rawAuth) {
        if (dataType == 1 && spaceItem != null) {
            if (rawAuth) {
                return QyDiskPermEntry.copyAuthList(spaceItem.authList);
            }
            return QyDiskPermEntry.asAuthList(spaceItem.authList);
        }
        return null;
    }

    /**
     * Builds "name@objectId/vid" for logs. Any exception, including one from the account service
     * lookup, is logged and "" is returned.
     */
    public String toDebugString() {
        try {
            return getFileDisplayName() + "@" + getObjectId() + "/" + MK.service(IAccount.class).getVid();
        } catch (Exception e) {
            Log.w(TAG, "toDebugString() Exception. ", e);
        }
        return "";
    }

    /**
     * Built from dataType and object id. A file with id "abc" hashes "0_abc". A space uses its
     * space id.
     */
    @Override
    public int hashCode() {
        String hashStr = dataType + "_" + getObjectId();
        return hashStr.hashCode();
    }

    /**
     * Two QyDiskFile objects are equal when their hashCode values match, so separate wrappers with
     * the same dataType and id compare equal.
     */
    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj == null || !(obj instanceof QyDiskFile)) {
            return false;
        }

        if (this == obj) {
            return true;
        }

        return hashCode() == obj.hashCode();
    }

    @Override
    public void bind(IViewModel<QyDiskFile> binder) {
        this.binder = binder;
    }

    /**
     * Spaces map to top directory and folders to normal directory; everything else, docs included,
     * maps to file.
     */
    @Override
    public CloudDiskType getCloudDiskType() {
        if (isSpaceDir()) {
            return CloudDiskType.CLOUD_DISK_TOP_DIR;
        }
        if (isDirectory()) {
            return CloudDiskType.CLOUD_DISK_NORMAL_DIR;
        }
        return CloudDiskType.CLOUD_DISK_FILE;
    }

    /**
     * Vid of the entry found by getManager, or 0 when there is none.
     */
    public long getAdminVid() {
        QyDiskPermEntry adminInfo = getManager();
        if (adminInfo != null && adminInfo.getAuthInfo() != null) {
            return adminInfo.getAuthInfo().id;
        }
        return 0;
    }

    /**
     * First returns any auth-list entry with auth 3, whatever its type. Only if none exists does
     * it look for a type-1 entry whose id equals the space's creator vid. Files, and spaces
     * without an auth list, give null.
     */
    public QyDiskPermEntry getCreator() {
        if (dataType == 1 && spaceItem != null && spaceItem.authList != null) {
            for (QyDiskProto.AuthInfo info : spaceItem.authList.info) {
                if (info.auth == 3) {
                    return QyDiskPermEntry.fromAuthInfo(info, false);
                }
            }

            long createrVid = spaceItem.createrVid;
            for (QyDiskProto.AuthInfo info : spaceItem.authList.info) {
                if (1 == info.type
                        && createrVid == info.id) {
                    return QyDiskPermEntry.fromAuthInfo(info, false);
                }
            }
        }
        return null;
    }

    /**
     * Unlike getCreator, an entry must have both type 1 and auth 3. getManagerVid below runs the
     * same scan but returns the id, or 0.
     */
    @Deprecated
    public QyDiskPermEntry getManager() {
        if (dataType == 1 && spaceItem != null && spaceItem.authList != null) {
            for (QyDiskProto.AuthInfo info : spaceItem.authList.info) {
                if (1 == info.type &&
                        info.auth == 3) {
                    return QyDiskPermEntry.fromAuthInfo(info, false);
                }
            }
        }
        return null;
    }

    public long getManagerVid() {
        if (dataType == 1 && spaceItem != null && spaceItem.authList != null) {
            for (QyDiskProto.AuthInfo info : spaceItem.authList.info) {
                if (1 == info.type &&
                        info.auth == 3) {
                    return info.id;
                }
            }
        }
        return 0;
    }

    /**
     * For file records this is the id of the space the item was deleted from; spaces give "".
     */
    public String getRecycleItemTopObjectId() {
        if (dataType == 0) {
            return TextUtil.newUTF8String(fileItem.delOriSpaceId);
        }
        return "";
    }

    public boolean isOuterShareDir() {
        if (isSpaceDir() && spaceItem != null) {
            return spaceItem.isExternal;
        }
        return false;
    }

    /**
     * Spaces report their own external flag. Folders read their top space from the service cache
     * and give false when it is not cached. Plain files always give false.
     */
    public boolean isInOuterShareDir() {
        if (isSpaceDir()) {
            return isOuterShareDir();
        }
        if (isDirectory()) {
            QyDiskProto.SpaceItem spaceItem = QyDiskService.getService().GetSpaceByIdFromCache(getTopObjectId());
            if (spaceItem != null) {
                return spaceItem.isExternal;
            }
        }
        return false;
    }

    /**
     * Same pattern as isInOuterShareDir: spaces read their own value, folders read the cached top
     * space, and files give 0.
     */
    public long getCreatorCorpId() {
        if (isSpaceDir()) {
            return spaceItem != null ? spaceItem.createCorpId : 0;
        }
        if (isDirectory()) {
            QyDiskProto.SpaceItem spaceItem = QyDiskService.getService().GetSpaceByIdFromCache(getTopObjectId());
            if (spaceItem != null) {
                return spaceItem.createCorpId;
            }
        }
        return 0;
    }

    /**
     * Same pattern again, counting the corps the space is shared with, and 0 for files or an
     * uncached space.
     */
    public int getOuterShareCorpCount() {
        if (isSpaceDir()) {
            return spaceItem != null ? spaceItem.shareCorpCnt : 0;
        }
        if (isDirectory()) {
            QyDiskProto.SpaceItem spaceItem = QyDiskService.getService().GetSpaceByIdFromCache(getTopObjectId());
            if (spaceItem != null) {
                return spaceItem.shareCorpCnt;
            }
        }
        return 0;
    }

    @Override
    public long getDataSize() {
        // Same value as getFileSize: the file record's size, and 0 for spaces.
        if (dataType == 0 && fileItem != null) {
            return fileItem.size;
        }
        return 0;
    }

    public QyDiskProto.SpaceItem getSpaceItem() {
        return spaceItem;
    }

    public QyDiskProto.FileItem getFileItem() {
        return fileItem;
    }

    public int getDataType() {
        return dataType;
    }

    /**
     * Returns the space kind for spaces and fileType for file records; both branches read the item
     * directly.
     */
    public int getType() {
        return dataType == 1 ? spaceItem.type : dataType == 0 ? fileItem.fileType : dataType;
    }

    public String getSpaceId() {
        if (dataType == 0 && fileItem != null) {
            return TextUtil.newUTF8String(fileItem.spaceId);
        } else if (spaceItem != null) {
            return TextUtil.newUTF8String(spaceItem.spaceId);
        }
        return "";
    }

    /**
     * A space reports its own space id as its father, while getParentObjectId gives "" for it.
     */
    public String getFatherId() {
        if (dataType == 0 && fileItem != null) {
            return TextUtil.newUTF8String(fileItem.fatherId);
        } else if (spaceItem != null) {
            return TextUtil.newUTF8String(spaceItem.spaceId);
        }
        return "";
    }

    /**
     * A non-empty delOriSpaceId marks an item taken from a space into the recycle bin.
     */
    public boolean isInRecycleFolder() {
        if (dataType == 0 && fileItem != null) {
            return !StringUtil.isNullOrEmpty(TextUtil.newUTF8String(fileItem.delOriSpaceId));
        }
        return false;
    }


    /**
     * Set only through setFileStoreId; it is never derived from the proto items.
     */
    @Override
    public String getFileStoreId() {
        return mFileStoreId;
    }

    @Override
    public void setFileStoreId(String fileId) {
        mFileStoreId = fileId;
    }


    /**
     * Spaces are never docs. File records count when any of the word, excel or collect checks
     * match.
     */
    public boolean isDoc() {
        if (dataType == 1) {
            return false;
        }
        return isDocWord() || isDocExcel() || isDocCollect();
    }

    /**
     * Link types 22, 23 and 31 are also counted by isDocWord, isDocExcel and isDocCollect, so
     * every link also counts as a doc.
     */
    public boolean isDocWordLink() {
        return fileItem.fileType == 22;
    }

    public boolean isDocExcelLink() {
        return fileItem.fileType == 23;
    }

    public boolean isDocCollectLink() {
        return fileItem.fileType == 31;
    }

    public boolean isDocWord() {
        return fileItem.fileType == 10 || fileItem.fileType == 20 || fileItem.fileType == 22 || fileItem.fileType == 12;
    }

    public boolean isDocExcel() {
        return (fileItem.fileType == 11 || fileItem.fileType == 13 || fileItem.fileType == 21 || fileItem.fileType == 23);
    }

    public boolean isDocCollect() {
        return fileItem.fileType == 30 || fileItem.fileType == 31;
    }

    /**
     * Makes two requests: FileCardForward obtains a store id for this file, and GetQyFtnDownUrl
     * then answers cb with it. When the first returns an error or no entries, cb is never called.
     */
    public void getFtnDownloadUrl(QyDiskService.IQyGetFtnDownUrlCallback cb) {
        QyDiskService.getService().FileCardForward(true, new String[]{StringUtil.getStringFromUTF8ByteString(fileItem.fileId)}, (errorCode, errorMsg, infos) -> {
            Log.d(TAG, "getFtnDownloadUrl() FileCardForward()->onResult: ", errorCode, errorMsg, WwUtil.getLength(infos));
            if (errorCode != 0 || infos.length == 0) {
                return;
            }

            QyDiskService.getService().GetQyFtnDownUrl(StringUtil.getStringFromUTF8ByteString(infos[0].storeInfo.storeId), cb);
        });
    }

    public boolean isLocalFile() {
        return false;
    }

    @Override
    public boolean isFileExist() {
        return false;
    }

    public int getUploadErrorCode() {
        return 0;
    }

    public String getDownloadPath() {
        return "";
    }

    public IQyDiskFile.DirStyleConf getDirStyleConf() {
        return null;
    }
}
