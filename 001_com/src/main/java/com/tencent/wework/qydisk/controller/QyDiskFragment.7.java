package com.tencent.wework.qydisk.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.tencent.mm.plugin.appbrand.media.WwFileFormat;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.wework.common.config.WwConfig;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.controller.SuperFragment;
import com.tencent.wework.common.intent.PendingMethod;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WedriveBaseDialogUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.EmptyViewStub;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.common.views.dialog.BaseViewHolder;
import com.tencent.wework.common.views.dialog.IDialogViewModel;
import com.tencent.wework.common.views.dialog.RecyclerDialog;
import com.tencent.wework.enterprisemgr.api.IEnterpriseMgr;
import com.tencent.wework.foundation.callback.CgiError;
import com.tencent.wework.msg.api.IMsgItem;
import com.tencent.wework.qydisk.R;
import com.tencent.wework.qydisk.api.IBuildQyDiskMessageItem;
import com.tencent.wework.qydisk.api.QyDiskFragmentActivity_Params;
import com.tencent.wework.qydisk.api.QyDiskFragmentActivity_SelectFutureResult;
import com.tencent.wework.qydisk.model.QyDiskAdapter;
import com.tencent.wework.qydisk.model.QyDiskFile;
import com.tencent.wework.qydisk.proto.QyDiskProto;
import com.tencent.wework.qydisk.util.BaseMessageEncryptUtil;
import com.tencent.wework.qydisk.util.QyDiskSaveUtil;
import com.tencent.wework.qydisk.util.QyDiskUtil;
import com.tencent.wework.qydisk.view.QyDiskFileViewHolder;
import com.tencent.wework.statistics.SS;
import com.tencent.weworklocal.foundation.logic.QyDiskService;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jdeferred.Deferred;
import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;
import org.jdeferred.impl.DeferredObject;

public class QyDiskFragment extends SuperFragment implements TopBarView.IOnButtonClickedListener {

    protected QyDiskFile mCurrFolder;
    protected String mObjectId;
    protected int mScene;
    protected QyDiskProto.SpaceItem mSpace;
    protected String mSpaceId;

    private List<QyDiskFile> mParentChainList = new ArrayList<>();

    private QyDiskAdapter mListAdapter;
    private View mRootView;
    private View mListLoadingView;

    private boolean mHasRequestedData = false;

    private EmptyViewStub mEmptyGuideView;

    private Set<String> mUploadSet = new HashSet<>();

    private List<QyDiskFile> mDataList = new ArrayList<>();

    //是否为搜索结果的标志位
    private boolean mIsSearch;

    //是否需要自动进入保存路径对应的文件夹
    private boolean shouldEnterSavePath = true;

    protected List<String> mHighLightSelectedList = null; //需要高亮显示的选中项

