package com.tencent.wework.qydisk.controller;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentTransaction;
import com.tencent.pb.collectionfile.controller.MyFavoriteActivity;
import com.tencent.wework.common.config.WwConfig;
import com.tencent.wework.common.controller.DialogListData;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.controller.SuperFragment;
import com.tencent.wework.common.intent.IntentFactory;
import com.tencent.wework.common.launch.CustomAlbumLauncher;
import com.tencent.wework.common.utils.BaseWeworkUtil;
import com.tencent.wework.common.utils.Callback2;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ThreadUtils;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WedriveBaseDialogUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.CustomListDialog;
import com.tencent.wework.common.views.SuperListView;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.launch.AppInteractHelper;
import com.tencent.wework.login.api.IAccount;
import com.tencent.wework.msg.controller.CustomAlbumActivity;
import com.tencent.wework.qydisk.R;
import com.tencent.wework.qydisk.data.WhiteBoardData;
import com.tencent.wework.qydisk.model.QyDiskAdapter;
import com.tencent.wework.qydisk.model.QyDiskFile;
import com.tencent.wework.qydisk.proto.QyDiskProto;
import com.tencent.wework.qydisk.util.QyDiskShareUtil;
import com.tencent.wework.statistics.SS;
import com.tencent.weworklocal.foundation.callback.ICommonStringCallback;
import com.tencent.weworklocal.foundation.logic.QyDiskService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Folder list screen of the disk. It uploads from the album, system picker or favourites, builds
 * the per-file menus, shows the space whiteboard banner and reloads the list when list-update
 * events arrive.
 */
public class QyDiskFragment extends SuperFragment implements TopBarView.IOnButtonClickedListener {
    private SuperListView mListView;
    private QyDiskAdapter mListAdapter;
    private boolean mDocShouldShowPermissionMenu = false;
    private boolean mFileShouldShowPermissionMenu = false;
    private boolean mHasRequestedData = false;
    private Set<String> mUploadSet = new HashSet<>();
    protected int mListType;
    protected QyDiskFile mCurrFolder;
    protected String mSpaceId;
    protected String mObjectId;
    private boolean mIsSearch;
    private TextView mWhiteBoardAbstract;
    private ImageView mWhiteBoardIcon;
    private View mWhiteBoardContainer;
    protected int mScene;

