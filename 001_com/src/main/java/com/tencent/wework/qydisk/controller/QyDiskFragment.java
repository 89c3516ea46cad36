/*
 * Shows one level of a disk hierarchy, either the root list of spaces or the contents of one space
 * or folder, and runs the browse, upload, forward, move, delete, rename and pick-a-file flows.
 * mScene is fixed at creation and chooses the adapter mode, filters, top-bar icons, bottom bar and
 * menus. Loads go through mHandler messages 256 (network) and 257 (database); both end in
 * loadData, whose service callbacks feed bindDataList, which regroups items, binds mListAdapter
 * and calls updateView. Opening a child pushes a new instance through addFragment with its
 * ancestor chain; back handling pops the stack or, when moving files, reloads this instance in
 * place.
 */
package com.tencent.wework.qydisk.controller;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.tencent.wework.common.controller.SuperFragment;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WedriveBaseDialogUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.DropdownMenu;
import com.tencent.wework.common.views.EmptyViewStub;
import com.tencent.wework.common.views.SuperListView;
import com.tencent.wework.common.views.SwitchTab;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.msg.views.MessageListTopTipBarView;
import com.tencent.wework.qydisk.R;
import com.tencent.wework.qydisk.model.QyDiskAdapter;
import com.tencent.wework.qydisk.model.QyDiskFile;
import com.tencent.wework.qydisk.proto.QyDiskProto;
import com.tencent.wework.qydisk.view.DocSpaceInnerAddDialog;
import com.tencent.wework.qydisk.view.QyDiskFragmentActionBar;
import com.tencent.wework.qydisk.view.QyDiskNavigateBarView;
import com.tencent.wework.statistics.SS;
import com.tencent.weworklocal.foundation.logic.QyDiskService;
import com.tencent.weworklocal.foundation.observer.IQyServiceObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import android.app.Activity;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.AbsListView;
import androidx.fragment.app.FragmentManager;
import com.tencent.pb.collectionfile.model.CollectionEntity;
import com.tencent.pb.collectionfile.sdk.CollectionFileEngine;
import com.tencent.wework.common.utils.BaseWeworkUtil;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.views.PhotoImageView;
import com.tencent.wework.contact.controller.SelectFactory;
import com.tencent.wework.contact.model.ContactItem;
import com.tencent.wework.enterprisemgr.api.IEnterpriseMgr;
import com.tencent.wework.launch.AppInteractHelper;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.wework.qydisk.util.QyDiskUtil;
import com.tencent.wework.wedoc.tcntdoc2.IContactItem;
import com.tencent.weworklocal.foundation.model.pb.WwMessage;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;
import org.jetbrains.annotations.NotNull;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import com.tencent.wework.common.config.WwConfig;
import com.tencent.wework.common.model.Callback;
import com.tencent.wework.common.utils.ThreadUtils;
import com.tencent.wework.filescan.api.IMsg;
import com.tencent.wework.msg.api.IMsgItem;
import com.tencent.wework.msg.model.MessageManager;
import com.tencent.wework.qydisk.api.IQyDiskFile;
import com.tencent.wework.qydisk.api.QyDiskFragmentActivity_Params;
import com.tencent.wework.qydisk.util.BaseMessageEncryptUtil;
import com.tencent.wework.wedoc.api.IWeDoc;
import com.tencent.weworklocal.foundation.callback.ICommonLinkMessageCallback;
import com.tencent.weworklocal.foundation.callback.ICommonStringArrayCallback;
import com.tencent.weworklocal.foundation.callback.ICommonThreeStringCallback;
import com.tencent.weworklocal.foundation.model.pb.Tcntdoc;
import android.database.DataSetObserver;
import com.google.common.primitives.Ints;
import com.tencent.wework.login.api.IAccount;
import com.tencent.wework.qydisk.model.EmListAdapterMode;
import com.tencent.weworklocal.foundation.callback.ICommonResultDataISBsCallback;
import java.util.Arrays;
import android.os.SystemClock;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.wework.common.controller.DialogListData;
import com.tencent.wework.common.utils.WeworkUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.views.CustomListDialog;
import com.tencent.wework.filescan.api.IFileScan;
import com.tencent.wework.filescan.imagescan.ScanRegionCameraActivity;
import com.tencent.wework.qydisk.model.QyDiskPermEntry;
import com.tencent.wework.wedoc.utils.DocUtilFactory;
import android.widget.Toast;
import com.tencent.smtt.sdk.WebView;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.msg.model.MessageForwardHelper;
import com.tencent.wework.msg.views.MessageListEditTabView;
import com.tencent.wework.qydisk.api.IBuildQyDiskMessageItem;
import com.tencent.weworklocal.common.controller.FileDownloadEngine;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import java.util.Collection;
import android.app.AlertDialog;
import android.view.ViewGroup;
import com.tencent.mm.plugin.appbrand.media.WwFileFormat;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.intent.PendingMethod;
import com.tencent.wework.common.views.dialog.BaseViewHolder;
import com.tencent.wework.common.views.dialog.IDialogViewModel;
import com.tencent.wework.common.views.dialog.RecyclerDialog;
import com.tencent.wework.foundation.callback.CgiError;
import com.tencent.wework.qydisk.api.QyDiskFragmentActivity_SelectFutureResult;
import com.tencent.wework.qydisk.util.QyDiskSaveUtil;
import com.tencent.wework.qydisk.view.QyDiskFileViewHolder;
import org.jdeferred.Deferred;
import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;
import org.jdeferred.impl.DeferredObject;
import android.text.TextUtils;
import com.tencent.wework.common.utils.NetworkUtil;
import com.tencent.wework.common.views.dialog.CustomDialog;
import com.tencent.wework.qydisk.EnterpriseDiskSearchActivity;
import com.tencent.wework.common.utils.InputFilterFactory;
import com.tencent.wework.common.views.dialog.CustomInputDialog;
import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentTransaction;
import com.tencent.pb.collectionfile.controller.MyFavoriteActivity;
import com.tencent.wework.common.intent.IntentFactory;
import com.tencent.wework.common.launch.CustomAlbumLauncher;
import com.tencent.wework.common.utils.Callback2;
import com.tencent.wework.msg.controller.CustomAlbumActivity;
import com.tencent.wework.qydisk.data.WhiteBoardData;
import com.tencent.wework.qydisk.util.QyDiskShareUtil;
import com.tencent.weworklocal.foundation.callback.ICommonStringCallback;

public class QyDiskFragment extends SuperFragment implements TopBarView.IOnButtonClickedListener {
    /**
     * Registered with the event center in initData. onTPFEvent reacts to only this topic: what
     * code 100 starts a database reload, and codes 101, 102 and 103 start a network reload delayed
     * by 500 ms.
     */
    private static final String[] EVENT_TOPICS = {"event_topic_qy_disk_list_update"};
    private static final String TAG = "QyDiskFragment";

    /**
     * Used as a literal in updateNavBarView and navToFolderByTag as the item id of the root label.
     * A tag with this value is never matched against back-stack names; it always goes down the
     * root branch of navToFolderByTag.
     */
    public static final String ROOT_DISK_NAME = "root_disk";

    /**
     * OnUpLoadFinish, handleUploadFileByMsg, onRecyleRecoveryClicked, handleSaveToHere and
     * handleSaveToHereByMessageItem test these codes and show the over-capacity dialog instead of
     * a plain error. The last four write the same values as the literals -9021 and -9003, so a
     * change here must be made there too.
     */
    public static final int ENTERPRISE_OVER_CAPAICITY = -9003;//公司空间满
    public static final int PERSONAL_OVER_CAPAICITY = -9021;//个人空间满

    private EmptyViewStub mEmptyGuideView;
    private TextView mWhiteBoardAbstract;
    private ImageView mWhiteBoardIcon;
    private View mWhiteBoardContainer;

    private MessageListTopTipBarView mTopTipsBar;
    private CommonListHeaderTipsView mAvilablekWordingView;
    protected TopBarView mTopBarView;

    protected QyDiskNavigateBarView mNavBarView;

    private View mListLoadingView;
    private SuperListView mListView;

    private QyDiskAdapter mListAdapter;

    private View mNormalActionBtnWrap;
    private View mBottomActionWrap;
    private QyDiskFragmentActionBar mBottomActionBar;
    private View mRootView;

    private LinearLayout mListHeaderTipsView = null;

    private DocSpaceInnerAddDialog mDialog;
    private DropdownMenu mDropdownMenu = null;

    /**
     * Selects behaviour throughout the class. From the branches below: 0, 11 and 12 browse
     * normally; 1, 3, 5 and 9 pick a folder and show a save-here button; 4 picks a move target; 8,
     * 13 and 14 pick one file; 10 picks several files; 15 returns a file or doc link to the
     * caller.
     */
    protected int mScene;
    /**
     * Null together with an empty mObjectId means the slash root, where the list holds spaces
     * instead of files (see isSlashRoot). requestDataFromNetwork, reloadParentData and the two
     * adjustRootDir methods can replace it with a resolved folder or space later.
     */
    protected QyDiskFile mCurrFolder;
    protected String mSpaceId;
    protected String mObjectId;
    /**
     * Set from the fatherId of the first item of each successful GetFileList result. It is left as
     * it was when the result is empty.
     */
    private String mParentObjectId;
    protected QyDiskProto.SpaceItem mSpace;
    /**
     * Compared by reference, not by id, in updateDataList. A rebind for the same folder object is
     * debounced, while the first bind for a new folder object runs at once.
     */
    private QyDiskFile mLastFolder;
    protected String mTitle;

    /**
     * Refilled from the server's enableModifyShareAuth each time showContextMenu gets an answer.
     * The doc flag is read by showCloudFileListOpt and the file flag by both menu builders.
     */
    private boolean mDocShouldShowPermissionMenu = false;
    private boolean mFileShouldShowPermissionMenu = false;
    private boolean mHasEditPermissionMenu = false;

    /**
     * Cleared by the first updateDataList call, so the very first bind always posts
     * mUpdateDataRunnable without a delay.
     */
    private boolean mIsFirstIn = true;
    private boolean mIsFromSearchResult = false;
    /**
     * Ancestors of mCurrFolder from the outermost level down to its direct parent, without
     * mCurrFolder itself. onChildItemOpenClick builds it for each child fragment. It drives the
     * navigation bar, the saved path in handleSaveToHere and the transfer-station check.
     */
    private List<QyDiskFile> mParentChainList = new ArrayList<QyDiskFile>();

    /**
     * Guards the automatic descent along a saved path in bindDataList, so each fragment follows at
     * most one step of that path even when the list is rebound again.
     */
    private boolean shouldEnterSavePath = true;
    /**
     * The four current-folder permission flags start at these defaults.
     * followCurrentFolderPermission or a ShareAuthOp answer in checkCurrentFolderPermission
     * overwrites them, and the top-bar icons, permission subtitle and bottom bar are then redrawn
     * from them.
     */
    public boolean mCurrentFolderHasEditPermission = false;
    public boolean mCurrentFolderHasDownloadPermission = false;
    public boolean mCurrentFolderOnlyPreviewPermission = true;

    public boolean mCurrentFolderHasManagerPermission = true;
    /**
     * Tracks whether the capacity wording header is visible. It is written only by
     * refreshAvilablekWordingTipsViewState.
     */
    private boolean isListHeaderDisplay = false;

    /**
     * 0 is the normal list and 1 is multi-select. onItemClick ignores any other value, and
     * onMultiSelectClicked and resetListMode are the two places that switch between 0 and 1.
     */
    protected int mListType;
    /**
     * Object ids, compared ignoring case, that the adapter highlights. scrollToPosition jumps once
     * to one of them. forceResfreshFragmentData clears it, so a reloaded parent shows no
     * highlight.
     */
    protected List<String> mHighLightSelectedList = null;

    /**
     * Set only in the GetFileList callback of loadData, and cleared by doBackToRoot.
     * updateEmptyView reads it so the empty placeholder stays hidden until a file-list answer has
     * arrived. The zone-list path for the root never sets it.
     */
    private boolean mHasRequestedData = false;
    private boolean mIsSearch;
    private String mSearchKey;

    /**
     * Registered with the disk service in onActivityCreated. Each callback checks whether it
     * concerns what this fragment is showing before reloading, so fragments stacked under the top
     * one filter events the same way.
     */
    private IQyServiceObserver mIQyServiceObserver = new IQyServiceObserver() {
        @Override
        public void OnSpaceListChanged() {
            Log.d(TAG, "OnSpaceListChanged", isRoot());
            // Only the root lists spaces, so deeper fragments ignore space-list changes. The
            // reload goes through the coalescing database message with no delay.
            if (isRoot()) {
                handleRequestDbDataAsync(0L);
            }
        }

        @Override
        public void OnSpaceInfoChanged(String space_id) {
            Log.d(TAG, "OnSpaceInfoChanged: ", isRoot(), space_id);
            // A space's info only affects the root list, so only the root reloads, through the
            // network message delayed by 100 ms, which merges bursts of changes into one request.
            if (isRoot()) {
                requestData(100L);
            }
        }

        @Override
        public void OnFileListChanged(String space_id) { // 文件列表改变
            Log.d(TAG, "OnFileListChanged: ", mSpaceId, space_id, mObjectId, mCurrFolder != null ? mCurrFolder.getObjectId() : "null");
            // The space ids are compared ignoring case. While mCurrFolder is still unresolved,
            // mObjectId is reloaded instead, so a fragment opened by id still refreshes.
            if (StringUtil.equalsIgnoreCase(space_id, mSpaceId)) {
                loadData(space_id, mCurrFolder != null ? mCurrFolder.getObjectId() : mObjectId);
            }
        }

        @Override
        public void OnUpLoadStart(String object_id, long total) {
            Log.d(TAG, "OnUpLoadStart fileId: " + object_id + " total: " + total);
            // The item must already be in the adapter to get progress. Adding its id to mUploadSet
            // makes the next groupResultList call in bindDataList treat it as an upload.
            QyDiskFile fileItem = mListAdapter.getData(object_id);
            if (fileItem != null) {
                if (fileItem.isUploading()) {
                    mUploadSet.add(fileItem.getObjectId());
                }
                // Progress is seeded at zero only while nothing has been recorded yet, so a late
                // start event cannot undo progress that OnUpLoadProgress already stored.
                if (fileItem.uploadSize <= 0) {
                    fileItem.setUploadProgress(0.0f, 0, total);
                }
            }
        }

        @Override
        public void OnUpLoadProgress(String object_id, long current, long total) {
            Log.debugLog(TAG, "OnUpLoadProgress fileId: " + object_id + " total: " + total + " current: " + current);
            QyDiskFile fileItem = mListAdapter.getData(object_id);
            // Float division, so a total of 0 gives Infinity or NaN instead of throwing. For
            // example 512 of 2048 bytes gives 0.25.
            float progress = current * 1.0f / total;
            if (fileItem == null) {
                return;
            }
            // Progress only moves forward: an event is applied when it reports more bytes or a
            // higher fraction than stored, so late or repeated events cannot pull the bar back.
            if (fileItem.uploadSize < current || fileItem.progress < progress){
                fileItem.setUploadProgress(progress, current, total);
            }
        }

        @Override
        public void OnUpLoadFinish(String object_id, int errorcode, String errormsg, byte[] result) {
            Log.d(TAG, "OnUpLoadFinish fileId: " + object_id + " errorcode: " + errorcode, errormsg);
            mListAdapter.getData(object_id);
            if (errorcode == 0) {
                try {
                    // On success the result bytes hold the server's FileItem. It replaces the
                    // placeholder whose object id the upload started under; see
                    // onDataListItemUploadSucc for how the new id is carried over.
                    QyDiskProto.FileItem file = QyDiskProto.FileItem.parseFrom(result);
                    Log.d(TAG, "OnUpLoadFinish fileId: " + object_id + " errorcode: " + errorcode, file.fileStatus);
                    onDataListItemUploadSucc(object_id, QyDiskFile.fromFile(file));
                } catch (Exception e) {
                    Log.e(TAG, "OnUpLoadFinish() parse Exception.", e);
                }
            } else {
                // On failure, capacity codes get the dedicated dialog and any other code a toast,
                // and only when a message is present. The result bytes are still parsed, so the
                // row can show its failed state; a parse error is only logged.
                if (errorcode == PERSONAL_OVER_CAPAICITY || errorcode == ENTERPRISE_OVER_CAPAICITY) {
                    showUploadOverCapacityDialog(errorcode);
                } else if (!StringUtil.isNullOrEmpty(errormsg)){
                    ToastUtil.showLongToastAtMainThread(errormsg);
                }

                try {
                    QyDiskProto.FileItem file = QyDiskProto.FileItem.parseFrom(result);
                    onDataListItemUpdated(QyDiskFile.fromFile(file));
                } catch (Exception e) {
                    Log.e(TAG, "OnUpLoadFinish() parse Exception.", e);
                }
            }
        }

        @Override
        public void OnWeDocUpdated() {
        }
    };

    protected View mFooterAddView = null;
    private View mFooterTipsView = null;
    private TextView mFooterTipsTv = null;
    private QyDiskAdapter.IDataFilter mDataFilter;

    /**
     * Rebinds the adapter from mDataList and refreshes every bar. It is posted by updateDataList,
     * either at once or 500 ms later, so it reads whatever the list holds when it runs, not when
     * it was posted.
     */
    private Runnable mUpdateDataRunnable = new Runnable() {
        @Override
        public void run() {
            mListAdapter.setParentFolder(mCurrFolder);
            mListAdapter.setHighLightList(mHighLightSelectedList);
            mListAdapter.bindData(mDataList);
            scrollToPosition(mDataList);
            updateView();
        }
    };

    private boolean mHasScrollDone = false;

    /**
     * The listener is built lazily on the first updateBottomActionBar call and kept. Its type
     * depends on mScene, and it stays null for scenes with no action bar.
     */
    private OnActionBarClickBuilder onActionBarClickBuilder = new OnActionBarClickBuilder();
    private QyDiskFragmentActionBar.IOnActionBarClickListener onActionBarClick = null;

    /**
     * Ids of items that are uploading or were just created. They are seeded from the launch params
     * and added by the upload, create-folder and new-file paths. groupResultList receives them on
     * each bind, and doChangeSort clears them.
     */
    private Set<String> mUploadSet = new HashSet<>();

    /**
     * Number of folders in the current multi-select. updateItemCheckedState dims the forward tab
     * to 0.4 while it is above zero, and resetListMode sets it back to 0.
     */
    private int mSelectedFolderCnt = 0;
    /**
     * Two taps less than a second apart open only the first item; onChildItemOpenClick checks this
     * window against SystemClock.uptimeMillis. onBackStackResume resets the allowed time to 0, so
     * returning to this fragment unlocks it at once.
     */
    long ON_CHILD_ITEM_OPEN_CLICK_LOCK_MILLIS = 1000;
    private long onChildItemOpenClickAllowedMillis = 0;