    /**
     * Builds message items for all the files and returns them to the caller as the activity
     * result. An empty or null list does nothing.
     */
    private void callbackSelectFileList(List<QyDiskFile> fileList) {
        if (WwUtil.getSize(fileList) <= 0) {
            return;
        }

        final SuperActivity activity = myActivity();
        if (activity == null) {
            return;
        }
        final QyDiskFragmentActivity_Params intentParams = getIntentParams();

        final DoneCallback<List<IMsgItem>> doneCallback = new DoneCallback<List<IMsgItem>>() {
            @Override
            public void onDone(List<IMsgItem> messageItemList) {
                // 返回选中文件的路径和大小
                final Intent intentSendFiles = new Intent();
                Log.d("QyDiskFragment", "callbackSelectFileList()->onDone:", WwUtil.getSize(messageItemList));
                if (WwUtil.getSize(messageItemList) > 0) {
                    for (IMsgItem messageItem : messageItemList) {
                        ArrayList<String> tempFilePaths = new ArrayList<>(1);
                        tempFilePaths.add(WwFileFormat.format(messageItem.getContentType(), messageItem.getFileId(), messageItem.getName(), messageItem.getFileSize(), messageItem.getMd5()));

                        ArrayList<String> tempFileSizes = new ArrayList<>(1);
                        tempFileSizes.add(String.valueOf(messageItem.getFileSize()));

                        intentSendFiles.putExtra("tempFilePaths", tempFilePaths);
                        intentSendFiles.putExtra("tempFileSizes", tempFileSizes);
                    }

                    // A failing future callback is swallowed, so the result is still set and the
                    // activity still finishes.
                    try {
                        setSelectFutureResult(messageItemList);
                    } catch (Throwable ignored) {
                    }

                }

                // RESULT_OK is also sent when the list is empty, in which case the intent carries
                // no extras.
                activity.setResult(Activity.RESULT_OK, intentSendFiles);
                activity.finish();
            }
        };

        final Deferred deferred = new DeferredObject<>();
        deferred.done(doneCallback)
                .fail(new FailCallback<CgiError>() {
                    @Override
                    public void onFail(CgiError result) {
                        String s = WwUtil.getString(R.string.cloud_disk_error_select_fail);
                        // Non-publish builds append the code; for example, errcode 5 gives "text
                        // [5]". A formatting failure keeps the plain text.
                        if (!WwConfig.IS_PUBLISH) {
                            try {
                                s = String.format("%1$s [%2$d]", s, result.errcode);
                            } catch (Exception ignored) {
                            }
                        }

                        WedriveBaseDialogUtil.showCommonDialogNoCancelOutside(getActivity(), null,
                                s, WwUtil.getString(R.string.common_ok), null, null);
                    }
                });

        activity.showProgress("", 750);

        // The auth check is asked for only when the check mode is on, encryption is off and there
        // is a target conversation id above 0.
        QyDiskEngine.buildCloudDiskMessageItems(activity, fileList, WwConfig.IS_QY_DISK_MESSAGE_CHECK_AUTH_MODE
                        && !BaseMessageEncryptUtil.IsEncryptEnable()
                        && intentParams != null && intentParams.toConversationId > 0L,
                new IBuildQyDiskMessageItem() {
                    @Override
                    public void onBuildCloudDiskMessageItem(int errcode, String errmsg, List<IMsgItem> messageItemList) {
                        activity.dismissProgress();
                        // Once the deferred is resolved or rejected, any later callback is
                        // ignored.
                        if (!deferred.isPending()) {
                            return;
                        }

                        if (errcode != 0) {
                            Log.w("QyDiskFragment", "callbackSelectFileList interrupt, errcode=", errcode);
                            // A non-zero errcode becomes a server error. A zero errcode with no
                            // items is rejected with code 1.
                            deferred.reject(CgiError.serverError(errcode));

                        } else {
                            if (messageItemList == null || messageItemList.isEmpty()) {
                                Log.w("QyDiskFragment", "callbackSelectFileList interrupt, empty messageItemList");
                                deferred.reject(CgiError.makeExcept(1, "empty messageItemList"));

                            } else {
                                deferred.resolve(messageItemList);
                            }
                        }
                    }
                });
    }

    /**
     * Passes the items to the pending callback stored in the launching intent under
     * "extra_select_future_result". Without an activity or a callback, nothing happens.
     */
    protected void setSelectFutureResult(List<IMsgItem> messageItemList) {
        final SuperActivity activity = myActivity();

        Log.d("QyDiskFragment", "setSelectFutureResult()", activity == null, WwUtil.getSize(messageItemList));
        if (activity == null) {
            return;
        }

        QyDiskFragmentActivity_SelectFutureResult selectFutureResult = PendingMethod.obtainPendingCallback(activity.getIntent(),
                "extra_select_future_result");
        if (selectFutureResult != null) {
            // The array is sized to the list, so toArray fills it exactly.
            selectFutureResult.onCallback(activity, messageItemList.toArray(new Object[WwUtil.getSize(messageItemList)]));
        }
    }

