/*
 * Wraps one cloud disk entry from the protocol layer together with its local extension record, and
 * answers questions about it: permissions from the op bit flags, upload state from the extension,
 * and the name split into base name and extension. Rename, delete and chmod each build a change
 * list with CloudDiskChangeListBuilder, commit it, sync it, and report the outcome to a Callback2
 * with this object as the first argument. Instances come only from the static from factory, and
 * set copies the entry, extension and creator from another instance. A bound view model gets this
 * object back whenever upload progress changes. The creator is looked up once through UserManager
 * and then cached.
 */
package com.tencent.wework.clouddisk.model;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.veltevio.wxwork.R;
import com.tencent.pb.collectionfile.model.CollectionEntity;
import com.tencent.wework.common.utils.Log;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.wework.clouddisk.controller.CloudDiskEngine;
import com.tencent.wework.clouddisk.proto.CloudDiskLogicModel;
import com.tencent.wework.clouddisk.proto.CloudDiskProto;
import com.tencent.wework.clouddisk.util.CloudDiskChangeListBuilder;
import com.tencent.wework.common.config.WwConfig;
import com.tencent.wework.common.controller.SuperFragment;
import com.tencent.wework.common.utils.Callback2;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.InputFilterFactory;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WeworkDateUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.CustomInputDialog;
import com.tencent.wework.contact.model.ContactItem;
import com.tencent.wework.contact.model.UserManager;
import com.tencent.wework.multitalk.model.Callback;
import com.tencent.weworklocal.foundation.callback.IGetUserByIdCallback;
import com.tencent.weworklocal.foundation.logic.CloudDiskService;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.util.ArrayList;

public class CloudDiskFile implements IViewModel.IBindData<CloudDiskFile> {
    /**
     * Longest directory name the rename dialog accepts, applied through setChZhLengthFilter in
     * rename.
     */
    public static final int RENAME_DIR_MAX_LENGTH = 40;
    // view (1) | export (4)
    public static final int ReadPermOpBitMask = 5;
    // upload (2) | edit (8)
    public static final int WritePermOpBitMask = 10;
    
    // view | upload | export | edit | manage
    public static final int SupportCloudDiskAclOpBitMask = 31;
    
    private static final String TAG = "CloudDiskFile";
    public static final int UPLOAD_FILE_SELECT_MAX = 9;
    
    /**
     * Null means no override, so getOpBitFlags falls back to the entry's aclopbits; setOpBitFlags
     * makes the stored value take precedence from then on.
     */
    private Long mOpBitFlags;
    /**
     * Extension read from the entry in from; may be null, and every upload-state and local-path
     * getter checks for that first.
     */
    private CloudDiskLogicModel.CloudObjectEntryEx dataExt;
    public CloudDiskProto.CloudObjectEntry data;
    private User creator;
    /**
     * Set by bind and told about changes in notifyDataChange; null until bind is called.
     */
    private IViewModel<CloudDiskFile> binder;
    
    /**
     * Upload figures written only by setUploadProgress; set does not copy them.
     */
    public float progress;
    public long uploadSize;
    public long totalSize;
    
    /**
     * Stores all three figures before notifying, so a bound view model reads a consistent set.
     */
    public void setUploadProgress(final float progress, final long uploadSize, final long totalSize) {
        this.progress = progress;
        this.uploadSize = uploadSize;
        this.totalSize = totalSize;
        
        this.notifyDataChange();
    }
    
    private void notifyDataChange() {
        if (this.binder != null) {
            this.binder.notifyDataChange(this);
        }
    }
    
    /**
     * Takes the entry, extension and creator from another instance but keeps this one's binder, op
     * flag override and upload progress, so a bound view stays attached. Returns false only for
     * null input.
     */
    public boolean set(final CloudDiskFile file) {
        if (file == null) {
            return false;
        }
        if (this == file) {
            return true;
        }
        this.data = file.data;
        this.dataExt = file.dataExt;
        this.creator = file.creator;
        return true;
    }
    
    /**
     * Returns null for null input; otherwise reads the logic-model extension off the proto entry
     * once and keeps it in dataExt.
     */
    public static CloudDiskFile from(final CloudDiskProto.CloudObjectEntry data) {
        if (data == null) {
            return null;
        }
        final CloudDiskFile file = new CloudDiskFile();
        file.data = data;
        file.dataExt = data.getExtension(CloudDiskLogicModel.kCloudObjectEntryExField);
        return file;
    }
    