    private SwitchTab mBottomEditTabView = null;
    /**
     * A tap on the tab that is already current and a switch to another tab run the same action.
     * Index 0 forwards, 1 moves and 2 deletes, matching the order getBottomEditTabView gives the
     * three tab views.
     */
    SwitchTab.ISwitchListener IBottomSwitchTabListener = new SwitchTab.ISwitchListener() {
        @Override
        public void onTabRepeatedTaped(int tab) {
            Log.d(TAG, "onTabRepeatedTaped", tab);
            switch (tab) {
                case 0:
                    onBatchForwardClicked();// 转发
                    break;
                case 1:
                    onBatchMoveClicked(); // 移动到
                    break;
                case 2:
                    onBatchDeleteClicked(); // 删除
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onTabChanged(int tabFrom, int tabTo) {
            Log.d(TAG, "onTabChanged", tabFrom, tabTo);
            switch (tabTo) {
                case 0:
                    onBatchForwardClicked();// 转发
                    break;
                case 1:
                    onBatchMoveClicked(); // 移动到
                    break;
                case 2:
                    onBatchDeleteClicked(); // 删除
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onTabDoubleTaped(int tab) {
            Log.d(TAG, "onTabDoubleTaped", tab);
        }
    };

    /**
     * Receives row events from mListAdapter. Each handler first filters on list type, scene and
     * the recycle space, then dispatches to open, menu, pause or selection code.
     */
    QyDiskAdapter.IOnItemOpListener mOnListItemOpListener = new QyDiskAdapter.IOnItemOpListener() {

        @Override
        public void onItemCheck(QyDiskFile data) {
            updateItemCheckedState(data);
        }

        @Override
        public void onItemClick(QyDiskFile data) {
            if (data == null) {
                return;
            }

            // In multi-select a row click toggles that row, the same as tapping its checkbox.
            if (mListType == 1) {
                updateItemCheckedState(data);
                return;
            }

            // Only the normal list goes on from here. Scenes 1, 3, 5 and 9 pick a folder, so the
            // check below drops clicks on files there.
            if (mListType != 0) {
                return;
            }

            // 在这些场景下只响应文件夹的点击
            if (mScene == 1 || mScene == 3 || 5 == mScene || 9 == mScene) {
                if (data.isDirectory()) {
                    // 文件夹点击后进入下一级
                } else {
                    return;
                }
            }

            // 回收站空间点击
            if (mSpace != null && mSpace.type == 3) {
                // In a recycle space (type 3) items never open. A click shows the restore and
                // delete menu only when the space the deleted item came from grants auth 2 or 3;
                // otherwise it does nothing.
                if (!StringUtil.isNullOrEmpty(data.getRecycleItemTopObjectId())) {
                    // 查询权限
                    int auth = QyDiskService.getService().GetSpaceAuthById(data.getRecycleItemTopObjectId());
                    if (auth == 3 || auth == 2) {
                        onRightMoreBtnClicked(data);
                    }
                }
                return;
            }

            // A row without permission shows a blocking dialog instead of opening.
            if (data.hasNoPerm()) {
                WedriveBaseDialogUtil.showCommonDialogNoCancelOutside(getActivity(), null, WwUtil.getString(R.string.cloud_disk_error_no_perm), WwUtil.getString(R.string.common_ok), null,
                        null);
                return;
            }
            if (data.isDirectory()) { // 点击文件夹
                // 点击的是已选中的文件夹本身时不进入，直接return
                if (mScene == 4) {
                    // While moving, the folder being moved cannot be opened as its own target.
                    // Only the single selected file is compared, not the rest of a batch.
                    QyDiskFile selectCloudDiskFile = QyDiskEngine.getInstance().getSelectCloudDiskFile();
                    if (selectCloudDiskFile != null && data.getObjectId().equals(selectCloudDiskFile.getObjectId())) {
                        return;
                    }
                }
                // Search results can come from different spaces, so the row's own space id is
                // passed and the child is flagged as a search result, which gives its navigation
                // bar the search root label.
                if (mIsSearch) {
                    onChildItemOpenClick(data, mScene, data.getSpaceId(), mSpace, true, true);
                } else {
                    onChildItemOpenClick(data, mScene, mSpaceId, mSpace, mIsFromSearchResult, true);
                }
            } else { // 点击文件
                // Rows whose upload is running, failed or cancelled cannot be opened and get the
                // pause, continue or delete menu instead.
                if (data.isUploading() || data.isUploadFailed() || data.isUploadCanceled()) { // 如果是正在上传、上传失败或已取消的
                    Log.w(TAG, "onItemClick ignore upload file: ", data.toDebugString());
                    showUploadingOperationDialog(data);
                    return;
                }

                // A file row without its FileItem has nothing for the open path to read, so the
                // click is dropped.
                if (data.getFileItem() == null) { // 如果FileItem为null数据有误
                    return;
                }
                onFileItemOpenClicked(data, false);
            }
        }

        @Override
        public void onItemLongPress(QyDiskFile data) {
            if (data == null) {
                return;
            }

            // Long press works in the normal list only, and never in the move scene or on space
            // rows, which have no item menu.
            if (mListType != 0) { // 仅普通列表模式响应长按
                return;
            }

            if (mSpace != null && mSpace.type == 3) {
                showRecyleItemMenuListDialog(data);
                return;
            }

            // 该场景下长按不弹出菜单
            if (mScene == 4) {
                return;
            }

            if (data.isSpaceDir()) {
                return;
            }

            // Rows in an upload state get the upload menu on long press as well. Every other file
            // or folder first asks the server for its permissions in showContextMenu.
            if (!data.isUploading() && !data.isUploadFailed() && !data.isUploadCanceled()) {
                showContextMenu(data, true, true);
            } else {
                showUploadingOperationDialog(data);
            }
        }

        @Override
        public void onRightMoreBtnClicked(QyDiskFile data) {
            if (data == null) {
                return;
            }

            // The more button reuses the recycle menu in a recycle space and opens the space
            // settings page for a space row.
            if (mSpace != null && mSpace.type == 3) {
                showRecyleItemMenuListDialog(data);
                return;
            }

            if (data.isSpaceDir()) {
                onManagePermGroupClick(data);
                return;
            }

            SS.addCommonRecordByVid(79506034, "file_menu_show_list", 1);

            // On an uploading row the more button pauses the upload at once without a menu; any
            // other row gets the context menu.
            if (data.isUploading()) {
                handleUploadPause(data);
            } else {
                showContextMenu(data, true, false);
            }
        }
    };

    private DataFilterBuilder mDataFilterBuilder = new DataFilterBuilder();

    private List<QyDiskFile> mDataList = new ArrayList<QyDiskFile>(); // 数据源
    /**
     * Runs one SearchFile request per text change. Text equal to the stored key is skipped, so
     * setting the same text again does not search twice.
     */
    private TextWatcher searchWatch = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (StringUtil.isStringsEqual(mSearchKey, s.toString())) {
                return;
            }
            mSearchKey = s.toString();
            forceRefreshSearchResult();
        }
    };

    /**
     * The no-argument Handler is bound to the looper of the thread that builds the fragment. The
     * codes are MsgCode's 256 and 257, and handleRequestDataAsync and handleRequestDbDataAsync
     * drop any pending message of the same code before posting, so only the last request in a
     * burst runs.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 257:
                    // The database path reloads the current folder, or the root when there is
                    // none, from the service. The argument has no effect on what loadData
                    // receives.
                    requestDataFromDb(true);
                    break;
                case 256:
                    requestDataFromNetwork();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Download bookkeeping for the multi-pick scene. buildForMultiChooseFile resets all three and
     * then fills them, with entries keyed by the store id each file receives from
     * ChangeStorageIdsForForward.
     */
    private long mTotalDownloadSize = 0;
    private Map<String, Integer> mDownloadFileProgressMap = new HashMap<>();
    private Map<String, Integer> mDownloadFileResultMap = new HashMap<>();

    private SwitchTab mMessageListEditTabView = null;

    /**
     * Keeps the caller's list object itself. onChildItemOpenClick always passes a fresh list, so
     * no two fragments share one.
     */
    public void setParentChainList(List<QyDiskFile> mParentChainList) {
        this.mParentChainList = mParentChainList;
    }

    /**
     * Builds a fragment from raw ids. With a space id and a different object id,
     * requestDataFromNetwork first resolves the SpaceItem and then, if needed, the folder item
     * before loading.
     */
    public static QyDiskFragment create(final String spaceId, final String objectId, List<String> selectedList, String title, int scene) {
        QyDiskFragment fragment = new QyDiskFragment();
        fragment.mSpaceId = spaceId;
        fragment.mObjectId = objectId;
        fragment.mTitle = title;
        fragment.mScene = scene;
        fragment.mHighLightSelectedList = selectedList;
        return fragment;
    }

    /**
     * Builds a fragment for a folder or space that is already resolved, as onChildItemOpenClick
     * does. mObjectId stays null, so isRoot is false as soon as currFolder is set.
     */
    public static QyDiskFragment create(final QyDiskProto.SpaceItem space, QyDiskFile currFolder, boolean isSearch, int scene, String spaceId) {
        QyDiskFragment fragment = new QyDiskFragment();
        fragment.mSpace = space;
        fragment.mCurrFolder = currFolder;
        fragment.mScene = scene;
        fragment.mSpaceId = spaceId;
        fragment.mIsFromSearchResult = isSearch;
        return fragment;
    }

    /**
     * Takes the permissions from the folder item itself; only checkCurrentFolderPermission calls
     * this, and only for data type 1. The preview-only flag is forced true whatever the folder
     * says.
     */
    protected void followCurrentFolderPermission() {
        if (mCurrFolder == null) {
            return;
        }

        mCurrentFolderHasManagerPermission = mCurrFolder.hasManagePerm();
        mCurrentFolderHasEditPermission = mCurrFolder.hasEditPerm();
        mCurrentFolderHasDownloadPermission = mCurrFolder.hasDownloadPerm();
        mCurrentFolderOnlyPreviewPermission = true;
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        super.initLayout(inflater);
        mRootView = inflater.inflate(com.veltevio.wxwork.R.layout.qy_cloud_disk_fragment_layout, null);
        return mRootView;
    }

    @Override
    public void initView() {
        super.initView();

        initListView();


        // Tapping the whiteboard strip marks it read and refreshes its icon; see enterWhiteBoard.
        mWhiteBoardContainer.setOnClickListener((s)->{
            enterWhiteBoard();
        });

    }

    /**
     * Builds the breadcrumb: root or search label first, then each kept ancestor, then the current
     * folder marked as the last label. For example, ancestors A and B with current C in a normal
     * corp give enterprise disk, A, B, C, where tapping C does nothing and tapping A pops back to
     * A's fragment.
     */
    protected void updateNavBarView() {
        if (mIsSearch || mScene == 4) {
            //搜索时不显示导航栏
            mNavBarView.setVisibility(View.GONE);
            return;
        }

        // In personal-mode and internet-industry corps the bar is hidden at the root and inside
        // the self or recycle space, which act as top levels there.
        if((IEnterpriseMgr.get().isCurrentPersonalModeCorp() || IEnterpriseMgr.get().isCurrentCorpInternetIndustry()) && (null == mCurrFolder || (null != mCurrFolder && (mCurrFolder.isSelfSpace() || mCurrFolder.isRecycleSpace())))) {
            //个人模式和互联空间的 “我的空间”根目录里不显示导航栏
            mNavBarView.setVisibility(View.GONE);
            return;
        }
        // In personal mode the shared space at the bottom of the stack is also treated as a root,
        // so it gets no bar either.
        if (IEnterpriseMgr.get().isCurrentPersonalModeCorp() && getFragmentStackEntryCount() <= 1 && (null == mCurrFolder || (null != mCurrFolder && mCurrFolder.isWholeSharedSpace()))) {
            // 如果是个人模式，则根目录默认不展示分享空间导航入口
            mNavBarView.setVisibility(View.GONE);
            return;
        }

        List<QyDiskNavigateBarView.NavBarDataItem> navBarDataItems = new ArrayList<>();
        QyDiskFile qyDiskFile = null;
        for(int i = 0; i < mParentChainList.size(); i++) {
            QyDiskFile parentItem = mParentChainList.get(i);
            // In personal mode the self space and the whole shared space are taken out of the
            // breadcrumb, and in internet-industry corps the self space is. The last one removed
            // is kept and becomes the root label below.
            if(IEnterpriseMgr.get().isCurrentPersonalModeCorp() ? (parentItem.isSelfSpace()||parentItem.isWholeSharedSpace()) :(IEnterpriseMgr.get().isCurrentCorpInternetIndustry()&&parentItem.isSelfSpace())){
                qyDiskFile = parentItem;
                continue;
            }
            navBarDataItems.add(new QyDiskNavigateBarView.NavBarDataItem(parentItem.getObjectId(), parentItem.getFileDisplayName(), false));
        }

        if (null != mCurrFolder) {
            navBarDataItems.add(new QyDiskNavigateBarView.NavBarDataItem(mCurrFolder.getObjectId(), mCurrFolder.getFileDisplayName(), true));
        }

        // Opened from search, whether by the activity or by a search-result click, the first label
        // returns to the search results instead of the disk root.
        if (( null != getFragmentActivity() && ( getFragmentActivity()).isIsFromSearch()) || mIsFromSearchResult) {
            navBarDataItems.add(0, new QyDiskNavigateBarView.NavBarDataItem("search_root_disk", WwUtil.getString(R.string.qy_disk_search_result_str), false));
        } else {

            if((IEnterpriseMgr.get().isCurrentPersonalModeCorp() || IEnterpriseMgr.get().isCurrentCorpInternetIndustry())&&null!=qyDiskFile){
                String title =WwUtil.getString(com.veltevio.wxwork.R.string.enterprise_disk);
                if(IEnterpriseMgr.get().isCurrentPersonalModeCorp()) {
                    title = WwUtil.getString(R.string.share_team_space_title);
                }else if(IEnterpriseMgr.get().isCurrentCorpInternetIndustry()) {
                    title = WwUtil.getString(R.string.share_space_title);
                }
                // With the flag set, the root label carries the hidden space's object id, so
                // tapping it pops back to that space's fragment by tag. Otherwise it uses
                // root_disk with the space's own display name and goes down the root branch of
                // navToFolderByTag.
                if (QyDiskFile.SelfSpaceAsRootDisplayName) {
                    navBarDataItems.add(0, new QyDiskNavigateBarView.NavBarDataItem(qyDiskFile.getObjectId(), title, false));
                } else {
                    navBarDataItems.add(0, new QyDiskNavigateBarView.NavBarDataItem("root_disk", qyDiskFile.getFileDisplayName(), false));
                }
            }else{
                // 此处显示界面顶部的名称显示付
                String title =WwUtil.getString(com.veltevio.wxwork.R.string.enterprise_disk);
                if(IEnterpriseMgr.get().isCurrentPersonalModeCorp()) {
                    title = WwUtil.getString(R.string.share_team_space_title);
                }else if(IEnterpriseMgr.get().isCurrentCorpInternetIndustry()) {
                    title = WwUtil.getString(R.string.share_space_title);
                }
                navBarDataItems.add(0, new QyDiskNavigateBarView.NavBarDataItem("root_disk", title, false));
            }
        }

        mNavBarView.setBavLabelList(navBarDataItems);

        mNavBarView.setOnInnerClickListener(new QyDiskNavigateBarView.InnerItemClickListener() {
            @Override
            public void onItemClicked(@NotNull View v, @NotNull QyDiskNavigateBarView.NavBarDataItem item) {
                // The last label is the folder already on screen.
                if(item.isLast()) {
                    return;
                }
                navToFolderByTag(item.getItemId());
            }
        });

        mNavBarView.setVisibility(View.VISIBLE);
    }

    /**
     * 点击某个BackStack里的tag
     * @param tag
     */
    private void navToFolderByTag(final String tag) {
        final int backStackSize = getFragmentManager().getBackStackEntryCount();
        Log.d("QyDiskFragment", "navToFolderByTag()", backStackSize, mIsFromSearchResult, tag);
        String parentTag = "";
        boolean pass = false;
        if (backStackSize > 1 && !("root_disk".equalsIgnoreCase(tag) || "search_root_disk".equalsIgnoreCase(tag))) {
            for (int i = backStackSize; i > 0; i--) {
                FragmentManager.BackStackEntry bse = getFragmentManager().getBackStackEntryAt(i - 1);
                if (tag.equalsIgnoreCase(bse.getName())) {
                    pass = true;
                    break;
                } else {
                    parentTag = bse.getName();
                }
            }

            if (pass && !StringUtil.isNullOrEmpty(parentTag)) {
                getFragmentManager().popBackStackImmediate(parentTag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            } else {
                getActivity().finish();
            }
        } else {
            // A search root tag goes back one step. In personal mode a root tag pops everything
            // above the first back-stack entry, which keeps the bottom fragment. Any other case
            // closes the activity.
            if (mIsFromSearchResult && "search_root_disk".equalsIgnoreCase(tag)) {
                onBackClick();
            } else if(IEnterpriseMgr.get().isCurrentPersonalModeCorp() && "root_disk".equalsIgnoreCase(tag)){
                if (backStackSize > 1) {
                    FragmentManager.BackStackEntry bse = getFragmentManager().getBackStackEntryAt(1);
                    getFragmentManager().popBackStackImmediate(bse.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                } else {
                    getActivity().finish();
                }
            }else {
                getActivity().finish();
            }
        }
    }

    /**
     * The header and footers must be added before setAdapter, because ListView wraps its adapter
     * when headers or footers exist.
     */
    private void initListView() {
        initListHeaderTipsView();
        initListFooterView();
        mListView.setAdapter(mListAdapter);
    }
    /**
     * 刷新容量是否够用和上传限制
     */
    private void refreshAvilablekWordingTipsViewState() {
        if (mAvilablekWordingView == null) {
            return;
        }

        String avilablekWording = getCapacityWarningWording();
        if (!StringUtil.isNullOrEmpty(avilablekWording)) {
            mAvilablekWordingView.setText(avilablekWording);
            mAvilablekWordingView.setVisibility(View.VISIBLE);
            isListHeaderDisplay = true;
        } else {
            mAvilablekWordingView.setVisibility(View.GONE);
            isListHeaderDisplay = false;
        }
    }

    /**
     * 初始化列表头部tips view
     */
    private void initListHeaderTipsView() {
        mAvilablekWordingView = new CommonListHeaderTipsView(getActivity());

        // The container is built only once, and it is attached as a list header only when this
        // fragment is the root.
        if (mListHeaderTipsView == null) {
            mListHeaderTipsView = new LinearLayout(getActivity());
            mListHeaderTipsView.setOrientation(LinearLayout.VERTICAL);
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
            mListHeaderTipsView.setLayoutParams(params);

            mListHeaderTipsView.addView(mAvilablekWordingView);
            if (isRoot()) {
                mListView.addHeaderView(mListHeaderTipsView);
            }
        }

        refreshAvilablekWordingTipsViewState();
    }

    /**
     * 初始化列表Footor
     */
    private void initListFooterView() {
        // The create-space row is attached only at the root and outside the file-pick scenes.
        // refreshListFooterViewState then decides whether it is visible.
        if (mFooterAddView == null) {
            mFooterAddView = LayoutInflater.from(getActivity()).inflate(com.veltevio.wxwork.R.layout.qy_cloud_disk_folder_view_layout, null);

            PhotoImageView mailIcon = (PhotoImageView) mFooterAddView.findViewById(R.id.PhotoView);
            TextView tv = (TextView) mFooterAddView.findViewById(com.tencent.wework.login.R.id.tv_main);

            mailIcon.setImageResource(R.drawable.cloud_disk_create_new);
            tv.setText(R.string.create_space);

            LinearLayout footorLl = new LinearLayout(getActivity());
            footorLl.addView(mFooterAddView);

            mFooterAddView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                }
            });
            if (isRoot() && !isSelectFile()) {
                mListView.addFooterView(footorLl);
            }
        }

        // The capacity footer is attached in every scene except the file-pick scenes and starts
        // hidden; only showSelfSpace can reveal it.
        if (mFooterTipsView == null) {
            mFooterTipsView = LayoutInflater.from(getActivity()).inflate(com.veltevio.wxwork.R.layout.qy_cloud_disk_list_footer_capacity_layout, null);
            mFooterTipsTv = (TextView)mFooterTipsView.findViewById(com.veltevio.wxwork.R.id.bottom_capacity_tips);
            LinearLayout layout = new LinearLayout(getActivity());
            layout.addView(mFooterTipsView);

            if (!isSelectFile()) {
                mListView.addFooterView(layout);
            }

            mFooterTipsView.setVisibility(View.GONE);
        }

        refreshListFooterViewState();
    }

    protected void showSelfSpace() {
        // Applies only at the top of the self space and only in personal mode. The service values
        // are multiplied by 1024 before formatting; when the total is 0, only the used amount is
        // shown.
        if (isSelfSpace() && isTopDir()) { //当前目录为“我的空间”根目录，则显示“（50G已用,50G总空间）”
            if(!IEnterpriseMgr.get().isCurrentPersonalModeCorp()) {
                return;
            }
            long totalSpace = QyDiskService.getService().GetSpaceTotal() * 1024L;
            long useSpace = QyDiskService.getService().GetSelfSpaceUse() * 1024L;

            String title = totalSpace > 0?
                    WwUtil.getString(R.string.personnal_disk_space_state, new Object[]{QyDiskUtil.formatFileSize(useSpace), QyDiskUtil.formatFileSizeNoDecimal(totalSpace)})
                    :WwUtil.getString(R.string.personnal_disk_space_state_used, new Object[]{QyDiskUtil.formatFileSize(useSpace)});

            if (IEnterpriseMgr.get().isCurrentPersonalModeCorp()) {
                // 个人模式下，不显示空间提醒
            } else {
                mFooterTipsTv.setText(title);
                mFooterTipsTv.setVisibility(View.VISIBLE);
                mFooterTipsView.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Scenes 8, 10, 13 and 14 pick files for a caller. They get the select-file top bar, no
     * capacity footer and the choose-file filter.
     */
    private boolean isSelectFile() {

        return mScene == 8
                || mScene == 10
                || mScene == 13
                || mScene == 14;
    }

    /**
     * "我的空间"根目录展示"创建空间"ITEM
     */
    protected void refreshListFooterViewState() {
        if (mFooterAddView != null) {
            if (isRoot()) {
                if(IEnterpriseMgr.get().isCurrentPersonalModeCorp()) {
                    mFooterAddView.setVisibility(View.GONE);
                } else {
                    if (mListAdapter != null && mListAdapter.getCount() > 0) {
                        mFooterAddView.setVisibility(View.VISIBLE);
                    } else {
                        mFooterAddView.setVisibility(View.GONE);
                    }
                }
            } else {
                mFooterAddView.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("QyDiskFragment", "onActivityResult()", requestCode, resultCode, data == null);

        switch (requestCode) {
            case 257:
                // Forwarding needs an OK result and a network. The file chosen in doSingleForward
                // is read back from the engine, and after forwarding one back step is taken.
                if (resultCode != Activity.RESULT_OK || !BaseWeworkUtil.checkNetwork(getActivity())) {
                    return;
                }

                QyDiskFile cloudDiskFile = QyDiskEngine.getInstance().getSelectCloudDiskFile();
                if (null != cloudDiskFile) {
                    handleFileForward(cloudDiskFile, data);
                    handleBackStep();
                }
                break;
            case 258:
                if (resultCode != Activity.RESULT_OK) {
                    return;
                }

                CollectionEntity entity = CollectionFileEngine.getSingleInstance().getSelectedMessageEntity();
                // The favourites picker leaves its choice on the collection engine rather than in
                // the result intent, so the intent is not read here.
                if (entity != null) {
                    MessageItem item = entity.mForwardMsg;
                    handleUploadFileByMsg(item);
                }
                break;
            case 259:
                // The settings page answers with result code 4 or 2 when the root must reload; any
                // answer still refreshes the bars.
                if (resultCode == 4 || resultCode == 2) {
                    refreshRootData();
                }
                updateView();
                break;
            case 260:
                if (resultCode != Activity.RESULT_OK) {
                    return;
                }
                handleRequestDataAsync(0);
                break;
            case 261:
                if (resultCode == Activity.RESULT_OK) {
                    // An OK from the move flow means the move is done. In the move scene this
                    // fragment finishes; elsewhere it leaves multi-select and reloads from the
                    // network.
                    if (mScene == 4) {
                        finish();
                    } else {
                        resetListMode();
                        handleRequestDataAsync(0);
                    }
                }
                break;
            case 262:
                if (resultCode != Activity.RESULT_OK) {
                    return;
                }

                handleFileScanResult(data);
                break;
            case 263:
                if (resultCode != Activity.RESULT_OK || data == null) {
                    return;
                }

                onFileSelectedFromExplorer(data);
                break;
            case 264:
                // Only result code 4 from the preview page starts a network reload.
                if (resultCode == 4) {
                    handleRequestDataAsync(0);
                }
                break;
            case 265: {
                // Any chosen contact for whom hasExtralMember is true blocks the whole forward,
                // and one notice dialog is shown per such contact. This check runs before the
                // result code is looked at.
                boolean invalidContactsFromIntent = false;
                List<QyDiskFile> ccdList = QyDiskEngine.getInstance().getSelectCloudDiskFileList();
                ContactItem[] addMember = SelectFactory.getSelectedResultFromIntent(data);
                if (addMember != null && addMember.length > 0){
                    for(IContactItem person : addMember){
                        if(person != null && ConversationEngine.getInstance().hasExtralMember(person.getItemId())) {
                            WedriveBaseDialogUtil.showCommonDialog(getActivity(), "",
                                    WwUtil.getString(R.string.enterprise_disk_not_support_transfer_to_outer_groups),
                                    WwUtil.getString(R.string.common_I_know),
                                    null,
                                    (dialog, whichButton) -> {
                                        if (whichButton == DialogInterface.BUTTON_POSITIVE) {
                                            dialog.dismiss();
                                        }
                                    });
                            invalidContactsFromIntent = true;
                        }
                    }
                }
                if(invalidContactsFromIntent) {
                    break;
                }
                if (resultCode != Activity.RESULT_OK || !BaseWeworkUtil.checkNetwork(getActivity())) {
                    return;
                }

                // One selected file takes the single path, which also handles docs. Two or more
                // take the batch path, and an empty selection does nothing.
                if (WwUtil.getSize(ccdList) == 1) {
                    handleFileForward(QyDiskEngine.getInstance().getSelectCloudDiskFile(), data);
                } else if (WwUtil.getSize(ccdList) > 1) {
                    handleFileForwardBatch(ccdList, data);
                }
                break;
            }
            case 273:
            case 274:
                // OK results from the search pages opened in scenes 5 and 1 close this activity
                // with OK as well.
                if (resultCode != Activity.RESULT_OK) {
                    return;
                }

                getActivity().setResult(Activity.RESULT_OK);
                finish();
                break;
            case 275:
                if (resultCode != Activity.RESULT_OK) {
                    return;
                }

                getActivity().setResult(Activity.RESULT_OK, data);
                finish();
                break;
            case 272:
                // A finished batch move leaves multi-select and reloads from the network. The code
                // then falls into the default branch.
                if (resultCode == Activity.RESULT_OK) {
                    resetListMode();
                    handleRequestDataAsync(0);
                }
                // fall through
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Turns a favourites message into a plain file message before saving it into the current
     * folder: content type 20 becomes 15 and the content is replaced by the serialized file
     * payload. On success the new item is inserted after the last folder row.
     */
    private void handleUploadFileByMsg(MessageItem item) {
        if (!BaseWeworkUtil.checkNetwork(getActivity())) {
            return;
        }

        item.transferAesKeyToBase64();

        WwMessage.Message info = item.getOriginalMessage().getInfo();
        if (item.getContentType() == 20) {
            info.contentType = 15;
        }
        info.content = WwRichmessage.FileMessage.toByteArray(item.getFileContent());

        item.getMessage().setInfo(info);

        WedriveBaseDialogUtil.showProgress(getActivity(), WwUtil.getString(R.string.cloud_disk_waiting));
        QyDiskEngine.getInstance().saveToCloudDiskByMsgFromFavorite(mCurrFolder, item,
                new QyDiskService.IQyDiskFileListCallback() {

                    @Override
                    public void onResult(int errCode, String resp, QyDiskProto.FileItem[] data) {
                        Log.d("QyDiskFragment",  "handleUploadFileByMsg()." ,"saveToCloudDiskByMsg-->onResult:",errCode, resp, WwUtil.getLength(data));
                        WedriveBaseDialogUtil.dismissProgress(getActivity());
                        if (errCode == 0 && WwUtil.getLength(data) > 0) {
                            mListAdapter.notifyItemInserted(lastPositionOfFolder(), QyDiskFile.fromFile(data[0]));
                        } else if (errCode == -9021 || errCode == -9003){
                            showUploadOverCapacityDialog(errCode);
                        } else {
                            WedriveBaseDialogUtil.showCommonDialog(getActivity(), resp,
                                    null,
                                    WwUtil.getString(R.string.common_ok),
                                    null);
                        }
                    }
                });
    }

    private void showUploadOverCapacityDialog(int retCode) {
        QyDiskUtil.showUploadOverCapacityDialog(getActivity(), retCode);
    }

    private void onFileSelectedFromExplorer(Intent data) {
        if (data == null) {
           return;
        }

        String filePath = null;
        // getFilePath is called before the null check on uri, so it must cope with a null uri.
        Uri uri = data.getData();

        filePath = FileUtil.getFilePath(getActivity(), uri);

        if (uri == null) {
            return;
        }

        try {
            Log.d("QyDiskFragment", "onFileSelectedFromExplorer()  ", uri, filePath);
            // 路径无效时，从 Uri 或 ClipData 中取真实路径
            if (StringUtil.isNullOrEmpty(filePath) || !FileUtil.isFileExist(filePath)) {
                // Fallback when the resolved path is empty or missing: resolve the data uri with
                // getRealSharePath, or, when there is no data uri, the first ClipData item. Only
                // one file is kept. An exception during this is only logged, and the existence
                // check below rejects what is left.
                Uri uriFile = data.getData();
                ClipData clip = data.getClipData();
                List<String> files = new ArrayList<>();
                if (uriFile == null && clip != null) {
                    if (clip.getItemCount() > 0) {
                        ClipData.Item item = clip.getItemAt(0);
                        if (item != null) {
                            Uri itemUri = item.getUri();
                            if (itemUri != null) {
                                String path = AppInteractHelper.getRealSharePath(itemUri);
                                if (!FileUtil.isNullOrNil(path) && FileUtil.isFileExist(path)) {
                                    files.add(path);
                                }
                            }
                        }
                    }
                } else {
                    if (uriFile != null) {
                        Log.d("QyDiskFragment", "onFileSelectedFromExplorer uriFile", uriFile);
                        String path = AppInteractHelper.getRealSharePath(uriFile);
                        if (FileUtil.isFileExist(path)) {
                            files.add(path);
                        }
                    }
                }

                filePath = WwUtil.getFirstOne(files);
            }
        } catch (Exception e) {
            Log.e("QyDiskFragment", "onFileSelectedFromExplorer Exception. ", e);
        }

        Log.d("QyDiskFragment", "onFileSelectedFromExplorer()  after adapter. ", uri, filePath);
        if (!FileUtil.isFileExist(filePath)) {
            ToastUtil.showLongToastAtMainThread(R.string.cloud_disk_upload_explorer_not_exist);
            return;
        }

        // 选择文件限制最大4G
        if (FileUtil.getFileSize(filePath) > 4194304000L) {
            // 4194304000 bytes is 4000 × 1024 × 1024, so a file of exactly that size passes and
            // one byte more is refused.
            ToastUtil.showLongToastAtMainThread(R.string.cloud_disk_error_over_size_for_select_album);
            return;
        }

        final String finalFilePath = filePath;
        // The user confirms first; the upload then uses the file name as its remark name.
        WedriveBaseDialogUtil.showCommonDialog(getActivity(),
                WwUtil.getString(R.string.cloud_disk_upload_confirm_dialog_content, new Object[]{FileUtil.getFileName(filePath)}),
                null, 
                WwUtil.getString(R.string.cloud_disk_upload),
                WwUtil.getString(R.string.common_cancel), 
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            doUploadFile(finalFilePath, FileUtil.getFileName(finalFilePath));
                        }
                    }
                });
    }

    /**
     * The same values as MsgCode's 256 and 257; mHandler switches on the literals and the async
     * helpers post MsgCode's constants.
     */
    private static final int MSG_DATA_REFRESH_FROM_NET = 0x100;
    private static final int MSG_DATA_REFRESH_FROM_DB = 0x101;

    /**
     * The scanner returns its output paths under intent_result_data_key. Each path is uploaded
     * with its file name as remark, then the list scrolls to just after the folders, where the
     * adapter inserts the new rows. The work is posted to the main thread.
     */
    private void handleFileScanResult(Intent data) {
        if (data == null) {
            Log.w("QyDiskFragment", "handleFileScanResult data is null");
            return;
        }
        final List<String> list = data.getStringArrayListExtra("intent_result_data_key");
        if (list != null && list.size() > 0) {
            ThreadUtils.runOnMainThread(new Runnable() {

                @Override
                public void run() {
                    if (list != null && list.size() > 0) {
                        Log.w("QyDiskFragment", "handleFileScanResult() doUpload", list.size());
                        for (int i = 0; i != list.size(); ++i) {
                            final String path = list.get(i);
                            doUploadFile(path, FileUtil.getFileName(path));
                        }

                        mListView.setSelection(lastPositionOfFolder());
                    } else {
                        Log.w("QyDiskFragment", "handleFileScanResult no path: ");
                    }
                }
            });
        } else {
            Log.w("QyDiskFragment", "handleFileScanResult path list is null");
        }
    }

    private void handleFileForward(final QyDiskFile qyDiskFile, Intent intent) {
        if (qyDiskFile == null || intent == null) {
            return;
        }
        // Reports operation 4 for the file id before any checks, so a forward that is later
        // refused is still reported.
        QyDiskService.getService().QyDiskReport(4, new String[]{qyDiskFile.getFileId()});

        if (qyDiskFile.isDoc()) {
            ContactItem[] selectedResult = SelectFactory.getSelectedResultFromIntent(intent);
            // Docs cannot go to contacts for whom hasExtralMember is true; the first such contact
            // aborts the forward after a notice.
            for (IContactItem contactItem : selectedResult) {
                if (contactItem != null && ConversationEngine.getInstance().hasExtralMember(contactItem.getItemId())) {
                    WedriveBaseDialogUtil.showCommonDialog(getActivity(), "", WwUtil.getString(R.string.enterprise_disk_not_support_transfer_to_outer_groups), WwUtil.getString(R.string.common_I_know), null, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                dialog.dismiss();
                            }
                        }
                    });
                    return;
                }
            }
            Tcntdoc.QQDocItem docItem = null;
            try {
                // The doc item was serialized into the intent by doSingleForward under QQDocItem.
                // A missing or unreadable extra logs and aborts.
                docItem = Tcntdoc.QQDocItem.parseFrom(intent.getByteArrayExtra("QQDocItem"));
            } catch (Exception e) {
                Log.e("QyDiskFragment", e);
            }

            if (docItem == null) {
                Log.e("QyDiskFragment", "handleShareByForwardMessage parseFrom intent == null");
                return;
            }
            QyDiskService.getService().ChangeStorageIdForDownload(qyDiskFile.getFileId(), 1, new ICommonThreeStringCallback() {
                @Override
                public void onResult(int errCode, String errMsg, String fid, String key) {
                }
            });
            // The doc is sent as a link message of type 13, built from the doc item, and forwarded
            // with the forward type carried in the intent. Success and failure are reported with
            // toasts.
            IWeDoc.get().buildLinkMessage(docItem, new ICommonLinkMessageCallback() {
                @Override
                public void onResult(int errCode, WwRichmessage.LinkMessage linkMessage) {
                    Log.d("QyDiskFragment", "handleFileForward buildLinkMessage ", errCode);
                    boolean isSendSuccess = false;
                    if (errCode != 0 || linkMessage == null) {
                        ToastUtil.showImageToast(WwUtil.getString(R.string.send_failed), R.drawable.icon_fail);
                        return;
                    }
                    com.tencent.weworklocal.foundation.model.Message linkMsg = MessageManager.buildMessage(13, linkMessage);
                    IMsgItem msgItem = IMsg.get().buildTemp(linkMsg);
                    int forwardType = intent == null ? 0 : intent.getIntExtra("select_extra_key_forward_op_type", 0);
                    if (MessageManager.forwardMessageSingle(getActivity(), intent, msgItem, false, forwardType)) {
                        ToastUtil.showImageToast(WwUtil.getString(R.string.send_success), R.drawable.icon_success);
                        isSendSuccess = true;
                    }
                    if (!isSendSuccess) {
                        ToastUtil.showImageToast(WwUtil.getString(R.string.send_failed), R.drawable.icon_fail);
                    }
                }
            });
        } else {
            final MessageManager.SendExtraInfo extraInfo = new MessageManager.SendExtraInfo(MessageManager.parseRichMessage(intent));
            // Without encryption, or for a folder, the engine builds and sends the message itself.
            // Otherwise the file needs its store id changed, mode 2, and must already be
            // downloaded, because the encrypted path sends the local copy.
            if (!BaseMessageEncryptUtil.IsEncryptEnable() || qyDiskFile.isDirectory()) {

                QyDiskEngine.getInstance().forwardMessage(getActivity(), intent,
                        WwConfig.IS_QY_DISK_MESSAGE_CHECK_AUTH_MODE, qyDiskFile, new IQyDiskFile.IDiskFileCallback() {
                            @Override
                            public void onResult(int errorCode, String errMsg, IQyDiskFile file) {
                                Log.d("QyDiskFragment", "handleFileForward buildLinkMessage ", errorCode, errMsg, qyDiskFile.toDebugString());
                                if (errorCode != 0) {
                                    WedriveBaseDialogUtil.showCommonDialog(getActivity(), errMsg, null, WwUtil.getString(R.string.common_ok), null);
                                } else {
                                    resetListMode();
                                    ToastUtil.showToast(R.string.has_sent, Toast.LENGTH_LONG);
                                }
                            }
                        }, extraInfo);
            } else {
                QyDiskService.getService().ChangeStorageIdForDownload(qyDiskFile.getFileId(), 2, new ICommonThreeStringCallback() {
                    @Override
                    public void onResult(int errCode, String errMsg, String remoteFileId, String s2) {
                        Log.w("QyDiskFragment", "handleFileForward()->ChangeStorageIdForDownload()->onResult:", errCode, errMsg, remoteFileId, s2);
                        // A failed id change, or one with an empty id, ends the forward with no
                        // message.
                        if (errCode != 0 || StringUtil.isNullOrEmpty(remoteFileId)) {
                            return;
                        }

                        qyDiskFile.setFileStoreId(remoteFileId);
                        // A file not downloaded yet cannot be sent locally, so the user is offered
                        // the open flow, which downloads it; the forward does not retry itself
                        // afterwards.
                        if (!qyDiskFile.isFileExist()) {
                            WedriveBaseDialogUtil.showCommonDialog(getActivity(),
                                    WwUtil.getString(R.string.cloud_disk_file_encrypted_forward_after_download), null,
                                    WwUtil.getString(R.string.cloud_disk_goto_download), WwUtil.getString(R.string.common_cancel), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                                onFileItemOpenClicked(qyDiskFile,
                                                        false);
                                            }
                                        }
                                    });
                            return;
                        }
                        if (qyDiskFile.isFileExist() && !StringUtil.isNullOrEmpty(qyDiskFile.getDownloadPath())) {
                            List<String> fileList = new ArrayList<>();
                            fileList.add(qyDiskFile.getDownloadPath());
                            QyDiskEngine.getInstance().batchForwardMessageByLocalPath(getActivity(), intent, fileList, extraInfo, null);

                            resetListMode();
                            ToastUtil.showToast(R.string.has_sent, Toast.LENGTH_LONG);
                        }

                    }
                });
            }
        }
    }

    /**
     * Forwards several files at once. Docs and other files are split, and for the other files both
     * an id list and an id-to-file map are kept, so the store ids returned later can be matched by
     * index.
     */
    private void handleFileForwardBatch(final List<QyDiskFile> qyDiskFile, Intent intent) {
        if (qyDiskFile == null || intent == null) {
            return;
        }
        List<String> forwardFileIds = new ArrayList<>();
        for (QyDiskFile file : qyDiskFile) {
            forwardFileIds.add(file.getFileId());
        }
        // One report call covers every selected file id, docs included.
        QyDiskService.getService().QyDiskReport(4,
                forwardFileIds.toArray(new String[forwardFileIds.size()]));


        List<QyDiskFile> exportedCloudDiskFiles = new ArrayList<>();
        List<QyDiskFile> exportedEncryptCloudDiskFiles = new ArrayList<>();
        List<String> exportedEncryptObjectIds = new ArrayList<>();
        final Map<String, QyDiskFile> exportedEncryptCloudDiskFileMap = new HashMap<>();
        for (QyDiskFile file : qyDiskFile) {
            if (file.isDoc()) {
                exportedCloudDiskFiles.add(file);
            } else {
                exportedEncryptCloudDiskFiles.add(file);
                exportedEncryptObjectIds.add(file.getObjectId());
                exportedEncryptCloudDiskFileMap.put(file.getObjectId(), file);
            }
        }

        final MessageManager.SendExtraInfo extraInfo = new MessageManager.SendExtraInfo(MessageManager.parseRichMessage(intent));

        // Without encryption the whole selection, docs included, goes through forwardMessageBatch.
        if (!BaseMessageEncryptUtil.IsEncryptEnable()) {
            QyDiskEngine.getInstance().forwardMessageBatch(getActivity(), intent, qyDiskFile, new Callback<Integer>() {
                @Override
                public void call(Integer errCode) {
                    if (errCode != 0) {
                        WedriveBaseDialogUtil.showCommonDialog(getActivity(),
                                WwUtil.getString(R.string.cloud_disk_error_comm) + errCode, null,
                                WwUtil.getString(R.string.common_ok), null);
                    } else {
                        resetListMode();
                        ToastUtil.showToast(R.string.has_sent, Toast.LENGTH_LONG);
                    }
                }
            }, extraInfo);
        } else {
            // Store ids are asked only for the non-doc files; fid_keys must come back in the same
            // order and with the same count as exportedEncryptObjectIds. With a count mismatch no
            // ids are assigned and no download check runs.
            QyDiskService.getService().ChangeStorageIdsForForward(exportedEncryptObjectIds.toArray(new String[WwUtil.getSize(exportedEncryptObjectIds)]),
                    2, new ICommonStringArrayCallback() {
                        @Override
                        public void onResult(int errCode, String errMsg, String[] fid_keys) {
                            Log.d("QyDiskFragment", "handleFileForwardBatch()->ChangeStorageIdsForForward()->onResult ", errCode, errMsg, WwUtil.getLength(fid_keys), WwUtil.getSize(exportedEncryptObjectIds));

                            boolean needToDownload = false;
                            if (errCode == 0 && WwUtil.getLength(fid_keys) > 0) {
                                if (WwUtil.getSize(exportedEncryptObjectIds) == WwUtil.getLength(fid_keys)) {
                                    for (int i = 0; i < exportedEncryptObjectIds.size(); ++i) {
                                        QyDiskFile cloudDiskFile = exportedEncryptCloudDiskFileMap.get(exportedEncryptObjectIds.get(i));
                                        if (cloudDiskFile != null) {
                                            cloudDiskFile.setFileStoreId(fid_keys[i]);
                                        }
                                        // The first file with no local copy stops the loop; the
                                        // user is told to download first and nothing is sent.
                                        if (cloudDiskFile != null && !cloudDiskFile.isFileExist()) {
                                            needToDownload = true;
                                            break;
                                        }
                                    }
                                }
                                if (needToDownload) {
                                    WedriveBaseDialogUtil.showCommonDialog(getActivity(),
                                            WwUtil.getString(R.string.cloud_disk_file_encrypted_batch_forward_after_download), null,
                                            WwUtil.getString(R.string.common_ok), null, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                }
                                            });
                                    return;
                                }
                                // The local paths are built from every non-doc file in the batch,
                                // in selection order, and forwarded together.
                                List<String> fileList = new ArrayList<>();
                                for (QyDiskFile file : exportedEncryptCloudDiskFiles) {
                                    fileList.add(file.getDownloadPath());
                                }
                                QyDiskEngine.getInstance().batchForwardMessageByLocalPath(getActivity(), intent, fileList, extraInfo, null);
                                resetListMode();
                                ToastUtil.showToast(R.string.has_sent, Toast.LENGTH_LONG);
                            }
                        }
                    });
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        SS.addCommonRecordByVid(79506034, "folder_view", 1);

        // The service observer goes live from here on, so its callbacks can arrive at any time
        // after the activity is created.
        QyDiskService.getService().addObserver(mIQyServiceObserver);
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {
        super.initData(context, attrs);
        // The event listener and the pre-ordered upload ids are set up before bindData, so the
        // first grouping already sees those uploads.
        WwUtil.getEventCenter().registerEventListener(this, EVENT_TOPICS);
        QyDiskFragmentActivity_Params params = getIntentParams();
        if (params != null) {

            if (WwUtil.getLength(params.uploadPreOrderIds) > 0) {
                for (String preOrderId : params.uploadPreOrderIds) {
                    mUploadSet.add(preOrderId);
                }
            }
        }
        bindData();
        // checkOnResume sends the first load; the whiteboard fetch follows.
        checkOnResume();

        fetchSpaceWhiteBoard();
    }

    /**
     * Returns the launch params only when hosted by the disk activity, and null otherwise; every
     * caller checks for null.
     */
    private QyDiskFragmentActivity_Params getIntentParams() {
        FragmentActivity fragmentActivity = getActivity();
        if (fragmentActivity != null && fragmentActivity instanceof QyDiskFragmentActivity) {
            return ((QyDiskFragmentActivity) fragmentActivity).getParams_2();
        }
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("QyDiskFragment", "onResume()");
        updateView();
    // Asks the service for a fresh file list, recursive in the recycle space, and the space list.
    // The results come back through the observer, not here.
    if (mSpace != null) {
      QyDiskService.getService().FetchFileList(mSpaceId,
          mSpace.type == 3);
    }
    QyDiskService.getService().FetchSpaceList();
    }

    private void refreshRootData() {
        requestData(0);
    }

    /**
     * Same folder object after the first bind: the pending rebind is dropped and a new one posted
     * 500 ms out, so three rebinds 100 ms apart become one that runs 500 ms after the last. A new
     * folder object rebinds at once.
     */
    private void updateDataList() {
        if (mLastFolder == mCurrFolder && !mIsFirstIn) {
            mHandler.removeCallbacks(mUpdateDataRunnable);
            mHandler.postDelayed(mUpdateDataRunnable, 500);
        } else {
            mIsFirstIn = false;
            mLastFolder = mCurrFolder;
            mHandler.post(mUpdateDataRunnable);
        }
    }

    /**
     * Runs at most once per fragment: mHasScrollDone is set before the post, even if nothing
     * matches.
     */
    private void scrollToPosition(final List<QyDiskFile> dataList) {
        if (dataList == null || dataList.size() <= 0) {
            return;
        }
        if (mHighLightSelectedList == null || mHighLightSelectedList.size() <= 0) {
            return;
        }
        if (mListView == null || mHasScrollDone) {
            return;
        }
        mHasScrollDone = true;
        mListView.post(new Runnable() {
            @Override
            public void run() {
                if (mHighLightSelectedList == null || mHighLightSelectedList.size() <= 0) {
                    return;
                }

                int listTopPosition = -1;
                // Highlighted ids are tried from last to first, and the first one found in the
                // list wins. For ids a and b where b is absent and a sits at row 7, the list jumps
                // to row 7.
                for (int i = mHighLightSelectedList.size() - 1; i >= 0; i--) {
                    String path = mHighLightSelectedList.get(i);

                    for (int j = 0; j < dataList.size(); j++) {
                        QyDiskFile adapterData = dataList.get(j);
                        if (StringUtil.equalsIgnoreCase(path, adapterData.getObjectId())) {
                            listTopPosition = j;
                            break;
                        }
                    }
                    if (listTopPosition >= 0) {
                        break;
                    }
                }

                if (listTopPosition >= 0) {
                    mListView.setSelection(listTopPosition);
                }
            }
        });
    }

    @Override
    public void onBackStackResume() {
        super.onBackStackResume();
        updateView();
        checkOnResume();
        updateWhiteBoardInDataList();
        // Clears the double-tap lock so a folder can be opened at once after coming back.
        onChildItemOpenClickAllowedMillis = 0;
    }

    private void checkOnResume() {
        // A folder that has lost its permission, other than a recycle folder, is closed through a
        // dialog whose button performs back, and nothing is loaded.
        if (mCurrFolder != null && !mCurrFolder.isRecycle() && mCurrFolder.hasNoPerm()) {
            //当前文件夹已经被移除
            WedriveBaseDialogUtil.showCommonDialogNoCancelOutside(getActivity(), null,
                    WwUtil.getString(R.string.cloud_disk_error_removed_from_dir), WwUtil.getString(R.string.common_ok), null, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            performBackClick();
                        }
                    });
            return;
        }

        // An active search reruns with its key. The root reloads from the network. A folder
        // rebinds its cached list, then asks the network; the recycle branch sends the same
        // request as the other branch.
        if (mIsSearch && !StringUtil.isNullOrEmpty(mSearchKey)) {
            forceRefreshSearchResult();
        } else if (isRoot()) {
            refreshRootData();
        } else {
            updateDataList();
            if (mSpace != null && mSpace.type == 3) {
                requestData(0);
            } else {
                requestData(0);
            }
        }
    }

    @Override
    public void bindView() {
        // Finds the views in mRootView. Nothing here reads data, so the later update methods rely
        // on these fields being set.
        super.bindView();
        mTopBarView = mRootView.findViewById(R.id.top_bar_view);
        mTopTipsBar = mRootView.findViewById(com.veltevio.wxwork.R.id.top_tips_bar);
        mListView = mRootView.findViewById(com.veltevio.wxwork.R.id.folder_list);
        mListLoadingView = mRootView.findViewById(R.id.disk_loading_through_net);
        mBottomActionBar = mRootView.findViewById(com.veltevio.wxwork.R.id.bottom_action_bar);
        mNavBarView = mRootView.findViewById(com.veltevio.wxwork.R.id.nav_bar_view);
        mBottomActionWrap = mRootView.findViewById(com.veltevio.wxwork.R.id.bottom_action_bar_wrap);
        mNormalActionBtnWrap = mRootView.findViewById(com.veltevio.wxwork.R.id.normal_action_wrap);
        mWhiteBoardContainer = mRootView.findViewById(com.veltevio.wxwork.R.id.white_board_container);
        mWhiteBoardIcon = mRootView.findViewById(com.veltevio.wxwork.R.id.white_board_icon);
        mWhiteBoardAbstract = mRootView.findViewById(com.veltevio.wxwork.R.id.white_board_abstract);
    }

    private void bindData() {
        // A new adapter is created on each call, and forceResfreshFragmentData calls this again,
        // so whoever calls it must attach the new adapter to mListView.
        mListAdapter = new QyDiskAdapter(getActivity(), getAdapterMode(),
                IEnterpriseMgr.get().isCurrentPersonalModeCorp());

        if (mDataFilter == null) {
            mDataFilter = mDataFilterBuilder.build();
        }
        mListAdapter.setDataFilter(mDataFilter);

        // Any adapter change re-evaluates the empty placeholder.
        mListAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                QyDiskFragment.this.updateEmptyView();
            }
        });

        // While moving, the files being moved are shown as disabled rows so they cannot be chosen
        // as targets. The engine's list is copied first.
        if (mScene == 4) {
            List<QyDiskFile> list = new ArrayList<QyDiskFile>();
            if (QyDiskEngine.getInstance().getSelectCloudDiskFileList() != null) {
                list.addAll(QyDiskEngine.getInstance().getSelectCloudDiskFileList());
            }
            mListAdapter.setDisalbeDataSet(list);
        }
        else {
            mListAdapter.setDisalbeDataSet(null);
        }

        // Multi-pick limits come from the launch params: a maximum count and file extensions that
        // cannot be picked. Without params the extension list is cleared.
        if (mScene == 10) {
            QyDiskFragmentActivity_Params intentParams = getIntentParams();
            if (intentParams != null) {
                mListAdapter.setMaxSelectedCountLimit(intentParams.maxSelectedCountLimit);
                if (WwUtil.getLength(intentParams.disableFileTypes) > 0) {
                    mListAdapter.setDisableFileExtList(Arrays.asList(intentParams.disableFileTypes));
                }
            }
            else {
                mListAdapter.setDisableFileExtList(null);
            }
        }

        mListAdapter.setOnItemOpListener(mOnListItemOpListener);

        // In personal mode, the root and the top of the self space have no blank split above the
        // first row; elsewhere the split is used in every scene except moving.
        if (IEnterpriseMgr.get().isCurrentPersonalModeCorp()) {
            if (isRoot() || (isTopDir() && isSelfSpace())) {
                mListAdapter.setNeedHeaderBlankSplit(false);
            }
            else {
                mListAdapter.setNeedHeaderBlankSplit(mScene != 4);
            }
        }
        else {
            mListAdapter.setNeedHeaderBlankSplit(mScene != 4);
        }

        // Inside a folder the space's file list is fetched ahead, recursively for a recycle space;
        // results arrive through OnFileListChanged.
        if (!isSpace()) {
            boolean needRecursive = false;
            if (mSpace != null && mSpace.type == 3) {
                needRecursive = true;
            }
            QyDiskService.getService().FetchFileList(mSpaceId, needRecursive);
        }
    }

    private void requestData(long timestamp) {
        Log.d("QyDiskFragment", "requestData()", timestamp);
        handleRequestDataAsync(timestamp);
    }

    /**
     * Maps mScene to the adapter mode: 1 and 9 pick a folder, 3 and 5 pick a folder for content
     * from another app, 4 moves, 8, 13 and 14 pick one file, 10 picks several, and anything else
     * is the normal list.
     */
    private EmListAdapterMode getAdapterMode() {
        switch (mScene) {
            case 1:
            case 9:
                return EmListAdapterMode.SELECT_DIR;
            case 3:
                return EmListAdapterMode.THIRD_SELECT_DIR;
            case 4:
                return EmListAdapterMode.FILE_MOVE;
            case 5:
                return EmListAdapterMode.THIRD_SELECT_DIR;
            case 8:
            case 13:
            case 14:
                return EmListAdapterMode.SINGLE_SELECT;
            case 10:
                return EmListAdapterMode.MULTI_SELECT_FILE;
        }
        return EmListAdapterMode.NORMAL;
    }

    private void requestDataFromNetwork() {
        // The loading view covers only an empty list; with rows already shown the reload happens
        // silently.
        if (mListAdapter.isEmpty()) {
            mListLoadingView.setVisibility(View.VISIBLE);
        }

        Log.w("QyDiskFragment", "requestDataFromNetwork():", isSpace(), mSpaceId, mObjectId);

        // Opened by ids with a distinct object id: first resolve the SpaceItem, then, if the
        // folder is unknown, fetch the folder item by id, and only then list its children. A
        // failure at either step leaves the list as it is.
        if (!StringUtil.isNullOrEmpty(mSpaceId) && !StringUtil.isNullOrEmpty(mObjectId) && !StringUtil.equalsIgnoreCase(mSpaceId, mObjectId)) {
            QyDiskService.getService().GetSpaceById(mSpaceId, new QyDiskService.IQyDiskSpaceListCallback() {
                @Override
                public void onResult(int errorCode, String errorText, QyDiskProto.SpaceItem[] arrayOfSpaceItems) {
                    Log.d("QyDiskFragment", "requestDataFromNetwork GetSpaceById() ", errorCode, errorText, WwUtil.getLength(arrayOfSpaceItems));
                    if (errorCode == 0 && WwUtil.getLength(arrayOfSpaceItems) > 0) {
                        mSpace = arrayOfSpaceItems[0];
                        updateTopBarView();
                        if (mCurrFolder == null) {
                            String[] fileIds = {mObjectId};
                            QyDiskService.getService().GetFileLisByIds(mSpaceId, fileIds, new QyDiskService.IQyDiskFileListCallback() {
                                @Override
                                public void onResult(int errorCode, String errorText, QyDiskProto.FileItem[] arrayOfFileItems) {
                                    Log.d("QyDiskFragment", "requestDataFromNetwork()->GetFileLisByIds()->onResult:",
                                            errorCode, errorText, WwUtil.getLength(arrayOfFileItems));
                                    if (errorCode == 0 && WwUtil.getLength(arrayOfFileItems) > 0) {
                                        mCurrFolder = QyDiskFile.fromFile(arrayOfFileItems[0]);
                                        loadData(mSpaceId, mObjectId);
                                    }
                                }
                            });
                        }
                        else {
                            loadData(mSpaceId, mObjectId);
                        }
                    }
                }
            });
        }
        else if (isSpace() && mSpace != null) {
            // A resolved space: the folder becomes the space itself, mSpaceId is read back from
            // the SpaceItem bytes, and its children are loaded with the space id as the folder id.
            Log.d("QyDiskFragment", "requestDataFromNetwork to target spaceItem.",
                    StringUtil.getStringFromUTF8Chars(mSpace.spaceId));

            mCurrFolder = QyDiskFile.fromSpace(mSpace);
            mSpaceId = StringUtil.getStringFromUTF8Chars(mSpace.spaceId);
            boolean needRecursive = false;
            if (mSpace.type == 3) {
                needRecursive = true;
            }
            QyDiskService.getService().FetchFileList(mSpaceId, needRecursive);
            loadData(mSpaceId, mSpaceId);

        }
        else if (isSpace() && !StringUtil.isNullOrEmpty(mSpaceId)) {
            // Only a space id is known: resolve the space first, then load as above. An error or
            // empty answer stops silently.
            QyDiskService.getService().GetSpaceById(mSpaceId, new QyDiskService.IQyDiskSpaceListCallback() {
                @Override
                public void onResult(int errorCode, String errorText, QyDiskProto.SpaceItem[] arrayOfSpaceItems) {
                    Log.d("QyDiskFragment", "requestDataFromNetwork arrayOfSpaceItems size: "
                            + (arrayOfSpaceItems == null ? 0 : arrayOfSpaceItems.length) + ", errorCode: " + errorCode);
                    if (arrayOfSpaceItems == null || arrayOfSpaceItems.length == 0 || errorCode != 0) {
                        return;
                    }
                    mSpace = arrayOfSpaceItems[0];
                    mCurrFolder = QyDiskFile.fromSpace(mSpace);
                    if (mSpace == null) {
                        return;
                    }
                    boolean needRecursive = false;
                    if (mSpace.type == 3) {
                        needRecursive = true;
                    }
                    QyDiskService.getService().FetchFileList(mSpaceId, needRecursive);

                    loadData(mSpaceId, mSpaceId);
                }
            });
        }
        else {
            // Neither case applies: the current folder is listed, or, at the root, both ids are
            // empty, which makes loadData list spaces.
            if (mCurrFolder != null) {
                loadData(mSpaceId, mCurrFolder.getObjectId());
            }
            else {
                loadData("", "");
            }
        }

        // Uses mCurrFolder as it is now; when it is resolved asynchronously, the loadData callback
        // runs the check again.
        checkCurrentFolderPermission(mCurrFolder);
    }

    private void checkCurrentFolderPermission(QyDiskFile folder) {
        if (folder == null) {
            return;
        }
        // Data type 1 folders carry their own permission bits. Other items ask the server with
        // request type 1, keyed by doc id for docs and by file id bytes otherwise.
        if (folder.getDataType() == 1) {
            followCurrentFolderPermission();
            updateTopBarView();
            updateBottomActionBar();
        }
        else {
            QyDiskProto.ShareAuthMgrReq req = new QyDiskProto.ShareAuthMgrReq();
            req.type = 1;
            req.corpId = IAccount.get().getCorpId();
            req.vid = IAccount.get().getVid();
            if (folder.isDoc()) {
                if (folder.getFileItem() == null) {
                    Log.e("QyDiskFragment", "showContextMenu doc type get file item is null");
                    return;
                }
                req.docId = folder.getFileItem().docId;
            }
            else {
                req.fileId = folder.getFileId().getBytes();
            }

            QyDiskService.getService().ShareAuthOp(req, new ICommonResultDataISBsCallback() {
                @Override
                public void onResult(int errCode, String errMsg, byte[] data) {
                    try {
                        QyDiskProto.ShareAuthMgrRsp rsp = QyDiskProto.ShareAuthMgrRsp.parseFrom(data);
                        List<Integer> list = Ints.asList(rsp.allowOperations);

                        // Operation 42 gives edit, 43 manage, 41 download and 40 preview-only. A
                        // response that cannot be parsed leaves all four flags as they were.
                        mCurrentFolderHasEditPermission = list.contains(42);
                        mCurrentFolderHasManagerPermission = list.contains(43);
                        mCurrentFolderHasDownloadPermission = list.contains(41);
                        mCurrentFolderOnlyPreviewPermission = list.contains(40);

                        updateTopBarView();
                        updateBottomActionBar();
                    }
                    catch (Exception ex) {
                        Log.w("QyDiskFragment", "showContextMenu ShareAuthOp", ex);
                    }
                }
            });
        }
    }

    private void requestDataFromDb(boolean isAllSpace) {
        String folderId = "";
        if (mCurrFolder != null) {
            folderId = mCurrFolder.getObjectId();
        }
        loadData(mSpaceId, folderId);
    }

    /**
     * Two empty ids list the spaces of the root through the zone list, which binds even on error,
     * as an empty list. Otherwise the folder's children are fetched; only a successful, non-null
     * answer is bound, after which the permission check runs again.
     */
    protected void loadData(final String spaceId, final String folderId) {
        Log.d("QyDiskFragment", "loadData()", spaceId, folderId);
        if (StringUtil.isNullOrEmpty(spaceId) && StringUtil.isNullOrEmpty(folderId)) {
            QyDiskEngine.getInstance().loadZoneList(new QyDiskService.IQyDiskSpaceListCallback() {
                @Override
                public void onResult(int errorCode, String errorText, QyDiskProto.SpaceItem[] arrayOfSpaceItems) {
                    Log.d("QyDiskFragment", "loadData->loadZoneList()->onResult:",
                            errorCode, ", arrayOfSpaceItems size: ", WwUtil.getLength(arrayOfSpaceItems));
                    List<QyDiskFile> list = QyDiskUtil.asListFromSpaceItem(arrayOfSpaceItems);
                    bindDataList(spaceId, folderId, false, false, list);
                }
            });
        }
        else {
            QyDiskService.getService().GetFileList(spaceId, folderId, new QyDiskService.IQyDiskFileListCallback() {
                @Override
                public void onResult(int errorCode, String errorText, QyDiskProto.FileItem[] arrayOfFileItems) {
                    mHasRequestedData = true;
                    Log.d("QyDiskFragment", "loadData() GetFileList()->onResult:",
                            errorCode, WwUtil.getLength(arrayOfFileItems));

                    if (errorCode == 0 && arrayOfFileItems != null) {
                        if (arrayOfFileItems.length > 0) {
                            mParentObjectId = String.valueOf(arrayOfFileItems[0].fatherId);
                        }

                        List<QyDiskFile> list = QyDiskUtil.asListFromFileItem(arrayOfFileItems);
                        bindDataList(spaceId, folderId, false, false, list);

                        checkCurrentFolderPermission(mCurrFolder);
                    }
                }
            });
        }
    }

    private boolean isSpace() {
        // True at the root, where mCurrFolder is null, as well as at the top of a space, so new
        // files and folders there are created under mSpaceId.
        return mCurrFolder == null || mCurrFolder.isSpaceDir();
    }

    protected void updateTopBarView() {
        // File-pick scenes get their own bar layout. The click listener is set again after every
        // rebuild.
        if (isSelectFile()) {
            updateTopBarViewForSelectFile();
        }
        else {
            updateTopBarViewLagcy();
        }
        mTopBarView.setOnButtonClickedListener(this);
    }

    private void updateTopBarViewForSelectFile() {
        // In search mode the title button is cleared and the bar becomes a search field bound to
        // searchWatch and the current key.
        if (mIsSearch) {
            mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, null);
            mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, null);
            mTopBarView.setSearchMode(searchWatch, mSearchKey, R.string.cloud_disk_search_hint);
        }
        else {
            mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, null);
            mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, -1, getTitle());

            mTopBarView.setSubTitleButton(0, WwUtil.getString(R.string.cloud_disk_sub_title_select_file));
            // The codes 64 and 8 passed to getTopbarRightBtnIcon are the same codes
            // handleTopbarRightBtnClicked tests when these buttons are pressed.
            mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON4, getTopbarRightBtnIcon(64), 0);
            mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON1, getTopbarRightBtnIcon(8), 0);
        }
    }

    private void updateTopBarViewLagcy() {
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, null);
        if (mIsSearch) {
            mTopBarView.setSearchMode(searchWatch, mSearchKey, R.string.cloud_disk_search_hint);
        }
        else if (mListType == 1) {
            mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON0, -1, null);
            mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON1, -1, null);
            mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON2, -1, null);
            mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON4, -1, null);
        }
        else {
            mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, -1, getTitle());
            mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON4, getTopbarRightBtnIcon(64), null);
            mTopBarView.setButtonEnabled(TopBarView.ButtonID.RIGHT_BUTTON4, true);
            mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON2, getTopbarRightBtnIcon(16), 0);
            mTopBarView.setButtonEnabled(TopBarView.ButtonID.RIGHT_BUTTON2, true);
            mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON1, getTopbarRightBtnIcon(8), 0);
            mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON0, getTopbarRightBtnIcon(128), 0);
            // Folder-picking and move scenes show the save subtitle; the browse scenes show the
            // permission text, except in the recycle and self spaces.
            if (mScene == 1 ||
                    mScene == 3 ||
                    mScene == 4 ||
                    mScene == 5 ||
                    mScene == 9) {
                mTopBarView.setSubTitleButton(0, WwUtil.getString(R.string.cloud_disk_save_sub_title));
            }
            else if (!isRecycleSpace() && !isSelfSpace()) {
                mTopBarView.setSubTitleButton(0, getPermDescStr());
            }
        }
    }

    private boolean isSpaceUploadadble() {
        // Auth 2 or 3 on the space counts as uploadable, the same values onItemClick accepts for
        // the recycle menu.
        return mSpace != null && (mSpace.auth == 3 || mSpace.auth == 2);
    }

    /**
     * Returns the icon for a right-button code, with 0 meaning no button. In browse scenes 0, 11
     * and 12, 8 is add, 16 search, 64 sort and 128 more; in other scenes 16 is add and 64 search.
     * Root and recycle levels get 0 for most codes.
     */
    private int getTopbarRightBtnIcon(int btn) {
        int icon = 0;
        switch (btn) {
            case 8:
                if (mScene == 0
                        || mScene == 11
                        || mScene == 12) {
                    if (isRoot()) {
                        icon = 0;
                    }
                    else if (isRecycleSpace()) {
                        icon = 0;
                    }
                    else if (mSpace != null) {
                        // Personal-mode and internet-industry corps always show the add-doc icon.
                        // Other corps show the disabled add icon when the current folder lacks
                        // edit permission, and the plain one when there is no folder.
                        if (IEnterpriseMgr.get().isCurrentPersonalModeCorp() || IEnterpriseMgr.get().isCurrentCorpInternetIndustry()) {
                            icon = R.drawable.top_bar_add_doc;
                        }
                        else {
                            if (mCurrFolder != null) {
                                if (mCurrentFolderHasEditPermission) {
                                    icon = R.drawable.svg_topbar_icon_add;
                                }
                                else {
                                    icon = R.drawable.top_bar_add_no_permission;
                                }
                            }
                            else {
                                icon = R.drawable.svg_topbar_icon_add;
                            }
                        }
                    }
                }
                else {
                    // Outside the browse scenes, code 8 becomes the delete icon below the root in
                    // the move and pick scenes; handleTopbarRightBtnClicked treats that press as
                    // close.
                    if (!isRoot()) {
                        if (mScene == 4
                                || mScene == 8
                                || mScene == 13
                                || mScene == 14
                                || mScene == 10
                                || mScene == 1) {
                            icon = R.drawable.svg_topbar_icon_delete;
                        }
                    }
                }
                break;
            case 16:
                if (mScene == 0
                        || mScene == 11
                        || mScene == 12) {
                    if (isRoot()) {
                        icon = 0;
                    }
                    else {
                        icon = R.drawable.svg_topbar_icon_search;
                    }
                }
                else {
                    if (isRecycleSpace()) {
                        icon = 0;
                    }
                    else if (mSpace != null) {
                        if (IEnterpriseMgr.get().isCurrentPersonalModeCorp() || IEnterpriseMgr.get().isCurrentCorpInternetIndustry()) {
                            icon = R.drawable.top_bar_add_doc;
                        }
                        else {
                            if (mCurrFolder != null) {
                                if (mCurrentFolderHasEditPermission) {
                                    icon = R.drawable.svg_topbar_icon_add;
                                }
                                else {
                                    icon = R.drawable.top_bar_add_no_permission;
                                }
                            }
                            else {
                                icon = R.drawable.svg_topbar_icon_add;
                            }
                        }
                    }
                }
                break;
            case 64:
                if (mScene == 0
                        || mScene == 11
                        || mScene == 12) {
                    if (isRoot()) {
                        icon = 0;
                    }
                    else if (isRecycleSpace()) {
                        icon = 0;
                    }
                    else {
                        icon = R.drawable.top_bar_cloud_disk_sort_icon;
                    }
                }
                else {
                    icon = R.drawable.svg_topbar_icon_search;
                }
                break;

            case 128:
                if (mScene == 12) {
                    // The more button appears only in scene 12 at the top of a space and opens the
                    // space settings.
                    if (isTopDir()) {
                        icon = R.drawable.svg_topbar_icon_more;
                    }
                    else {
                        icon = 0;
                    }
                }
                else {
                    icon = 0;
                }
                break;
        }
        return icon;
    }

    private boolean isCloudDiskSpace() {
        return mCurrFolder != null && mCurrFolder.getDataType() == 1;
    }

    private boolean isRecycleSpace() {
        return mSpace != null && mSpace.type == 3;
    }

    private boolean isSelfSpace() {
        return mSpace != null && mSpace.type == 2;
    }

    /**
     * For data type 1 folders the text follows the folder's own bits: manage, then download, then
     * preview, otherwise write. For other items it follows the server flags in the order manage,
     * edit, download, otherwise preview.
     */
    private CharSequence getPermDescStr() {
        if (mCurrFolder == null) {
            return "";
        }
        if (mCurrFolder.getDataType() == 1) {
            if (mCurrFolder.hasManagePerm()) {
                return WwUtil.getString(R.string.cloud_disk_perm_setting_admin);
            }
            else if (mCurrFolder.hasDownloadPerm()) {
                return WwUtil.getString(R.string.enterprise_disk_perm_download);
            }
            else if (mCurrFolder.hasPreviewOnlyPerm()) {
                return WwUtil.getString(R.string.enterprise_disk_perm_preview);
            }
            else {
                return WwUtil.getString(R.string.cloud_disk_perm_setting_write);
            }
        }
        else {
            if (mCurrentFolderHasManagerPermission) {
                return WwUtil.getString(R.string.cloud_disk_perm_setting_admin);
            }
            else if (mCurrentFolderHasEditPermission) {
                return WwUtil.getString(R.string.cloud_disk_perm_setting_write);
            }
            else if (mCurrentFolderHasDownloadPermission) {
                return WwUtil.getString(R.string.enterprise_disk_perm_download);
            }
            else {
                return WwUtil.getString(R.string.enterprise_disk_perm_preview);
            }
        }
    }

    private void handleFinish(int errorCode) {
        if (getFragmentActivity() == null) {
            return;
        }
        // Callers pass -1, which equals Activity.RESULT_OK, so the caller sees a successful
        // result.
        getFragmentActivity().setResult(errorCode);
        getFragmentActivity().finish();
    }
  
  /**
   * Lays out the bottom bar per scene: save-here in 1, 3, 5 and 9, move-here in 4, and an OK
   * button with the selection count in 10. Any other scene hides the bar's wrapper.
   */
  private void updateBottomActionBar() {
    if(mBottomActionBar == null){
      return;
    }
    if (onActionBarClick == null) {
      onActionBarClick = onActionBarClickBuilder.build();
    }
    if(mScene == 1
        || mScene == 3
        || mScene == 5
        || mScene == 9){
      mBottomActionBar.setButtonText(com.veltevio.wxwork.R.id.middle_btn, WwUtil.getString(R.string.cloud_disk_save_here));
      mBottomActionBar.setButtonEnabled(com.veltevio.wxwork.R.id.middle_btn, true);
			// Without edit permission the button is only drawn at half opacity and stays enabled;
			// onBottomActionBarClick checks the permission again and shows the denial toast.
			if (mCurrFolder != null && !mCurrentFolderHasEditPermission) {
				mBottomActionBar.setButtonAlpha(com.veltevio.wxwork.R.id.middle_btn, 0.5f);
			} else {
				mBottomActionBar.setButtonAlpha(com.veltevio.wxwork.R.id.middle_btn, 1.0f);
			}
      mBottomActionBar.setOnActionBarClickListener(onActionBarClick);
      mBottomActionBar.setVisibility(View.VISIBLE);
      // At the root there is no folder to save into, so the wrapper is hidden there even though
      // the bar is set up.
      if (!isRoot()) {
        mBottomActionWrap.setVisibility(View.VISIBLE);
      } else {
        mBottomActionWrap.setVisibility(View.GONE);
      }
    } else if (mScene == 4) {
      mBottomActionBar.setButtonText(com.veltevio.wxwork.R.id.middle_btn, WwUtil.getString(R.string.cloud_disk_move_here));
			mBottomActionBar.setButtonEnabled(com.veltevio.wxwork.R.id.middle_btn, getActionBtnEnable());
			if (mCurrFolder != null && !mCurrentFolderHasEditPermission) {
				mBottomActionBar.setButtonAlpha(com.veltevio.wxwork.R.id.middle_btn, 0.5f);
			} else {
				mBottomActionBar.setButtonAlpha(com.veltevio.wxwork.R.id.middle_btn, 1.0f);
			}
			mBottomActionBar.setOnActionBarClickListener(onActionBarClick);
      mBottomActionBar.setVisibility(View.VISIBLE);
      mBottomActionWrap.setVisibility(View.VISIBLE);
    } else if (mScene == 10) {

      int count = 0;
      if (mListAdapter != null) {
        count = WwUtil.getSize(mListAdapter.getSelectedList());
      }
      String defaultTitle = WwUtil.getString(R.string.common_ok);
      // With three files picked the button reads the common_ok_count text filled with 3; with none
      // it reads plain OK and getActionBtnEnable keeps it disabled.
      String title = count > 0 ? WwUtil.getString(R.string.common_ok_count, count) : defaultTitle;

      mBottomActionBar.setButtonText(R.id.right_btn, title);
      mBottomActionBar.setButtonEnabled(R.id.right_btn, getActionBtnEnable());
      mBottomActionBar.setOnActionBarClickListener(onActionBarClick);
      mBottomActionBar.setVisibility(View.VISIBLE);
      mBottomActionWrap.setVisibility(View.VISIBLE);

    } else {
      mBottomActionWrap.setVisibility(View.GONE);
    }
  }

  /**
   * 获取底部selectBar中确定按钮是否可点击状态
   * @return true 可以点击 false 不可以点击
   */
  private boolean getActionBtnEnable() {
    boolean isEnable = false;
    if (mScene == 1
        || mScene == 3
        || mScene == 5
        || mScene == 9) {
      isEnable = !isRoot();
    } else if (mScene == 4) {

      // Moving is never allowed at the root, or with nothing selected.
      if (isRoot()) {
        return false;
      }
      List<QyDiskFile> fileList = QyDiskEngine.getInstance().getSelectCloudDiskFileList();
      if (WwUtil.isEmpty(fileList)) {
        return false;
      }
      QyDiskFile file = fileList.get(0);
      // Only the first moved file's parent is compared: the button is disabled when the current
      // folder already holds it, so a move in place cannot be confirmed.
      if (file != null && mCurrFolder != null) {        //file's parent id equal to current dir id
        isEnable = !StringUtil.isStringsEqual(file.getParentObjectId(), mCurrFolder.getObjectId());
      } else {
        isEnable = true;
      }
    } else if (mScene == 10) {
      if (mListAdapter != null) {
        isEnable = WwUtil.getSize(mListAdapter.getSelectedList()) > 0;
      }
    } else {
      isEnable = true;
    }
    return isEnable;
  }

  //是否展示topBar的actionMenu
  private boolean hasTopBarActionMenu() {
    // The recycle space gets no add menu; every other case returns true whatever the folder's
    // permissions are.
    if (mSpace != null && mSpace.type == 3) {
      return false;
    }
    if (mCurrFolder != null && (mCurrFolder.hasEditPerm() || mCurrFolder.hasManagePerm())) {
      return true;
    }
    return true;
  }

  private void updateItemCheckedState(final QyDiskFile file)
  {
    // The state is read before it is flipped, so selecting a folder adds one and deselecting it
    // subtracts one. mBottomEditTabView must already exist, which updateBottomEditTabBar ensures
    // once mListType is 1.
    boolean isSelected = mListAdapter.isItemSelected(file);
    if(file.isDirectory()){
      mSelectedFolderCnt += (isSelected == false) ? 1: -1;
    }

    // Folders cannot be forwarded, so the forward tab is dimmed to 0.4 while any folder is
    // selected; whether it can be pressed is decided in updateBottomEditTabBar.
    mBottomEditTabView.getTabView(0).setAlpha((mSelectedFolderCnt == 0)? 1.0f: 0.4f);

    // 内部维护选中列表
    mListAdapter.setItemSelect(file, !isSelected);

    updateBottomEditTabBar();
    updateBottomActionBar();
  }
	/**
	 * Pushes a child fragment for a space or folder, tagged with its object id so navToFolderByTag
	 * can find it. Any exception is caught and logged, so a failed push leaves this fragment
	 * shown.
	 */
	protected void onChildItemOpenClick(final QyDiskFile file
            , int scene, String spaceId, QyDiskProto.SpaceItem space, boolean isSearchResult, final boolean allowFolderTraversalOrFileOpen)
  {
		try {
			Log.w("QyDiskFragment", "onChildItemOpenClick", scene, spaceId, isSearchResult, ((file == null) ? "null" : file.toDebugString()));

			final long now = SystemClock.uptimeMillis();
			// The lock is checked only for user-driven opens. The automatic save-path descent
			// passes false, which skips the check but still moves the window forward.
			if (allowFolderTraversalOrFileOpen && now < onChildItemOpenClickAllowedMillis) {
				return;
			}
			onChildItemOpenClickAllowedMillis = now + ON_CHILD_ITEM_OPEN_CLICK_LOCK_MILLIS;

			mTopBarView.clearSearchBarFocus();
			// A space row starts a fresh chain holding only the current level, while a folder row
			// carries every ancestor plus the current folder.
			if (file.isSpaceDir()) {
				QyDiskFragment fragment = QyDiskFragment.create(file.getSpaceItem(), file, isSearchResult, scene, file.getSpaceId());
				List<QyDiskFile> parentChainList = new ArrayList<>();
				if (mCurrFolder != null) {
					parentChainList.add(mCurrFolder);
				}
				fragment.setParentChainList(parentChainList);
				addFragment(fragment, file.getObjectId(), R.id.fragment_container, allowFolderTraversalOrFileOpen);
			} else {
				final QyDiskFragment fragment = QyDiskFragment.create(space, file, isSearchResult, scene, spaceId);
				List<QyDiskFile> parentChainList = new ArrayList<>();

				for (QyDiskFile parent : mParentChainList) {
					parentChainList.add(parent);
				}
				if (mCurrFolder != null) {
					parentChainList.add(mCurrFolder);
				}
				fragment.setParentChainList(parentChainList);
				addFragment(fragment, file.getObjectId(), R.id.fragment_container, allowFolderTraversalOrFileOpen);
			}
		} catch (Throwable e) {
			Log.w("QyDiskFragment", "onChildItemOpenClick", e.getMessage());
		}
	}

	/**
	 * Returns null when the host is not the disk activity; callers that read activity-only state
	 * check for this.
	 */
	public QyDiskFragmentActivity getFragmentActivity() {
		if (getActivity() instanceof QyDiskFragmentActivity) {
			return (QyDiskFragmentActivity) getActivity();
		}
		return null;
	}
	
	/**
	 * Shows the add menu only when the current folder may be edited. Data type 1 folders use their
	 * own bit; others ask the server with request type 7 and need operation 42. A refusal, or an
	 * answer that cannot be parsed, shows the denial toast.
	 */
	private void checkAndShowTopMenuActionDialog() {
		if (mCurrFolder == null) {
			Log.e("QyDiskFragment", "checkAndShowTopMenuActionDialog  current folder is null can't check permission!");
			return;
		}
		if (mCurrFolder.getDataType() == 1) {
			if (mCurrFolder.hasEditPerm()) {
				showTopMenuActionDialog();
			} else {
        ToastUtil.showToast(WwUtil.getString(R.string.enterprise_disk_permission_deny));
			}
		} else {
			QyDiskProto.ShareAuthMgrReq req = new QyDiskProto.ShareAuthMgrReq();
			req.type = 7;
			req.corpId = IAccount.get().getCorpId();
			req.vid = IAccount.get().getVid();
			if (mCurrFolder.getFileId() == null) {
				Log.e("QyDiskFragment", "checkAndShowTopMenuActionDialog  current folder's fileId is null can't check permission!");
				return;
			}
			req.fileId = mCurrFolder.getFileId().getBytes();
			QyDiskService.getService().ShareAuthOp(req, new ICommonResultDataISBsCallback() {
				@Override
				public void onResult(int code, String msg, byte[] data) {
					boolean canShare = false;
					try {
						final QyDiskProto.ShareAuthMgrRsp rsp = QyDiskProto.ShareAuthMgrRsp.parseFrom(data);

						List<Integer> auths = Ints.asList(rsp.allowOperations);
						canShare = auths.contains(42);
					} catch (Exception e) {
						Log.w("QyDiskFragment", "checkAndShowTopMenuActionDialog ShareAuthOp", e);
					}

					Log.i("QyDiskFragment", "checkAndShowTopMenuActionDialog ShareAuthOp", code);
					if (canShare) {
						showTopMenuActionDialog();
					} else {
            ToastUtil.showToast(WwUtil.getString(R.string.enterprise_disk_permission_deny));
					}
				}
			});
		}
	}

  private void showTopMenuActionDialog()
  {
    if (isSelfSpace()) {
      SS.addCommonRecordByVid(79506034, "mydrive_add_button", 1);
    } else {
      SS.addCommonRecordByVid(79506034, "space_add_button", 1);
    }
    // The recycle space and an unresolved space have no add menu, although the tap has already
    // been recorded.
    if(mSpace == null
			|| mSpace.type == 3){
      return;
    }
		// Folder picking offers only a new folder, with no menu in between.
		if (mScene == 1) {
			SS.addCommonRecordByVid(79506034, "add_new_folder_button", 1);
			onNewFolderClick(mCurrFolder);
		} else {
			// The dialog is built once and reused; title, subtitle and the folder-only switch are
			// set again before each show.
			if (mDialog == null) {
				mDialog = new DocSpaceInnerAddDialog(getActivity());
				mDialog.setOnClickListener(new DocSpaceInnerAddDialog.OnItemClick() {
					@Override
					public void onCreateFolderClick() {
						SS.addCommonRecordByVid(79506034, "add_new_folder_button", 1);
						onNewFolderClick(mCurrFolder);
					}

					@Override
					public void onUploadFileClick() {
						showUploadFileActionDialog();
					}

					@Override
					public void onUploadImageClick() {
            SS.addCommonRecordByVid(79506034, "add_from_photos_button", 1);
            doUploadFileFromAlbum();
					}

					@Override
					public void onCreateDoc() {
            if (isSelfSpace()) {
              SS.addCommonRecordByVid(79506034, "wxdoc_new_doc_myfile", 1);
            } else {
              SS.addCommonRecordByVid(79506034, "wxdoc_new_doc_sharedspace", 1);
            }
						createWord();
					}

					@Override
					public void onCreateExcel() {
            if (isSelfSpace()) {
              SS.addCommonRecordByVid(79506034, "wxdoc_new_xls_myfile", 1);
            } else {
              SS.addCommonRecordByVid(79506034, "wxdoc_new_xls_sharedspace", 1);
            }
						createExcel();
					}

					@Override
					public void onCreateCollection() {

					}
				});
			}
			String fileDisplayName = "";
			QyDiskFile folder = mCurrFolder;

			if (folder != null) {
				fileDisplayName = folder.getFileDisplayName();
			}
			String adminName = "";
			String subTitle = "";
			if (!StringUtil.isNullOrEmpty(adminName)) {
				subTitle = WwUtil.getString(R.string.cloud_disk_popup_menu_dialog_sub_title_admin, adminName);
			}
			mDialog.setTitle(fileDisplayName);
			mDialog.setSubTitle(subTitle);

			// The browse scenes and scene 2 get the full menu; every other scene shows only the
			// new-folder item.
			if (mScene == 0 || mScene == 11 || mScene == 12 || mScene == 2) {
				mDialog.setOnlyShowNewFolder(false);
			} else {
				mDialog.setOnlyShowNewFolder(true);
			}

			mDialog.show();
		}
  }

  /**
   * The item ids are MenuActionIds values: 1010 file chooser, 1007 favourites, 1009 scanner, and
   * the scanner entry appears only when file scanning is on.
   */
  private void showUploadFileActionDialog() {
    List<DialogListData> dataList = new ArrayList<>();
    dataList.add(new DialogListData(WwUtil.getString(R.string.cloud_disk_dropmenu_item_upload_file_from_explorer), 1010));
    dataList.add(new DialogListData(WwUtil.getString(R.string.cloud_disk_dropmenu_item_upload_file_from_favorite), 1007));
    if (IFileScan.get().isUseFileScan()) {
      dataList.add(new DialogListData(WwUtil.getString(R.string.cloud_disk_dropmenu_item_upload_file_from_file_scan), 1009));
    }

    WedriveBaseDialogUtil.showListDialogWithMultiTitle(getActivity(), "", "", 2, 1, dataList, new CustomListDialog.IListDialogItemClickLisener()
    {
      @Override
      public void onListItemClick(DialogListData item)
      {
        switch (item.mItemId) {
          case 1010: {
            SS.addCommonRecordByVid(79506034, "add_from_file_button", 1);
            doUploadFileFromExplorer();
          } break;
          case 1009: {
            SS.addCommonRecordByVid(79506034, "add_from_scan_button", 1);
            onFileScanClicked();
          } break;
          case 1007: {
            SS.addCommonRecordByVid(79506034, "add_from_favorit_button", 1);
            doUploadFileFromFavorite();
          } break;
        }
      }
    }, null);
  }

  private void createWord() {
    // Creates an untitled doc of type 0 in the current folder, or at the space level when isSpace
    // is true, and opens its URL after login. isSpace also covers a null folder, so getObjectId is
    // only reached when a folder exists.
    showProgress("");
    // 创建文档
    QyDiskService.getService().CreateDoc(0, WwUtil.getString(R.string.new_document_no_title_doc), mSpaceId, isSpace() ? mSpaceId : mCurrFolder.getObjectId(), (code, msg, documentInfo) -> {
      Log.d("QyDiskFragment", "createWord()", code, msg);
      if (code == 0 && documentInfo != null && documentInfo.length > 0) {
        DocUtilFactory.getWeDocUtil().doLoginAndRefreshSt(TextUtil.newUTF8String(documentInfo[0].docUrl), 0, getActivity());
      } else {
        showCommonErrorDialog(getActivity(), msg);
      }
			dissmissProgress();
    });
  }

  private void createExcel() {
    // Same as createWord with type 1 and the spreadsheet title; the doc opens on the hosting disk
    // activity.
    showProgress("");
    // 创建表格
    QyDiskService.getService().CreateDoc(1, WwUtil.getString(R.string.new_document_no_title_excel), mSpaceId, isSpace() ? mSpaceId : mCurrFolder.getObjectId(), (code, msg, documentInfo) -> {
      Log.d("QyDiskFragment", "createExcel()", code, msg);
      if (code == 0 && documentInfo != null && documentInfo.length > 0) {
        DocUtilFactory.getWeDocUtil().doLoginAndRefreshSt(TextUtil.newUTF8String(documentInfo[0].docUrl), 0, getFragmentActivity());
      } else {
        showCommonErrorDialog(getActivity(), msg);
      }
			dissmissProgress();
    });
  }

  private void onFileScanClicked()
  {
    // Needs a network, and stops when checkVoip reports an active call; otherwise the scanner
    // opens in multi-scan mode and answers with request code 262.
    if (!BaseWeworkUtil.checkNetwork(getActivity())) {
      return;
    }
    WwLog.w("QyDiskFragment", "select filescan");
    if(WeworkUtil.checkVoip(true)) {
      return;
    }
    Intent intent = new Intent();
    intent.setClass(getActivity(), ScanRegionCameraActivity.class);
    intent.putExtra("EXTRA_MUTI_SCAN", true);
    startActivityForResult(intent, 262);
  }

	/**
	 * Builds the folder menu. canEdit comes from operation 42 in showContextMenu and unlocks
	 * rename, delete and, through the canShowMoveMenuItem hook, move. Multi-select is offered only
	 * in the normal list of the browse scenes. When no item qualifies, nothing is shown.
	 */
	private void showContextMenuListDialog(final QyDiskFile file, final boolean canExpand, boolean canEdit)
	{
		if (file == null) {
			return;
		}
		List<DialogListData> datas = new ArrayList<>();

		if (file.isDirectory()) {
			{	// 里面添加每个项目的判断条件
				if (mFileShouldShowPermissionMenu) {

					DialogListData dialogListData = new DialogListData(WwUtil.getString(R.string.enterprise_disk_action_manage), 1002);
					datas.add(dialogListData);
				}
				if (canEdit) {
					datas.add(new DialogListData(WwUtil.getString(R.string.cloud_disk_file_list_rename), 1003));
					datas.add(new DialogListData(WwUtil.getString(R.string.cloud_disk_dropmenu_item_folder_delete), 1004));
					if(canShowMoveMenuItem()) {
						datas.add(new DialogListData(WwUtil.getString(R.string.cloud_disk_file_list_move), 1008));
					}
				}
				if (mListType == 0) {
					// 仅文件操作列表界面的文件夹才有多选功能
					if((mScene == 0 || mScene == 11 || mScene == 12)
							&& canShowMultiSelectMenuItem()) {
						datas.add(new DialogListData(WwUtil.getString(R.string.cloud_disk_file_list_multi_select), 1017));
					}
				}
			}
		} else {
			// 文件
			if (canEdit) {
				datas.add(new DialogListData(WwUtil.getString(R.string.cloud_disk_file_list_rename), 1003));
				datas.add(new DialogListData(WwUtil.getString(R.string.cloud_disk_dropmenu_item_file_delete), 1004));
			}
		}

		if (datas.size() <= 0) {
			return;
		}

		String title = "";

		StringBuilder subTitle = new StringBuilder();
    String adminName = "";
    // Only space rows have a manager, so only they get an admin subtitle.
    if (file != null && file.isSpaceDir()) {
      QyDiskPermEntry managerPerm = file.getManager();
      if (managerPerm != null) {
        adminName = managerPerm.displayName;
      }
    }
		if (file != null) {
			title = file.getFileDisplayName();
		}
		if (!StringUtil.isNullOrEmpty(adminName)) {
			subTitle.append(WwUtil.getString(R.string.cloud_disk_popup_menu_dialog_sub_title_admin, adminName));
		}

		WedriveBaseDialogUtil.showListDialogWithMultiTitle(getActivity(), title, subTitle.toString(), 2, 1, datas, new CustomListDialog.IListDialogItemClickLisener()
		{
			@Override
			public void onListItemClick(DialogListData item)
			{
				switch (item.mItemId) {
					case 1000: {
						onNewFolderClick(file);
					} break;
					case 1001: {
            onUploadFileToFolderClick();
          } break;
					case 1002: {
						QyDiskEngine.getInstance().onClickPermissionMenu(getActivity(), file);
					} break;
					case 1003: {
						onRenameClicked(file);
					} break;
					case 1004: {
						onDeleteClicked(file);
					} break;
					case 1008: {
						onMoveClicked(file);
					} break;
					case 1017: {
						onMultiSelectClicked(file);
					} break;
					case 1018: {
						doSingleForward(file);
					} break;
					case 1019: {
						onShareToWeChat(file);
					} break;
					case 1020: {
						onGetShareUrl(file);
					} break;
					case 1021: {
						enterWhiteBoard();
					} break;
				}
			}
		}, null);
	}

	/**
	 * Enters multi-select with the pressed item already selected. When the list is already in that
	 * mode the call does nothing, so the item is not toggled twice.
	 */
	protected void onMultiSelectClicked(QyDiskFile file) {
		if (mListType == 1) {
			return;
		}
		mListType = 1;
		onListModeChanged();
		updateItemCheckedState(file);
	}

	private void onListModeChanged() {
		EmListAdapterMode adapterMode = getAdapterMode();
		// Multi-select overrides the scene's mode; leaving it restores the mode from
		// getAdapterMode.
		EmListAdapterMode mode = mListType == 1 ? EmListAdapterMode.MULTI_SELECT : adapterMode;
		mListAdapter.setAdapterMode(mode);
		updateView();
	}

    private void updateView()
    {
        // Every update reads views and resources that need the fragment to be attached, so a late
        // callback after detach does nothing.
        if (!isAdded())
        {
            return;
        }

        updateTopBarView();
        updateTopTipsBarView();
        updateNavBarView();
        updateBottomActionBar();
        updateBottomEditTabBar();
        refreshAvilablekWordingTipsViewState();
        refreshListFooterViewState();
        updateEmptyView();
    }

    private void updateTopTipsBarView()
    {
        if (mTopTipsBar == null ||
                mCurrFolder == null)
        {
            return;
        }

        // Folders shared with other corps get a banner. Our own corp's folders, or those with
        // creator corp 0, show the number of outer corps when it is positive; other creators show
        // their masked corp name when it is not blank.
        if (mCurrFolder.isInOuterShareDir())
        {
            String message = WwUtil.getString(R.string.cloud_disk_outer_share_dir_to_tips);

            if (IAccount.get().getCorpId() == mCurrFolder.getCreatorCorpId() ||
                    mCurrFolder.getCreatorCorpId() == 0)
            {
                int outerCorpCount = mCurrFolder.getOuterShareCorpCount();
                if (outerCorpCount > 0)
                {
                    message = WwUtil.getString(R.string.cloud_disk_outer_share_dir_with_count_to_tips, outerCorpCount);
                }
            }
            else
            {
                String entName = EnterpriseManagerEngine.getMaskedCorpName(mCurrFolder.getCreatorCorpId(), false, "");

                if (!StringUtil.isBlank(entName))
                {
                    message = WwUtil.getString(R.string.cloud_disk_outer_share_dir_from_tips, entName);
                }
            }

            mTopTipsBar.setText(message);
            mTopTipsBar.setVisibility(View.VISIBLE);
        }
        else
        {
            mTopTipsBar.setVisibility(View.GONE);
        }
    }

    private void updateBottomEditTabBar()
    {
        if (getFragmentActivity() == null)
        {
            return;
        }

        // In multi-select the tab bar is created on first use and each tab is enabled from the
        // current selection; in any other mode it is hidden, without being created.
        if (mListType == 1)
        {
            SwitchTab bottomEditTabBar = getBottomEditTabView(true, IBottomSwitchTabListener);
            mBottomEditTabView = bottomEditTabBar;
            ViewUtil.setViewVisible(bottomEditTabBar);

            bottomEditTabBar.enable(0, isBottomLeftTabEnable());
            bottomEditTabBar.enable(1, isBottomMiddleTabEnable());
            bottomEditTabBar.enable(2, isBottomRightTabEnable());
        }
        else
        {
            ViewUtil.setViewGone(getBottomEditTabView(false, null));
        }
    }

    /**
     * Inflates the tab bar from its ViewStub on first use and installs the forward, move and
     * delete tabs at indexes 0, 1 and 2, the order IBottomSwitchTabListener dispatches on. The
     * given listener is added on every call.
     */
    protected final SwitchTab getBottomEditTabView(boolean isAutoCreate, SwitchTab.ISwitchListener listener)
    {
        if (mBottomEditTabView == null && isAutoCreate)
        {
            mBottomEditTabView = (SwitchTab) ViewUtil.findViewFromViewStub(getRootView(), com.veltevio.wxwork.R.id.vs_cloud_disk_list_edit_tab_view, com.veltevio.wxwork.R.id.cloud_disk_list_edit_tab_view);
            MessageListEditTabView item1 = new MessageListEditTabView(getActivity());
            item1.setImage(R.drawable.cloud_disk_batch_forward_icon_selector);
            item1.setTabIndex(0);
            MessageListEditTabView item2 = new MessageListEditTabView(getActivity());
            item2.setImage(R.drawable.cloud_disk_batch_move_icon_selector);
            item2.setTabIndex(1);
            MessageListEditTabView item3 = new MessageListEditTabView(getActivity());
            item3.setImage(R.drawable.cloud_disk_batch_delete_icon_selector);
            item3.setTabIndex(2);
            mBottomEditTabView.setTabView(new MessageListEditTabView[]{item1, item2, item3});
        }

        if (mBottomEditTabView != null)
        {
            mBottomEditTabView.addSwitchListener(listener);
        }

        return mBottomEditTabView;
    }

    /**
     * Delete needs edit permission on the current folder and at least one selected item.
     */
    private boolean isBottomRightTabEnable()
    {
        if (mListAdapter == null) return false;

        if (mCurrFolder == null || !mCurrFolder.hasEditPerm()) return false;

        List<QyDiskFile> diskFiles = mListAdapter.getSelectedList();

        int size = WwUtil.getSize(diskFiles);
        if (size > 0)
        {
            return true;
        }

        return false;
    }

    /**
     * Move needs a selection with no item uploading, failed or cancelled, and edit permission on
     * the current folder.
     */
    private boolean isBottomMiddleTabEnable()
    {
        if (mListAdapter == null) return false;

        List<QyDiskFile> diskFiles = mListAdapter.getSelectedList();

        int size = WwUtil.getSize(diskFiles);
        if (size <= 0)
        {
            return false;
        }
        else
        {
            for (QyDiskFile diskFile : diskFiles)
            {
                if (diskFile.isUploading() || diskFile.isUploadFailed() || diskFile.isUploadCanceled())
                {
                    return false;
                }
            }

            return (mCurrFolder != null) ? mCurrFolder.hasEditPerm() : false;
        }
    }

    /**
     * Forward needs a selection in which every item is a file or a folder and none is in an upload
     * state.
     */
    private boolean isBottomLeftTabEnable()
    {
        if (mListAdapter == null) return false;

        List<QyDiskFile> diskFiles = mListAdapter.getSelectedList();

        int size = WwUtil.getSize(diskFiles);
        if (size <= 0)
        {
            return false;
        }
        else
        {
            for (QyDiskFile diskFile : diskFiles)
            {
                if (!diskFile.isFile() && !diskFile.isDirectory())
                {
                    return false;
                }

                if (diskFile.isUploading() || diskFile.isUploadFailed() || diskFile.isUploadCanceled())
                {
                    return false;
                }
            }

            return true;
        }
    }

    private void onBatchForwardClicked()
    {
        List<QyDiskFile> diskFiles = mListAdapter.getSelectedList();
        Log.d("QyDiskFragment", "onBatchForwardClicked()", WwUtil.getSize(diskFiles));

        // One file takes the single-forward path, which handles docs; two or more use the batch
        // path.
        if (WwUtil.getSize(diskFiles) <= 0)
        {
            return;
        }
        else if (WwUtil.getSize(diskFiles) == 1)
        {
            QyDiskFile diskFile = diskFiles.get(0);
            doSingleForward(diskFile);
        }
        else if (WwUtil.getSize(diskFiles) > 1)
        {
            doBatchForward(diskFiles);
        }
    }

    private void doBatchForward(List<QyDiskFile> diskFileList)
    {
        Log.d("QyDiskFragment", "doBatchForward()", WwUtil.getSize(diskFileList));
        SS.addCommonRecordByVid(79506034, "file_forward_success_multi", 1);
        boolean hasNormalFile = false;
        final List<QyDiskFile> diskFiles = new ArrayList<>();
        {
            for (QyDiskFile diskFile : diskFileList)
            {
                // folders cannot be forwarded
                if (diskFile.isDirectory())
                {
                    // One folder anywhere in the selection cancels the whole batch, before
                    // anything is reported or stored.
                    Toast.makeText(getActivity(), R.string.enterprise_disk_unsupport_forward_dir, Toast.LENGTH_SHORT).show();
                    return;
                }

                if (!diskFile.isDoc() && !diskFile.isDirectory())
                {
                    hasNormalFile = true;
                }

                diskFiles.add(diskFile);
            }
        }

        if (hasNormalFile)
        {
            SS.addCommonRecordByVid(79506034, "wedrive_file_forward_ww", 1);
        }

        // The engine keeps the selection so the result of request 265 can find it in
        // onActivityResult.
        QyDiskEngine.getInstance().setSelectCloudDiskFileList(diskFiles);

        String preTips = WwUtil.getString(R.string.message_list_orderly_forward_multi);

        String mainTips = preTips + WwUtil.getString(R.string.cloud_disk_batch_forward_file_total_count, WwUtil.getSize(diskFiles));

        showProgress("");
        // Message items are built for the whole list, with the auth-check mode used only when
        // encryption is off. An empty result stops silently; otherwise the messages are queued and
        // the contact picker opens with a summary of the files.
        QyDiskEngine.buildCloudDiskMessageItems(getActivity(),
                diskFileList,
                WwConfig.IS_QY_DISK_MESSAGE_CHECK_AUTH_MODE && !BaseMessageEncryptUtil.IsEncryptEnable(),
                new IBuildQyDiskMessageItem()
                {
                    @Override
                    public void onBuildCloudDiskMessageItem(int errorCode, String errorMessage, List<IMsgItem> messageItemList)
                    {
                        dissmissProgress();

                        if (WwUtil.isEmpty(messageItemList)) return;

                        MessageForwardHelper.getInstance().addForwardMessage((Collection) messageItemList);

                        CharSequence bottomTips = MessageItem.generateForwardMessageSummaryForMulti(
                                MessageManager.filterOneByOneForwardMessageItem((Collection<MessageItem>) (Collection) messageItemList),
                                false);

                        Intent intent = new Intent();
                        intent.putExtra("select_extra_key_show_tips_forward_to_external_folder", true);

                        SelectFactory.openSelectForMsgForwardSurpportMulti(QyDiskFragment.this,
                                265,
                                1,
                                0L,
                                0L,
                                "",
                                null,
                                bottomTips,
                                intent);
                    }
                });
    }

    private void onBatchMoveClicked()
    {
        Log.d("QyDiskFragment", "onBatchMoveClicked()");
        List<QyDiskFile> diskFiles = mListAdapter.getSelectedList();
        Log.d("QyDiskFragment", "onBatchMoveClicked()", WwUtil.getSize(diskFiles));

        // The move page gets the current folder and the selection, and reports back under 272.
        if (WwUtil.getSize(diskFiles) <= 0) return;

        Intent intent = QyDiskFragmentActivity.obtainMoveIntent(getActivity(), mCurrFolder, diskFiles);
        startActivityForResult(intent, 272);
    }

    private void onBatchDeleteClicked()
    {
        Log.d("QyDiskFragment", "onBatchDeleteClicked()");
        List<QyDiskFile> diskFiles = mListAdapter.getSelectedList();
        Log.d("QyDiskFragment", "onBatchDeleteClicked()", WwUtil.getSize(diskFiles));

        if (WwUtil.getSize(diskFiles) <= 0)
        {
            return;
        }
        else if (WwUtil.getSize(diskFiles) == 1)
        {
            QyDiskFile diskFile = diskFiles.get(0);
            onDeleteClicked(diskFile);
        }
        else if (WwUtil.getSize(diskFiles) > 1)
        {
            final List<QyDiskFile> fileItemList = diskFiles;
            int countOfFolder = 0;
            int countOfFile = 0;

            for (QyDiskFile diskFile : fileItemList)
            {
                if (diskFile.isFile()) countOfFile++;
                else countOfFolder++;
            }

            // The wording depends on the mix. Only folders or only files give a count of the whole
            // selection; a mix gives separate counts, for example 2 folders and 3 files. Deletion
            // starts only after the positive button.
            WedriveBaseDialogUtil.showCommonDialogNoCancelOutside(getActivity(), null,
                    (countOfFile == 0) ? WwUtil.getString(R.string.cloud_disk_batch_delete_tip_for_folder, WwUtil.getSize(fileItemList)) :
                            (countOfFolder == 0) ? WwUtil.getString(R.string.cloud_disk_batch_delete_tip_for_file, WwUtil.getSize(fileItemList)) :
                                    WwUtil.getString(R.string.cloud_disk_batch_delete_tip_for_mix, countOfFolder, countOfFile),
                    WwUtil.getString(R.string.delete), WwUtil.getString(R.string.common_cancel), new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            if (which == DialogInterface.BUTTON_POSITIVE)
                            {
                                handleBatchFileDelete(fileItemList);
                            }
                        }
                    });
        }
    }

    /**
     * Asks the server for this item's permissions, by doc id or file id, before showing a menu, so
     * the menu matches current rights. A doc row without its FileItem is dropped.
     */
    private void showContextMenu(final QyDiskFile file, final boolean hasTitle, final boolean isFromLongPress)
    {
        QyDiskProto.ShareAuthMgrReq req = new QyDiskProto.ShareAuthMgrReq();
        req.type = 1;
        req.corpId = IAccount.get().getCorpId();
        req.vid = IAccount.get().getVid();
        if (file.isDoc())
        {
            if (file.getFileItem() == null)
            {
                Log.e("QyDiskFragment", "showContextMenu doc type get file item is null");
                return;
            }
            req.docId = file.getFileItem().docId;
        }
        else
        {
            req.fileId = file.getFileId().getBytes();
        }

        QyDiskService.getService().ShareAuthOp(req, new ICommonResultDataISBsCallback()
        {
            @Override
            public void onResult(int errorCode, String errorMsg, byte[] data)
            {
                boolean hasManagePermission = false;
                // Both flags are cleared before parsing, so a value from an earlier item cannot
                // carry over when this response fails to parse.
                mDocShouldShowPermissionMenu = false;
                mFileShouldShowPermissionMenu = false;

                try
                {
                    QyDiskProto.ShareAuthMgrRsp rsp = QyDiskProto.ShareAuthMgrRsp.parseFrom(data);
                    if (file.isDoc())
                    {
                        mDocShouldShowPermissionMenu = rsp.enableModifyShareAuth;
                    }
                    else
                    {
                        mFileShouldShowPermissionMenu = rsp.enableModifyShareAuth;
                    }

                    // Operation 42 enables the edit items of whichever menu follows. A parse
                    // failure leaves it false, and the menu is shown anyway.
                    if (Ints.asList(rsp.allowOperations).contains(42))
                    {
                        hasManagePermission = true;
                    }
                }
                catch (Exception e)
                {
                    Log.w("QyDiskFragment", "showContextMenu ShareAuthOp", e);
                }

                Log.i("QyDiskFragment", "showContextMenu ShareAuthOp", errorCode, mFileShouldShowPermissionMenu);
                if (file.isDirectory())
                {
                    showContextMenuListDialog(file, isFromLongPress, hasManagePermission);
                }
                else
                {
                    showCloudFileListOpt(file, hasTitle, isFromLongPress, hasManagePermission);
                }
            }
        });
    }

    /**
     * Offers restore (1016) and permanent delete (1015) for a recycle item; both need a network
     * when picked.
     */
    private void showRecyleItemMenuListDialog(final QyDiskFile file)
    {
        if (file == null) return;
        SS.addCommonRecordByVid(79506034, "trash_menu_show", 1);
        ArrayList<DialogListData> items = new ArrayList<DialogListData>();
        items.add(new DialogListData(WwUtil.getString(R.string.enterprise_disk_dropmenu_item_file_recyle_recovery), 1016));
        items.add(new DialogListData(WwUtil.getString(R.string.cloud_disk_dropmenu_item_file_recyle_delete), 1015));
        if (items.size() <= 0) return;
        CustomListDialog.IListDialogItemClickLisener listener = new CustomListDialog.IListDialogItemClickLisener()
        {
            @Override
            public void onListItemClick(DialogListData item)
            {
                switch (item.mItemId)
                {
                    case 1016:
                        onRecyleRecoveryClicked(file);
                        break;
                    case 1015:
                        onRecyleDeteteClicked(file);
                        break;
                    default:
                        break;
                }
            }
        };
        WedriveBaseDialogUtil.showListDialogWithMultiTitle(getActivity(), WwUtil.getString(R.string.cloud_disk_recyle), "", 2, 1, items, listener, null);
    }

    private boolean isImageFile(QyDiskFile file)
    {
        if (file != null)
        {
            // Decides by the display name's extension alone, not by the file's content.
            FileUtil.FileType fileType = FileUtil.getFileType(file.getFileDisplayName());

            if (FileUtil.FileType.image != fileType)
            {
                return false;
            }

            return true;
        }
        return false;
    }

    /**
     * For the pick-for-doc scene: a doc returns its stored link at once; any other file first asks
     * FileCardForward for a link, then returns it with name, file id and space id, and the
     * activity finishes with OK.
     */
    private void onChooseFileForWeDoc(final QyDiskFile file)
    {
        if (file == null)
        {
            return;
        }

        if (file.isDoc())
        {
            Intent intent = new Intent();
            intent.putExtra("fileShareUrl", StringUtil.getStringFromUTF8ByteString(file.getFileItem().docUrl));
            intent.putExtra("fileName", StringUtil.getStringFromUTF8ByteString(file.getFileItem().name));
            intent.putExtra("fileId", StringUtil.getStringFromUTF8ByteString(file.getFileItem().docId));
            intent.putExtra("spaceId", StringUtil.getStringFromUTF8ByteString(file.getFileItem().spaceId));
            intent.putExtra("isDoc", true);
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
            return;
        }

        ArrayList<String> fileCloudIdList = new ArrayList<String>();
        fileCloudIdList.add(file.getObjectId());
        QyDiskService.getService().FileCardForward(true, fileCloudIdList.toArray(new String[0]), new QyDiskService.IQyDiskForwardItemListCallback()
        {
            @Override
            public void onResult(int errcode, String errmsg, QyDiskProto.QyFileForwardInfo[] itemList)
            {
                Log.d("QyDiskFragment", "onChooseFileForWeDoc() FileCardForward()->onResult: ", errcode, errmsg, WwUtil.getLength(itemList));
                // An empty answer or a null first entry only logs, and the activity stays open.
                if (itemList.length == 0 || itemList[0] == null)
                {
                    Log.d("QyDiskFragment", "onChooseFileForWeDoc() FileCardForward()->onResult, illegal data");
                    return;
                }

                String shareUrl = StringUtil.getStringFromUTF8ByteString(itemList[0].linkInfo.url);
                String fileName = StringUtil.getStringFromUTF8ByteString(file.getFileItem().name);
                String fileId = StringUtil.getStringFromUTF8ByteString(file.getFileItem().fileId);
                String spaceId = StringUtil.getStringFromUTF8ByteString(file.getFileItem().spaceId);
                Intent intent = new Intent();
                intent.putExtra("fileShareUrl", shareUrl);
                intent.putExtra("fileName", fileName);
                intent.putExtra("fileId", fileId);
                intent.putExtra("spaceId", spaceId);
                intent.putExtra("isDoc", false);
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }
        });
    }

    private void onFileItemOpenClicked(final QyDiskFile file, boolean onlyShowOneFile)
    {
        // The pick scenes hand the file back instead of opening it: 15 returns a link, and 8, 13
        // and 14 go through the confirm dialog in callbackSelectFile.
        if (mScene == 15)
        {
            onChooseFileForWeDoc(file);
            return;
        }

        if (mScene == 8 || mScene == 13 || mScene == 14)
        {
            callbackSelectFile(file);
            return;
        }

        QyDiskService.getService().QyDiskReport(3, new String[]{file.getFileId()});

        // 只有图片才跳图片预览
        boolean ret = isImageFile(file);

        String extName = FileUtil.getFileExtName(file.getFileDisplayName());
        // Images whose extension can be previewed open in a gallery of the folder's plain files,
        // unless only this one file should show. Everything else opens as a doc or through the
        // file viewer. Both preview routes report back under 264.
        if (ret && FileDownloadEngine.isImageTypeCanPreview(extName) && !onlyShowOneFile)
        {
            QyDiskUtil.showImage(QyDiskFragment.this,
                    file,
                    getNormalDataList(),
                    onlyShowOneFile,
                    17,
                    264,
                    mScene == 10);
        }
        else
        {
            if (file.isDoc())
            {
                if (file.isDocWord())
                {
                    if (isSelfSpace())
                    {
                        SS.addCommonRecordByVid(79506034, "wxdoc_open_doc_myfile", 1);
                    }
                    else
                    {
                        SS.addCommonRecordByVid(79506034, "wxdoc_open_doc_sharedspace", 1);
                    }
                }
                else
                {
                    if (isSelfSpace())
                    {
                        SS.addCommonRecordByVid(79506034, "wxdoc_open_xls_myfile", 1);
                    }
                    else
                    {
                        SS.addCommonRecordByVid(79506034, "wxdoc_open_xls_sharedspace", 1);
                    }
                }
                Tcntdoc.QQDocItem docItem = QyDiskUtil.buildQQDocItemByFile(file);
                // Only non-publish builds turn on WebView content debugging before the doc opens.
                if (!WwConfig.IS_PUBLISH) WebView.setWebContentsDebuggingEnabled(true);
                // the doc link is redirected to a separately deployed doc server
                String docUrl = TextUtil.newUTF8String(file.getFileItem().docUrl).replace("https://doc.weixin.qq.com/tx", "http://203.0.113.10:10216/cgi-bin/");
                IWeDoc.get().openDocFromQYdisk(docUrl,
                        docItem,
                        0L,
                        getActivity());
            }
            else
            {
                QyDiskUtil.showFile(QyDiskFragment.this,
                        file,
                        onlyShowOneFile,
                        17,
                        false,
                        264,
                        mScene == 10);
            }
        }
    }

    /**
     * Keeps plain files that are not docs, in list order, for the image gallery.
     */
    private List<QyDiskFile> getNormalDataList()
    {
        List<QyDiskFile> listForNormalAllFile = new ArrayList<>();

        if (WwUtil.getSize(mDataList) > 0)
        {
            for (QyDiskFile file : mDataList)
            {
                if (file.isNormalFile() && !file.isDoc())
                {
                    listForNormalAllFile.add(file);
                }
            }
        }

        return listForNormalAllFile;
    }
 //需要高亮显示的选中项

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

                    try {
                        setSelectFutureResult(messageItemList);
                    } catch (Throwable ignored) {
                    }

                }

                activity.setResult(Activity.RESULT_OK, intentSendFiles);
                activity.finish();
            }
        };

        // A deferred settles only once; the build callback checks isPending first, so a second
        // callback after it has settled is ignored.
        final Deferred deferred = new DeferredObject<>();
        deferred.done(doneCallback)
                .fail(new FailCallback<CgiError>() {
                    @Override
                    public void onFail(CgiError result) {
                        String s = WwUtil.getString(R.string.cloud_disk_error_select_fail);
                        if (!WwConfig.IS_PUBLISH) {
                            try {
                                // Non-publish builds append the error code to the text, for
                                // example a code of -1 shows the failure text followed by [-1].
                                s = String.format("%1$s [%2$d]", s, result.errcode);
                            } catch (Exception ignored) {
                            }
                        }

                        WedriveBaseDialogUtil.showCommonDialogNoCancelOutside(getActivity(), null,
                                s, WwUtil.getString(R.string.common_ok), null, null);
                    }
                });

        activity.showProgress("", 750);

        // Auth-check mode is used only when the pick is for a real conversation, a
        // toConversationId above 0, and encryption is off.
        QyDiskEngine.buildCloudDiskMessageItems(activity, fileList, WwConfig.IS_QY_DISK_MESSAGE_CHECK_AUTH_MODE
                        && !BaseMessageEncryptUtil.IsEncryptEnable()
                        && intentParams != null && intentParams.toConversationId > 0L,
                new IBuildQyDiskMessageItem() {
                    @Override
                    public void onBuildCloudDiskMessageItem(int errcode, String errmsg, List<IMsgItem> messageItemList) {
                        activity.dismissProgress();
                        if (!deferred.isPending()) {
                            return;
                        }

                        if (errcode != 0) {
                            Log.w("QyDiskFragment", "callbackSelectFileList interrupt, errcode=", errcode);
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
     * Hands the chosen items to a pending callback packed into the launching intent under
     * extra_select_future_result; when there is no activity or no callback, nothing happens.
     */
    protected void setSelectFutureResult(List<IMsgItem> messageItemList) {
        final SuperActivity activity = myActivity();

        Log.d("QyDiskFragment", "setSelectFutureResult()", activity == null, WwUtil.getSize(messageItemList));
        if (activity == null) {
            return;
        }

        QyDiskFragmentActivity_SelectFutureResult selectFutureResult = (QyDiskFragmentActivity_SelectFutureResult) PendingMethod.obtainPendingCallback(activity.getIntent(),
                "extra_select_future_result");
        if (selectFutureResult != null) {
            selectFutureResult.onCallback(activity, messageItemList.toArray(new Object[WwUtil.getSize(messageItemList)]));
        }
    }

    /**
     * Single-file pick: enforces the caller's size limit when it asks for one, builds the message
     * item, then asks for confirmation in a dialog showing the file's icon, name and size before
     * returning it.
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

        // When the caller sets checkFileSize, a file larger than maxFileSize is refused with the
        // caller's own warning text.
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
                        if (!file.isDoc()) {
                            tvFileSize.setText(FileUtil.formatFileSize(file.totalSize));
                        } else {
                            tvFileSize.setVisibility(View.GONE);
                        }
                    }
                }).build(activity);

                final String okButtonStr = WwUtil.getString(R.string.common_ok);
                // The confirm button uses the caller's selectOkText when it is not blank after
                // trimming, and OK otherwise.
                dialog.setButton(AlertDialog.BUTTON_POSITIVE, ((params != null) &&
                        !TextUtil.isNullOrEmptyWithTrim(params.selectOkText))
                        ? params.selectOkText : okButtonStr)
                        .setButton(AlertDialog.BUTTON_NEGATIVE, WwUtil.getString(R.string.common_cancel))
                        .setOnClickListener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInstance, int which) {
                                dialogInstance.dismiss();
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
                                // Only the first built item is used, because a single file was
                                // passed in.
                                IMsgItem messageItem = messageItemList.get(0);
                                deferred.resolve(messageItem);
                            }
                        }
                    }
                });
    }

    /**
     * Packs one file into the tempFilePaths and tempFileSizes extras, each a one-element list,
     * passes it to the pending future result, and closes with OK. An exception from the future
     * callback is swallowed so the result is still set.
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
     * In scenes 12 and 14, a root holding the whole shared space and no other normal space skips
     * the root and shows that space directly. For example, self plus whole shared spaces switch;
     * whole shared plus one normal space stay at the root.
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
                // In tester mode the first normal space is taken instead, and the search ends
                // there.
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

        // The fragment takes on the chosen space's identity and reloads; the root list it received
        // is not bound.
        mCurrFolder = wholeSpaceItem;
        mObjectId = mCurrFolder.getObjectId();
        mSpace = mCurrFolder.getSpaceItem();
        mSpaceId = mCurrFolder.getSpaceId();

        refreshRootData();
        return true;
    }

    /**
     * In scenes 11 and 13 the root jumps straight into the first self space found and reloads from
     * there; without one, the root list is bound as usual.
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
     * Treats null and the empty string as equal, so an unset id matches an empty one.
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

    /**
     * Central bind step for every load and search. It lets the root redirect first, drops results
     * for another location, reorders, groups and tags the items, binds the adapter and refreshes
     * the views, then in scene 1 may go one level down a saved path.
     */
    protected void bindDataList(final String spaceId, final String objId, final boolean onNetworkChange, final boolean onSearchResult, List<QyDiskFile> dataList) {
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        if (adjustRootDirAsSelfSpace(dataList)) {
            return;
        }

        if (adjustRootDirAsWholeShareSpace(dataList)) {
            return;
        }

        // A result is dropped only when both its space id and its object id differ from this
        // fragment's. For example, with mSpaceId s1 and mObjectId f2, a result for s1 and f9 is
        // still bound, because the space matches.
        if (!nullAsEmptyEquals(mSpaceId, spaceId) && !nullAsEmptyEquals(mObjectId, objId)) {
            return;
        }

        Log.w("QyDiskFragment", "bindDataList onNetworkChange=", onNetworkChange,
                " onSearchResult=", onSearchResult, " dataList size=", dataList.size(),
                " currentFolder=", (mCurrFolder == null) ? "null" : mCurrFolder.toDebugString());

        // Binding always hides the network loading view, even for an empty list.
        mListLoadingView.setVisibility(View.GONE);

        //将保存路径对应的文档夹移至当前列表的首部
        if (isSelfSpace()) {
            // In the self space, the folder the service names as the doc save folder moves to the
            // top. If several items match, the last match moves.
            final String docSaveFolderFileId = QyDiskService.getService().GetDocForldFileIdOfSavePath();
            if (docSaveFolderFileId != null) {
                int existIndex = -1;
                for (int i = 0; i < dataList.size(); i++) {
                    QyDiskFile file = dataList.get(i);
                    if (file.getFileItem() != null
                            && docSaveFolderFileId.equals(TextUtil.newUTF8String(file.getFileItem().fileId))) {
                        existIndex = i;
                    }
                }
                if (existIndex >= 0) {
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
            // mDataList now holds the grouped result. Each item takes the current folder's
            // operation bits, so a row's actions follow its folder's rights instead of its own.
            for (QyDiskFile file : mDataList) {
                file.setOpBitFlags(mCurrFolder.getOpBitFlags());
            }
        }

        // Collect docs open by their form link, so it is copied into docUrl; this changes the
        // shared FileItem in place.
        if (mDataList != null && mDataList.size() > 0) {
            for (QyDiskFile file : mDataList) {
                if (file.getFileItem() != null && file.isDocCollect()) {
                    QyDiskProto.FileItem item = file.getFileItem();
                    item.docUrl = item.formUrl;
                }
            }
        }

        // Marks the transfer-station folder, or the files inside it, before the adapter draws the
        // rows.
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
            // Scene 1 descends one level along the saved path each time a list binds. A missing
            // step clears the saved path and closes; a step without edit permission stops loading
            // and closes.
            String id = QyDiskSaveUtil.INSTANCE.getNextPathId();
            if (id != null && shouldEnterSavePath) {
                QyDiskFile file = mListAdapter.getData(id);
                if (file != null) {
                    if (file.hasEditPerm()) {
                        //只打开一次
                        shouldEnterSavePath = false;
                        // The automatic open passes false, so the double-tap lock does not block
                        // the descent.
                        QyDiskSaveUtil.INSTANCE.recordPathEnter();
                        onChildItemOpenClick(file, mScene, mSpaceId, mSpace, false, false);
                    } else {
                        // 没有编辑权限
                        QyDiskSaveUtil.INSTANCE.setLoading(false);
                        finish();
                    }
                } else {
                    QyDiskSaveUtil.INSTANCE.setLoading(false);
                    QyDiskSaveUtil.INSTANCE.clearSavedPath();
                    finish();
                }
            }
        }
    }

    /**
     * Flags transfer-station rows when the service turns that feature on and names the folder. At
     * the top level, which has an empty chain, only the folder whose file id matches is flagged.
     * Deeper down, every row is flagged when the level just under the chain's first entry is that
     * folder.
     */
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

        // The chain's first entry is the outer level. With one entry the current folder is the
        // candidate; with more, the second entry is. For a chain of space, T and X, T is checked.
        if (mParentChainList.size() == 1) {   //当前在根目录下
            transferStationFileId = mCurrFolder.getFileId();
        } else {
            transferStationFileId = mParentChainList.get(1).getFileId();
        }

        if (TextUtil.isNullOrEmptyWithTrim(transferStationFileId) || !transferStationFileId.equals(transferFolderFileId)) {
            return;
        }

        Log.i("QyDiskFragment", "current dir is transfer folder!");
        for (QyDiskFile file : mDataList) {
            if (file == null) {
                continue;
            }

            file.mIsTransferStationFile = true;
        }
    }

    protected boolean needRecycleFolder() {
        // The recycle folder is grouped into the list only in scene 0 and never in personal mode.
        if (IEnterpriseMgr.get().isCurrentPersonalModeCorp()) {
            return false;
        }
        return mScene == 0;
    }

    protected boolean needMySpaceFolder() {
        // The file-pick and whole-share scenes 11 to 14 leave the self space out of the grouping.
        return mScene != 11
                && mScene != 12
                && mScene != 13
                && mScene != 14;
    }

    /**
     * Sets section headers. Every header is cleared first. The shared-area title goes on the
     * list's first item when any space is found; the folder and file titles go on the first folder
     * and first non-folder. One item can carry more than one title, the last one set winning.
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

    private void updateEmptyView() {
        if (mEmptyGuideView == null) {
            mEmptyGuideView = (EmptyViewStub) mRootView.findViewById(com.veltevio.wxwork.R.id.cloud_disk_empty_view);
            mEmptyGuideView.switchStyle(EmptyViewStub.EMPTY_VIEW_STYLE_TWO_LINE_NORMAL);
        }

        // The placeholder shows only for an empty adapter after a file-list answer, so it cannot
        // flash while loading.
        if (mListAdapter.isEmpty() && mHasRequestedData) {
            updateEmptyViewForNoneSearchMode();
            ViewUtil.setViewVisible(mEmptyGuideView);
        } else {
            ViewUtil.setViewGone(mEmptyGuideView);
        }
    }

    private void updateEmptyViewForNoneSearchMode() {
        if (isRoot()) {
            mEmptyGuideView.switchStyle(EmptyViewStub.EMPTY_VIEW_STYLE_TWO_LINE_NORMAL);
            mEmptyGuideView.installViews()
                    .setImageResource(EmptyViewStub.EMPTY_VIEW_ID_ICON, R.drawable.icon_cloud_disk_shared_area_empty)
                    .setText(EmptyViewStub.EMPTY_VIEW_ID_SUB_TIPS, R.string.cloud_disk_root_list_empty_select_dir_none);
        } else {
            int emptyDrawableResId = com.veltevio.wxwork.R.drawable.filecloud_empty_file;
            int emptySubTipsResId;
            if (isSelfSpace()) {
                emptySubTipsResId = R.string.cloud_disk_dir_list_empty_for_personal_space;
            } else {
                emptySubTipsResId = R.string.cloud_disk_dir_list_empty_for_share_space;
            }

            // Inside a recycle folder the placeholder switches to the recycle image and text.
            if(mCurrFolder != null && mCurrFolder.isRecycle()) {
                emptyDrawableResId = R.drawable.icon_cloud_disk_recycle_empty;
                emptySubTipsResId = R.string.cloud_disk_recycle_empty;
            }

            // With no network the text says so, replacing both the space and the recycle wording.
            if (!NetworkUtil.isNetworkConnected()) {
                emptySubTipsResId = R.string.cloud_disk_dir_list_empty_for_no_network;
            }

            mEmptyGuideView.switchStyle(EmptyViewStub.EMPTY_VIEW_STYLE_TWO_LINE_NORMAL);
            mEmptyGuideView.installViews().setImageResource(EmptyViewStub.EMPTY_VIEW_ID_ICON, emptyDrawableResId)
                    .setText(EmptyViewStub.EMPTY_VIEW_ID_SUB_TIPS, emptySubTipsResId)
                    .setVisibilityGone(EmptyViewStub.EMPTY_VIEW_ID_MAIN_TIPS, false)
                    .setVisibility(EmptyViewStub.EMPTY_VIEW_ID_MAIN_BUTTON, false);
        }
    }

    @Override
    public void onTopBarViewButtonClicked(View view, int buttonInfo) {
        // Left button 1 is back. The right buttons go to handleTopbarRightBtnClicked with their
        // button id as the code.
        if (buttonInfo == TopBarView.ButtonID.LEFT_BUTTON1) {
            handleBackStep();
        } else if (buttonInfo == TopBarView.ButtonID.RIGHT_BUTTON1 ||
                buttonInfo == TopBarView.ButtonID.RIGHT_BUTTON2 ||
                buttonInfo == TopBarView.ButtonID.RIGHT_BUTTON4 ||
                buttonInfo == TopBarView.ButtonID.RIGHT_BUTTON0) {
            handleTopbarRightBtnClicked(view, buttonInfo);
        }
    }

    @Override
    public TopBarView getTopBar() {
        return super.getTopBar();
    }

    private void handleTopbarRightBtnClicked(View view, int resId) {
        if (resId == 8) {
            // In the browse scenes this is add; the root and the recycle space ignore it.
            if (mScene == 0 || mScene == 11 || mScene == 12) {
                if (isRoot() || isRecycleSpace()) {
                    // nothing to do here
                } else {
                    checkAndShowTopMenuActionDialog();
                }
            } else if (mScene == 8
                    || mScene == 10
                    || mScene == 13
                    || mScene == 14) {
                // The pick scenes close without a result.
                finish();
            } else {
                // The save and move scenes close with OK and the need-finish extra, so the
                // activity that opened this one closes as well.
                Intent intent = new Intent();
                intent.putExtra(EnterpriseDiskMainActivity.IntentExtra.INSTANCE.getEXTRA_NEED_FINISH(), true);
                getActivity().setResult(Activity.RESULT_OK, intent);
                finish();
            }
        } else if (resId == 16) {
            // Browse scenes search with this button below the root; the other scenes use it to
            // add, except in the recycle space.
            if (mScene == 0 || mScene == 11 || mScene == 12) {
                if (isRoot()) {
                    // nothing to do in the root directory
                } else {
                    onTopSearchBtnClicked();
                }
            } else {
                if (isRecycleSpace()) {
                    // not supported in the recycle bin
                } else {
                    checkAndShowTopMenuActionDialog();
                }
            }
        } else if (resId == 64) {
            // Sort in the browse scenes, and search elsewhere.
            if (mScene == 0 || mScene == 11 || mScene == 12) {
                if (isRoot() || isRecycleSpace()) {
                    // nothing to do in the root directory or the recycle bin
                } else {
                    onTopSortBtnClicked();
                }
            } else {
                onTopSearchBtnClicked();
            }
        } else if (resId == 128) {
            if (mScene == 12 && isTopDir()) {
                onManagePermGroupClick(mCurrFolder);
            }
        }
    }

    /**
     * Lists name, size and time with an arrow on the current field showing its direction. Picking
     * a field changes the sort in doChangeSort.
     */
    public void onTopSortBtnClicked() {
        final CustomDialog.CustomDialogItemData itemData = new CustomDialog.CustomDialogItemData();
        // menu ids: 1010 by name, 1011 by size, 1012 by time
        final List<DialogListData> listData = new ArrayList<DialogListData>();
        listData.add(new DialogListData(WwUtil.getString(R.string.cloud_disk_list_sort_by_name), 1010, getListSortIcon(1010)));
        listData.add(new DialogListData(WwUtil.getString(R.string.cloud_disk_list_sort_by_size), 1011, getListSortIcon(1011)));
        listData.add(new DialogListData(WwUtil.getString(R.string.cloud_disk_list_sort_by_time), 1012, getListSortIcon(1012)));

        WedriveBaseDialogUtil.showCommonSelectedListDialog(getActivity(), WwUtil.getString(R.string.cloud_disk_list_sort_type_title), listData, true, getSelectedSortMenuId(), R.drawable.common_simple_checked, new CustomListDialog.IListDialogItemClickLisener() {
            @Override
            public void onListItemClick(DialogListData itemData) {
                doChangeSort(itemData.mItemId);
            }
        });
    }

    private void doChangeSort(final int itemId) {
        // Clears the set that groupResultList receives, so the next bind groups every item the
        // same way under the new order.
        mUploadSet.clear();
        // sort types: 0/1 name asc/desc, 2/3 size asc/desc, 4/5 time asc/desc
        final int lastSort = QyDiskService.getService().GetSortFileType();
        // Picking the current field flips its direction, and any other field starts ascending. For
        // example, with name ascending (0) active, name gives 1; with size descending (3) active,
        // name gives 0. An unknown id falls back to 5 with no toast.
        int newSort = 5;
        int iconResId = 0;
        int resTitleId = 0;
        switch (itemId) {
            case 1010:
                if (lastSort == 0) {
                    newSort = 1;
                    iconResId = R.drawable.sort_result_toast_des_icon;
                    resTitleId = R.string.cloud_disk_list_sort_result_with_name_des;
                } else {
                    newSort = 0;
                    iconResId = R.drawable.sort_result_toast_asc_icon;
                    resTitleId = R.string.cloud_disk_list_sort_result_with_name_asc;

                }
                break;
            case 1011:
                if (lastSort == 2) {
                    newSort = 3;
                    iconResId = R.drawable.sort_result_toast_des_icon;
                    resTitleId = R.string.cloud_disk_list_sort_result_with_size_des;

                } else {
                    newSort = 2;
                    iconResId = R.drawable.sort_result_toast_asc_icon;
                    resTitleId = R.string.cloud_disk_list_sort_result_with_size_asc;
                }
                break;
            case 1012:
                if (lastSort == 4) {
                    newSort = 5;
                    iconResId = R.drawable.sort_result_toast_des_icon;
                    resTitleId = R.string.cloud_disk_list_sort_result_with_time_des;

                } else {
                    newSort = 4;
                    iconResId = R.drawable.sort_result_toast_asc_icon;
                    resTitleId = R.string.cloud_disk_list_sort_result_with_time_asc;

                }
                break;
        }

        Log.w("QyDiskFragment", "doChangeSort()", lastSort, newSort, itemId);

        // A new order is saved to the service, announced with a toast, and the list is reloaded
        // from the database.
        if (lastSort != newSort) {
            QyDiskService.getService().SetSortFileType(newSort);
            if (iconResId > 0) {
                ToastUtil.showImageToast(WwUtil.getString(resTitleId), iconResId);
            }
            handleRequestDbDataAsync(0);
        }
    }

    private int getListSortIcon(final int itemId) {
        int iconResId = 0;
        final int sort = QyDiskService.getService().GetSortFileType();
        int selectedSortMenuId = getSelectedSortMenuId();
        Log.w("QyDiskFragment", "getListSortIcon()", sort, itemId, selectedSortMenuId);
        // Only the field now in use gets an arrow, ascending or descending by the stored order;
        // the other rows get 0.
        if (selectedSortMenuId != itemId) {
            return iconResId;
        }

        switch (itemId) {
            case 1010:
                if (sort == 0) {
                    iconResId = R.drawable.cloud_disk_sort_aec_icon;
                } else if (sort == 1) {
                    iconResId = R.drawable.cloud_disk_sort_dec_icon;
                }
                break;
            case 1011:
                if (sort == 2) {
                    iconResId = R.drawable.cloud_disk_sort_aec_icon;
                } else if (sort == 3) {
                    iconResId = R.drawable.cloud_disk_sort_dec_icon;
                }
                break;
            case 1012:
                if (sort == 4) {
                    iconResId = R.drawable.cloud_disk_sort_aec_icon;
                } else if (sort == 5) {
                    iconResId = R.drawable.cloud_disk_sort_dec_icon;
                }
                break;
        }
        return iconResId;
    }

    private int getSelectedSortMenuId() {
        int sort = QyDiskService.getService().GetSortFileType();
        // Maps the stored order to its menu id: 0 and 1 to name, 2 and 3 to size, 4 and 5 to time,
        // and anything else to 0, meaning no row is checked.
        switch (sort) {
            case 0:
            case 1:
                return 1010;

            case 2:
            case 3:
                return 1011;

            case 5:
            case 4:
                return 1012;
        }
        return 0;
    }

    private void onTopSearchBtnClicked() {
        if (isRecycleSpace()) {
            SS.addCommonRecordByVid(79506034, "search_in_trash", 1);
        } else if (isSelfSpace()) {
            SS.addCommonRecordByVid(79506034, "search_in_mydrive", 1);
        } else {
            SS.addCommonRecordByVid(79506034, "search_in_space", 1);
        }

        // With a space, the save scenes open the search page for their forward data and report
        // back under 274 or 273, and the pick scenes search in place. The move scene opens search
        // under 261, and the browse scenes open it within the space or the current folder.
        if (!TextUtils.isEmpty(mSpaceId)) {
            if (mScene == 5) {
                if (getFragmentActivity() != null) {
                    startActivityForResult(EnterpriseDiskSearchActivity.obtainInnerShareIntent(getActivity(), getFragmentActivity().getInnerSharedPath(), getFragmentActivity().getInnerSharedFileName(), mSpaceId), 274);
                }
            } else if (mScene == 1) {
                if (getFragmentActivity() != null) {
                    startActivityForResult(EnterpriseDiskSearchActivity.obtainForwardIntent(getActivity(), getFragmentActivity().getForwardBytesData(), mSpaceId), 273);
                }
            } else if (mScene == 8 || mScene == 10 || mScene == 13 || mScene == 14 || mScene == 15) {
                changeToSearchMode();
            } else if (mScene == 4) {
                // The move scene opens search marked with scene 4, so an OK from there means the
                // move finished.
                Intent intent;
                if (isSpace()) {
                    intent = EnterpriseDiskSearchActivity.Companion.obtainIntent(mSpaceId);
                } else {
                    intent = EnterpriseDiskSearchActivity.Companion.obtainIntent(mSpaceId, mCurrFolder.getFileId());
                }
                intent.putExtra("extra_cloud_disk_scene", 4);
                startActivityForResult(intent, 261);
            } else {
                if (isSpace()) {
                    startActivity(EnterpriseDiskSearchActivity.Companion.obtainIntent(mSpaceId));
                } else {
                    startActivity(EnterpriseDiskSearchActivity.Companion.obtainIntent(mSpaceId, mCurrFolder.getFileId()));
                }
            }
        } else {
            // At the root, only the move and pick scenes can search.
            if (mScene == 4) {
                Intent intent = EnterpriseDiskSearchActivity.Companion.obtainIntent("");
                intent.putExtra("extra_cloud_disk_scene", 4);
                startActivityForResult(intent, 261);
            } else if (mScene == 8
                    || mScene == 10
                    || mScene == 13
                    || mScene == 14
                    || mScene == 15
            ) {
                changeToSearchMode();
            }
        }
    }

    /**
     * Switches the top bar to a search field with an empty key, and binding null empties the list
     * until the first result arrives.
     */
    private void changeToSearchMode() {
        if (mIsSearch) {
            return;
        }

        SS.addCommonRecordByVid(78502971, "netdisc_search", 1);

        mIsSearch = true;
        mSearchKey = "";
        mTopBarView.setIsAutoShowSoftInput(true);
        mTopBarView.setSearchMode(searchWatch, mSearchKey, R.string.cloud_disk_search_hint);
        bindDataList(false, true, null);
    }

    private void forceRefreshSearchResult() {
        Log.d("QyDiskFragment", "forceRefreshSearchResult()", mIsSearch, mSearchKey);
        if (!mIsSearch || StringUtil.isNullOrEmpty(mSearchKey)) {
            return;
        }

        // Search covers the current folder's file id, or the whole space when there is no folder.
        // Space results come before file results, and a failed search leaves the list as it was.
        String folderId = mCurrFolder != null ? mCurrFolder.getFileId() : null;
        QyDiskService.getService().SearchFile(mSpaceId, folderId, mSearchKey, new QyDiskService.IQyDiskFileSearchListCallback() {
            @Override
            public void onResult(int result, String errMsg, QyDiskProto.FileItem[] arrayOfFileItem, QyDiskProto.SpaceItem[] arrayOfSpaceItem) {
                Log.d("QyDiskFragment", "forceRefreshSearchResult()", result, errMsg, WwUtil.getLength(arrayOfFileItem), WwUtil.getSize(arrayOfSpaceItem));

                if (result == 0) {
                    List<QyDiskFile> resultList = new ArrayList<>();
                    if (WwUtil.getSize(arrayOfSpaceItem) > 0) {
                        resultList.addAll(QyDiskUtil.asListFromSpaceItem(arrayOfSpaceItem));
                    }
                    if (WwUtil.getSize(arrayOfFileItem) > 0) {
                        resultList.addAll(QyDiskUtil.asListFromFileItem(arrayOfFileItem));
                    }

                    bindDataList(false, true, resultList);//文件搜索结果
                }
            }
        });

    }

    private void gotoSpaceInfoPage() {
        startActivityForResult(QyDiskSettingActivity.obtainIntent(getActivity(), mSpaceId), 259);
    }

    private void showRecyleFolderClearDialog(final QyDiskFile file) {
        WedriveBaseDialogUtil.showCommonDialogNoCancelOutside(myActivity(),
                WwUtil.getString(R.string.cloud_disk_recyle_clear_dialog_title),
                WwUtil.getString(R.string.cloud_disk_recyle_clear_dialog_content),
                WwUtil.getString(R.string.cloud_disk_recyle_clear_str),
                WwUtil.getString(R.string.common_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            handleRecycleClear(file);
                        }
                    }
                }
        );
    }


    /**
     * Always consumes the back key; handleBackStep decides whether the fragment actually leaves.
     */
    @Override
    public boolean handleBackKeyClicked() {
        handleBackStep();
        return true;
    }


    /**
     * Back undoes the innermost state first: search mode, then multi-select, then, in the move
     * scene, a parent reload in place while more than one fragment is stacked; otherwise the
     * fragment goes back.
     */
    private void handleBackStep() {
        if (mIsSearch) {
            changeToNoneSearchMode();
        } else if (mListType == 1) {
            resetListMode();
        } else {
            if (mScene == 4) {
                if (!needPerformBack()) {
                    reloadParentData();
                } else {
                    onBackClick();
                }
            } else {
                onBackClick();
            }
        }
    }

    private void changeToNoneSearchMode() {
        if (!mIsSearch) {
            return;
        }

        // Leaving search reloads the folder from the database.
        mIsSearch = false;
        mSearchKey = "";
        mTopBarView.setNoneSearchMode();
        handleRequestDbDataAsync(0);
    }

    /**
     * Back to the normal list; the folder count starts over for the next selection.
     */
    protected void resetListMode() {
        mListType = 0;
        mSelectedFolderCnt = 0;
        onListModeChanged();
    }

    /**
     * Personal mode's self space counts as the root outside the move scene, so back leaves instead
     * of reloading a parent.
     */
    private boolean isNavToRootDir() {
        if (mCurrFolder == null) {
            return true;
        }

        if (IEnterpriseMgr.get().isCurrentPersonalModeCorp() && mCurrFolder.isSelfSpace()) {
            if (mScene != 4) {
                return true;
            }
            return false;
        }

        return false;
    }

    private void reloadParentData() {
        if (isNavToRootDir()) {
            onBackClick();
            return;
        }

        // In a space, when moving and not opened from the space list, the fragment becomes the
        // root space list: clearing the space and passing null reloads the root.
        if (mCurrFolder.isSpaceDir()
                && mScene == 4
                && getActivity() != null
                && !getFragmentActivity().isFromSpaceList()) {

            // 重新加载空间列表
            mSpace = null;
            mSpaceId = null;
            forceResfreshFragmentData(null);
            return;
        }

        final String topObjId = mCurrFolder.getTopObjectId();
        final String parentObjectId = mCurrFolder.getParentObjectId();
        // A parent equal to the top object is the space itself, so the space is fetched and shown
        // as a folder. Otherwise the parent folder is fetched by id, and on any failure the
        // fragment goes back.
        if (StringUtil.equalsIgnoreCase(topObjId, parentObjectId)) {
            QyDiskService.getService().GetSpaceById(topObjId, new QyDiskService.IQyDiskSpaceListCallback() {
                @Override
                public void onResult(int errorCode, String errorResult,
                                     QyDiskProto.SpaceItem[] arrayOfSpaceItems) {
                    Log.d("QyDiskFragment", "requestDataFromNetwork arrayOfSpaceItems size: " + (arrayOfSpaceItems == null ? 0 : arrayOfSpaceItems.length) + ", errorCode: " + errorCode);
                    if (arrayOfSpaceItems == null || arrayOfSpaceItems.length == 0 || errorCode != 0) {
                        ToastUtil.showAlphaToast("requestDataFromNetwork getCloudDiskFolderObjectsByFolderId error=" + errorCode);
                        return;
                    }

                    mSpace = arrayOfSpaceItems[0];
                    mCurrFolder = QyDiskFile.fromSpace(mSpace);
                    forceResfreshFragmentData(mCurrFolder);
                }
            });
        } else {
            QyDiskService.getService().GetFileLisByIds(topObjId, new String[]{parentObjectId},
                    new QyDiskService.IQyDiskFileListCallback() {
                        @Override
                        public void onResult(int result, String errMsg, QyDiskProto.FileItem[] arrayOfFileItem) {
                            Log.d("QyDiskFragment", "reloadParentData()->GetFileList-->onResult():", result, WwUtil.getLength(arrayOfFileItem), topObjId, parentObjectId);
                            if (result != 0) {
                                onBackClick();
                                return;
                            }
                            if (WwUtil.getLength(arrayOfFileItem) <= 0) {
                                onBackClick();
                                return;
                            }

                            QyDiskFile folder = QyDiskFile.fromFile(arrayOfFileItem[0]);
                            forceResfreshFragmentData(folder);
                        }
                    });
        }
    }

    /**
     * Repoints this same fragment at another folder. Object id, title and highlights are reset, a
     * new adapter is built and attached, and a reload is sent: the root at once, or any folder
     * after 50 ms.
     */
    private void forceResfreshFragmentData(QyDiskFile folder) {
        mCurrFolder = folder;
        Log.d("QyDiskFragment", "forceResfreshFragmentData() mCurrFolder==", mCurrFolder == null ? "null" : mCurrFolder.getFileDisplayName());
        mObjectId = null;
        mTitle = folder == null ? null : folder.getFileDisplayName();
        mHighLightSelectedList = null;
        bindData();
        mListView.setAdapter(mListAdapter);

        if (isRoot()) {
            refreshRootData();
        } else {
            requestData(50L);
        }
    }

    private int getFragmentStackEntryCount() {
        if (getFragmentManager() == null) {
            return 0;
        }

        return getFragmentManager().getBackStackEntryCount();
    }

    /**
     * More than one stacked fragment, or no folder, means back can pop normally.
     */
    private boolean needPerformBack() {
        int count = getFragmentManager().getBackStackEntryCount();
        Log.d("QyDiskFragment", "needPerformBack()", count);
        return count > 1 || mCurrFolder == null;
    }


    /**
     * Creates a folder in the current folder, or at the space level when isSpace is true. The
     * dialog's name field is limited by setEnLengthFilter(255); a blocked entry shows a limit
     * toast.
     */
    public void onNewFolderClick(final QyDiskFile parentFile) {
        ViewUtil.addInputFilter(
                WedriveBaseDialogUtil.showInputDialog(
                        getActivity(),
                        WwUtil.getString(R.string.cloud_disk_dropmenu_item_new_folder),
                        WwUtil.getString(R.string.cloud_disk_file_create_dir_tip),
                        WwUtil.getString(R.string.common_ok),
                        WwUtil.getString(R.string.common_cancel),
                        WwUtil.getString(R.string.cloud_disk_file_create_dir_hint), 1,
                        new CustomInputDialog.IPosButtonClickLisener() {

                            @Override
                            public boolean onInputFinish(boolean isCanceled, String newFileName) {
                                // Cancel or a blank name returns true without creating anything; a
                                // missing network returns false before any request.
                                if (isCanceled || TextUtil.isNullOrEmptyWithTrim(newFileName)) {
                                    return true;
                                }
                                if (!BaseWeworkUtil.checkNetwork(QyDiskFragment.this.getActivity())) {
                                    return false;
                                }
                                // Names with a slash or a backslash are refused with a dialog.
                                if (newFileName.contains("\\") || newFileName.contains("/")) {
                                    WedriveBaseDialogUtil.showCommonDialogNoCancelOutside(
                                            QyDiskFragment.this.getContext(), null,
                                            WwUtil.getString(R.string.enterprise_disk_space_create_name_special_char_error_msg),
                                            WwUtil.getString(R.string.common_ok), null, (dlg, which) -> {
                                            });
                                    return false;
                                }
                                // Trims the name and collapses runs of spaces, so "  a   b "
                                // becomes "a b".
                                final String folderName = newFileName.trim().replaceAll(" +", " ");
                                final String finalCurFolderId =
                                        QyDiskFragment.this.isSpace()
                                                ? QyDiskFragment.this.mSpaceId
                                                : QyDiskFragment.this.mCurrFolder.getObjectId();
                                QyDiskService.getService().CreateDir(folderName, QyDiskFragment.this.mSpaceId, finalCurFolderId,
                                        new QyDiskService.IQyDiskFileListCallback() {

                                            public void onResult(int errorcode, String errmsg, QyDiskProto.FileItem[] items) {
                                                Log.w("QyDiskFragment", "onNewFolderClick CreateDir errorCode=", errorcode);
                                                WedriveBaseDialogUtil.dismiss();
                                                if (errorcode != 0) {
                                                    QyDiskFragment.this.showCommonErrorDialog(QyDiskFragment.this.getActivity(), errmsg);
                                                    return;
                                                }
                                                if (items != null && items.length != 0) {
                                                    String newFolderFatherID = TextUtil.newUTF8String(items[0].fatherId);
                                                    // The new folder is added only when its father is
                                                    // the folder this request was made in. It is marked
                                                    // in mUploadSet and put at the top of the list.
                                                    if (TextUtil.equalsString(newFolderFatherID, finalCurFolderId)) {
                                                        SS.addCommonRecordByVid(79506034, "add_new_folder_success", 1);
                                                        List<QyDiskFile> datalist = new ArrayList<>();
                                                        for (QyDiskProto.FileItem fileItem : items) {
                                                            datalist.add(QyDiskFile.fromFile(fileItem));
                                                        }
                                                        for (QyDiskFile file : datalist) {
                                                            if (file != null && file.isDirectory()) {
                                                                QyDiskFragment.this.onNewFolderCreate(file);
                                                                QyDiskFragment.this.mUploadSet.add(file.getObjectId());
                                                            }
                                                        }
                                                        QyDiskFragment.this.onDataListUpdate(datalist, true);
                                                    }
                                                }
                                            }
                                        });
                                return true;
                            }
                        }).getInputTextView(),
                InputFilterFactory.newInstance(
                                new InputFilterFactory.IOnInputFilterCallback() {
                                    public void onFilter(int reason) {
                                        Log.w("QyDiskFragment", "mEditText onFilter: ", reason);
                                        switch (reason) {
                                            case 1:
                                            case 2:
                                                ToastUtil.showToast(R.string.cloud_disk_file_dir_name_limit, Toast.LENGTH_SHORT);
                                                break;
                                        }
                                    }
                                })
                        .setEnLengthFilter(255)
                        .build());
    }

    private void onDataListItemUploadSucc(String fileGuid, QyDiskFile newFile) {
        // Placeholder rows use a local id, so when the finished upload comes back under a server
        // object id, the upload mark moves to that id.
        if (newFile == null || WwUtil.getSize(this.mDataList) <= 0) {
            return;
        }
        if (this.mUploadSet.contains(fileGuid)) {
            this.mUploadSet.add(newFile.getObjectId());
        }
        boolean needUpdate = false;
        for (QyDiskFile file : this.mDataList) {
            // Every row with the old id, ignoring case, takes the new item's data; the list is
            // rebound only when one matched.
            if (file.getObjectId().equalsIgnoreCase(fileGuid)) {
                file.set(newFile);
                needUpdate = true;
            }
        }
        if (!needUpdate) {
            return;
        }
        bindDataList(false, false, this.mDataList);
    }

    private void onDataListItemUpdated(QyDiskFile newFile) {
        // Replaces every matching row with the new data, ignoring case on the id; nothing is
        // rebound when no row matches.
        if (newFile == null || WwUtil.getSize(this.mDataList) <= 0) {
            return;
        }
        boolean needUpdate = false;
        for (QyDiskFile file : this.mDataList) {
            if (file.getObjectId().equalsIgnoreCase(newFile.getObjectId())) {
                // keep status 1000 when the update reports 1001
                if (file.getFileItem().fileStatus == 1000 && newFile.getFileItem().fileStatus == 1001) {
                    newFile.getFileItem().fileStatus = 1000;
                }
                file.set(newFile);
                needUpdate = true;
            }
        }
        if (!needUpdate) {
            return;
        }
        bindDataList(false, false, this.mDataList);
    }

    /**
     * true puts the new files before the current rows, while false replaces the list; either way
     * the list is rebound.
     */
    private void onDataListUpdate(List<QyDiskFile> files, boolean isPreview) {
        if (this.mDataList == null) {
            this.mDataList = new ArrayList<>();
        }
        if (files == null) {
            files = new ArrayList<>();
        }
        if (isPreview) {
            this.mDataList.addAll(0, files);
        } else {
            this.mDataList = files;
        }
        bindDataList(false, false, this.mDataList);
    }

    private void onNewFolderCreate(QyDiskFile folder) {
        if (folder == null) {
            return;
        }
        if (this.mScene == 1 || this.mScene == 3 || this.mScene == 5 || this.mScene == 9) {
            setRadioCheck(folder);
        }
    }

    private boolean isTopDir() {
        return this.mCurrFolder == null ? false : this.mCurrFolder.isSpaceDir();
    }

    /**
     * The root is the slash root: no folder and no object id.
     */
    private boolean isRoot() {
        return isSlashRoot();
    }

    private boolean isSlashRoot() {
        return this.mCurrFolder == null && StringUtil.isNullOrEmpty(this.mObjectId);
    }

    private void onUploadFileToFolderClick() {
        showUploadDialog();
    }

    private void onRenameClicked(QyDiskFile file) {
        if (file == null) {
            return;
        }
        file.isDirectory();
        // Renaming the transfer-station folder, when that feature is on, needs an extra
        // confirmation. Any other file goes straight to the rename dialog.
        if (((!QyDiskService.getService().GetQyDiskTransferStationExpireOpen()) || (!file.getFileId().equals(QyDiskService.getService().GetQyDiskTransferStationFolderId())))) {
            file.rename(getActivity(), new IQyDiskFile.IDiskFileCallback() {
                public void onResult(int errorCode, String errmsg, IQyDiskFile ifile) {
                    // Code -1 ends without a dialog. Another failure shows the message, and
                    // success updates the row and the title.
                    if (errorCode == -1) {
                        return;
                    }
                    if (errorCode != 0) {
                        QyDiskFragment.this.showCommonErrorDialog(QyDiskFragment.this.getActivity(), errmsg);
                        return;
                    }
                    QyDiskFile qydiskfile = (QyDiskFile) ifile;
                    file.set(qydiskfile);
                    QyDiskFragment.this.onDataListItemUpdated(qydiskfile);
                    QyDiskFragment.this.updateTopBarView();
                }
            });
        } else {
            WedriveBaseDialogUtil.showCommonDialog(getActivity(), WwUtil.getString(R.string.enterprise_disk_transfer_rename_tips_title), WwUtil.getString(R.string.enterprise_disk_transfer_rename_tips_desc), WwUtil.getString(R.string.enterprise_disk_transfer_rename_tips_bt_positive), WwUtil.getString(R.string.enterprise_disk_transfer_rename_tips_bt_negative), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Only the positive button starts the rename.
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        file.rename(QyDiskFragment.this.getActivity(), new IQyDiskFile.IDiskFileCallback() {
                            public void onResult(int errorCode, String errmsg, IQyDiskFile ifile) {
                                if (errorCode == -1) {
                                    return;
                                }
                                if (errorCode != 0) {
                                    QyDiskFragment.this.showCommonErrorDialog(QyDiskFragment.this.getActivity(), errmsg);
                                    return;
                                }
                                QyDiskFile qydiskfile = (QyDiskFile) ifile;
                                file.set(qydiskfile);
                                QyDiskFragment.this.onDataListItemUpdated(qydiskfile);
                                QyDiskFragment.this.updateTopBarView();
                            }
                        });
                    }
                }
            });
        }
    }

    private void onMoveClicked(QyDiskFile file) {
        if (file == null) {
            return;
        }
        if (file.isDoc()) {
            SS.addCommonRecordByVid(79506034, "wxdoc_move", 1);
        }
        // Same as renaming: moving the transfer-station folder is confirmed first. The move page
        // reports under 261.
        if ((!QyDiskService.getService().GetQyDiskTransferStationExpireOpen()) || (!TextUtil.newUTF8String(file.getFileItem().fileId).equals(QyDiskService.getService().GetQyDiskTransferStationFolderId()))) {
            startActivityForResult(QyDiskFragmentActivity.obtainMoveIntent(getActivity(), this.mCurrFolder, file), 261);
        } else {
            WedriveBaseDialogUtil.showCommonDialog(getActivity(), WwUtil.getString(R.string.enterprise_disk_transfer_move_tips_title), WwUtil.getString(R.string.enterprise_disk_transfer_move_tips_desc), WwUtil.getString(R.string.enterprise_disk_transfer_move_tips_bt_positive), WwUtil.getString(R.string.enterprise_disk_transfer_move_tips_bt_negative), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        QyDiskFragment.this.startActivityForResult(QyDiskFragmentActivity.obtainMoveIntent(QyDiskFragment.this.getActivity(), QyDiskFragment.this.mCurrFolder, file), 261);
                    }
                }
            });
        }
    }

    /**
     * Deletes one item after a network check. On success, multi-select ends and the adapter
     * removes the row without a reload.
     */
    private void onDeleteClicked(QyDiskFile file) {
        if (file == null || !BaseWeworkUtil.checkNetwork(getActivity())) {
            return;
        }
        file.delete(this, new IQyDiskFile.IDiskFileCallback() {
            public void onResult(int errorCode, String errmsg, IQyDiskFile ifile) {
                if (errorCode != 0) {
                    QyDiskFragment.this.showCommonErrorDialog(QyDiskFragment.this.getActivity(), errmsg);
                    return;
                }
                QyDiskFragment.this.resetListMode();
                SS.addCommonRecordByVid(79506034, "file_delete_success", 1);
                QyDiskFragment.this.mListAdapter.notifyItemRemoved(file);
            }
        });
    }

    /**
     * Deletes the batch behind a progress dialog. Failure shows the server message, or a generic
     * one when that is empty. Success leaves multi-select and reloads from the network.
     */
    private void handleBatchFileDelete(List<QyDiskFile> fileList) {
        if (BaseWeworkUtil.checkNetwork(getActivity())) {
            WedriveBaseDialogUtil.showProgress(getActivity(), WwUtil.getString(R.string.cloud_disk_delete_loading));
            QyDiskEngine.getInstance().batchDelete(fileList, new QyDiskService.IQyDiskFileListCallback() {
                public void onResult(int retCode, String errMsg, QyDiskProto.FileItem[] fileList) {
                    WedriveBaseDialogUtil.dismissProgress(QyDiskFragment.this.getActivity());
                    Log.w("QyDiskFragment", retCode, errMsg, WwUtil.getLength(fileList));
                    if (retCode != 0) {
                        QyDiskFragment.this.showCommonErrorDialog(QyDiskFragment.this.getActivity(), StringUtil.isNullOrEmpty(errMsg) ? WwUtil.getString(R.string.cloud_disk_batch_delete_failed) : errMsg);
                        return;
                    }
                    QyDiskFragment.this.resetListMode();
                    QyDiskFragment.this.handleRequestDataAsync(0);
                }
            });
        }
    }

    /**
     * Permanent delete from the recycle space; on success only the row is removed.
     */
    private void onRecyleDeteteClicked(final QyDiskFile file) {
        if (file == null || !BaseWeworkUtil.checkNetwork(getActivity())) {
            return;
        }
        file.recyleDelete(this, new IQyDiskFile.IDiskFileCallback() {
            public void onResult(int errorCode, String errmsg, IQyDiskFile file) {
                if (errorCode != 0) {
                    QyDiskFragment.this.showCommonErrorDialog(QyDiskFragment.this.getActivity(), errmsg);
                    return;
                }
                SS.addCommonRecordByVid(79506034, "trash_delete", 1);
                QyDiskFragment.this.mListAdapter.notifyItemRemoved((QyDiskFile) file);
            }
        });
    }

    /**
     * Restores a recycle item. Capacity errors get their dialog and other errors are silent. On
     * success the row leaves the recycle list.
     */
    private void onRecyleRecoveryClicked(final QyDiskFile file) {
        if (file == null || !BaseWeworkUtil.checkNetwork(getActivity())) {
            return;
        }
        file.recyleRecovery(this, new IQyDiskFile.IDiskFileCallback() {
            public void onResult(int errorCode, String errmsg, IQyDiskFile file) {
                if (errorCode != 0) {
                    if (errorCode == -9021 || errorCode == -9003) {
                        QyDiskFragment.this.showUploadOverCapacityDialog(errorCode);
                    }
                    return;
                }
                ToastUtil.showToast(R.string.enterprise_disk_recycle_success, Toast.LENGTH_LONG);
                SS.addCommonRecordByVid(79506034, "trash_recover", 1);
                QyDiskFragment.this.mListAdapter.notifyItemRemoved((QyDiskFile) file);
            }
        });
    }

    private void handleRecycleClear(final QyDiskFile space) {
        if (space == null || !BaseWeworkUtil.checkNetwork(getActivity())) {
            return;
        }
    }

    /**
     * Opens the settings page of a space row, reporting under 259; any other row is ignored.
     */
    private void onManagePermGroupClick(QyDiskFile dept) {
        if (dept == null || !dept.isSpaceDir()) {
            return;
        }
        dept.hasManagePerm();
        startActivityForResult(QyDiskSettingActivity.obtainIntent(getActivity(), dept.getSpaceId()), 259);
    }

    /**
     * Title falls back from the folder's display name to the given title, then to the shared team
     * space title in personal mode, and finally to the disk name.
     */
    private String getTitle() {
        if (this.mCurrFolder != null) {
            return this.mCurrFolder.getFileDisplayName();
        }
        if (!TextUtil.isNullOrEmptyWithTrim(this.mTitle)) {
            return this.mTitle;
        }
        if (IEnterpriseMgr.get().isCurrentPersonalModeCorp()) {
            return WwUtil.getString(R.string.share_team_space_title);
        }
        return WwUtil.getString(com.veltevio.wxwork.R.string.enterprise_disk);
    }

    /**
     * Forwards one item; folders are refused with a toast. A doc gets a summary prefixed by its
     * type (1 spreadsheet, 2 collect, otherwise doc) and sends its doc item in the intent. A file
     * gets a built message item first. Both open the contact picker under request 257.
     */
    private void doSingleForward(final QyDiskFile df) {
        Log.d("QyDiskFragment", "doSingleForward()");
        if (df == null) {
            return;
        }
        if (df.isDirectory()) {
            Toast.makeText(getActivity(), "暂不支持转发文件夹", Toast.LENGTH_SHORT).show();
            return;
        }
        SS.addCommonRecordByVid(79506034, "file_forward_success", 1);
        QyDiskEngine.getInstance().setSelectCloudDiskFile(df);
        String tips;
        if (df.isDoc()) {
            // The doc item bytes travel in the QQDocItem extra, which handleFileForward parses
            // when the picker returns.
            Tcntdoc.QQDocItem qqd = QyDiskUtil.buildQQDocItemByFile(df);
            CharSequence result;
            if (qqd.doctype == 1) {
                result = TextUtils.concat(new CharSequence[]{WwUtil.getString(R.string.conversation_summary_tcnt_doc_excel), StringUtil.getStringFromUTF8ByteString(qqd.title)});
            } else if (qqd.doctype == 2) {
                result = TextUtils.concat(new CharSequence[]{WwUtil.getString(R.string.conversation_summary_tcnt_doc_collect), StringUtil.getStringFromUTF8ByteString(qqd.title)});
            } else {
                result = TextUtils.concat(new CharSequence[]{WwUtil.getString(R.string.conversation_summary_tcnt_doc), StringUtil.getStringFromUTF8ByteString(qqd.title)});
            }
            tips = result.toString();
            Intent intent = new Intent();
            intent.putExtra("QQDocItem", Tcntdoc.QQDocItem.toByteArray(qqd));
            intent.putExtra("select_extra_key_show_tips_forward_to_external_folder", true);
            intent.putExtra("select_extra_key_is_wedrive", true);
            SelectFactory.openSelectForMsgForwardSurpportMulti(this, 257, 1, 0, 0, null, null, tips, intent);
            QyDiskService.getService().DocReport(7, new String[]{com.tencent.android.support.util.StringUtil.utf8String(df.getFileItem().docId)});
        } else {
            if (df.isDirectory()) {
                SS.addCommonRecordByVid(79506034, "wedrive_folder_forward_ww", 1);
            } else {
                SS.addCommonRecordByVid(79506034, "wedrive_file_forward_ww", 1);
            }
            SS.addCommonRecordByVid(79506034, "wxdoc_forward_more", 1);
            if (df.isDirectory()) {
                tips = WwUtil.getString(R.string.conversation_summary_file, new Object[]{WwUtil.getString(R.string.doc_space_dialog_file)}) + df.getFileDisplayName();
            } else {
                tips = WwUtil.getString(R.string.conversation_summary_file, new Object[]{WwUtil.getString(R.string.common_file)}) + df.getFileDisplayName();
            }
            QyDiskEngine.buildCloudDiskMessageItem(getActivity(), df, WwConfig.IS_QY_DISK_MESSAGE_CHECK_AUTH_MODE && !BaseMessageEncryptUtil.IsEncryptEnable(), new IBuildQyDiskMessageItem() {
                public void onBuildCloudDiskMessageItem(int errorCode, String errorMessage, List<IMsgItem> list) {
                    Log.d("QyDiskFragment", "doSingleForward()->onBuildCloudDiskMessageItem:", errorCode, WwUtil.getSize(list), df.toDebugString());
                    // A failed or empty build opens no picker; the file stays selected in the
                    // engine.
                    if (errorCode == 0 && !WwUtil.isEmpty(list)) {
                        MessageForwardHelper.setForwardMessage(list.get(0));
                        Intent intent = new Intent();
                        intent.putExtra("select_extra_key_show_tips_forward_to_external_folder", true);
                        intent.putExtra("select_extra_key_is_wedrive", true);
                        SelectFactory.openSelectForMsgForwardSurpportMulti(QyDiskFragment.this, 257, 1, 0, 0, "", null, tips, intent);
                    }
                }
            });
        }
    }

    /**
     * Offers album (1) and favourites (2) as upload sources.
     */
    private void showUploadDialog() {
        List<DialogListData> dataList = new ArrayList<>();
        dataList.add(new DialogListData(WwUtil.getString(R.string.cloud_disk_upload_from_album), 1));
        dataList.add(new DialogListData(WwUtil.getString(R.string.cloud_disk_upload_from_my_favorite), 2));
        WedriveBaseDialogUtil.showListDialog(getActivity(), null, dataList, new CustomListDialog.IListDialogItemClickLisener() {
            public void onListItemClick(DialogListData item) {
                switch (item.mItemId) {
                    case 1:
                        QyDiskFragment.this.doUploadFileFromAlbum();
                        return;
                    case 2:
                        QyDiskFragment.this.doUploadFileFromFavorite();
                        return;
                    default:
                        return;
                }
            }
        });
    }

    /**
     * The album answers through the callback packed into the intent, not through a result code.
     * Each chosen path is uploaded on the main thread with an empty remark, and the list scrolls
     * to the new rows.
     */
    private void startSystemAlbum (int requestCode) {
        Intent intent = new Intent(getActivity(), CustomAlbumActivity.class);

        intent.putExtra("extra_key_has_filescan", false);
        intent.putExtra("extra_key_in_conversation", false);
        intent.putExtra("extra_key_has_camera", false);

        intent.putExtra("extra_key_pending_callback", IntentFactory.build(new CustomAlbumLauncher.IOnSelectImageCallback() {
            @Override
            public void onResult(final String[] path) {
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (path != null && path.length > 0) {
                            Log.w("QyDiskFragment", "onUploadFileToFolderClick path: ", Arrays.toString(path));
                            for (int i = 0; i != path.length; ++i) {
                                doUploadFile(path[i], "");
                            }

                            mListView.setSelection(lastPositionOfFolder());
                        } else {
                            Log.w("QyDiskFragment", "onUploadFileToFolderClick no path: ", Arrays.toString(path));
                        }
                    }
                });
            }
        }));

        getActivity().startActivityForResult(intent, requestCode);
    }

    public void doUploadFileFromAlbum() {
        startSystemAlbum(106);
    }

    /**
     * Opens the system chooser for one openable file of any type, answering under 263; it needs a
     * current folder and a network.
     */
    public void doUploadFileFromExplorer() {
        if (mCurrFolder == null) {
            Log.w("QyDiskFragment", "doUploadFileFromExplorer to null");
            return;
        }
        if (!BaseWeworkUtil.checkNetwork(getActivity())) {
            return;
        }
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            i.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
        } catch (Throwable e) {
        }
        i.setType("*/*");
        startActivityForResult(Intent.createChooser(i, WwUtil.getString(R.string.select_please)), 263);
    }

    /**
     * Index just after the folder rows, where the adapter inserts new files.
     */
    private int lastPositionOfFolder() {
        return mListAdapter.lastPositionOfFolder(isSelfSpace());
    }

    /**
     * Uploads a path into the current folder, or the space level, with the given remark name. On
     * success the row is inserted and marked as uploading. Scene 3 then offers to leave the app
     * and scene 5 closes with OK; a failure shows the server message.
     */
    private void doUploadFile(String fileName, String remarkName) {
        if (StringUtil.isNullOrEmpty(fileName)) {
            return;
        }
        QyDiskService.getService().CreateFile(fileName, remarkName, mSpaceId, isSpace() ? mSpaceId : mCurrFolder.getObjectId(), new QyDiskService.IQyDiskFileListCallback() {
            @Override
            public void onResult(int errorCode, String errorMsg, QyDiskProto.FileItem[] items) {
                Log.d("QyDiskFragment", "doUploadFile()", "saveToCloudDiskByPath-->onResult:", items == null, errorCode);
                if (errorCode == 0 && items != null && items.length != 0) {
                    SS.addCommonRecordByVid(79506034, "add_file_success", 1);
                    mUploadSet.add(StringUtil.getStringFromUTF8Chars(items[0].fileId));
                    mListAdapter.notifyItemInserted(lastPositionOfFolder(), QyDiskFile.fromFile(items[0]));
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

        void onClick(DialogInterface dialog, int which);
    }

    /**
     * Message codes for mHandler. 258 has no case there.
     */
    public static class MsgCode {
        public static final int MSG_CODE_DATA_REQUEST_FROM_NETWORK = 256;
        public static final int MSG_CODE_DATA_REQUEST_FROM_DB = 257;
        public static final int MSG_CODE_DATA_DEBUG_UPLOAD_PROGRESS = 258;

    }

    /**
     * Menu for rows in an upload state: pause while uploading, continue when failed or cancelled,
     * always delete, and multi-select in the browse scenes' normal list.
     */
    private void showUploadingOperationDialog(final QyDiskFile file) {
        if (file == null) {
            return;
        }
        List<DialogListData> list = new ArrayList<>();
        if (file.isUploading()) {
            list.add(new DialogListData(WwUtil.getString(R.string.cloud_disk_uploading_menu_item_pause), 1000));
        } else if (file.isUploadCanceled() || file.isUploadFailed()) {
            list.add(new DialogListData(WwUtil.getString(R.string.cloud_disk_uploading_menu_item_continue), 1001));
        }
        list.add(new DialogListData(WwUtil.getString(R.string.cloud_disk_uploading_menu_item_delete), 1002));
        if (mListType == 0
                && (mScene == 0 || mScene == 11 || mScene == 12)
                && canShowMultiSelectMenuItem()) {
            list.add(new DialogListData(WwUtil.getString(R.string.cloud_disk_file_list_multi_select), 1011));
        }
        WedriveBaseDialogUtil.showListDialog(getActivity(), null, list, new CustomListDialog.IListDialogItemClickLisener() {
            @Override
            public void onListItemClick(DialogListData item) {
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

    /**
     * Cancels the upload. The Boolean returned says whether the row should be refreshed with the
     * paused item.
     */
    private void handleUploadPause(QyDiskFile file) {
        Log.w("QyDiskFragment", "handleUploadPause()...");
        file.cancelUpload(this, new Callback2<QyDiskFile, Boolean>() {
            @Override
            public boolean call(QyDiskFile paramT1, Boolean errorCode) {
                if (errorCode) {
                    onDataListItemUpdated(paramT1);
                }
                return true;
            }
        });
    }

    /**
     * Restarts the upload for the same FileItem. A success replaces the row; a failure is only
     * logged.
     */
    private void handleUploadContinue(final QyDiskFile file) {
        Log.i("QyDiskFragment", "handleUploadContinue()...");
        QyDiskService.getService().ReUpLoad(file.getFileItem(), new QyDiskService.IQyDiskFileCallback() {
            @Override
            public void onResult(int errorCode, String errorMsg, QyDiskProto.FileItem fileItem) {
                if (errorCode == 0 && fileItem != null) {
                    Log.i("QyDiskFragment", "handleUploadContinue reuploadFileToFolder fileItem=", fileItem.fileId);
                    onDataListItemUpdated(QyDiskFile.fromFile(fileItem));
                } else {
                    Log.e("QyDiskFragment", "handleUploadContinue reuploadFileToFolder  errorCode=", errorCode);
                }

            }
        });
    }

    /**
     * Builds the file menu from the row type and the rights found in showContextMenu.
     * canEditRemark only decides whether the file name is the title. Space rows and rows in an
     * upload state get no menu.
     */
    private void showCloudFileListOpt(final QyDiskFile file, boolean canEditRemark, boolean canForward, boolean canEdit) {
        if (file == null) {
            return;
        }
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
            // At the root of the folder-picking scenes, edit items never appear.
            canEdit = false;
        }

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
                // A doc whose share code is present but empty gets the permission entry. Otherwise
                // it appears only when the server allowed share-auth changes and the doc is not a
                // collect doc.
                list.add(new DialogListData(WwUtil.getString(R.string.tcnt_doc_permission_mgr), 1014));
            } else if (mDocShouldShowPermissionMenu && !file.isDocCollect()) {
                list.add(new DialogListData(WwUtil.getString(R.string.tcnt_doc_permission_mgr), 1014));
            }
        } else {
            // The share-to-chat item is left out for the one corp id written in this test.
            if (IAccount.get().getCorpId() != 1970324944104258L) {
                list.add(new DialogListData(WwUtil.getString(R.string.cloud_disk_dropmenu_item_file_share_to_wechat), 1007));
            }
            list.add(new DialogListData(WwUtil.getString(R.string.enterprise_disk_dropmenu_item_file_get_share_url), 1013));
            if (mFileShouldShowPermissionMenu) {
                list.add(new DialogListData(WwUtil.getString(R.string.tcnt_doc_permission_mgr), 1014));
            }
        }
        if (!file.isDirectory()) {
            list.add(new DialogListData(WwUtil.getString(R.string.setting_my_collection), 1004));
        }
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

        // Save-to-phone appears only for image files that are already downloaded locally.
        if (file.isFileExist() && file.isImageFile() && !StringUtil.isNullOrEmpty(file.getDownloadPath())) {
            list.add(new DialogListData(WwUtil.getString(R.string.cloud_disk_dropmenu_item_file_image_save_local), 1010));
        }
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
                    mListAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void onShareToWeChat(final QyDiskFile file) {
        QyDiskEngine.getInstance().onWechatShare(getActivity(), file, (errCode, errMsg) -> {
            Log.d("QyDiskFragment", "onWechatShare()", errCode, errMsg);
            QyDiskService.getService().QyDiskReport(11, new String[]{file.getFileId()});
            // -101 opens the file itself instead; success enables sharing outside. The report is
            // sent whatever the result.
            if (errCode == -101) {
                onFileItemOpenClicked(file, true);
            } else if (errCode == 0) {
                QyDiskShareUtil.enableOpenShareExternal(getActivity(), file);
            }
        });
    }

    private void onGetShareUrl(QyDiskFile file) {
        // The engine keeps the file so the share-link flow can read it back.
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
     * Resets this instance to the root in scene 0, rebuilds the views and reloads the spaces.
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
     * Hooks for subclasses: the move and multi-select items, and reordering the recycle row, which
     * is left in place here.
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
     * Drops any pending network load, then posts a new one after millis, so the last request in a
     * burst sets the final delay.
     */
    private void handleRequestDataAsync(long millis) {
        mHandler.removeMessages(MsgCode.MSG_CODE_DATA_REQUEST_FROM_NETWORK);
        mHandler.sendEmptyMessageDelayed(MsgCode.MSG_CODE_DATA_REQUEST_FROM_NETWORK, millis);
    }

    private void handleRequestDbDataAsync(long millis) {
        mHandler.removeMessages(MsgCode.MSG_CODE_DATA_REQUEST_FROM_DB);
        mHandler.sendEmptyMessageDelayed(MsgCode.MSG_CODE_DATA_REQUEST_FROM_DB, millis);
    }

    @Override
    public void onTPFEvent(String _e, int _what, int arg1, int arg2, Object obj) {
        Log.w("QyDiskFragment", "onTPFEvent()", _e, _what, arg1, arg2);
        super.onTPFEvent(_e, _what, arg1, arg2, obj);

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

    /**
     * Adds the fragment on the activity's container and puts it on the back stack under tag,
     * defaulting to the class name plus the stack size. Slide animations apply only when the stack
     * is not empty or the activity is a root. Exceptions from commit are swallowed.
     */
    public void addFragment(SuperFragment fg, String tag, int contentId, boolean isBackEnabled) {
        int countBack = getFragmentManager().getBackStackEntryCount();
        if (tag == null) {
            tag = fg.getClass().toString() + "_" + String.valueOf(countBack);
        }
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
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

        // Two independent requests: the content, decoded with the platform's default charset, and
        // the read state. Each updates the activity's cache and redraws the strip, and only while
        // the disk activity is attached.
        QyDiskService.getService().GetWhiteBoardContent(mSpaceId, true, (errCode, errMsg, rsp) -> {
            if (errCode == 0 && rsp != null) {
                // 拉服务器拿到的content
                WhiteBoardData data = new WhiteBoardData(new String(rsp.content), rsp.vid, rsp.time);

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
        // The strip hides during search, without a host activity, or when there is no summary; an
        // unread board shows the red icon.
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

        if (!data.getHasRead()) {
            // 上报白板已读
            QyDiskService.getService().SetWhiteBoardReadRecord(mSpaceId);
        }

        // 标记为已读并刷新红点状态
        data.setHasRead(true);
        // The board counts as read locally at once, and the read record goes to the server only
        // when it was unread, so a second tap sends nothing.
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

    /**
     * Ids for the file menu in showCloudFileListOpt and the upload menu. The same numbers mean
     * other actions in MenuActionIds, which is safe only because each dialog handles its own list.
     */
    static class DialogListItemIds {
        public static final int DIALOG_LIST_ITEM_ID_PAUSE = 1000;  // 暂停上传
        public static final int DIALOG_LIST_ITEM_ID_CONTINUE = 1001; // 继续上传
        public static final int DIALOG_LIST_ITEM_ID_DELETE = 1002;   // 删除上传
        public static final int DIALOG_LIST_ITEM_ID_FORWARD = 1003;  // 转发到同事
        public static final int DIALOG_LIST_ITEM_ID_COLLECTION = 1004; // 收藏
        public static final int DIALOG_LIST_ITEM_ID_RENAME = 1006;       // 重命名
        public static final int DIALOG_LIST_ITEM_ID_SHARE_TO_WECHAT = 1007;       // 分享给微信联系人
        public static final int DIALOG_LIST_ITEM_ID_DEBUG_INFO = 1008;       // debug only
        public static final int DIALOG_LIST_ITEM_ID_MOVE = 1009;       // 移动文件到网盘
        public static final int DIALOG_LIST_ITEM_ID_IMAGE_SAVE_LOCAL = 1010; // 保存到手机(相册)
        public static final int DIALOG_LIST_ITEM_ID_MULTI_SELECT = 1011; // 增加多选
        public static final int DIALOG_LIST_ITEM_ID_PRINT = 1012; // 打印
        public static final int DIALOG_LIST_ITEM_GET_SHARE_URL = 1013; // 获得分享的URL
        public static final int DIALOG_LIST_ITEM_PERMISSION_MANAGE = 1014; // 权限管理
    }

    /**
     * Ids for the folder, add and sort menus. The explorer and sort-by-name ids share 1010, and
     * the create ids share 1011 and 1012 with sort; they never appear in the same dialog.
     */
    static class MenuActionIds {
        public static final int MENU_ACTION_ID_NEW_FOLDER = 1000; // 新建文件夹
        public static final int MENU_ACTION_ID_UPLOAD_FILE_TO_FOLDER = 1001; // 上传文件到指定目录
        public static final int MENU_ACTION_ID_MANAGE_PERM_GROUP = 1002; // 共享权限管理目录
        public static final int MENU_ACTION_ID_RENAME = 1003; // 重命名
        public static final int MENU_ACTION_ID_DELETE = 1004; // 删除
        public static final int MENU_ACTION_ID_EXIT = 1005; // 退出

        public static final int MENU_ACTION_ID_UPLOAD_FILE_FROM_ALBUM = 1006; // 本地相册-添加文件
        public static final int MENU_ACTION_ID_UPLOAD_FILE_FROM_FAVORITE = 1007; // 收藏-添加文件
        public static final int MENU_ACTION_ID_MOVE = 1008; // 移动目录
        public static final int MENU_ACTION_ID_FILE_SCAN = 1009; // 扫描器
        public static final int MENU_ACTION_ID_UPLOAD_FILE_FROM_EXPLORER = 1010;
        public static final int MENU_ACTION_ID_SORT_BY_NAME = 1010;
        public static final int MENU_ACTION_ID_SORT_BY_SIZE = 1011;
        public static final int MENU_ACTION_ID_SORT_BY_TIME = 1012;
        public static final int MENU_ACTION_ID_SORT = 1013; //  排序分类功能
        public static final int MENU_ACTION_ID_INFO = 1014;
        public static final int MENU_ACTION_ID_RECYLE_DELETE = 1015; //  回收站删除
        public static final int MENU_ACTION_ID_RECYLE_RECOVERY = 1016; //  回收站恢复
        public static final int MENU_ACTION_ID_MULTI_SELECT = 1017; // 增加多选
        public static final int MENU_ACTION_ID_FORWARD = 1018; // 转发

        public static final int MENU_ACTION_ID_SHARE_TO_WECHAT = 1019; // 转发微信联系人

        public static final int MENU_ACTION_ID_GET_SHARE_URL = 1020; // 获得分享的URL

        public static final int MENU_ACTION_ID_WHITE_BOARD = 1021; // 新建白板

        public static final int MENU_ACTION_ID_CREATE_WORD = 1011; // 新建word
        public static final int MENU_ACTION_ID_CREATE_EXCEL = 1012; // 新建excel
    }

    public static class EditTabIndex {
        public static final int LEFT_INDEX = 0; // 新建文件夹
        public static final int MIDDLE_INDEX = 1; // 保存到当前目录
        public static final int RIGHT_INDEX = 2;

        protected EditTabIndex() {
        }
    }

    /**
     * Creates the bottom-bar listener for the current scene: folder-picking and move scenes share
     * one handler, scene 10 returns the picked files, and other scenes get none.
     */
    class OnActionBarClickBuilder {
        private QyDiskFragmentActionBar.IOnActionBarClickListener build() {
            switch (mScene) {
                case 1:
                case 3:
                case 4:
                case 5:
                case 9:
                    return buildForSelectDirForward();
                case 10:
                    return buildForMultiChooseFile();
                default:
                    return null;
            }
        }

        /**
         * Uploads each path of the file another app handed in, named after its file name.
         */
        private void handleThirdUploadToHere() {
            // Uploads every path another app shared into the current folder, each named by its
            // file name, after a network check.
            AppInteractHelper.ShareItem shareItem = AppInteractHelper.getInstance().getSharedItem();
            if (shareItem == null || !BaseWeworkUtil.checkNetwork(getActivity())) {
                return;
            }
            Log.d("QyDiskFragment", "handleThirdUploadToHere()", shareItem);
            for (String path : shareItem.mSharePathList) {
                doUploadFile(path, FileUtil.getFileName(path));
            }
        }

        /**
         * Saves the message item selected before the disk opened into the current folder.
         */
        private void handleSaveToHereByMessageItem() {
            // Saves a message chosen before the disk opened into the current folder. Capacity
            // errors get their dialog and others a failure dialog; success closes with OK.
            IMsgItem msgItem = QyDiskEngine.getInstance().getSelectMessageItem();
            if (!(msgItem instanceof MessageItem) || !BaseWeworkUtil.checkNetwork(getActivity())) {
                return;
            }
            WedriveBaseDialogUtil.showProgress(getActivity(), WwUtil.getString(R.string.cloud_disk_waiting));
            QyDiskEngine.getInstance().saveToCloudDiskByMsgFromFavorite(mCurrFolder, (MessageItem) msgItem, new QyDiskService.IQyDiskFileListCallback() {
                @Override
                public void onResult(int resultCode, String errMsg, QyDiskProto.FileItem[] fileItems) {
                    Log.w("QyDiskFragment", "handleSaveToHereByMessageItem()->onResult:", resultCode, errMsg);
                    WedriveBaseDialogUtil.dismissProgress(getActivity());
                    if (resultCode != 0) {
                        if (resultCode == -9021 || resultCode == -9003) {
                            showUploadOverCapacityDialog(resultCode);
                        } else {
                            showFailDialog(resultCode, errMsg, WwUtil.getString(R.string.common_failed));
                        }
                        return;
                    }
                    ToastUtil.showImageToast(WwUtil.getString(R.string.enterprise_disk_forward_save_succ), R.drawable.icon_success);
                    handleFinish(-1);
                }
            });
        }

        private QyDiskFragmentActionBar.IOnActionBarClickListener buildForSelectDirForward() {
            return new QyDiskFragmentActionBar.IOnActionBarClickListener() {
                @Override
                public void onActionBarClick(QyDiskFragmentActionBar actionBar, int actionId) {
                    onBottomActionBarClick(actionId);
                }
            };
        }

        /**
         * Scene 10's OK button: the picked files get new store ids (mode 3), matched to the files
         * by index. The download bookkeeping is reset with the total size and a zero progress per
         * store id, and then the list goes back to the caller.
         */
        private QyDiskFragmentActionBar.IOnActionBarClickListener buildForMultiChooseFile() {
            return new QyDiskFragmentActionBar.IOnActionBarClickListener() {
                @Override
                public void onActionBarClick(QyDiskFragmentActionBar actionBar, int actionId) {
                    if (actionId != R.id.right_btn) {
                        return;
                    }
                    final List<QyDiskFile> srcQyDiskFileList = new ArrayList<>();
                    List<String> srcQyDiskFileIdList = new ArrayList<>();
                    for (QyDiskFile qyDiskFile : mListAdapter.getSelectedList()) {
                        srcQyDiskFileList.add(qyDiskFile);
                        srcQyDiskFileIdList.add(qyDiskFile.getFileId());
                    }

                    QyDiskService.getService().ChangeStorageIdsForForward(WwUtil.toStringArray(srcQyDiskFileIdList), 3, new ICommonStringArrayCallback() {
                        @Override
                        public void onResult(int retCode, String retMsg, String[] newIdList) {
                            Log.w("QyDiskFragment", "buildForMultiChooseFile()->ChangeStorageIdsForForward()->onResult:", retCode, retMsg,
                                    WwUtil.getSize(srcQyDiskFileIdList), WwUtil.getSize(newIdList), (WwUtil.getSize(newIdList) > 0) ? newIdList[0] : "null");
                            // The ids are used only when the call succeeds and the counts match;
                            // otherwise a download failure toast is shown.
                            if (retCode == 0 && WwUtil.getSize(srcQyDiskFileList) == WwUtil.getSize(newIdList)) {
                                for (int index = 0; index < srcQyDiskFileList.size(); ++index) {
                                    srcQyDiskFileList.get(index).setFileStoreId(newIdList[index]);
                                }
                                mDownloadFileProgressMap.clear();
                                mDownloadFileResultMap.clear();
                                mTotalDownloadSize = 0;
                                for (QyDiskFile qyDiskFile : srcQyDiskFileList) {
                                    mTotalDownloadSize += qyDiskFile.totalSize;
                                    qyDiskFile.isImageFile();
                                    mDownloadFileProgressMap.put(qyDiskFile.getFileStoreId(), 0);
                                }
                                callbackSelectFileList(srcQyDiskFileList);
                            } else {
                                ToastUtil.showLongToastAtMainThread(WwUtil.getString(R.string.download_fail));
                            }
                        }
                    });
                }
            };
        }

        private void handleInnerShareToHere() {
            if (getFragmentActivity() != null) {
                Log.d("QyDiskFragment", "handleInnerShareToHere()", getFragmentActivity().getInnerSharedFileName(), getFragmentActivity().getInnerSharedPath());
                doUploadFile(getFragmentActivity().getInnerSharedPath(), getFragmentActivity().getInnerSharedFileName());
            }
        }

        private void showFailDialog(int resultCode, String errMsg, String defaultFailMsg) {
            String errMsgTip = errMsg;
            if (StringUtil.isNullOrEmpty(errMsgTip)) {
                errMsgTip = defaultFailMsg;
            }
            WedriveBaseDialogUtil.showCommonDialog(getActivity(), null, errMsgTip, WwUtil.getString(R.string.common_ok), null);
        }

        /**
         * Runs the bottom-bar action after checking edit rights: the folder's own bit for data
         * type 1, and otherwise a server check of request type 7 for operation 42. The left button
         * makes a folder; the middle one runs the save, upload, move or share flow of the scene.
         */
        private void onBottomActionBarClick(final int actionId) {
            if (null == mCurrFolder) {
                Log.e("QyDiskFragment", "onBottomActionBarClick current folder is null");
                return;
            }
            if (mCurrFolder.getDataType() == 1) {
                if (mCurrFolder.hasEditPerm()) {
                    if (actionId == R.id.left_btn) {
                        onNewFolderClick(mCurrFolder);
                    } else if (actionId == com.veltevio.wxwork.R.id.middle_btn) {
                        if (mScene == 1) {
                            handleSaveToHere();
                        } else if (mScene == 3) {
                            handleThirdUploadToHere();
                        } else if (mScene == 4) {
                            // 移动文件到文件夹网盘
                            handleFileMoveToHere();
                        } else if (mScene == 5) {
                            handleInnerShareToHere();
                        } else if (mScene == 9) {
                            handleSaveToHereByMessageItem();
                        }
                    }
                } else {
                    ToastUtil.showToast(WwUtil.getString(R.string.enterprise_disk_permission_deny));
                }
            } else {
                // 非普通目录需要先向服务端查询操作权限
                QyDiskProto.ShareAuthMgrReq req = new QyDiskProto.ShareAuthMgrReq();
                req.type = 7;
                req.corpId = IAccount.get().getCorpId();
                req.vid = IAccount.get().getVid();
                if (null == mCurrFolder.getFileId()) {
                    Log.e("QyDiskFragment", "onBottomActionBarClick  current folder's fileId is null can't check permission!");
                    return;
                }
                req.fileId = (mCurrFolder.getFileId().getBytes());
                QyDiskService.getService().ShareAuthOp(req, new ICommonResultDataISBsCallback() {
                    @Override
                    public void onResult(int retCode, String retMsg, byte[] rspData) {
                        boolean hasPerm;
                        try {
                            QyDiskProto.ShareAuthMgrRsp shareAuthMgrRsp = QyDiskProto.ShareAuthMgrRsp.parseFrom(rspData);
                            List<Integer> permissionList = Ints.asList(shareAuthMgrRsp.allowOperations);
                            hasPerm = permissionList.contains(42);
                        } catch (Exception ex) {
                            Log.w("QyDiskFragment", "onBottomActionBarClick ShareAuthOp", ex);
                            hasPerm = false;
                        }
                        Log.i("QyDiskFragment", "onBottomActionBarClick ShareAuthOp", retCode);
                        if (hasPerm) {
                            if (actionId == R.id.left_btn) {
                                onNewFolderClick(mCurrFolder);
                            } else if (actionId == com.veltevio.wxwork.R.id.middle_btn) {
                                if (mScene == 1) {
                                    handleSaveToHere();
                                } else if (mScene == 3) {
                                    handleThirdUploadToHere();
                                } else if (mScene == 4) {
                                    // 移动文件到文件夹网盘
                                    handleFileMoveToHere();
                                } else if (mScene == 5) {
                                    handleInnerShareToHere();
                                } else if (mScene == 9) {
                                    handleSaveToHereByMessageItem();
                                }
                            }
                        } else {
                            ToastUtil.showToast(WwUtil.getString(R.string.enterprise_disk_permission_deny));
                        }
                    }
                });
            }
        }

        /**
         * Saves the forwarded data into the current folder. On success the path of ancestor and
         * current ids is stored so scene 1 can open it next time, an extra report is sent when
         * extraFlag is 1, and the activity closes with OK.
         */
        private void handleSaveToHere() {
            if (getFragmentActivity() == null) {
                return;
            }

            try {
                SS.addCommonRecordByVid(79506034, "forward_to_drive_save_click", 1);
                if (!BaseWeworkUtil.checkNetwork(getActivity())) {
                    return;
                }

                Log.w("QyDiskFragment", "handleSaveToHere()");
                WedriveBaseDialogUtil.showProgress(getActivity(), WwUtil.getString(R.string.cloud_disk_waiting));
                QyDiskEngine.getInstance().saveToCloudDiskByData(mCurrFolder, getFragmentActivity().getForwardBytesData(), new QyDiskService.IQyDiskFileListCallback() {
                    @Override
                    public void onResult(int resultCode, String errMsg, QyDiskProto.FileItem[] fileItems) {
                        WedriveBaseDialogUtil.dismissProgress(getActivity());
                        if (resultCode != 0) {
                            // 空间不足
                            if (resultCode == -9021 || resultCode == -9003) {
                                showUploadOverCapacityDialog(resultCode);
                            } else {
                                showFailDialog(resultCode, errMsg, WwUtil.getString(R.string.common_failed));
                            }
                            return;
                        }
                        ArrayList<String> fileIdList = new ArrayList<>();
                        for (QyDiskFile qyDiskFile : mParentChainList) {
                            fileIdList.add(qyDiskFile.getObjectId());
                        }

                        if (mCurrFolder != null) {
                            fileIdList.add(mCurrFolder.getObjectId());
                        }

                        QyDiskSaveUtil.INSTANCE.saveCurrentPath(fileIdList);
                        String objectId = "";
                        if (fileItems != null && fileItems.length != 0) {
                            objectId = com.tencent.android.support.util.StringUtil.utf8String(fileItems[0].fileId);
                        }
                        QyDiskFragmentActivity_Params queryParams = getIntentParams();
                        Log.w("QyDiskFragment", "handleSaveToHere()", (queryParams == null) ? "null" : Integer.valueOf(queryParams.extraFlag));
                        if (queryParams != null && queryParams.extraFlag == 1) {
                            SS.addCommonRecordByVid(79505437, "wedrive_web_save_to", 1);
                            try {
                                QyDiskService.getService().QyDiskReport(10, new String[]{objectId});
                            } catch (Throwable th) {
                            }
                        }
                        ToastUtil.showImageToast(WwUtil.getString(R.string.enterprise_disk_forward_save_succ), R.drawable.icon_success);
                        SS.addCommonRecordByVid(79506034, "forward_to_drive_success", 1);
                        Intent data = new Intent();
                        getActivity().setResult(Activity.RESULT_OK, data);
                        finish();
                    }
                });
            } catch (Exception ex) {
                Log.w("QyDiskFragment", "buildForSelectDirForward onActionBarClick err: ", ex);
                showFailDialog(-1, "", WwUtil.getString(R.string.common_failed));
            }
        }

        /**
         * One selected file uses the single move and more than one the batch move; an empty
         * selection does nothing.
         */
        private void handleFileMoveToHere() {
            if (!BaseWeworkUtil.checkNetwork(getActivity())) {
                return;
            }
            List<QyDiskFile> fileList = QyDiskEngine.getInstance().getSelectCloudDiskFileList();
            if (WwUtil.getSize(fileList) == 1) {
                doSingleMoveToHere(fileList.get(0));
            } else if (WwUtil.getSize(fileList) > 1) {
                doBatchMoveToHere(fileList);
            }
        }

        /**
         * Moves one file into the current folder. A failure shows the server message or a generic
         * one; success closes the activity with OK.
         */
        private void doSingleMoveToHere(QyDiskFile fileSrc) {
            if (fileSrc != null && mCurrFolder != null) {
                List<QyDiskFile> list = new ArrayList<>();
                list.add(fileSrc);
                WedriveBaseDialogUtil.showProgress(getActivity(), WwUtil.getString(R.string.cloud_disk_waiting));
                Log.d("QyDiskFragment", "doSingleMoveToHere()-->mCurrFolder: ", mCurrFolder.getFileDisplayName(), mCurrFolder.getObjectId(), getActivity());
                QyDiskEngine.getInstance().batchMove(mCurrFolder, list,
                        new Callback2<Integer, String>() {
                            @Override
                            public boolean call(Integer integer, String s) {
                                Log.w("QyDiskFragment", "doBatchMoveToHere()->onResult:", integer, s, getActivity());
                                WedriveBaseDialogUtil.dismissProgress(getActivity());
                                if (integer != 0) {
                                    String errMsgTip = s;
                                    if (StringUtil.isNullOrEmpty(errMsgTip)) {
                                        errMsgTip = WwUtil.getString(R.string.common_failed);
                                    }
                                    WedriveBaseDialogUtil.showCommonDialog(getActivity(), null, errMsgTip, WwUtil.getString(R.string.common_ok), null);
                                } else {
                                    SS.addCommonRecordByVid(79506034, "file_move_success", 1);
                                    ToastUtil.showImageToast(WwUtil.getString(R.string.cloud_disk_file_move_succ), R.drawable.icon_success);
                                    handleFinish(-1);
                                }
                                return true;
                            }
                        });
            }
        }

        /**
         * Batch move into the current folder after a network check. A failure shows the message,
         * and success closes with OK.
         */
        private void doBatchMoveToHere(List<QyDiskFile> list) {
            if (!BaseWeworkUtil.checkNetwork(getActivity())) {
                return;
            }
            if (mCurrFolder == null || WwUtil.isEmpty(list)) {
                return;
            }
            if (!BaseWeworkUtil.checkNetwork(getActivity())) {
                return;
            }
            WedriveBaseDialogUtil.showProgress(getActivity(), WwUtil.getString(R.string.cloud_disk_waiting));
            Log.d("QyDiskFragment", "doBatchMoveToHere()-->mCurrFolder: ", mCurrFolder.getFileDisplayName(), mCurrFolder.getObjectId());
            QyDiskEngine.getInstance().batchMove(mCurrFolder, list,
                    new Callback2<Integer, String>() {
                        @Override
                        public boolean call(Integer integer, String s) {
                            Log.w("QyDiskFragment", "doBatchMoveToHere()->onResult:", integer, s);
                            WedriveBaseDialogUtil.dismissProgress(getActivity());
                            if (integer != 0) {
                                String errMsgTip = s;
                                if (StringUtil.isNullOrEmpty(errMsgTip)) {
                                    errMsgTip = WwUtil.getString(R.string.common_failed);
                                }
                                WedriveBaseDialogUtil.showCommonDialog(getActivity(), null, errMsgTip, WwUtil.getString(R.string.common_ok), null);
                                return false;
                            }
                            SS.addCommonRecordByVid(79506034, "file_move_success_multi", 1);
                            handleFinish(-1);
                            return true;
                        }
                    });
        }
    }

    /**
     * Only the file-pick scenes 8, 10, 13 and 14 filter rows; other scenes get null and show every
     * row.
     */
    class DataFilterBuilder {
        public QyDiskAdapter.IDataFilter build() {
            switch (mScene) {
                case 8:
                case 10:
                case 13:
                case 14:
                    return buildForChooseFile();
                default:
                    return null;
            }
        }

        /**
         * A true return hides the row. Folders stay so the user can browse, non-normal items hide,
         * and docs hide when the caller wants entity files only. A type list keeps only listed
         * extensions. For pdf/docx, a.PDF is kept because its extension is lowercased before the
         * lookup.
         */
        private QyDiskAdapter.IDataFilter buildForChooseFile() {
            return new QyDiskAdapter.IDataFilter() {
                @Override
                public boolean filter(QyDiskFile wrapper) {
                    if (null == wrapper) {
                        return true;
                    }

                    if (wrapper.isDirectory()) {
                        return false;
                    }

                    if (!wrapper.isNormalFile()) {
                        return true;
                    }

                    QyDiskFragmentActivity_Params params = getIntentParams();

                    if (null != params && params.onlyEntityFile) { // 只接受实体文档文件，过滤掉在线文档等
                        if (wrapper.isDoc()) {
                            return true;
                        }
                    }

                    if (null != params && null != params.filterSupportFileType) { // 如果文件格式白名单配置不为空，不在白名单里面的文件过滤掉
                        Set<String> cSet = new HashSet<>();
                        // A type list that is blank after trimming leaves the set empty, so every
                        // file is hidden while folders stay.
                        if (!TextUtil.isNullOrEmptyWithTrim(params.filterSupportFileType)) {
                            String[] fileSuffixList = params.filterSupportFileType.split("/");
                            for (String suffix : fileSuffixList) {
                                cSet.add(suffix);
                            }
                        }
                        if (!StringUtil.isNullOrEmpty(wrapper.getFileExtensionName(false)) && cSet.contains(wrapper.getFileExtensionName(false).toLowerCase())) {
                            return false;
                        } else {
                            return true;
                        }
                    }

                    return false;
                }
            };
        }
    }

}