    /**
     * Builds a message item for one file, asks the user to confirm in a dialog, and on confirm
     * returns it as the result.
     */
    private void callbackSelectFile(final QyDiskFile file) {
        if (file == null) {
            return;
        }

        final SuperActivity activity = getFragmentActivity();
        if (activity == null) {
            return;
        }
        final QyDiskFragmentActivity_Params params = getIntentParams();

        // The size limit applies only when checkFileSize is set. An oversized file shows the
        // caller's warning text, and no item is built.
        if (params != null && params.checkFileSize && file.getFileSize() > params.maxFileSize) {
            WedriveBaseDialogUtil.showCommonDialogNoCancelOutside(getActivity(), null,
                    params.maxFileSizeWarnText, WwUtil.getString(R.string.common_ok), null, null);
            return;
        }

        final DoneCallback<IMsgItem> doneCallback = new DoneCallback<IMsgItem>() {
            @Override
            public void onDone(final IMsgItem messageItem) {
                final RecyclerDialog dialog = new RecyclerDialog.Builder().add(new IDialogViewModel() {
                    @Override
                    public BaseViewHolder installView(ViewGroup itemContainer) {
                        final View view = LayoutInflater.from(itemContainer.getContext())
                                .inflate(com.veltevio.wxwork.R.layout.qy_cloud_disk_file_dialog_content_view_layout, itemContainer, false);
                        return new BaseViewHolder(view);
                    }

                    @Override
                    public void bindView(BaseViewHolder viewHolder) {
                        QyDiskFileViewHolder.updateImageIcon(file, viewHolder.view(R.id.PhotoView),
                                viewHolder.view(R.id.file_icon_shape_view));

                        final TextView tvMain = viewHolder.view(com.tencent.wework.login.R.id.tv_main);
                        tvMain.setText(file.getFileDisplayName());

                        final TextView tvFileSize = viewHolder.view(R.id.tv_sub);
                        // Docs have no meaningful byte size, so the size line is hidden for them.
                        if (!file.isDoc()) {
                            tvFileSize.setText(FileUtil.formatFileSize(file.totalSize));
                        } else {
                            tvFileSize.setVisibility(View.GONE);
                        }
                    }
                }).build(activity);

                final String okButtonStr = WwUtil.getString(R.string.common_ok);
                // A custom OK label is used only when it is non-blank after trimming.
                dialog.setButton(AlertDialog.BUTTON_POSITIVE, ((params != null) &&
                        !TextUtil.isNullOrEmptyWithTrim(params.selectOkText))
                        ? params.selectOkText : okButtonStr)
                        .setButton(AlertDialog.BUTTON_NEGATIVE, WwUtil.getString(R.string.common_cancel))
                        .setOnClickListener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInstance, int which) {
                                dialogInstance.dismiss();
                                // Only the positive button records the statistic and returns the
                                // file. Cancel just closes the dialog.
                                if (which == AlertDialog.BUTTON_POSITIVE) {
                                    SS.addCommonRecordPbByVid(79506034, "wedrive_file_send_from_msg", 1);
                                    handleFileSelected(messageItem, activity);
                                }
                            }
                        });