    private void startSystemAlbum (int requestCode) {
        Intent intent = new Intent(getActivity(), CustomAlbumActivity.class);

        intent.putExtra("extra_key_has_filescan", false);
        intent.putExtra("extra_key_in_conversation", false);
        intent.putExtra("extra_key_has_camera", false);

        intent.putExtra("extra_key_pending_callback", IntentFactory.build(new CustomAlbumLauncher.IOnSelectImageCallback() {
            @Override
            public void onResult(final String[] path) {
                // The callback may arrive off the main thread. List uploads and scrolling touch
                // mListView, so they are posted to the main thread.
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (path != null && path.length > 0) {
                            Log.w("QyDiskFragment", "onUploadFileToFolderClick path: ", Arrays.toString(path));
                            // Each picked path becomes its own upload with an empty remark name.
                            // Empty entries are skipped inside doUploadFile.
                            for (int i = 0; i != path.length; ++i) {
                                doUploadFile(path[i], "");
                            }

                            // Scrolls to the adapter's last-folder position, where new uploads are
                            // inserted, so they are in view.
                            mListView.setSelection(lastPositionOfFolder());
                        } else {
                            Log.w("QyDiskFragment", "onUploadFileToFolderClick no path: ", Arrays.toString(path));
                        }
                    }
                });
            }
        }));

        // This uses the activity's startActivityForResult, so any result goes to the host activity
        // rather than this fragment.
        getActivity().startActivityForResult(intent, requestCode);
    }

    public void doUploadFileFromAlbum() {
        startSystemAlbum(106);
    }

    public void doUploadFileFromExplorer() {
        // No picker is opened without a target folder or a network connection.
        if (mCurrFolder == null) {
            Log.w("QyDiskFragment", "doUploadFileFromExplorer to null");
            return;
        }
        if (!BaseWeworkUtil.checkNetwork(getActivity())) {
            return;
        }
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        // Any Throwable from setting the extra is swallowed so the chooser still opens.
        try {
            i.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
        } catch (Throwable e) {
        }
        i.setType("*/*");
        startActivityForResult(Intent.createChooser(i, WwUtil.getString(R.string.select_please)), 263);
    }

    private int lastPositionOfFolder() {
        return mListAdapter.lastPositionOfFolder(isSelfSpace());
    }

    private void doUploadFile(String fileName, String remarkName) {
        if (StringUtil.isNullOrEmpty(fileName)) {
            return;
        }
        // The parent id is mSpaceId itself at the space level and the current folder's object id
        // otherwise.
        QyDiskService.getService().CreateFile(fileName, remarkName, mSpaceId, isSpace() ? mSpaceId : mCurrFolder.getObjectId(), new QyDiskService.IQyDiskFileListCallback() {
            @Override
            public void onResult(int errorCode, String errorMsg, QyDiskProto.FileItem[] items) {
                Log.d("QyDiskFragment", "doUploadFile()", "saveToCloudDiskByPath-->onResult:", items == null, errorCode);
                // Success needs code 0 and at least one item. Only the first item is recorded and
                // shown; a success code with no items takes the error branch.
                if (errorCode == 0 && items != null && items.length != 0) {
                    SS.addCommonRecordByVid(79506034, "add_file_success", 1);
                    // Ids of uploads started from this screen are collected in mUploadSet.
                    mUploadSet.add(StringUtil.getStringFromUTF8Chars(items[0].fileId));
                    mListAdapter.notifyItemInserted(lastPositionOfFolder(), QyDiskFile.fromFile(items[0]));
                    // Scene 3 asks whether to leave and, if confirmed, sends the task to the back
                    // and finishes. Scene 5 toasts, returns RESULT_OK and finishes. Other scenes
                    // stay on the list.
                    if (mScene == 3) {
                        AppInteractHelper.getInstance().showForceCloseAppDialog(QyDiskFragment.this.getActivity(), WwUtil.getString(R.string.enterprise_disk_forward_save_succ), false, new AppInteractHelper.ICloseAppCallback() {
                            @Override
                            public void onResult(boolean needClose) {
                                if (needClose) {
                                    getActivity().moveTaskToBack(true);
                                    finish();
                                }
                            }
                        });
                    } else if (mScene == 5) {
                        ToastUtil.showImageToast(WwUtil.getString(R.string.enterprise_disk_forward_save_succ), R.drawable.icon_success);

                        Intent i = new Intent();
                        getActivity().setResult(Activity.RESULT_OK, i);
                        finish();
                    }
                } else {
                    QyDiskFragment activity = QyDiskFragment.this;
                    WedriveBaseDialogUtil.showCommonDialog(activity.getActivity(), errorMsg, null, WwUtil.getString(R.string.common_ok), null);
                }
            }
        });
    }

    private void doUploadFileFromFavorite() {
        Intent intent = MyFavoriteActivity.obtainIntent(getActivity(), false, 0L);
        intent.putExtra("Extra_Param_From_Page", 2);

        startActivityForResult(intent, 258);
    }

    interface OnCustomProgressDialogListener {
        void done();

        void onClick(DialogInterface paramDialogInterface, int paramInt);
    }

    /**
     * What-codes for mHandler. Only 256 and 257 are acted on there; 258 falls to the default
     * branch.
     */
    public static class MsgCode {
        public static final int MSG_CODE_DATA_REQUEST_FROM_NETWORK = 256;
        public static final int MSG_CODE_DATA_REQUEST_FROM_DB = 257;
        public static final int MSG_CODE_DATA_DEBUG_UPLOAD_PROGRESS = 258;

    }

    private void showUploadingOperationDialog(final QyDiskFile file) {
        if (file == null) {
            return;
        }
        List<DialogListData> list = new ArrayList<>();
        // Pause is offered only while uploading, and continue only after a cancel or failure.
        // Delete is always offered.
        if (file.isUploading()) {
            list.add(new DialogListData(WwUtil.getString(R.string.cloud_disk_uploading_menu_item_pause), 1000));
        } else if (file.isUploadCanceled() || file.isUploadFailed()) {
            list.add(new DialogListData(WwUtil.getString(R.string.cloud_disk_uploading_menu_item_continue), 1001));
        }
        list.add(new DialogListData(WwUtil.getString(R.string.cloud_disk_uploading_menu_item_delete), 1002));
        // Multi-select needs list type 0, scene 0, 11 or 12, and the subclass hook to allow it.
        // The same rule applies in showCloudFileListOpt.
        if (mListType == 0
                && (mScene == 0 || mScene == 11 || mScene == 12)
                && canShowMultiSelectMenuItem()) {
            list.add(new DialogListData(WwUtil.getString(R.string.cloud_disk_file_list_multi_select), 1011));
        }
        WedriveBaseDialogUtil.showListDialog(getActivity(), null, list, new CustomListDialog.IListDialogItemClickLisener() {
            @Override
            public void onListItemClick(DialogListData item) {
                // Ids not listed here do nothing.
                switch (item.mItemId) {
                    case 1000: {
                        handleUploadPause(file);
                    }
                    break;
                    case 1001: {
                        handleUploadContinue(file);
                    }
                    break;
                    case 1002: {
                        onDeleteClicked(file);
                    }
                    break;
                    case 1011: {
                        onMultiSelectClicked(file);
                    }
                    break;
                }
            }
        });
    }

    private void handleUploadPause(QyDiskFile file) {
        Log.w("QyDiskFragment", "handleUploadPause()...");
        file.cancelUpload(this, new Callback2<QyDiskFile, Boolean>() {
            @Override
            public boolean call(QyDiskFile paramT1, Boolean errorCode) {
                // The row is refreshed only when the callback reports true. The callback always
                // returns true.
                if (errorCode) {
                    onDataListItemUpdated(paramT1);
                }
                return true;
            }
        });
    }

    private void handleUploadContinue(final QyDiskFile file) {
        Log.i("QyDiskFragment", "handleUploadContinue()...");
        QyDiskService.getService().ReUpLoad(file.getFileItem(), new QyDiskService.IQyDiskFileCallback() {
            @Override
            public void onResult(int errorCode, String errorMsg, QyDiskProto.FileItem fileItem) {
                if (errorCode == 0 && fileItem != null) {
                    Log.i("QyDiskFragment", "handleUploadContinue reuploadFileToFolder fileItem=", fileItem.fileId);
                    // The row is rebuilt from the server's returned item, not from the stale local
                    // file.
                    onDataListItemUpdated(QyDiskFile.fromFile(fileItem));
                } else {
                    Log.e("QyDiskFragment", "handleUploadContinue reuploadFileToFolder  errorCode=", errorCode);
                }

            }
        });
    }

    private void showCloudFileListOpt(final QyDiskFile file, boolean canEditRemark, boolean canForward, boolean canEdit) {
        if (file == null) {
            return;
        }
        // Space directories and files still uploading, failed or canceled get no file menu. The
        // upload menu covers the latter.
        if (file.isSpaceDir()) {
            return;
        }
        // 文件备注名
        String fileRemarkName = canEditRemark ? file.getFileDisplayName() : null;

        List<DialogListData> list = new ArrayList<>();
        if (file.isUploading() || file.isUploadFailed() || file.isUploadCanceled()) {
            return;
        }

        // 根目录下的部分场景不允许编辑
        if (isRoot() && (mScene == 1 || mScene == 3 || mScene == 5 || mScene == 9)) {
            canEdit = false;
        }

        // Items are appended in display order, so the add order below is the menu order.
        list.add(new DialogListData(WwUtil.getString(R.string.common_forward), 1003));

        if (file.isDoc()) {
            if (file.isDocCollect()) {
                // 收藏表文档
                list.add(new DialogListData(WwUtil.getString(R.string.enterprise_disk_dropmenu_item_collect_get_url), 1013));
            } else {
                list.add(new DialogListData(WwUtil.getString(R.string.enterprise_disk_dropmenu_item_file_get_share_url), 1013));
            }

            // 展示外链权限管理入口
            if (file.getFileItem().shareCode != null
                    && com.tencent.android.support.util.StringUtil.utf8String(file.getFileItem().shareCode).isEmpty()) {
                list.add(new DialogListData(WwUtil.getString(R.string.tcnt_doc_permission_mgr), 1014));
            } else if (mDocShouldShowPermissionMenu && !file.isDocCollect()) {
                list.add(new DialogListData(WwUtil.getString(R.string.tcnt_doc_permission_mgr), 1014));
            }
        } else {
            // WeChat sharing is hidden for this one corp id; the share-url entry is still added.
            if (IAccount.get().getCorpId() != 1970324944104258L) {
                list.add(new DialogListData(WwUtil.getString(R.string.cloud_disk_dropmenu_item_file_share_to_wechat), 1007));
            }
            list.add(new DialogListData(WwUtil.getString(R.string.enterprise_disk_dropmenu_item_file_get_share_url), 1013));
            if (mFileShouldShowPermissionMenu) {
                list.add(new DialogListData(WwUtil.getString(R.string.tcnt_doc_permission_mgr), 1014));
            }
        }
        // Favourites apply only to non-directories.
        if (!file.isDirectory()) {
            list.add(new DialogListData(WwUtil.getString(R.string.setting_my_collection), 1004));
        }
        // Rename is available for any editable item. Move also needs a non-directory and the
        // subclass hook.
        if (canEdit) {
            list.add(new DialogListData(WwUtil.getString(R.string.cloud_disk_file_list_rename), 1006));
            if (!file.isDirectory()) {
                if (canShowMoveMenuItem()) {
                    list.add(new DialogListData(WwUtil.getString(R.string.cloud_disk_file_list_move), 1009));
                }
            }
        }
        if (file.isFile() && canShowMultiSelectMenuItem() && mListType == 0
            && (mScene == 0 || mScene == 11 || mScene == 12)) {
            list.add(new DialogListData(WwUtil.getString(R.string.cloud_disk_file_list_multi_select), 1011));
        }

        // Saving locally needs an existing image file with a non-empty download path.
        if (file.isFileExist() && file.isImageFile() && !StringUtil.isNullOrEmpty(file.getDownloadPath())) {
            list.add(new DialogListData(WwUtil.getString(R.string.cloud_disk_dropmenu_item_file_image_save_local), 1010));
        }
        // Delete is added after the other editing items so it comes near the end of the menu.
        if (canEdit) {
            list.add(new DialogListData(WwUtil.getString(R.string.cloud_disk_file_list_delete), 1002));
        }
        if (!WwConfig.IS_PUBLISH && WwConfig.IS_TESTER_MODE) {
            list.add(new DialogListData(WwUtil.getString(com.veltevio.wxwork.R.string.debug_detail), 1008));
        }
        if (list.size() <= 0) {
            return;
        }

        WedriveBaseDialogUtil.showListDialogWithMultiTitle(getActivity(),
                fileRemarkName, "", 2, 1, list,
                new CustomListDialog.IListDialogItemClickLisener() {
                    @Override
                    public void onListItemClick(DialogListData item) {
                        switch (item.mItemId) {
                            case 1002: {
                                onDeleteClicked(file);
                            }
                            break;
                            case 1003: {
                                doSingleForward(file);
                            }
                            break;
                            case 1004: {
                                onFavoriteClicked(file);
                            }
                            break;
                            case 1006: {
                                onRenameClicked(file);
                            }
                            break;
                            case 1007: {
                                onShareToWeChat(file);
                            }
                            break;
                            case 1009: {
                                onMoveClicked(file);
                            }
                            break;
                            case 1011: {
                                onMultiSelectClicked(file);
                            }
                            break;
                            case 1013: {
                                onGetShareUrl(file);
                            }
                            break;
                            case 1014: {
                                QyDiskEngine.getInstance().onClickPermissionMenu(getActivity(), file);
                            }
                            break;
                        }
                    }
                }, null);
    }

    private void onFavoriteClicked(final QyDiskFile file) {
        QyDiskEngine.getInstance().onFileFavorite(getActivity(), file, new ICommonStringCallback() {
            @Override
            public void onResult(int errorCode, String errorMsg) {
                if (errorCode == 0) {
                    // A successful favourite redraws the whole list.
                    mListAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void onShareToWeChat(final QyDiskFile file) {
        // The report with code 11 is sent whatever the share result. -101 falls back to opening
        // the file, and 0 enables external sharing.
        QyDiskEngine.getInstance().onWechatShare(getActivity(), file, (errCode, errMsg) -> {
            Log.d("QyDiskFragment", "onWechatShare()", errCode, errMsg);
            QyDiskService.getService().QyDiskReport(11, new String[]{file.getFileId()});
            if (errCode == -101) {
                onFileItemOpenClicked(file, true);
            } else if (errCode == 0) {
                QyDiskShareUtil.enableOpenShareExternal(getActivity(), file);
            }
        });
    }

    private void onGetShareUrl(QyDiskFile file) {
        // The engine is given the selected file before either share-url call.
        QyDiskEngine.getInstance().setSelectCloudDiskFile(file);
        if (file.isDoc()) {
            QyDiskEngine.getInstance().getDocShareUrl(getActivity(), file);
        } else {
            QyDiskEngine.getInstance().getFileShareUrl(file);
        }
    }

    private void showCommonErrorDialog(Activity activity, String msg) {
        WedriveBaseDialogUtil.showCommonDialog(
                activity,
                null,
                msg,
                WwUtil.getString(R.string.common_ok),
                null);
    }

    /**
     * State is cleared before initView and refreshRootData so both see the root. Resetting
     * mHasRequestedData lets the next load fetch again.
     */
    private void doBackToRoot() {
        mCurrFolder = null;
        mObjectId = null;
        mScene = 0;
        mHasRequestedData = false;
        initView();
        refreshRootData();
    }

    /**
     * Subclass hooks. By default move and multi-select are allowed and the list is returned
     * unchanged.
     */
    protected boolean canShowMoveMenuItem() {
        return true;
    }

    protected boolean canShowMultiSelectMenuItem() {
        return true;
    }

    protected List<QyDiskFile> moveOrTailSpaceRecycle(@NonNull List<QyDiskFile> list) {
        return list;
    }

    /**
     * A no-argument Handler binds to the Looper of the thread that constructs the fragment, so
     * both reloads run on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MsgCode.MSG_CODE_DATA_REQUEST_FROM_NETWORK: {
                    requestDataFromNetwork();
                }
                break;
                case MsgCode.MSG_CODE_DATA_REQUEST_FROM_DB: {
                    requestDataFromDb(true);
                }
                break;
                default:
                    break;
            }
        }
    };

    private void handleRequestDataAsync(long millis) {
        // Removing the pending message first coalesces bursts of requests. Only the latest one
        // runs, and its delay restarts from this call.
        mHandler.removeMessages(MsgCode.MSG_CODE_DATA_REQUEST_FROM_NETWORK);
        mHandler.sendEmptyMessageDelayed(MsgCode.MSG_CODE_DATA_REQUEST_FROM_NETWORK, millis);
    }

    private void handleRequestDbDataAsync(long millis) {
        // Same coalescing for DB reloads. A second call before the delay ends replaces the first
        // instead of queuing another reload.
        mHandler.removeMessages(MsgCode.MSG_CODE_DATA_REQUEST_FROM_DB);
        mHandler.sendEmptyMessageDelayed(MsgCode.MSG_CODE_DATA_REQUEST_FROM_DB, millis);
    }

    @Override
    public void onTPFEvent(String _e, int _what, int arg1, int arg2, Object obj) {
        Log.w("QyDiskFragment", "onTPFEvent()", _e, _what, arg1, arg2);
        super.onTPFEvent(_e, _what, arg1, arg2, obj);

        // Event 100 reloads from the DB at once. Events 101, 102 and 103 schedule a network fetch
        // after 500 ms, so several of them within that window cause one fetch. Any other code on
        // this topic is ignored.
        if (TextUtils.equals(_e, "event_topic_qy_disk_list_update")) {
            if (_what == 100) {
                handleRequestDbDataAsync(0L);
            } else if (_what == 102
                    || _what == 101
                    || _what == 103) {
                handleRequestDataAsync(500L);
            }
        }
    }

    public void addFragment(SuperFragment fg, String tag, int contentId, boolean isBackEnabled) {
        int countBack = getFragmentManager().getBackStackEntryCount();
        if (tag == null) {
            // The fallback tag is the class string plus the back-stack depth, e.g. depth 2 gives
            // "class ...X_2", so repeated adds get distinct tags.
            tag = fg.getClass().toString() + "_" + String.valueOf(countBack);
        }
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Slide animations apply only when the back stack is non-empty or the activity is root.
        // With back disabled the enter animation is 0.
        if ((countBack != 0)
                || ((SuperActivity) getActivity()).isRootActvity()) {
            int inAnim = isBackEnabled ? R.anim.common_slide_right_in : 0;
            int outAnim = R.anim.common_slide_left_out;
            int popInAnim = R.anim.common_slide_left_in;
            int popOutAnim = R.anim.common_slide_right_out;
            fragmentTransaction.setCustomAnimations(inAnim, outAnim, popInAnim, popOutAnim);
        }
        fragmentTransaction.add(contentId, fg, tag);
        fragmentTransaction.addToBackStack(tag);
        // commit throws IllegalStateException after the state is saved. Any throw here is
        // swallowed, and the fragment is then not added.
        try {
            fragmentTransaction.commit();
        } catch (Throwable e) {
        }
    }

    private void fetchSpaceWhiteBoard() {
        if (mSpaceId == null) {
            Log.w("QyDiskFragment", "fetchSpaceWhiteBoard, mSpaceId is null");
            return;
        }

        // new String(byte[]) decodes with the platform default charset. Content and read state
        // come from two independent requests, and each updates the cache and redraws on arrival,
        // so their order does not matter.
        QyDiskService.getService().GetWhiteBoardContent(mSpaceId, true, (errCode, errMsg, rsp) -> {
            if (errCode == 0 && rsp != null) {
                // 拉服务器拿到的content
                WhiteBoardData data = new WhiteBoardData(new String(rsp.content), rsp.vid, rsp.time);

                // The reply can arrive after the fragment is detached; the cache and UI are then
                // left alone.
                if (getFragmentActivity() != null) {
                    getFragmentActivity().updateWhiteBoardCache(data);
                    updateWhiteBoardInDataList();
                }
            }
        });

        // 拉是否已读
        QyDiskService.getService().GetWhiteBoardReadRecord(mSpaceId, (errCode, errMsg, hasRead) -> {
            if (errCode == 0) {
                if (getFragmentActivity() != null) {
                    getFragmentActivity().updateWhiteBoardReadState(hasRead);
                    updateWhiteBoardInDataList();
                }
            }
        });
    }

    private void updateWhiteBoardInDataList() {
        // The banner is hidden during search, when detached, and when there is no summary.
        if (mIsSearch || getFragmentActivity() == null) {
            mWhiteBoardContainer.setVisibility(View.GONE);
            return;
        }

        WhiteBoardData data = getFragmentActivity().getWhiteBoardCache();
        if (data == null || data.getSummary().isEmpty()) {
            mWhiteBoardContainer.setVisibility(View.GONE);
            return;
        }

        mWhiteBoardAbstract.setText(data.getSummary());
        // The red icon marks an unread whiteboard.
        if (data.getHasRead()) {
            mWhiteBoardIcon.setImageResource(R.drawable.icon_qydisk_white_board);
        } else {
            mWhiteBoardIcon.setImageResource(R.drawable.icon_qydisk_white_board_red);
        }
        mWhiteBoardContainer.setVisibility(View.VISIBLE);
    }

    private void enterWhiteBoard() {
        if (getFragmentActivity() == null || getFragmentActivity().getWhiteBoardCache() == null) {
            return;
        }

        WhiteBoardData data = getFragmentActivity().getWhiteBoardCache();
        if (mCurrFolder != null && !mCurrFolder.hasEditPerm()) {
            mCurrFolder.hasManagePerm();
        }

        // The read state is reported to the server only on the first entry while unread. The local
        // flag is set regardless so the red dot clears without waiting for a reply.
        if (!data.getHasRead()) {
            // 上报白板已读
            QyDiskService.getService().SetWhiteBoardReadRecord(mSpaceId);
        }

        // 标记为已读并刷新红点状态
        data.setHasRead(true);
        updateWhiteBoardInDataList();
    }

    private String getCapacityWarningWording() {
        return "";
    }

    private void setRadioCheck(QyDiskFile file) {
    }

    private boolean shouldShowAvilableTips() {
        return false;
    }
}