    /**
     * Private, so from is the only way to create an instance.
     */
    private CloudDiskFile() {
    }
    
    /**
     * Shows an input dialog seeded with the base name; for a file named report.final.pdf the field
     * shows report.final and a confirmed entry of notes is stored as notes.pdf.
     */
    public void rename(final Activity fg, final Callback2<CloudDiskFile, Boolean> callback) {
        final CustomInputDialog dialog = DialogUtil.showInputDialog(fg, WwUtil.getString(R.string.cloud_disk_file_list_rename),
                WwUtil.getString(isDirectory() ? R.string.cloud_disk_file_rename_dir_tip : R.string.cloud_disk_file_rename_tip),
                WwUtil.getString(R.string.common_ok),
                WwUtil.getString(R.string.common_cancel),
                WwUtil.getString(isDirectory() ? R.string.cloud_disk_file_rename_dir_hint : R.string.cloud_disk_file_rename_hint),
                getFileNameTrimmed(), 1,
                new CustomInputDialog.IPosButtonClickLisener() {
                    @Override
                    public boolean onInputFinish(final boolean isCancelButton, final String text) {
                        // The name is read again when the dialog finishes, so the comparison uses
                        // the name current at that moment.
                        final String oldName = CloudDiskFile.this.getFileNameTrimmed();
                        // Cancelling or leaving the name unchanged sends no change list and
                        // reports false to the callback.
                        if (isCancelButton || TextUtil.equalsString(text, oldName)) {
                            if (callback != null) {
                                callback.call(CloudDiskFile.this, false);
                            }
                            return true;
                        }

                        final String message = String.format("rename %1$s %2$s", CloudDiskFile.this.toDebugString(), text);
                        CloudDiskChangeListBuilder builder = new CloudDiskChangeListBuilder(message);
                        // the extension is kept, only the base name is edited
                        CloudDiskFile.this.data.name = (text + CloudDiskFile.this.getFileExtensionName()).getBytes();
                        builder.rename(CloudDiskFile.this.data)
                                .commit()
                                .log(TAG, message)
                                .sync();
                        
                        // The callback gets true right after sync is called, without waiting for
                        // any result from it; data.name has already been changed locally by then.
                        if (callback != null) {
                            callback.call(CloudDiskFile.this, true);
                        }
                        return true;
                    }
                });
        // Only directory names get the length and emoji filters; file names are not filtered here.
        if(isDirectory()) {
            ViewUtil.addInputFilter(dialog.getInputTextView(),
                    InputFilterFactory.newInstance(new InputFilterFactory
                    .IOnInputFilterCallback()
            {
                
                @Override
                public void onFilter(int state) {
                    Log.w(TAG, "mEditText onFilter: ", state);
                    // Both filter states show the same length-limit toast; any other state is only
                    // logged.
                    switch (state) {
                        case 1: 
                        case 2: {
                            ToastUtil.showToast(R.string.cloud_disk_file_dir_name_limit, Toast.LENGTH_SHORT);
                            break;
                        }
                    }
                }
            })
                            .setChZhLengthFilter(RENAME_DIR_MAX_LENGTH)
                            .setEmojiFilter()
                            .build());
        }
    }
    