                dialog.show();
            }
        };

        final Deferred deferred = new DeferredObject<>();
        deferred.done(doneCallback)
                .fail(new FailCallback<CgiError>() {
                    @Override
                    public void onFail(CgiError result) {
                        String s = WwUtil.getString(R.string.cloud_disk_error_select_fail);
                        if (!WwConfig.IS_PUBLISH) {
                            try {
                                s = String.format("%1$s [%2$d]", s, result.errcode);
                            } catch (Exception ignored) {
                            }
                        }

                        WedriveBaseDialogUtil.showCommonDialogNoCancelOutside(getActivity(), null,
                                s, WwUtil.getString(R.string.common_ok), null, null);
                    }
                });

        activity.showProgress("", 750);

        QyDiskEngine.buildCloudDiskMessageItem(activity, file, WwConfig.IS_QY_DISK_MESSAGE_CHECK_AUTH_MODE
                        && !BaseMessageEncryptUtil.IsEncryptEnable()
                        && params != null && params.toConversationId > 0L,
                new IBuildQyDiskMessageItem() {
                    @Override
                    public void onBuildCloudDiskMessageItem(int errcode, String errmsg, List<IMsgItem> messageItemList) {
                        activity.dismissProgress();
                        if (!deferred.isPending()) {
                            return;
                        }

                        if (errcode != 0) {
                            Log.w("QyDiskFragment", "callbackSelectFile interrupt, errcode=", errcode);
                            deferred.reject(CgiError.serverError(errcode));

                        } else {
                            if (messageItemList == null || messageItemList.isEmpty()) {
                                Log.w("QyDiskFragment", "callbackSelectFile interrupt, empty messageItemList");
                                deferred.reject(CgiError.makeExcept(1, "empty messageItemList"));

                            } else {
                                // Only the first built item is used, even if the callback returns
                                // more.
                                IMsgItem messageItem = messageItemList.get(0);
                                deferred.resolve(messageItem);
                            }
                        }
                    }
                });
    }

    /**
     * Returns one file to the caller as single-entry "tempFilePaths" and "tempFileSizes" lists,
     * then finishes the activity.
     */
    private void handleFileSelected(IMsgItem messageItem, SuperActivity activity) {
        // 返回选中文件的路径和大小
        final Intent intentSendFiles = new Intent();

        ArrayList<String> tempFilePaths = new ArrayList<>(1);
        tempFilePaths.add(WwFileFormat.format(messageItem.getContentType(), messageItem.getFileId(), messageItem.getName(),
                messageItem.getFileSize(), messageItem.getMd5()));

        ArrayList<String> tempFileSizes = new ArrayList<>(1);
        tempFileSizes.add(String.valueOf(messageItem.getFileSize()));

        intentSendFiles.putExtra("tempFilePaths", tempFilePaths);
        intentSendFiles.putExtra("tempFileSizes", tempFileSizes);

        try {
            List<IMsgItem> messageItemList = new ArrayList<>();
            messageItemList.add(messageItem);
            setSelectFutureResult(messageItemList);
        } catch (Throwable ignored) {
        }

        activity.setResult(Activity.RESULT_OK, intentSendFiles);
        activity.finish();
    }

    /**
     * Applies only at the root in scenes 12 and 14. It jumps into the whole shared space only when
     * one exists and there is no normal space. If several whole-space items exist, the last one
     * wins.
     */
    private boolean adjustRootDirAsWholeShareSpace(List<QyDiskFile> dataList) {
        if (!isRoot()) {
            return false;
        }
        if (mScene != 12
                && mScene != 14) {
            return false;
        }

        QyDiskFile wholeSpaceItem = null;

        boolean hasNormalSpace = false;
        for (QyDiskFile file : dataList) {
            if (file.isWholeSharedSpace()) {
                wholeSpaceItem = file;

            } else if (file.isNoramlSpace()) {
                hasNormalSpace = true;
                // In tester mode, the first normal space becomes the target and the scan stops.
                if (WwConfig.IS_TESTER_MODE) {
                    wholeSpaceItem = file;
                    hasNormalSpace = false;
                    break;
                }
            }
        }

        Log.d("QyDiskFragment", "adjustRootDirAsWholeShareSpace()", hasNormalSpace, wholeSpaceItem);
        if (hasNormalSpace || wholeSpaceItem == null) {
            return false;
        }

        mCurrFolder = wholeSpaceItem;
        mObjectId = mCurrFolder.getObjectId();
        mSpace = mCurrFolder.getSpaceItem();
        mSpaceId = mCurrFolder.getSpaceId();

        refreshRootData();
        return true;
    }

    /**
     * Applies only at the root in scenes 11 and 13. The first self-space item wins and becomes the
     * current folder.
     */
    protected boolean adjustRootDirAsSelfSpace(List<QyDiskFile> dataList) {
        if (!isRoot()) {
            return false;
        }
        if (mScene != 11
                && mScene != 13) {
            return false;
        }

        for (QyDiskFile file : dataList) {
            if (file.isSelfSpace()) {
                mCurrFolder = file;
                mObjectId = mCurrFolder.getObjectId();
                mSpace = mCurrFolder.getSpaceItem();
                mSpaceId = mCurrFolder.getSpaceId();

                refreshRootData();
                return true;
            }
        }

        return false;
    }

    private void bindDataList(boolean onNetworkChange, boolean onSearchResult, List<QyDiskFile> dataList) {
        bindDataList(mSpaceId, mObjectId, onNetworkChange, onSearchResult, dataList);
    }

    /**
     * A null string and "" compare as equal here, so a missing id matches an empty one.
     */
    private static boolean nullAsEmptyEquals(String leftStr, String rightStr) {
        if (leftStr == null) {
            leftStr = "";
        }
        if (rightStr == null) {
            rightStr = "";
        }
        return leftStr.equals(rightStr);
    }

    protected void bindDataList(final String spaceId, final String objId, final boolean onNetworkChange, final boolean onSearchResult, List<QyDiskFile> dataList) {
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        // Self space is tried before the whole shared space. Either one, on success, switches the
        // current folder and reloads the root, so this list must not be bound as well.
        if (adjustRootDirAsSelfSpace(dataList)) {
            return;
        }

        if (adjustRootDirAsWholeShareSpace(dataList)) {
            return;
        }

        // Drop this result only when both the space id and the object id differ from the current
        // ones, with null and "" treated as equal; if either one matches, the list is bound.
        if (!nullAsEmptyEquals(mSpaceId, spaceId) && !nullAsEmptyEquals(mObjectId, objId)) {
            return;
        }

        Log.w("QyDiskFragment", "bindDataList onNetworkChange=", onNetworkChange,
                " onSearchResult=", onSearchResult, " dataList size=", dataList.size(),
                " currentFolder=", (mCurrFolder == null) ? "null" : mCurrFolder.toDebugString());

        mListLoadingView.setVisibility(View.GONE);

        //将保存路径对应的文档夹移至当前列表的首部
        if (isSelfSpace()) {
            final String docSaveFolderFileId = QyDiskService.getService().GetDocForldFileIdOfSavePath();
            if (docSaveFolderFileId != null) {
                int existIndex = -1;
                // The loop does not break, so if several items match, the last one is moved.
                for (int i = 0; i < dataList.size(); i++) {
                    QyDiskFile file = dataList.get(i);
                    if (file.getFileItem() != null
                            && docSaveFolderFileId.equals(TextUtil.newUTF8String(file.getFileItem().fileId))) {
                        existIndex = i;
                    }
                }
                if (existIndex >= 0) {
                    // remove() returns the element, which is then put back at index 0. For
                    // example, a match at index 3 ends up first and items 0 to 2 shift down one
                    // place.
                    dataList.add(0, dataList.remove(existIndex));
                }
            }
        }

        //按文件夹和文件进行分组
        mDataList = QyDiskUtil.groupResultList(dataList, mUploadSet, needRecycleFolder(), needMySpaceFolder());
        //调整回收站的位置
        mDataList = moveOrTailSpaceRecycle(mDataList);

        //子项沿用当前文件夹的操作权限
        if (mCurrFolder != null) {
            // This overwrites whatever flags the items came with, so children get exactly the
            // current folder's permissions.
            for (QyDiskFile file : mDataList) {
                file.setOpBitFlags(mCurrFolder.getOpBitFlags());
            }
        }

        if (mDataList != null && mDataList.size() > 0) {
            for (QyDiskFile file : mDataList) {
                if (file.getFileItem() != null && file.isDocCollect()) {
                    QyDiskProto.FileItem item = file.getFileItem();
                    // Collected-doc items take formUrl as their docUrl, so opening one goes to the
                    // form.
                    item.docUrl = item.formUrl;
                }
            }
        }

        // This must run after grouping, because it sets flags on the objects in mDataList and
        // those are the objects the adapter binds next.
        checkTransferStationItem(mDataList);

        mListAdapter.setSearchMode(mIsSearch);
        mListAdapter.setParentFolder(mCurrFolder);
        mListAdapter.setHighLightList(mHighLightSelectedList);
        mListAdapter.bindData(mDataList);
        updateView();
        showSelfSpace();
        updateDataList();
        //打开保存路径对应的文档夹
        if (mScene == 1
                && QyDiskSaveUtil.INSTANCE.hasSavedPath() && QyDiskSaveUtil.INSTANCE.isLoading()) {
            String id = QyDiskSaveUtil.INSTANCE.getNextPathId();
            // shouldEnterSavePath is cleared before navigating, so the saved path is followed at
            // most once for each fragment instance.
            if (id != null && shouldEnterSavePath) {
                QyDiskFile file = mListAdapter.getData(id);
                if (file != null) {
                    if (file.hasEditPerm()) {
                        //只打开一次
                        shouldEnterSavePath = false;
                        QyDiskSaveUtil.INSTANCE.recordPathEnter();
                        onChildItemOpenClick(file, mScene, mSpaceId, mSpace, false, false);
                    } else {
                        // 没有编辑权限
                        QyDiskSaveUtil.INSTANCE.setLoading(false);
                        finish();
                    }
                } else {
                    // If the next path id is not in the list, the saved path is cleared as well as
                    // the loading state.
                    QyDiskSaveUtil.INSTANCE.setLoading(false);
                    QyDiskSaveUtil.INSTANCE.clearSavedPath();
                    finish();
                }
            }
        }
    }

    private void checkTransferStationItem(List<QyDiskFile> mDataList) {
        if (mDataList == null || mDataList.size() == 0) {
            return;
        }

        //没有开启转存文档过期文件的控制，直接返回
        if (!QyDiskService.getService().GetQyDiskTransferStationExpireOpen()) {
            return;
        }

        final String transferFolderFileId = QyDiskService.getService().GetQyDiskTransferStationFolderId();
        if (TextUtil.isNullOrEmptyWithTrim(transferFolderFileId)) {
            return;
        }

        // An empty parent chain means we are at the root. Only the folder whose id matches is
        // flagged as the transfer folder, and its contents are not touched.
        if (mParentChainList == null || mParentChainList.size() <= 0) {
            for (QyDiskFile file : mDataList) {
                if (file == null) {
                    continue;
                }
                String fileId = file.getFileId();
                if (TextUtil.isNullOrEmptyWithTrim(fileId) || !fileId.equals(transferFolderFileId)) {
                    continue;
                }

                Log.i("QyDiskFragment", "current dir is transfer sub folder");

                file.mIsTransferStationFolder = true;
                break;
            }
            return;
        }

        String transferStationFileId = "";

        // With one chain entry, the current folder is itself the top-level folder to test. Deeper
        // down, chain entry 1 is that folder.
        if (mParentChainList.size() == 1) {   //当前在根目录下
            transferStationFileId = mCurrFolder.getFileId();
        } else {
            transferStationFileId = mParentChainList.get(1).getFileId();
        }

        if (TextUtil.isNullOrEmptyWithTrim(transferStationFileId) || !transferStationFileId.equals(transferFolderFileId)) {
            return;
        }

        Log.i("QyDiskFragment", "current dir is transfer folder!");
        // Every item inside the transfer folder is flagged. Flags here are only ever set to true
        // and never cleared.
        for (QyDiskFile file : mDataList) {
            if (file == null) {
                continue;
            }

            file.mIsTransferStationFile = true;
        }
    }

    protected boolean needRecycleFolder() {
        // Personal-mode corps never get a recycle folder. Otherwise it appears only in scene 0.
        if (IEnterpriseMgr.get().isCurrentPersonalModeCorp()) {
            return false;
        }
        return mScene == 0;
    }

    protected boolean needMySpaceFolder() {
        // Scenes 11 to 14 are the ones that jump straight into a space, so they get no my-space
        // folder.
        return mScene != 11
                && mScene != 12
                && mScene != 13
                && mScene != 14;
    }

    /**
     * Resets every section header, then puts each title on the first item of its group in list
     * order.
     */
    private void markSectionIndex(List<QyDiskFile> infoList) {
        if (infoList == null || infoList.size() <= 0) {
            return;
        }
        for (QyDiskFile info : infoList) {
            info.setSectionIndex("");
        }

        // 表示分区是否打好了Tag
        boolean hasMarkedSpaceTitle = false;
        boolean hasMarkedFolderTitle = false;
        boolean hasMarkedFileTitle = false;

        for (QyDiskFile file : infoList) {
            if (file.isSpaceDir()) {
                // 标记共享空间
                if (!hasMarkedSpaceTitle) {
                    // The shared-space title is always placed on item 0, not on the space item
                    // being checked.
                    infoList.get(0).setSectionIndex(WwUtil.getString(R.string.enterprise_disk_root_list_shared_area_title));
                    hasMarkedSpaceTitle = true;
                }
            } else {
                // 标记文件夹
                if (!hasMarkedFolderTitle && file.isDirectory()) {
                    file.setSectionIndex(WwUtil.getString(R.string.cloud_disk_file_list_dir_title));
                    hasMarkedFolderTitle = true;
                }
            }

            // 标记文件
            if (!hasMarkedFileTitle) {
                if (!file.isDirectory()) {
                    file.setSectionIndex(WwUtil.getString(R.string.cloud_disk_file_list_file_title));
                    hasMarkedFileTitle = true;
                }
            }
        }
    }

    /**
     * The empty view is looked up lazily on first use.
     */
    private void updateEmptyView() {
        if (mEmptyGuideView == null) {
            mEmptyGuideView = (EmptyViewStub) mRootView.findViewById(com.veltevio.wxwork.R.id.cloud_disk_empty_view);
            mEmptyGuideView.switchStyle(EmptyViewStub.EMPTY_VIEW_STYLE_TWO_LINE_NORMAL);
        }

        // Before the first request finishes, an empty adapter does not show the guide.
        if (mListAdapter.isEmpty() && mHasRequestedData) {
            updateEmptyViewForNoneSearchMode();
            ViewUtil.setViewVisible(mEmptyGuideView);
        } else {
            ViewUtil.setViewGone(mEmptyGuideView);
        }
    }

}
