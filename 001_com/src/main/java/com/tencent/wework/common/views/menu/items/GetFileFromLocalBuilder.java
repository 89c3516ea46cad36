/*
 * Defines a menu item that opens the system file picker, uploads the chosen local files, and
 * reports one SingleFilePack per uploaded file. Before launching ACTION_GET_CONTENT with the
 * binding's requestCode, run registers an ActivityCallbacks on the bound ActivityRef and calls
 * observer.onStart. A matching onActivityResult resolves the picked URIs to existing paths and
 * applies the optional size limit. It then starts an upload whose callback ends in onComplete or
 * onError; a non-OK result or an over-limit file ends in onCancel instead. The callback
 * unregisters itself after it handles one matching result.
 */
package com.tencent.wework.common.views.menu.items;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import com.veltevio.wxwork.R;
import com.tencent.android.support.view.menu.ActionObserver;
import com.tencent.android.support.view.menu.MenuAction;
import com.tencent.android.support.view.menu.MenuDataBinding;
import com.tencent.android.support.view.menu.MenuItem;
import com.tencent.android.support.view.menu.MenuItemCallbacks;
import com.tencent.mm.sdk.platformtools.Util;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.controller.base.ActivityCallbacks;
import com.tencent.wework.common.controller.base.ActivityRef;
import com.tencent.wework.common.model.FileUpAndDownLoadEngine;
import com.tencent.wework.common.utils.BaseDialogUtil;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.ThreadUtils;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.menu.BaseContextMenu;
import com.tencent.wework.common.views.menu.RequiredParameterException;

import java.util.ArrayList;
import java.util.List;

/**
 * 从本地获取文件
 */
public class GetFileFromLocalBuilder implements MenuItem.Builder<GetFileFromLocalBuilder.DataBinding> {
    public static final String TAG = "GetFileFromLocalBuilder";
    /**
     * Gives each menu item a fresh DataBinding with default fields.
     */
    private MenuDataBinding.Builder<DataBinding> builder = new MenuDataBinding.Builder<DataBinding>() {
        @Override
        public DataBinding build() {
            return new DataBinding();
        }
    };

    /**
     * A single action instance serves every item built by this builder.
     */
    private MenuAction<DataBinding, SingleFilePack[]> action = new MenuAction<DataBinding, SingleFilePack[]>() {
        // Holds the most recently registered callback; a second run overwrites it, and it is
        // cleared only when it still refers to the callback being removed.
        private ActivityCallbacks activityCallbacks;

        @Override
        public void run(final DataBinding dataBinding, final ActionObserver<SingleFilePack[]> observer) {
            // With no activity, run reports ERROR_PARAMETER_REQUIRED and returns before anything
            // is registered or onStart fires.
            if (dataBinding.activityRef.get() == null) {
                observer.onError(BaseContextMenu.ErrorCode.ERROR_PARAMETER_REQUIRED, new RequiredParameterException("activityRef MUST be NonNull"));
                return;
            }

            activityCallbacks = new ActivityCallbacks() {

                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    // Results for other request codes return false and leave this callback
                    // registered.
                    if (dataBinding.requestCode != requestCode) {
                        return false;
                    }

                    try {
                        // Any exception thrown while resolving paths or starting the upload
                        // becomes ERROR_RUNTIME_EXCEPTION.
                        doFetchResult(resultCode, dataBinding.activityRef, data, dataBinding, observer);
                    } catch (Exception e) {
                        observer.onError(BaseContextMenu.ErrorCode.ERROR_RUNTIME_EXCEPTION, e);
                    } finally {
                        // The finally block always unregisters and returns true; returning from
                        // finally also discards any exception thrown inside the catch block.
                        dataBinding.activityRef.removeActivityCallbacks(this);
                        if (activityCallbacks == this) {
                            activityCallbacks = null;
                        }
                        return true;
                    }
                }

            };
            // Registered before the picker starts so that its result cannot arrive unhandled.
            dataBinding.activityRef.addActivityCallbacks(activityCallbacks);

            observer.onStart();

            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            // Lets the picker return several files, which arrive in ClipData rather than in
            // getData().
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            intent.setType("*/*");
            dataBinding.activityRef.get().startActivityForResult(intent, dataBinding.requestCode);
        }