    public void delete(SuperFragment fg, Callback2<CloudDiskFile, Boolean> callback) {
        // Returns without showing a dialog or calling the callback when the fragment or its
        // activity is gone.
        if (fg == null || fg.isDetached()) {
            WwLog.w(TAG, "delete fg is null or isDetached");
            return;
        }
        
        final FragmentActivity fragmentActivity = fg.getActivity();
        if (fragmentActivity == null) {
            WwLog.w(TAG, "delete activity is null");
            return;
        }
        String text = WwUtil.getString(isDirectory() ? R.string.cloud_disk_file_delete_dir_tip : R.string.cloud_disk_file_delete_tip, getFileDisplayName());
        // An upload in progress replaces the normal confirmation text, which names the file or
        // directory.
        if (isUploading()) {
            text = WwUtil.getString(R.string.cloud_disk_file_delete_on_upload_tip);
        }
        DialogUtil.showCommonDialogNoCancelOutside(fragmentActivity, null,
                text,
                WwUtil.getString(R.string.delete),
                WwUtil.getString(R.string.common_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            // Pending or failed uploads are aborted before anything else. An entry
                            // that exists only locally then counts as deleted: callback true, no
                            // progress shown and no change list sent.
                            if (isUploading() || isUploadFailed()) {
                                CloudDiskService.getService().abortUploadTasks(data);
                                // a file that only exists locally is gone once its upload is aborted
                                if (isLocalFile()) {
                                    if (callback != null) {
                                        callback.call(CloudDiskFile.this, true);
                                    }
                                    return;
                                }
                            }
                            // Progress is dismissed in the sync callback, whatever the error code,
                            // or at once when sync refuses to start.
                            fg.showProgress(WwUtil.getString(R.string.cloud_disk_delete_loading));
                            final String message = "delete " + toDebugString();
                            // sync returns false when it cannot start; the progress is dismissed
                            // at once and the callback gets false, and the listener below is not
                            // relied on.
                            if (!new CloudDiskChangeListBuilder(message)
                                    .delete(data)
                                    .commit()
                                    .sync(new CloudDiskService.IOnOpCloudObjectEntryListCallback() {
                                        @Override
                                        public void onOpCloudObjectEntryList(final int errorCode, final CloudDiskLogicModel.CloudObjectEntryList objectList) {
                                            fg.dissmissProgress();
                                            final boolean success = errorCode == 0;
                                            if (!success) {
                                                ToastUtil.showToast(WwConfig.IS_PUBLISH
                                                        ? WwUtil.getString(R.string.cloud_disk_delete_fail)
                                                        : WwUtil.getString(R.string.cloud_disk_delete_fail_debug, errorCode), Toast.LENGTH_SHORT);
                                                // Any non-zero code shows a toast, with the code
                                                // itself in non-publish builds, and is passed on to
                                                // the engine's error handling.
                                                CloudDiskEngine.getInstance().catchCloudDiskError(fg, errorCode, "", 5);
                                            }
                                            if (callback != null) {
                                                callback.call(CloudDiskFile.this, success);
                                            }
                                        }
                                    })) {
                                fg.dissmissProgress();
                                if (callback != null) {
                                    callback.call(CloudDiskFile.this, false);
                                }
                            }
                        } else  if (which == DialogInterface.BUTTON_NEGATIVE) {
                            if (callback != null) {
                                callback.call(CloudDiskFile.this, false);
                            }
                        }
                    }
                });
    }
    
    /**
     * A null entry list, or one that toCloudObjectAcl turns into null, sends the chmod with a null
     * ACL.
     */
    public void chmod(ArrayList<CloudDiskPermEntry> entryList, final Callback2<CloudDiskFile, Integer> callback) {
        final String message = "chmod " + toDebugString();
        CloudDiskChangeListBuilder builder = new CloudDiskChangeListBuilder(message);
        CloudDiskProto.CloudObjectAcl cloudObjectAcl = null;
        if (entryList != null) {
            cloudObjectAcl = CloudDiskPermEntry.toCloudObjectAcl(entryList);
            if (cloudObjectAcl != null) {
                // The new ACL takes the version of the entry's current ACL.
                cloudObjectAcl.version = this.data.acl.version;
            }
        }
        if (!builder
                .chmod(data, cloudObjectAcl)
                .commit()
                .sync(new CloudDiskService.IOnOpCloudObjectEntryListCallback() {
                    @Override
                    public void onOpCloudObjectEntryList(int errorCode, CloudDiskLogicModel.CloudObjectEntryList objectlist) {
                        WwLog.w(TAG, "chmod onOpCloudObjectEntryList errorCode=", errorCode, " message=", message);
                        if (errorCode == 0) {
                            try {
                                // On success this object is refreshed from the first returned
                                // entry. If that fails, for example with an empty result array,
                                // the error is only logged and the callback still receives error
                                // code 0.
                                CloudDiskFile.this.set(CloudDiskFile.from(objectlist.objectlist[0]));
                            } catch (Exception e) {
                                WwLog.w(TAG, "chmod onOpCloudObjectEntryList err: ", e);
                            }
                        }
                        if (callback != null) {
                            callback.call(CloudDiskFile.this, errorCode);
                        }
                    }
                })) {
            // the change list could not be synced
            if (callback != null) {
                // Reported in place of a server error code when sync could not start.
                callback.call(this, 1000);
            }
        }
    }
    
    public void chmod(Activity activity, ArrayList<CloudDiskPermEntry> entryList, final Callback2<CloudDiskFile, Integer> callback) {
        this.chmod(entryList, callback);
    }
    
    /**
     * Uses getOpBitFlags, so an override of 0 counts as no permission even if the entry itself has
     * bits set.
     */
    public boolean hasNoPerm() {
        final long opBitFlags = this.getOpBitFlags();
        
        if (0 == opBitFlags) {
            WwLog.w(TAG, "hasNoPerm: ", toDebugString());
            return true;
        }
        return false;
    }
    
    /**
     * Bits outside the five supported ones are masked off first: flags 0x25 give 0x25 & 31 = 5 and
     * return true, while 7 (view, upload, export) gives 7 and returns false.
     */
    public boolean hasReadOnlyPerm() {
        final long opBitFlags = this.getOpBitFlags()
                & CloudDiskFile.SupportCloudDiskAclOpBitMask;

        return CloudDiskFile.ReadPermOpBitMask == opBitFlags;
    }
    
    /**
     * Each single-bit check below uses the same values as the masks above: view 1, upload 2,
     * export 4, edit 8, manage 0x10.
     */
    public boolean hasPreviewPerm() {
        return 0 != (this.getOpBitFlags() & 1L);
    }
    
    public boolean hasUploadPerm() {
        return 0 != (this.getOpBitFlags() & 2L);
    }
    
    public boolean hasDownloadPerm() {
        return 0 != (this.getOpBitFlags() & 4L);
    }
    
    public boolean hasEditPerm() {
        return 0 != (this.getOpBitFlags() & 8L);
    }
    
    public boolean hasManagePerm() {
        return 0 != (this.getOpBitFlags() & 0x10L);
    }
    
    // an explicitly set value overrides the flags of the entry
    public long getOpBitFlags() {
        // Unboxes the override when it is present.
        if (this.mOpBitFlags != null) {
            return this.mOpBitFlags;
        }
        return this.data.aclopbits;
    }
    
    public void setOpBitFlags(final long mOpBitFlags) {
        this.mOpBitFlags = mOpBitFlags;
    }
    
    public boolean isDirectory() {
        // Type 1 marks a directory; every other type is treated as a file by the name and icon
        // helpers.
        return data.type == 1;
    }
    
    public boolean isTopDir() {
        if (!isDirectory()) {
            return false;
        }
        // A top directory is a directory whose parent id is the literal corp_dir.
        return TextUtil.equalsString("corp_dir", data.parentobjectid);
    }
    
    public int getFileIcon() {
        // Branch order matters: top directories pick the master or member icon by manage
        // permission, other directories share one group icon, and files get an icon from their
        // display name.
        if (isTopDir() && hasManagePerm()) {
            return R.drawable.file_disk_master_icon;
        } else if (isTopDir()) {
            return R.drawable.file_disk_member_icon;
        } else if (!isTopDir() && isDirectory()) {
            return R.drawable.contact_group_avatar_default;
        } else {
            return CollectionEntity.getPopFileTypeImageResource(getFileDisplayName());
        }
    }
    
    public static class DirStyleConf {
        public int largeIcon;
        public String tagText;
        public int tagBgColor;
        public int tagTextColor;
    }
    
    public DirStyleConf getDirStyleConf() {
        if (1 == data.topautogen) {
            DirStyleConf conf = new DirStyleConf();
            conf.tagBgColor = R.color.cloud_full_member_color;
            conf.tagTextColor = com.tencent.R.color.white;
            conf.tagText = WwUtil.getString(R.string.cloud_disk_dir_tag_auto_gen);
            return conf;
        }
        return null;
    }
    
    public String getFileDisplayName() {
        return TextUtil.newUTF8String(this.data.name);
    }
    
    /**
     * Splits at the last dot, so a.b.txt gives a.b and .bashrc gives an empty base name.
     * Directories keep the whole name.
     */
    public String getFileNameTrimmed() {
        if(isDirectory()) {
            return getFileDisplayName();
        }
        final String fileName = getFileDisplayName();
        
        int index = fileName.lastIndexOf('.');
        if(index < 0) {
            return fileName;
        }
        return fileName.substring(0, index);
    }
    
    /**
     * Mirrors getFileNameTrimmed: a.b.txt gives .txt, a name without a dot gives an empty string,
     * and base plus extension always rebuilds the display name.
     */
    public String getFileExtensionName() {
        if (isDirectory()) {
            return "";
        }
        final String fileName = getFileDisplayName();
        int index = fileName.lastIndexOf('.');
        if(index < 0) {
            return "";
        }
        return fileName.substring(index);
    }
    
    /**
     * Passes an empty string when no creator could be found; a null callback stops the lookup from
     * starting at all.
     */
    public void inflateCreatorDisplayName(final Callback<String> callback) {
        if (callback == null) {
            return;
        }
        infalteCreator(new Callback<User>() {
            @Override
            public void call(User user) {
                if (user == null) {
                    callback.call("");
                    return;
                }
                
                String creatorDisplayName = ContactItem.getExtraContactRecommendDisplayName(user);
                callback.call(creatorDisplayName);
            }
        });
    }
    
    public void infalteCreator(Callback<User> callback) {
        if (callback == null) {
            return;
        }
        // A cached creator answers synchronously; otherwise the answer arrives in the lookup
        // callback.
        if(this.creator != null) {
            callback.call(this.creator);
            return;
        }
        UserManager.getUserByIdWithScene(new long[] {data.createvid}, 4, 0L, new IGetUserByIdCallback() {
            @Override
            public void onResult(int errorCode, User[] userArray) {
                // The first user is cached only on success. A failure passes null and leaves the
                // cache empty, so the next call looks the user up again.
                if(errorCode == 0 &&
                        userArray != null && userArray.length >= 1) {
                    CloudDiskFile.this.creator = userArray[0];
                    callback.call(CloudDiskFile.this.creator);
                    return;
                }
                callback.call(null);
            }
        });
    }
    
    public boolean isLocalFile() {
        if(this.dataExt == null) {
            return false;
        }
        return this.dataExt.objectEntryType == 1;
    }
    public boolean isLocalExist() {
        final String localFilePath = getLocalPath();
        // A missing extension yields an empty path, which returns false without touching the file
        // system.
        if(TextUtil.isNullOrEmptyWithTrim(localFilePath)) {
            return false;
        }
        return FileUtil.isFileExist(localFilePath);
    }
    public String getLocalPath() {
        if(this.dataExt == null) {
            return "";
        }
        return TextUtil.newUTF8String(this.dataExt.localfilepath);
    }
    
    public boolean isUploading() {
        if(this.dataExt == null) {
            return false;
        }
        return this.dataExt.uploadstate == 1;
    }
    public boolean isUploadFailed() {
        if(this.dataExt == null) {
            return false;
        }
        return this.dataExt.uploadstate == 2;
    }
    public boolean isUploadCanceled() {
        if(this.dataExt == null) {
            return false;
        }
        return this.dataExt.uploadstate == 3;
    }
    public int getUploadErrorCode() {
        if(this.dataExt == null) {
            return 0;
        }
        return this.dataExt.uploaderrorcode;
    }
    
    /**
     * Static helper that formats two byte counts as done/total, each run through
     * FileUtil.formatFileSize.
     */
    public static String getLoadFileProgress(final long progress, final long totalSize) {
        return String.format("%1$s/%2$s", FileUtil.formatFileSize(progress), FileUtil.formatFileSize(totalSize));
    }
    
    public String getFileSize() {
        return FileUtil.formatFileSize(this.data.size);
    }
    public int getCommentCount() {
        // A missing comments message counts as zero comments.
        return data.comments == null ? 0 : data.comments.totalcnt;
    }
    
    public String getLastModifiedTime() {
        final long time;
        // Uses the later of the modification and creation times, so an entry with mtime 0 still
        // shows its creation time.
        if (data.mtime > data.ctime) {
            time = data.mtime;
        } else {
            time = data.ctime;
        }
        // The entry stores seconds; multiplying by 1000 gives the milliseconds the date helper
        // expects.
        return WeworkDateUtil.getListTimeDes(time * 1000L, false, true);
    }
    
    public String toDebugString() {
        // Builds name@objectid/vid*flags, with the entry's own aclopbits in hex (31 becomes 1f),
        // ignoring any override set through setOpBitFlags.
        return getFileDisplayName() + '@' + data.objectid + '/' + AccountHelper.getVid() + '*' + Long.toHexString(data.aclopbits);
    }
    
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || !(o instanceof CloudDiskFile)) {
            return false;
        }
        // Equality uses only the object id, so two wrappers of the same entry are equal even if
        // their names, flags or upload state differ.
        return this.data.objectid.equals(((CloudDiskFile)o).data.objectid);
    }
    
    @Override
    public int hashCode() {
        // Hashes the same object id that equals compares, so instances behave correctly as keys in
        // sets and maps.
        return this.data.objectid.hashCode();
    }
    
    @Override
    public void bind(final IViewModel<CloudDiskFile> binder) {
        // Replaces any previously bound view model; only the latest one is notified.
        this.binder = binder;
    }
}
