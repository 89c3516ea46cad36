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

public class QyDiskFragment extends SuperFragment implements TopBarView.IOnButtonClickedListener {
    private static final String[] EVENT_TOPICS = {"event_topic_qy_disk_list_update"};
    private static final String TAG = "QyDiskFragment";

    public static final String ROOT_DISK_NAME = "root_disk";

    /**
     * Upload error codes that show the over-capacity dialog instead of a toast.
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

    protected int mScene;
    protected QyDiskFile mCurrFolder;
    protected String mSpaceId;
    protected String mObjectId;
    private String mParentObjectId;
    protected QyDiskProto.SpaceItem mSpace;
    private QyDiskFile mLastFolder;
    protected String mTitle;

    private boolean mDocShouldShowPermissionMenu = false;
    private boolean mFileShouldShowPermissionMenu = false;
    private boolean mHasEditPermissionMenu = false;

    private boolean mIsFirstIn = true;
    private boolean mIsFromSearchResult = false;
    private List<QyDiskFile> mParentChainList = new ArrayList<QyDiskFile>();

    private boolean shouldEnterSavePath = true;
    public boolean mCurrentFolderHasEditPermission = false;
    public boolean mCurrentFolderHasDownloadPermission = false;
    public boolean mCurrentFolderOnlyPreviewPermission = true;

    public boolean mCurrentFolderHasManagerPermission = true;
    private boolean isListHeaderDisplay = false;

    protected int mListType;
    protected List<String> mHighLightSelectedList = null;

    private boolean mHasRequestedData = false;
    private boolean mIsSearch;
    private String mSearchKey;

    private IQyServiceObserver mIQyServiceObserver = new IQyServiceObserver() {
        @Override
        public void OnSpaceListChanged() {
            Log.d(TAG, "OnSpaceListChanged", isRoot());
            // Space list and space info events matter only at the root level; list changes reload
            // from the database directly, while info changes go through requestData.
            if (isRoot()) {
                handleRequestDbDataAsync(0L);
            }
        }

        @Override
        public void OnSpaceInfoChanged(String space_id) {
            Log.d(TAG, "OnSpaceInfoChanged: ", isRoot(), space_id);
            if (isRoot()) {
                requestData(100L);
            }
        }

        @Override
        public void OnFileListChanged(String space_id) { // 文件列表改变
            Log.d(TAG, "OnFileListChanged: ", mSpaceId, space_id, mObjectId, mCurrFolder != null ? mCurrFolder.getObjectId() : "null");
            // React only to changes in this fragment's space, compared ignoring case; without a
            // current folder object the id given at creation is reloaded.
            if (StringUtil.equalsIgnoreCase(space_id, mSpaceId)) {
                loadData(space_id, mCurrFolder != null ? mCurrFolder.getObjectId() : mObjectId);
            }
        }

        @Override
        public void OnUpLoadStart(String object_id, long total) {
            Log.d(TAG, "OnUpLoadStart fileId: " + object_id + " total: " + total);
            QyDiskFile fileItem = mListAdapter.getData(object_id);
            if (fileItem != null) {
                // Only items still in the uploading state are added to mUploadSet.
                if (fileItem.isUploading()) {
                    mUploadSet.add(fileItem.getObjectId());
                }
                // The progress is reset to zero only while nothing has been recorded, so a start
                // event that arrives after progress does not wipe it.
                if (fileItem.uploadSize <= 0) {
                    fileItem.setUploadProgress(0.0f, 0, total);
                }
            }
        }

        @Override
        public void OnUpLoadProgress(String object_id, long current, long total) {
            Log.debugLog(TAG, "OnUpLoadProgress fileId: " + object_id + " total: " + total + " current: " + current);
            QyDiskFile fileItem = mListAdapter.getData(object_id);
            // Float division, so a total of 0 gives Infinity, or NaN when current is also 0,
            // instead of throwing; the uploadSize comparison below still decides for such
            // callbacks.
            float progress = current * 1.0f / total;
            if (fileItem == null) {
                return;
            }
            // The row is updated only if the byte count or the fraction grows, so repeated or
            // out-of-order callbacks never move the progress back.
            if (fileItem.uploadSize < current || fileItem.progress < progress){
                fileItem.setUploadProgress(progress, current, total);
            }
        }

        @Override
        public void OnUpLoadFinish(String object_id, int errorcode, String errormsg, byte[] result) {
            Log.d(TAG, "OnUpLoadFinish fileId: " + object_id + " errorcode: " + errorcode, errormsg);
            mListAdapter.getData(object_id);
            if (errorcode == 0) {
                // On success the parsed server item replaces the row keyed by object_id; a parse
                // failure is only logged.
                try {
                    QyDiskProto.FileItem file = QyDiskProto.FileItem.parseFrom(result);
                    Log.d(TAG, "OnUpLoadFinish fileId: " + object_id + " errorcode: " + errorcode, file.fileStatus);
                    onDataListItemUploadSucc(object_id, QyDiskFile.fromFile(file));
                } catch (Exception e) {
                    Log.e(TAG, "OnUpLoadFinish() parse Exception.", e);
                }
            } else {
                // Capacity errors get a dialog instead of a toast; other errors toast only when
                // the server sent a message.
                if (errorcode == PERSONAL_OVER_CAPAICITY || errorcode == ENTERPRISE_OVER_CAPAICITY) {
                    showUploadOverCapacityDialog(errorcode);
                } else if (!StringUtil.isNullOrEmpty(errormsg)){
                    ToastUtil.showLongToastAtMainThread(errormsg);
                }

                // The result is parsed on failure too, so the row can show its failed state; if
                // parsing fails, the row stays as it was.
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

    private Runnable mUpdateDataRunnable = new Runnable() {
        @Override
        public void run() {
            // Parent folder and highlight list are set before bindData so the bound rows see them;
            // scrolling comes after binding so the rows exist.
            mListAdapter.setParentFolder(mCurrFolder);
            mListAdapter.setHighLightList(mHighLightSelectedList);
            mListAdapter.bindData(mDataList);
            scrollToPosition(mDataList);
            updateView();
        }
    };

    private boolean mHasScrollDone = false;

    private OnActionBarClickBuilder onActionBarClickBuilder = new OnActionBarClickBuilder();
    private QyDiskFragmentActionBar.IOnActionBarClickListener onActionBarClick = null;

    private Set<String> mUploadSet = new HashSet<>();

    private int mSelectedFolderCnt = 0;
    long ON_CHILD_ITEM_OPEN_CLICK_LOCK_MILLIS = 1000;
    private long onChildItemOpenClickAllowedMillis = 0;

    private SwitchTab mBottomEditTabView = null;
    /**
     * Tab 0 forwards, 1 moves and 2 deletes; a repeated tap runs the same action as switching to
     * the tab, so every tap fires it, while a double tap only logs.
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

            // List type 1 is the selection mode, where a tap toggles the check state; any list
            // type other than 0 or 1 ignores taps.
            if (mListType == 1) {
                updateItemCheckedState(data);
                return;
            }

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
                if (!StringUtil.isNullOrEmpty(data.getRecycleItemTopObjectId())) {
                    // 查询权限
                    int auth = QyDiskService.getService().GetSpaceAuthById(data.getRecycleItemTopObjectId());
                    if (auth == 3 || auth == 2) {
                        onRightMoreBtnClicked(data);
                    }
                }
                return;
            }

            if (data.hasNoPerm()) {
                WedriveBaseDialogUtil.showCommonDialogNoCancelOutside(getActivity(), null, WwUtil.getString(R.string.cloud_disk_error_no_perm), WwUtil.getString(R.string.common_ok), null,
                        null);
                return;
            }
            if (data.isDirectory()) { // 点击文件夹
                // 点击的是已选中的文件夹本身时不进入，直接return
                if (mScene == 4) {
                    QyDiskFile selectCloudDiskFile = QyDiskEngine.getInstance().getSelectCloudDiskFile();
                    if (selectCloudDiskFile != null && data.getObjectId().equals(selectCloudDiskFile.getObjectId())) {
                        return;
                    }
                }
                // Search results may come from other spaces, so the item's own space id is used
                // and the child is marked as opened from search.
                if (mIsSearch) {
                    onChildItemOpenClick(data, mScene, data.getSpaceId(), mSpace, true, true);
                } else {
                    onChildItemOpenClick(data, mScene, mSpaceId, mSpace, mIsFromSearchResult, true);
                }
            } else { // 点击文件
                // Files whose upload is unfinished, failed or canceled get the upload operation
                // dialog instead of being opened.
                if (data.isUploading() || data.isUploadFailed() || data.isUploadCanceled()) { // 如果是正在上传、上传失败或已取消的
                    Log.w(TAG, "onItemClick ignore upload file: ", data.toDebugString());
                    showUploadingOperationDialog(data);
                    return;
                }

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

            if (mListType != 0) { // 仅普通列表模式响应长按
                return;
            }

            // The type 3 menu is checked before the scene 4 rule, so long press still shows it in
            // scene 4.
            if (mSpace != null && mSpace.type == 3) {
                showRecyleItemMenuListDialog(data);
                return;
            }

            // 该场景下长按不弹出菜单
            if (mScene == 4) {
                return;
            }

            // Space directories get no long-press menu; their more button leads to permission
            // group management instead.
            if (data.isSpaceDir()) {
                return;
            }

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

            if (mSpace != null && mSpace.type == 3) {
                showRecyleItemMenuListDialog(data);
                return;
            }

            if (data.isSpaceDir()) {
                onManagePermGroupClick(data);
                return;
            }

            SS.addCommonRecordByVid(79506034, "file_menu_show_list", 1);

            // On an uploading item the more button pauses the upload instead of showing the menu.
            if (data.isUploading()) {
                handleUploadPause(data);
            } else {
                showContextMenu(data, true, false);
            }
        }
    };

    private DataFilterBuilder mDataFilterBuilder = new DataFilterBuilder();

    private List<QyDiskFile> mDataList = new ArrayList<QyDiskFile>(); // 数据源
    private TextWatcher searchWatch = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Callbacks that leave the text unchanged are ignored, so the same key never forces a
            // second search refresh.
            if (StringUtil.isStringsEqual(mSearchKey, s.toString())) {
                return;
            }
            mSearchKey = s.toString();
            forceRefreshSearchResult();
        }
    };

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 257 reloads from the local database and 256 requests from the network.
                case 257:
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

    private long mTotalDownloadSize = 0;
    private Map<String, Integer> mDownloadFileProgressMap = new HashMap<>();
    private Map<String, Integer> mDownloadFileResultMap = new HashMap<>();

    private SwitchTab mMessageListEditTabView = null;

    public void setParentChainList(List<QyDiskFile> mParentChainList) {
        this.mParentChainList = mParentChainList;
    }

    /**
     * This factory sets ids, title and highlight list but leaves mSpace and mCurrFolder unset, so
     * code reading them must handle null.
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
     * This factory sets space and folder but not mObjectId or mTitle.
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
     * Does nothing without a current folder; the preview-only flag is always set to true here,
     * whatever the folder grants.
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


        mWhiteBoardContainer.setOnClickListener((s)->{
            enterWhiteBoard();
        });

    }

}