        private void doFetchResult(final int resultCode, final ActivityRef<Activity> activityRef, final Intent data, final DataBinding dataBinding, final ActionObserver<SingleFilePack[]> observer) {
            // Any result other than RESULT_OK, such as a back press, is reported as onCancel, not
            // as an error.
            if (Activity.RESULT_OK != resultCode) {
                observer.onCancel();
                return;
            }

            if (data != null) {
                Uri data_uri = data.getData();
                ClipData mClipData = data.getClipData();
                String filePath;
                final List<String> filePathList = new ArrayList<>();
                if (data_uri == null && mClipData != null) { // 选择多个文件时,data.getData() 可能为 null,文件在 ClipData 中
                    int count = mClipData.getItemCount();
                    for (int i = 0; i < count; i++) {
                        ClipData.Item item = mClipData.getItemAt(i);
                        // Null items, null URIs, empty paths and paths that don't exist are
                        // skipped silently, so the list can end up shorter than the selection.
                        if (item == null) {
                            continue;
                        }

                        Uri uri = item.getUri();
                        if (uri == null) {
                            continue;
                        }

                        filePath = FileUtil.getFilePathByUri(WwUtil.APPLICATION_CONTEXT, uri, FileUtil.getShareDir());
                        if (!Util.isNullOrNil(filePath) && FileUtil.isFileExist(filePath)) {
                            filePathList.add(filePath);
                        }
                    }
                } else if (data_uri != null) {
                    Log.v(TAG, "onFileSelected data", data);
                    Log.v(TAG, "onFileSelected uriFile", data_uri);
                    // This single-URI branch checks only that the file exists, with no empty-path
                    // check.
                    filePath = FileUtil.getFilePathByUri(WwUtil.APPLICATION_CONTEXT, data_uri, FileUtil.getShareDir());
                    if (FileUtil.isFileExist(filePath)) {
                        filePathList.add(filePath);
                    }
                }


                /* check file size limit */
                if (dataBinding.fileSizeLimit > 0 && checkFileSizeLimit(filePathList, dataBinding.fileSizeLimit)) {
                    // A limit of 0 or less disables the check. Otherwise a single file strictly
                    // over the limit rejects the whole selection. For example, with a 10,000,000
                    // limit and files of 2,000,000 and 12,000,000, the dialog shows, the report
                    // hook runs, onCancel fires, and nothing is uploaded.
                    ThreadUtils.runOnMainThread(() -> {
                        BaseDialogUtil.showCommonDialog(activityRef.get(), null, dataBinding.fileLimitDialogTip,
                                WwUtil.getString(R.string.common_great_2), null);
                    });
                    // The optional hook runs on the current thread, before the cancel is reported.
                    if (null != dataBinding.outSizeReportRunable) {
                        dataBinding.outSizeReportRunable.run();
                    }
                    observer.onCancel();
                    return;
                }
                /* check file size limit end */

                final Runnable loading = () -> {
                    // Kept in a variable so that the upload callback can remove it if it has not
                    // run yet.
                    if (activityRef.get() instanceof SuperActivity) {
                        ((SuperActivity) activityRef.get()).showProgress("");
                    }
                };

                // If every URI failed to resolve, the flow falls through to ERROR_BAD_RESULT.
                if (!WwUtil.isEmpty(filePathList)) {
                    if (activityRef.get() instanceof SuperActivity) {
                        // The progress dialog is delayed by 750 ms; if the upload finishes first,
                        // removeRunOnMainThread drops the pending runnable so it never appears.
                        ThreadUtils.runOnMainThread(loading, 750);
                    }

                    ThreadUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // All resolved paths go into one upload call, in list order.
                            FileUpAndDownLoadEngine.getSingleInstance().startFtnFilelistUpload(101, WwUtil.toStringArray(filePathList), new FileUpAndDownLoadEngine.IFtnFileListUploadCallBack2() {
                                @Override
                                public void onUploadCompleted(int error, String[] strFiles, String[] strFtnKeys, String[] strFtnFileMD5s) {
                                    // Success needs both error 0 and a non-empty strFiles; error 0
                                    // with an empty array still goes to onError(0, null).
                                    if (error == 0 && !WwUtil.isEmpty(strFiles)) {
                                        final List<SingleFilePack> result = new ArrayList<>();
                                        // Pairs entries by index up to the shortest of the three
                                        // lengths; with 3 paths, 3 file ids and 2 MD5s, two packs
                                        // are produced and the third path is dropped.
                                        for (int i = 0; i < Math.min(Math.min(filePathList.size(), strFiles.length), strFtnFileMD5s.length); i++) {
                                            result.add(new SingleFilePack(filePathList.get(i), strFiles[i], strFtnFileMD5s[i]));
                                        }

                                        observer.onComplete(result.toArray(new SingleFilePack[result.size()]));
                                    } else {
                                        // Passes the upload's own error value, not a
                                        // BaseContextMenu code, with a null throwable.
                                        observer.onError(error, null);
                                    }
                                    // Dismissing the dialog and removing the pending loading
                                    // runnable happen after the observer is notified, and only for
                                    // a SuperActivity.
                                    if (activityRef.get() instanceof SuperActivity) {
                                        ((SuperActivity) activityRef.get()).dismissProgress();
                                        ThreadUtils.removeRunOnMainThread(loading);
                                    }
                                }
                            });
                        }
                    });
                } else {
                    observer.onError(BaseContextMenu.ErrorCode.ERROR_BAD_RESULT, null);
                }
            } else {
                // A RESULT_OK with no Intent data is reported as ERROR_BAD_RESULT.
                observer.onError(BaseContextMenu.ErrorCode.ERROR_BAD_RESULT, null);
            }
        }
    };

    /**
     * Returns true as soon as any file is strictly larger than the limit, so a file exactly at the
     * limit passes.
     */
    private boolean checkFileSizeLimit(List<String> filePathList, long fileSizeLimit) {
        for (String filePath : filePathList) {
            if (FileUtil.getFileSize(filePath) > fileSizeLimit) {
                return true;
            }
        }
        return false;
    }

    @Override
    public MenuItem<DataBinding> build(MenuItemCallbacks<DataBinding> callbacks) {
        // Each built item shares this builder's DataBinding factory and its single action
        // instance.
        return new GetFileFromLocalMenuItem(builder, callbacks, action);
    }

    public static class DataBinding extends MenuDataBinding<DataBinding, String> implements IGetPicFromTakePhotoBuilder_DataBinding {
        /**
         * Defaults to a reference to null, so run reports ERROR_PARAMETER_REQUIRED until
         * setActivityRef provides an activity.
         */
        public ActivityRef<Activity> activityRef = new ActivityRef<>(null);
        /**
         * Must differ from other request codes the activity uses, because onActivityResult matches
         * results by this code alone.
         */
        public int requestCode = 1003;
        /**
         * Zero or negative disables the size check; the value is compared against
         * FileUtil.getFileSize.
         */
        public long fileSizeLimit = 0;
        /**
         * Message for the dialog shown when a file exceeds fileSizeLimit.
         */
        public String fileLimitDialogTip = "";
        /**
         * Optional hook, run only when the size limit rejects a selection.
         */
        public Runnable outSizeReportRunable;

        @Override
        public void setActionObserver(ActionObserver actionObserver) {
            super.setActionObserver(actionObserver);
        }

        @Override
        public void setRequestCode(int requestCode) {
            this.requestCode = requestCode;
        }

        @Override
        public void setActivityRef(ActivityRef activityRef) {
            this.activityRef = activityRef;
        }
    }

    /**
     * An inner class, so each item keeps a reference to the builder that created it.
     */
    class GetFileFromLocalMenuItem extends MenuItem<DataBinding> {
        public GetFileFromLocalMenuItem(MenuDataBinding.Builder<DataBinding> dataBindingBuilder, MenuItemCallbacks<DataBinding> callbacks, MenuAction<DataBinding, SingleFilePack[]> action) {
            super(dataBindingBuilder, callbacks, action);
        }

        @Override
        public int getItemId() {
            // Reading BaseContextMenu's descriptor triggers that class's static initialization if
            // it has not run yet.
            return BaseContextMenu.MENU_ITEM_GET_FILE_FROM_LOCAL.menuId;
        }

        @Override
        public String getTitle() {
            return WwUtil.getString(R.string.common_add_local_file);
        }

        @Override
        public int getIcon() {
            return 0;
        }

        @Override
        public boolean isGlobalSettingEnabled() {
            return true;
        }
    }

    /**
     * Describes one uploaded file: its local path, the upload's returned file entry used as
     * fileId, and the MD5 the upload reported.
     */
    public static class SingleFilePack {
        /*localPath: file path expect for the path uploaded file*/
        public String localPath = "";
        public String fileId = "";
        public String md5 = "";

        public SingleFilePack(String localPath, String fileId, String md5) {
            this.localPath = localPath;
            this.fileId = fileId;
            this.md5 = md5;
        }
    }
}
