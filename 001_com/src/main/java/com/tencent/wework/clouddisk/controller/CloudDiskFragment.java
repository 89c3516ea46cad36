/*
 * Shows one folder level of the cloud disk as a list and lets the user browse, search, create,
 * rename, delete, upload and forward entries. It runs in plain browsing mode or, when mScene is 1,
 * in a mode for picking a target folder for a forwarded message. Each opened child folder is a new
 * instance of this fragment added to the host activity. The picked target is kept in the
 * activity's shared bundle so every level sees it. Listings from CloudDiskService callbacks go
 * through bindDataList into CloudDiskAdapter, whose change observer refreshes the empty view.
 * mCurrFolder is the state most methods read: null means root, or a folder known only by ids that
 * is still loading.
 */
package com.tencent.wework.clouddisk.controller;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.Log;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.wework.clouddisk.model.CloudDiskAdapter;
import com.tencent.wework.clouddisk.model.CloudDiskFile;
import com.tencent.wework.clouddisk.proto.CloudDiskLogicModel;
import com.tencent.wework.clouddisk.proto.CloudDiskProto;
import com.tencent.wework.clouddisk.util.CloudDiskUtil;
import com.tencent.wework.clouddisk.view.CloudDiskFragmentActionBar;
import com.tencent.wework.common.config.WwConfig;
import com.tencent.wework.common.controller.SuperFragment;
import com.tencent.wework.common.intent.IntentCallback1;
import com.tencent.wework.common.launch.CustomAlbumLauncher;
import com.tencent.wework.common.thread.Threads;
import com.tencent.wework.common.utils.Callback2;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.InputFilterFactory;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.CustomDialogItemData;
import com.tencent.wework.common.views.CustomInputDialog;
import com.tencent.wework.common.views.DropdownMenu;
import com.tencent.wework.common.views.EmptyView;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.contact.controller.SelectFactory;
import com.tencent.wework.msg.controller.CustomAlbumActivity;
import com.tencent.wework.msg.controller.FileDownloadPreviewActivity;
import com.tencent.weworklocal.common.controller.FileDownloadEngine;
import com.tencent.weworklocal.foundation.logic.CloudDiskService;
import com.tencent.weworklocal.foundation.observer.ICloudDiskLogicServiceObserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One instance handles one folder level and plays three roles: it receives adapter item clicks,
 * top bar button clicks, and service events. It is registered as a CloudDiskService observer from
 * onActivityCreated until onDestroy, so upload and change events reach it for that whole span.
 */
public class CloudDiskFragment extends SuperFragment
        implements CloudDiskAdapter.IOnItemOpListener
                 , TopBarView.IOnButtonClickedListener
                 , ICloudDiskLogicServiceObserver
{
    private final static String TAG = "CloudDiskFragment";
    
    private TopBarView mTopBarView;
    private ListView   mListView;
    private EmptyView mEmptyView;
    private View      mListLoadingView;
    
    /**
     * Created in bindData with a mode taken from mScene. Whether it is empty decides if the
     * loading view is shown before a request, if requestDataFromDb falls back to the network, and
     * whether the empty view appears.
     */
    private CloudDiskAdapter        mListAdapter;
    /**
     * Built lazily by mDataFilterBuilder. It stays null in normal mode; in scene 1 it keeps only
     * folders the user may write to.
     */
    private CloudDiskAdapter.IDataFilter   mDataFilter;

    /** 下拉菜单 */
    private DropdownMenu mDropdownMenu = null;
    
    /** 
     * 0: 普通查看模式，
     * 1: 选择目标转发模式
     */
    private int                     mScene;

    /** 仅指定topic/chat时候需要传递，如果原先已经存在目录对象，则不需要传递 */
    private String mTopObjectId;
    /**
     * Paired with mTopObjectId, this identifies a folder before its entry has loaded. The first
     * network reply is searched for an entry with this objectid, and that entry becomes
     * mCurrFolder.
     */
    private String mObjectId;

    private String mTitle;
    /**
     * Parent id from the most recent listing reply. Once set, it is copied into every id object
     * that objectid() builds.
     */
    private String  mParentObjectId;
    /**
     * Null at root and for a pending folder. Title, permission checks, menu contents and the
     * load-event filters all read it, so assigning it in a callback changes what the next
     * updateTopBarView shows.
     */
    private CloudDiskFile mCurrFolder;

    /**
     * True while the top bar is in search mode. In that mode requestDataFromDb does nothing, and
     * bindDataList is fed by searchCallback instead of listing replies.
     */
    private boolean mIsSearch;
    /**
     * The keyword of the latest search edit. It is compared with each search reply so that older
     * replies can be dropped, and it is cleared on entering or leaving search mode.
     */
    private String mSearchKey;

    /** 工厂方法 */
    public static CloudDiskFragment create(String topObjectId, String objectId, String title, int scene) {
        // Leaves mCurrFolder null. If both ids are non-blank after trimming, the fragment starts
        // as a pending folder and first fetches the folder's own entry. Otherwise objectid() falls
        // back to the root id. For example, ids "x" and "" give a root listing titled with the
        // given title.
        CloudDiskFragment f = new CloudDiskFragment();
        f.mTopObjectId = topObjectId;
        f.mObjectId = objectId;
        f.mTitle = title;
        f.mScene = scene;
        return f;
    }
    
    /** 工厂方法 */
    public static CloudDiskFragment create(CloudDiskFile folder, int scene) {
        // Used when a child folder is opened or a new folder is entered. The entry is known here,
        // so the ids stay null and objectid() is built from folder.data.
        CloudDiskFragment f = new CloudDiskFragment();
        f.mCurrFolder = folder;
        f.mScene = scene;
        return f;
    }

    /**
     * Only inflates the layout and caches the views. Adapter binding and loading wait for
     * onActivityCreated, when the activity exists and getAdapterMode can read mScene.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cloud_disk_fragment_layout, null);
        bindViews(view);
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK returns early, so super.onActivityResult is reached only
        // for successful results.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // 257 is the request code that goForward passes to the message-forward picker. The
            // entry to forward was stored in the engine singleton before the picker opened, and it
            // is forwarded only if it is still set.
            case 257:
                if (CloudDiskEngine.getInstance().getSelectObjectEntry() != null) {
                    CloudDiskEngine.getInstance().forwardMessage(getActivity(), data, CloudDiskEngine.getInstance().getSelectObjectEntry());
                    ToastUtil.showToast(R.string.has_sent, Toast.LENGTH_LONG);
                }
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The observer is added before bindData starts the first request. Upload and change events
        // that arrive while that request runs therefore already reach this fragment.
        CloudDiskService.getService().addObserver(this);
        bindData();
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume rebuilds the top and bottom bars from current state and asks for a fresh
        // listing. checkOnResume then closes the level if the loaded folder has lost all
        // permission.
        updateView();
        requestDataFromNetwork();

        checkOnResume();
    }

    @Override
    public void onBackStackResume() {
        super.onBackStackResume();

        updateView();
        requestDataFromNetwork();

        checkOnResume();
        // Clears the child-open lock. Coming back from a child level therefore allows another
        // child to be opened at once, instead of waiting out the 1000 ms window started by the
        // earlier click.
        onChildItemOpenClickAllowedMillis = 0;

        // onChildItemOpenClick cleared the search bar focus before leaving. When the user returns
        // to a level that is still searching, the focus is given back.
        if (mIsSearch) {
            mTopBarView.requestSearchBarFocus();
        }
    }

    private void checkOnResume() {
        // The dialog can't be dismissed by touching outside it and has no cancel button. Its OK
        // button pops this level through performBackClick. A folder without permission is
        // therefore shown only behind this prompt.
        if (mCurrFolder != null && mCurrFolder.hasNoPerm()) {
            DialogUtil.showCommonDialogNoCancelOutside(getActivity(), null,
                    WwUtil.getString(R.string.cloud_disk_error_removed_from_dir),
                    WwUtil.getString(R.string.common_ok), null,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            performBackClick();
                        }
                    });
        }
    }

    @Override
    public void onDestroy() {
        CloudDiskService.getService().removeObserver(this);
        super.onDestroy();
    }

    private void bindViews(View root) {
        mTopBarView = root.findViewById(com.tencent.qmui.R.id.top_nav_bar);
        mListView = root.findViewById(R.id.folder_list);
        mEmptyView = root.findViewById(com.tencent.wework.qydisk.R.id.empty_view);
        mListLoadingView = root.findViewById(R.id.loading_view);
    }

    private void bindData() {
        // The adapter mode is fixed here from mScene, which only the factories set. Scene 1 lists
        // in SELECT_DIR mode; every other value lists in NORMAL mode.
        mListAdapter = new CloudDiskAdapter(getAdapterMode());

        // Built once; a fragment re-attached with the same filter keeps it. In normal mode build
        // returns null, so the null check runs again on each bindData call.
        if (mDataFilter == null) {
            mDataFilter = mDataFilterBuilder.build();
        }

        mListAdapter.setDataFilter(mDataFilter);
        // Runs on every adapter change, including notifyItemInserted, notifyItemRemoved and
        // notifyItemChanged calls made elsewhere. The empty view therefore tracks single-row edits
        // without a call to bindDataList.
        mListAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                updateEmptyView();
            }
        });

        mListView.setAdapter(mListAdapter);
        mListAdapter.setOnItemOpListener(this);

        requestDataFromNetwork();
    }

    /**
     * Maps the scene to an adapter mode: 1 gives SELECT_DIR and any other value gives NORMAL.
     */
    private CloudDiskAdapter.EmListAdapterMode getAdapterMode() {
        switch (mScene) {
            case 1:
                return CloudDiskAdapter.EmListAdapterMode.SELECT_DIR;
            default:
                return CloudDiskAdapter.EmListAdapterMode.NORMAL;
        }
    }

    private void requestDataFromNetwork() {
        // The loading view appears only when there are no rows yet, so a refresh doesn't cover a
        // listing that is already shown. bindDataList hides it again when it accepts a list.
        if (mListAdapter.isEmpty()) {
            mListLoadingView.setVisibility(View.VISIBLE);
        }

        // A pending folder loads in two chained steps: fetch the folder's own entry to fill
        // mCurrFolder, then list its children. The second request is sent only from inside the
        // first callback, and only when the first reply has no error and is not empty.
        if (isPendingFolder()) {
            CloudDiskService.getService().syncGetObjectInfoByObjectId(objectid(),
                    true, new CloudDiskService.IOnOpCloudObjectEntryListCallback() {
                    @Override
                    public void onOpCloudObjectEntryList(int errorcode, CloudDiskLogicModel.CloudObjectEntryList
                                                                 cloudObjectEntryList) {
                        // An error reply shows a short toast and hands the code to the engine's
                        // error handler. It then stops, so no listing is requested.
                        if (errorcode != 0) {
                            ToastUtil.showAlphaToast("requestDataFromNetwork syncGetObjectInfoByObjectId error=" + errorcode);
                            CloudDiskEngine.getInstance().catchCloudDiskError(CloudDiskFragment.this, errorcode, "", 1);
                            return;
                        }
                        List<CloudDiskFile> objectlist = CloudDiskUtil.asList(cloudObjectEntryList.objectlist);
                        // An empty reply returns without listing the children. mCurrFolder stays
                        // null and the fragment stays pending until the next request.
                        if (objectlist.isEmpty()) {
                            return;
                        }
                        // Picks the entry whose objectid equals mObjectId. If none matches,
                        // mCurrFolder stays null, but the children are still listed using the
                        // pending ids inside objectid().
                        for (CloudDiskFile folder : objectlist) {
                            if (TextUtil.equalsString(folder.data.objectid, mObjectId)) {
                                mCurrFolder = folder;
                                break;
                            }
                        }
                        WwLog.w(TAG, "requestDataFromNetwork syncGetObjectInfoByObjectId mCurrFolder=",
                                mCurrFolder == null ? "[null]" : mCurrFolder.toDebugString());
                        // Once mCurrFolder is set, isPendingFolder turns false, so this refresh
                        // enables the search and action buttons and shows the folder's own name.
                        if (mCurrFolder != null) {
                            updateTopBarView();
                        }

                        // By now mCurrFolder may be set, in which case objectid() builds the id
                        // from the folder's data instead of from mObjectId and mTopObjectId.
                        CloudDiskService.getService()
                                .getCloudDiskFolderObjectsByFolderId(objectid(), true, 6,
                                        new CloudDiskService.IOnOpCloudObjectEntryListCallback() {
                                            @Override
                                            public void onOpCloudObjectEntryList(int errorcode,
                                                                                 CloudDiskLogicModel.CloudObjectEntryList cloudObjectEntryList) {
                                                if (errorcode != 0) {
                                                    ToastUtil.showAlphaToast("requestDataFromNetwork getCloudDiskFolderObjectsByFolderId error=" + errorcode);
                                                    return;
                                                }
                                                // The parent id is stored before binding so that
                                                // later objectid() calls, such as search and
                                                // onChange comparisons, carry it.
                                                mParentObjectId = cloudObjectEntryList.parentobjectid;
                                                bindDataList(false, false, CloudDiskUtil.asList(cloudObjectEntryList.objectlist));
                                            }
                                        });
                    }
                });
        } else {
            // Differs from the request in requestDataFromDb only in its second argument: true
            // here, false there.
            CloudDiskService.getService()
                    .getCloudDiskFolderObjectsByFolderId(objectid(), true, 6,
                            new CloudDiskService.IOnOpCloudObjectEntryListCallback() {
                                @Override
                                public void onOpCloudObjectEntryList(int errorcode, CloudDiskLogicModel.CloudObjectEntryList cloudObjectEntryList) {
                                    if (errorcode != 0) {
                                        ToastUtil.showAlphaToast("requestDataFromNetwork getCloudDiskFolderObjectsByFolderId error=" + errorcode);
                                        return;
                                    }
                                    mParentObjectId = cloudObjectEntryList.parentobjectid;
                                    bindDataList(false, false, CloudDiskUtil.asList(cloudObjectEntryList.objectlist));
                                }
                            });
        }
    }

    /**
     * In search mode the listing must not replace the search results, so change events and
     * leaving-search reloads are skipped.
     */
    private void requestDataFromDb(final boolean onNetworkChange) {
        if (mIsSearch) {
            WwLog.w(TAG, "requestDataFromDb onNetworkChange=", onNetworkChange, " mIsSearch=", mIsSearch);
            return;
        }

        CloudDiskService.getService()
                .getCloudDiskFolderObjectsByFolderId(objectid(), false, 6,
                        new CloudDiskService.IOnOpCloudObjectEntryListCallback() {
                            @Override
                            public void onOpCloudObjectEntryList(int errorcode, CloudDiskLogicModel.CloudObjectEntryList cloudObjectEntryList) {
                                if (errorcode != 0) {
                                    ToastUtil.showAlphaToast("onChange bindDataList error=" + errorcode);
                                    return;
                                }
                                mParentObjectId = cloudObjectEntryList.parentobjectid;
                                // Passing onNetworkChange lets an empty reply from a change event
                                // clear the rows. From other callers an empty reply is dropped by
                                // bindDataList, and the network fallback below runs instead.
                                bindDataList(onNetworkChange, false, CloudDiskUtil.asList(cloudObjectEntryList.objectlist));

                                // 非网络变化引发且本地没有任何数据时，再从网络拉取
                                if (!onNetworkChange && mListAdapter.isEmpty()) {
                                    requestDataFromNetwork();
                                }
                            }
                        });
    }

    /** 当前目录对象尚未加载，仅有目录id时为待加载目录 */
    private boolean isPendingFolder() {
        // True only when no folder entry has loaded yet and both ids are non-blank after trimming.
        // For example, a null folder with ids "a" and "b" is pending; a null folder with ids "a"
        // and "  " is treated as root.
        return mCurrFolder == null && (!TextUtil.isNullOrEmptyWithTrim(mObjectId) && !TextUtil.isNullOrEmptyWithTrim(mTopObjectId));
    }

    /**
     * Builds the id of the folder being shown, in one of three ways. A loaded folder uses its own
     * objectid and topobjectid. Otherwise, two non-blank ids build the id from them. Otherwise the
     * root id is used.
     */
    private CloudDiskLogicModel.CloudObjectER objectid() {
        CloudDiskLogicModel.CloudObjectER ER = mCurrFolder == null ?
                (TextUtil.isNullOrEmptyWithTrim(mObjectId) || TextUtil.isNullOrEmptyWithTrim(mTopObjectId) ?
                CloudDiskUtil.rootObjectId() : CloudDiskUtil.objectIdFrom(mObjectId, mTopObjectId)) :
                CloudDiskUtil.objectIdFrom(mCurrFolder.data.objectid, mCurrFolder.data.topobjectid);
        // Before the first listing reply mParentObjectId is null, and the id object keeps whatever
        // parent id the util call gave it.
        if (mParentObjectId != null) {
            ER.parentobjectid = mParentObjectId;
        }
        return ER;
    }
    
    /**
     * The back button is set in every mode. The title, the search button and the right action
     * button are set only outside search mode, where the search bar holds the top bar.
     */
    private void updateTopBarView() {
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, null);
        if (!mIsSearch) {
            mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, -1, getTitle());
            // Only in non-publish tester builds. A long press on the title toasts and copies the
            // folder's debug string; returning false leaves the event unconsumed.
            if (!WwConfig.IS_PUBLISH && WwConfig.IS_TESTER_MODE) {
                View button = mTopBarView.getButton(TopBarView.ButtonID.LEFT_BUTTON2);
                if (button != null) {
                    button.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            String title = getTitle();
                            String info = mCurrFolder == null ? "[null]" : mCurrFolder.toDebugString();
                            ToastUtil.showToast(info, Toast.LENGTH_SHORT);
                            WwUtil.clipboardCopy(title, info);
                            return false;
                        }
                    });
                }
            }
        }

        // While the folder is pending, its permissions are unknown, so search and the right action
        // button are shown but disabled until mCurrFolder has loaded.
        boolean enable = !isPendingFolder();
        if (!mIsSearch) {
            mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON2, R.drawable.svg_topbar_icon_search, null);
            mTopBarView.setButtonEnabled(TopBarView.ButtonID.RIGHT_BUTTON2, enable);
        }

        if (!mIsSearch) {
            // In scene 1 the right button closes the picker: onTopBarViewButtonClicked calls
            // finish for it. In other scenes it opens the dropdown or, at a plain root, goes
            // straight to new-folder creation.
            if (mScene == 1) {
                mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON1, R.drawable.svg_topbar_icon_delete, 0);
            } else if (hasTopBarActionMenu()) {
                if (hasDropdownMenu()) {
                    mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON1, R.drawable.top_bar_btn_more, 0);
                } else {
                    mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON1, R.drawable.svg_topbar_icon_add, 0);
                }

                mTopBarView.setButtonEnabled(TopBarView.ButtonID.RIGHT_BUTTON1, enable);
            }
        }

        // Re-set on every update so the buttons set above report clicks to this fragment.
        mTopBarView.setOnButtonClickedListener(this);
    }

    /**
     * The bottom bar is used only in scene 1: new folder on the left, Finish on the right. Other
     * scenes hide it. It returns early when the host activity has no bottom bar.
     */
    private void updateBottomActionBar() {
        CloudDiskFragmentActionBar actionBar = getFragmentActivity().getBottomActionBar();
        if (actionBar == null) {
            return;
        }

        // The click listener is built once, on first use. In normal scenes the builder returns
        // null, so this check runs again on each update.
        if (onActionBarClick == null) {
            onActionBarClick = onActionBarClickBuilder.build();
        }

        if (mScene == 1) {
            // The shared target may have been picked at another level. Finish is enabled and the
            // radio is restored only when that target is one of this level's rows; otherwise the
            // radio is cleared and Finish is disabled.
            boolean enable = mListAdapter.containsItem(getSharedSelectBundle().target);
            if (enable) {
                mListAdapter.setRadioCheck(getSharedSelectBundle().target);
            } else {
                mListAdapter.setRadioCheck(null);
            }

            actionBar.setButtonText(R.id.left_btn, WwUtil.getString(R.string.cloud_disk_dropmenu_item_new_folder));
            // New folder is hidden whenever isRoot is true, which also covers a pending folder.
            actionBar.setButtonVisible(R.id.left_btn, !isRoot());

            actionBar.setButtonText(R.id.right_btn, WwUtil.getString(R.string.finish));
            actionBar.setButtonEnabled(R.id.right_btn, enable);

            actionBar.setOnActionBarClickListener(onActionBarClick);
            actionBar.setVisibility(View.VISIBLE);
        } else {
            actionBar.setVisibility(View.GONE);
        }
    }

    /**
     * The bundle lives in the host activity, so every stacked level reads and writes the same
     * selected target.
     */
    private CloudDiskFragmentActivity.SharedSelectBundle getSharedSelectBundle() {
        return getFragmentActivity().getSharedSelectBundle();
    }

    /** 检查是否需要显示topbar的右上角动作菜单，对于非根且只读的话，不显示 */
    private boolean hasTopBarActionMenu() {
        if (isRoot()) {
            return true;
        }

        if (isTopDir()) {
            return true;
        }

        return mCurrFolder != null && !mCurrFolder.hasNoPerm() && !mCurrFolder.hasReadOnlyPerm();
    }

    /** 检查是否需要显示下拉菜单：当前目录已加载或待加载时显示 */
    private boolean hasDropdownMenu() {
        // True for a loaded or pending folder and false only at the plain root. This decides
        // whether the right button shows the more icon and opens the menu, or creates a folder
        // directly.
        return mCurrFolder != null || isPendingFolder();
    }

    private void showDropdownMenu(View anchor) {
        // The menu object is made once, but its items are rebuilt on every show, so they reflect
        // the permissions of mCurrFolder at that moment.
        initDropdownMenuOnce();
        mDropdownMenu.show(anchor);
    }

    @Override
    public void onLoadStart(CloudDiskProto.CloudObjectEntry item, long total, boolean isUpload) {
        if (item == null) {
            WwLog.w(TAG, "onLoadStart null, total=", total, " isUpload=", isUpload);
            return;
        }
        if (mCurrFolder == null) {
            return;
        }
        if (!TextUtil.equalsString(item.parentobjectid, mCurrFolder.data.objectid)) {
            return;
        }
        WwLog.w(TAG, "onLoadStart objectId=", item.objectid, " total=", total, " isUpload=", isUpload);
        if (item == null) {
            return;
        }
        CloudDiskFile data = null;
        if (isUpload) {
            data = mListAdapter.getData(item.objectid);
            if (data != null) {
                data.setUploadProgress(0.0F, 0L, total);
            }
        }
    }

    @Override
    public void onLoadProgress(String objectId, String parentObjectId, float progress, long size, long totalSize,
                               boolean isUpload) {
        // Same filter as onLoadStart: root ignores all events, and events for other folders are
        // skipped. Only upload progress updates a row; download progress is only logged.
        if (mCurrFolder == null) {
            return;
        }
        if (!TextUtil.equalsString(parentObjectId, mCurrFolder.data.objectid)) {
            return;
        }
        WwLog.w(TAG, "onLoadProgress objectId=", objectId, " progress=", progress, " isUpload=", isUpload);
        if (isUpload) {
            CloudDiskFile data = mListAdapter.getData(objectId);
            if (data != null) {
                data.setUploadProgress(progress, size, totalSize);
            }
        }
    }

    @Override
    public void onLoadEnd(CloudDiskProto.CloudObjectEntry localObject, boolean isSucc,
                          CloudDiskProto.CloudObjectEntry serverobject, boolean isUpload) {
        // Both entries are required: the local one finds the row and the server one replaces it.
        if (localObject == null || serverobject == null) {
            WwLog.w(TAG, "onLoadEnd localEntry=[null]?", localObject == null,
                    " isSucc=", isSucc, " srvEntry=[null]?", serverobject == null, " isUpload=", isUpload);
            return;
        }

        CloudDiskFile fileObject = CloudDiskFile.from(serverobject);

        // The upload error is reported before the folder filter below, so the engine handles it
        // even when the event belongs to a folder that is not on screen.
        int errcode = fileObject.getUploadErrorCode();

        if (errcode != 0) {
            CloudDiskEngine.getInstance().catchCloudDiskError(this, errcode, "", 3);
        }

        if (mCurrFolder == null) {
            return;
        }
        if (!TextUtil.equalsString(localObject.parentobjectid, mCurrFolder.data.objectid)) {
            return;
        }
        WwLog.w(TAG, "onLoadEnd", localObject.objectid, " >> ", serverobject.objectid,
                " isSucc=", isSucc, " isUpload=", isUpload);

        // The row is found by the local objectid, since the server entry may carry a different id.
        // If the file exists locally, it is cached under the server objectid. notifyItemChanged
        // then swaps the row for the server version.
        CloudDiskFile data = mListAdapter.getData(localObject.objectid);
        if (data != null && data.isLocalExist()) {
            FileDownloadEngine.addFileToDiskCache(serverobject.objectid, data.getFileDisplayName(),
                    data.getLocalPath());
        }
        mListAdapter.notifyItemChanged(data, fileObject);
    }

    /**
     * Length of the window, in uptime milliseconds, during which further child-open clicks are
     * ignored.
     */
    static long ON_CHILD_ITEM_OPEN_CLICK_LOCK_MILLIS = 1000;
    /**
     * Uptime before which child-open clicks are ignored. It is 0 at start and reset to 0 by
     * onBackStackResume.
     */
    private long onChildItemOpenClickAllowedMillis = 0;

    @Override
    public void onChange(String objectId) {
        // objectid() gives the root id at root, so a change event for the root id reloads the root
        // listing. The reload passes true, so an empty local listing clears the rows.
        String currObjectId = objectid().objectid;
        WwLog.w(TAG, "onChange currObjectId=", currObjectId, "objectId=", objectId);
        if (!TextUtil.equalsString(currObjectId, objectId)) {
            return;
        }

        requestDataFromDb(true);
    }

    // END ICloudDiskLogicServiceObserver

    // BEGIN CloudDiskAdapter.IOnItemOpListener
    @Override
    public void onItemCheck(CloudDiskFile data) {
        // Only the folder-picking scene uses the radio check; in other scenes a check is ignored.
        if (1 == mScene) {
            setRadioCheck(data);
        }
    }

    /**
     * Marks the row, stores it as the shared target for all levels, and enables Finish.
     * updateBottomActionBar recomputes this state when the level is shown again.
     */
    private void setRadioCheck(CloudDiskFile data) {
        mListAdapter.setRadioCheck(data);
        getSharedSelectBundle().target = data;

        CloudDiskFragmentActionBar actionBar = getFragmentActivity().getBottomActionBar();
        if (actionBar != null) {
            actionBar.setButtonEnabled(R.id.right_btn, true);
        }
    }

    /**
     * Debounces double taps that would add two child levels. For example, a click at uptime 5000
     * sets the next allowed time to 6000, and a second click at 5400 is ignored. The new level
     * keeps this level's scene.
     */
    private void onChildItemOpenClick(CloudDiskFile data) {
        long currentMillis = SystemClock.uptimeMillis();
        if (currentMillis < onChildItemOpenClickAllowedMillis) {
            return;
        }
        onChildItemOpenClickAllowedMillis = currentMillis + ON_CHILD_ITEM_OPEN_CLICK_LOCK_MILLIS;
        mTopBarView.clearSearchBarFocus();
        getFragmentActivity().addFragment(create(data, mScene), R.id.fragment_container);
    }

    @Override
    public void onItemClick(final CloudDiskFile data) {
        // Folders open a child level. Files that are uploading, failed or cancelled are not
        // previewed. Other files open the download preview. A row without permission only shows a
        // notice.
        if (data == null) {
            return;
        }
        if (data.hasNoPerm()) {
            DialogUtil.showCommonDialogNoCancelOutside(getActivity(), null,
                    WwUtil.getString(R.string.cloud_disk_error_no_perm),
                    WwUtil.getString(R.string.common_ok), null, null);
            return;
        }
        if (data.isDirectory()) {
            onChildItemOpenClick(data);
        } else {
            // Of the three upload states, only a failed upload offers a reupload prompt; uploading
            // and cancelled rows are only logged.
            if (data.isUploading() || data.isUploadFailed() || data.isUploadCanceled()) {
                WwLog.w(TAG, "onItemClick ignore upload file: ", data.toDebugString());

                if (data.isUploadFailed()) {
                    DialogUtil.showCommonDialogNoCancelOutside(getActivity(), null,
                            WwUtil.getString(R.string.cloud_disk_reupload, data.getFileDisplayName()),
                            WwUtil.getString(R.string.common_ok),
                            WwUtil.getString(R.string.common_cancel),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            // The reupload goes into mCurrFolder. The first entry
                                            // of the reply replaces the clicked row through
                                            // notifyItemChanged.
                                            CloudDiskService.getService()
                                                    .reuploadFileToFolder(mCurrFolder.data, data.data,
                                                            new CloudDiskService.IOnOpCloudObjectEntryListCallback() {
                                                                @Override
                                                                public void onOpCloudObjectEntryList(int errorcode, CloudDiskLogicModel.CloudObjectEntryList cloudObjectEntryList) {
                                                                    // Takes the first entry of the reply, or null when
                                                                    // the reply, its list or the list's contents are
                                                                    // missing.
                                                                    CloudDiskProto.CloudObjectEntry obj = (cloudObjectEntryList != null && cloudObjectEntryList.objectlist != null
                                                                            && cloudObjectEntryList.objectlist.length > 0 ?
                                                                            cloudObjectEntryList.objectlist[0] : null);
                                                                    if (obj == null) {
                                                                        WwLog.w(TAG, "onItemClick reuploadFileToFolder onOpCloudObjectEntryList errorCode=",
                                                                                errorcode, cloudObjectEntryList == null ? "null" : cloudObjectEntryList.parentobjectid);
                                                                        return;
                                                                    }
                                                                    WwLog.w(TAG, "onItemClick reuploadFileToFolder onOpCloudObjectEntryList parentobjectid=",
                                                                            cloudObjectEntryList.parentobjectid,
                                                                            " size=", cloudObjectEntryList.objectlist.length, " [0]=", obj.objectid);
                                                                    mListAdapter.notifyItemChanged(data, CloudDiskFile.from(obj));
                                                                }
                                                            });
                                            break;

                                        case DialogInterface.BUTTON_NEGATIVE:
                                        default:
                                            //cancel
                                            break;
                                    }
                                }
                            });
                }
            } else {
                // Without the underlying entry there is no file id to preview, so the click does
                // nothing.
                if (data.data == null) {
                    return;
                }
                // The file id arrives as a UTF-8 byte string and is turned into a String for the
                // intent. The remaining arguments come from the row.
                Intent intent = FileDownloadPreviewActivity.obtainCloudDiskFileDownloadIntent(getActivity(),
                        StringUtil.getStringFromUTF8ByteString(data.data.fileid),
                        data.getFileDisplayName(),
                        data.data.size,
                        data.data.size,
                        data.data.objectid,
                        data.getCommentCount(),
                        data.getFileIcon(),
                        data.data);
                WwUtil.startActivitySafely(getActivity(), intent);
            }
        }
    }

    @Override
    public void onItemLongPress(final CloudDiskFile data) {
        // Rows in an upload state offer only Delete. Other rows get the common items. If nothing
        // was added, no dialog is shown.
        CustomDialogItemData customDialogItemData = new CustomDialogItemData();

        if (data.isUploading() || data.isUploadFailed() || data.isUploadCanceled()) {
            customDialogItemData.put(WwUtil.getString(R.string.cloud_disk_file_list_delete), new Runnable() {
                @Override
                public void run() {
                    data.delete(CloudDiskFragment.this, new Callback2<CloudDiskFile, Boolean>() {
                        @Override
                        public boolean call(CloudDiskFile obj, Boolean isSucc) {
                            if (isSucc) {
                                // The row leaves the adapter only after the delete reports
                                // success; the adapter observer then refreshes the empty view.
                                mListAdapter.notifyItemRemoved(data);
                            }
                            return true;
                        }
                    });
                }
            });
        } else {
            buildCommonListDialogItems(data, customDialogItemData);
        }

        if (customDialogItemData.size() <= 0) {
            return;
        }

        DialogUtil.showCommonListDialog(getActivity(), null, customDialogItemData);
    }

    /**
     * Files get Forward, Add to collection and Comments. Rename and Delete depend on the row's
     * edit permission. A debug-info item is added only in non-publish tester builds.
     */
    private void buildCommonListDialogItems(final CloudDiskFile data, CustomDialogItemData customDialogItemData) {
        if (!data.isDirectory()) {
            customDialogItemData.put(WwUtil.getString(R.string.common_forward), new Runnable() {
                @Override
                public void run() {
                    goForward(data.data);
                }
            });
        }

        if (!data.isDirectory()) {
            customDialogItemData.put(WwUtil.getString(R.string.setting_my_collection), new Runnable() {
                @Override
                public void run() {
                    CloudDiskEngine.getInstance().addCloudDiksFileToCollection(data.data);
                }
            });
        }

        if (!data.isDirectory()) {
            customDialogItemData.put(WwUtil.getString(R.string.cloud_disk_file_list_comment), new Runnable() {
                @Override
                public void run() {
                    startActivity(CloudDiskCommentActivity.obtainIntent(getActivity(), data.data.objectid));
                }
            });
        }

        // Rename and Delete follow the row's own edit permission, except at root in the picking
        // scene, where they are turned off. isRoot also covers a pending folder.
        boolean enableOpToTopDir = data.hasEditPerm();
        if (isRoot() && 1 == mScene) {
            enableOpToTopDir = false;
        }
        if (enableOpToTopDir) {
            customDialogItemData.put(WwUtil.getString(R.string.cloud_disk_file_list_rename), new Runnable() {
                @Override
                public void run() {
                    data.rename(getFragmentActivity(), new Callback2<CloudDiskFile, Boolean>() {
                        @Override
                        public boolean call(CloudDiskFile obj, Boolean isSucc) {
                            if (isSucc) {
                                // After a rename the whole list is redrawn rather than a single
                                // row.
                                mListAdapter.notifyDataSetChanged();
                            }
                            return true;
                        }
                    });
                }
            });

            customDialogItemData.put(WwUtil.getString(R.string.cloud_disk_file_list_delete), new Runnable() {
                @Override
                public void run() {
                    data.delete(CloudDiskFragment.this, new Callback2<CloudDiskFile, Boolean>() {
                        @Override
                        public boolean call(CloudDiskFile obj, Boolean isSucc) {
                            if (isSucc) {
                                mListAdapter.notifyItemRemoved(data);
                            }
                            return true;
                        }
                    });
                }
            });
        }

        // Toasts and copies the row's debug string, using the display name as the clip label.
        if (!WwConfig.IS_PUBLISH && WwConfig.IS_TESTER_MODE) {
            customDialogItemData.put(WwUtil.getString(R.string.cloud_disk_file_copy_debug_info), new Runnable() {
                @Override
                public void run() {
                    String info = data.toDebugString();
                    ToastUtil.showToast(info, Toast.LENGTH_SHORT);
                    WwUtil.clipboardCopy(data.getFileDisplayName(), info);
                }
            });
        }
    }

    /**
     * Top bar first, then bottom bar. Both read mCurrFolder, mIsSearch and mScene, so this is
     * called after any of them changes.
     */
    private void updateView() {
        updateTopBarView();
        updateBottomActionBar();
    }
    
    /**
     * A null list counts as empty. An empty list is dropped unless it comes from a change event or
     * a search, so a plain empty reply leaves existing rows visible. For example, a listing of 0
     * rows returns early, while a search giving 0 rows clears the list. An accepted list hides the
     * loading view and inherits the folder's op flags.
     */
    private void bindDataList(boolean onNetworkChange, boolean onSearchResult, List<CloudDiskFile> dataList) {
        if (dataList == null) {
            dataList = new ArrayList<CloudDiskFile>();
        }
        int size = dataList.size();
        WwLog.w(TAG, "bindDataList onNetworkChange=", onNetworkChange, " onSearchResult=", onSearchResult, " dataList size=", size);
        if (onNetworkChange || onSearchResult || size > 0) {
            // 如果是网络变化或搜索结果引发的，不论返回多少条，都直接刷新；否则只有大于0才刷新
        } else {
            return;
        }

        mListLoadingView.setVisibility(View.GONE);

        // Children take the op flags of the loaded folder. At root or while pending, rows keep the
        // flags they came with.
        if (mCurrFolder != null) {
            for (CloudDiskFile cloudDiskFile : dataList) {
                cloudDiskFile.setOpBitFlags(mCurrFolder.getOpBitFlags());
            }
        }
        mListAdapter.bindData(dataList);
        updateEmptyView();
    }

    // END CloudDiskAdapter.IOnItemOpListener

    private void updateEmptyView() {
        // In search mode the empty view describes the search; otherwise it depends on root and
        // scene.
        if (mListAdapter.isEmpty()) {
            mEmptyView.setVisibility(View.VISIBLE);
            if (mIsSearch) {
                updateEmptyViewForSearchMode();
            } else {
                updateEmptyViewForNoneSearchMode();
            }
        } else {
            mEmptyView.setVisibility(View.GONE);
        }
    }

    /**
     * At root in scene 1, the text depends on whether any rows came back before filtering. At root
     * in normal scene, a button to create a folder is shown. Below root, the empty-file image and
     * text are shown.
     */
    private void updateEmptyViewForNoneSearchMode() {
        if (isRoot()) {
            if (mScene == 1) {
                // The raw data holds rows but the filter hid them all, meaning folders exist but
                // none is writable; the other branch is for no folders at all.
                if (!mListAdapter.isRawDataEmpty()) {
                    mEmptyView.setEmptyImage(null);
                    mEmptyView.setDescText(WwUtil.getString(R.string.cloud_disk_root_list_empty_select_dir_no_perm));
                    mEmptyView.hideLinkText();
                } else {
                    mEmptyView.setEmptyImage(null);
                    mEmptyView.setDescText(WwUtil.getString(R.string.cloud_disk_root_list_empty_select_dir_none));
                    mEmptyView.hideLinkText();
                }
            } else {
                mEmptyView.setEmptyImage(WwUtil.getDrawable(R.drawable.filecloud_empty_folder));
                mEmptyView.setDescText(WwUtil.getString(R.string.cloud_disk_root_list_empty));
                mEmptyView.setsLinkTextColor(WwUtil.getColor(R.color.cloud_empty_btn_text));
                // Horizontal padding is 20 dp and vertical padding is 8 dp, converted to pixels.
                mEmptyView.setLinkTextPadding(
                        WwUtil.dip2px(20.0F),
                        WwUtil.dip2px(8.0F),
                        WwUtil.dip2px(20.0F),
                        WwUtil.dip2px(8.0F));
                mEmptyView.setLinkTextBackground(R.drawable.common_blue_s_stroke_bg);
                mEmptyView.showLinkText(WwUtil.getString(R.string.cloud_disk_root_list_empty_btn),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onNewFolderClick();
                            }
                        });
            }
        } else {
            mEmptyView.setEmptyImage(WwUtil.getDrawable(R.drawable.filecloud_empty_file));
            mEmptyView.setDescText(WwUtil.getString(R.string.cloud_disk_dir_list_empty));
        }
    }

    /**
     * A blank keyword, as right after entering search mode, shows neither an image nor any text. A
     * keyword with no matches shows the search image and the no-results text.
     */
    private void updateEmptyViewForSearchMode() {
        mEmptyView.setEmptyImage(null);
        mEmptyView.hideLinkText();

        if (TextUtil.isNullOrEmptyWithTrim(mSearchKey)) {
            mEmptyView.setEmptyImage(null);
            mEmptyView.setDescText("");
        } else {
            mEmptyView.setEmptyImage(WwUtil.getDrawable(R.drawable.myfile_list_search));
            mEmptyView.setDescText(WwUtil.getString(R.string.cloud_disk_root_list_empty_search));
        }
    }

    /**
     * The menu and its click listener are created on the first call only. The item list below is
     * rebuilt on every call, so permission changes show up on the next open.
     */
    private void initDropdownMenuOnce() {
        if (mDropdownMenu != null) {
            // do nothing, already initialized
        } else {
            mDropdownMenu = new DropdownMenu(getActivity());
            mDropdownMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Each item's id is its MenuActionIds value, read back here as a long.
                    switch ((int) id) {
                        case MenuActionIds.MENU_ACTION_ID_NEW_FOLDER: {
                            onNewFolderClick();
                            break;
                        }

                        case MenuActionIds.MENU_ACTION_ID_UPLOAD_FILE_TO_FOLDER: {
                            onUploadFileToFolderClick();
                            break;
                        }

                        case MenuActionIds.MENU_ACTION_ID_MANAGE_PERM_GROUP: {
                            onManagePermGroupClick();
                            break;
                        }

                        case MenuActionIds.MENU_ACTION_ID_RENAME: {
                            if (mCurrFolder != null) {
                                // On success the renamed entry is copied into mCurrFolder and the
                                // title is redrawn. A failure leaves both unchanged.
                                mCurrFolder.rename(getFragmentActivity(), new Callback2<CloudDiskFile, Boolean>() {
                                    @Override
                                    public boolean call(CloudDiskFile obj, Boolean isSucc) {
                                        if (!isSucc) {
                                            return false;
                                        }
                                        mCurrFolder.set(obj);
                                        updateTopBarView();
                                        return true;
                                    }
                                });
                            }
                            break;
                        }
                        case MenuActionIds.MENU_ACTION_ID_DELETE: {
                            if (mCurrFolder != null) {
                                // After the current folder is deleted, this level is popped, since
                                // its folder no longer exists.
                                mCurrFolder.delete(CloudDiskFragment.this, new Callback2<CloudDiskFile, Boolean>() {
                                    @Override
                                    public boolean call(CloudDiskFile obj, Boolean isSucc) {
                                        if (!isSucc) {
                                            return false;
                                        }
                                        performBackClick();
                                        return true;
                                    }
                                });
                            }
                            break;
                        }
                    }
                }
            });
        }

        List<DropdownMenu.ItemData> items = new ArrayList<DropdownMenu.ItemData>();

        // 新建文件夹
        if (hasEditPerm()) {
            items.add(new DropdownMenu.ItemData(R.drawable.svg_topbar_icon_add,
                    WwUtil.getString(R.string.cloud_disk_dropmenu_item_new_folder), MenuActionIds.MENU_ACTION_ID_NEW_FOLDER));
        }

        // 上传文件到文件夹
        if (hasUploadPerm()) {
            items.add(new DropdownMenu.ItemData(R.drawable.drop_down_list_upload_item_normal,
                    WwUtil.getString(R.string.cloud_disk_dropmenu_item_upload_file_to_folder), MenuActionIds.MENU_ACTION_ID_UPLOAD_FILE_TO_FOLDER));
        }

        // 企业权限组
        if (isTopDir()) {
            // The icon and label change with manage permission, but both open
            // onManagePermGroupClick, which passes the same flag on.
            items.add(new DropdownMenu.ItemData(hasManagePerm() ? R.drawable.drop_down_list_member_manage_item : R.drawable.drop_down_list_member_info_item,
                    WwUtil.getString(hasManagePerm() ? R.string.cloud_disk_dropmenu_item_manage_perm_group : R.string.cloud_disk_dropmenu_item_view_perm_group),
                    MenuActionIds.MENU_ACTION_ID_MANAGE_PERM_GROUP));
        }

        // 重命名和删除
        if (isTopDir() ? hasManagePerm() : hasEditPerm()) {
            // A top dir needs manage permission for Rename and Delete; any other folder needs edit
            // permission.
            items.add(new DropdownMenu.ItemData(R.drawable.drop_down_list_rename_item, WwUtil.getString(R.string.cloud_disk_file_list_rename), MenuActionIds.MENU_ACTION_ID_RENAME));
            items.add(new DropdownMenu.ItemData(R.drawable.drop_down_list_delete_item, WwUtil.getString(R.string.cloud_disk_file_list_delete), MenuActionIds.MENU_ACTION_ID_DELETE));
        }

        mDropdownMenu.setData(items);
    }

    // BEGIN TopBarView.IOnButtonClickedListener
    @Override
    public void onTopBarViewButtonClicked(View view, int button) {
        // Back leaves search mode or the level. The right button finishes, opens the menu, or
        // creates a folder, as set up in updateTopBarView. The second right button enters search
        // mode.
        switch (button) {
            case TopBarView.ButtonID.LEFT_BUTTON1: {
                onBackClick();
            } break;

            case TopBarView.ButtonID.RIGHT_BUTTON1: {
                if (mScene == 1) {
                    finish();
                } else if (hasDropdownMenu()) {
                    showDropdownMenu(view);
                } else {
                    onNewFolderClick();
                }
            } break;

            case TopBarView.ButtonID.RIGHT_BUTTON2: {
                changeToSearchMode();
            } break;

            default:
                break;
        }
    }
    // END TopBarView.IOnButtonClickedListener

    @Override
    public boolean handleBackKeyClicked() {
        // Returning true consumes the back key after sending it through onBackClick, so search
        // mode is left before the level is.
        onBackClick();
        return true;
    }

    // BEGIN SuperFragment
    @Override
    public void onBackClick() {
        // The first back in search mode only restores the listing; a second back leaves the level.
        if (mIsSearch) {
            changeToNoneSearchMode();
        } else {
            super.onBackClick();
        }
    }
    // END SuperFragment

    private void changeToNoneSearchMode() {
        // Clears the keyword and restores the normal top bar. It then reloads from local storage
        // with false, so an empty local listing falls back to the network.
        if (!mIsSearch) {
            return;
        }
        mIsSearch = false;
        mSearchKey = "";
        mTopBarView.setNoneSearchMode();

        updateView();
        requestDataFromDb(false);
    }

    /**
     * Binding an empty search result clears the rows at once, before any keyword is typed. The
     * search key is reset so that stale replies are rejected.
     */
    private void changeToSearchMode() {
        if (mIsSearch) {
            return;
        }
        mIsSearch = true;
        mSearchKey = "";
        mTopBarView.setSearchMode(searchWatch,
                mSearchKey, R.string.cloud_disk_search_hint);

        bindDataList(false, true, null);
    }

    /**
     * Stale replies are dropped. For example, after typing "ab" and then "abc", a late reply for
     * "ab" no longer equals mSearchKey and is ignored. A reply for another folder is ignored too.
     * Accepted replies are bound even when empty.
     */
    CloudDiskService.IOnSearchCallback searchCallback = new CloudDiskService.IOnSearchCallback() {
        @Override
        public void onSearchResult(String objectid, String keyword, int errorCode,
                                   CloudDiskProto.CloudObjectEntry[] objectlist) {
            if (!TextUtil.equalsString(mSearchKey, keyword)) {
                WwLog.w(TAG, "onSearchResult ignore diff keyword:", mSearchKey, keyword);
                return;
            }
            String currentObjectId = objectid().objectid;
            if (!TextUtil.equalsString(currentObjectId, objectid)) {
                WwLog.w(TAG, "onSearchResult ignore diff objectid:", currentObjectId, objectid);
                return;
            }
            WwLog.w(TAG, "onSearchResult objectid=", objectid, " keyword=", keyword, " errorcode=", errorCode,
                    " size=", (objectlist == null ? 0 : objectlist.length));
            bindDataList(false, true, CloudDiskUtil.asList(objectlist));
        }
    };
    /**
     * Only afterTextChanged acts. It stores the text before searching, so searchCallback compares
     * replies against the newest keyword. A search is sent on every edit, including the edit that
     * empties the field.
     */
    TextWatcher searchWatch = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence ss, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            mSearchKey = s.toString();
            CloudDiskService.getService()
                    .searchByKeyWord(objectid(), mSearchKey, searchCallback);
        }
    };

    /**
     * Ids given to DropdownMenu items and switched on in the menu's click listener; each value
     * must stay distinct.
     */
    static class MenuActionIds {
        /** 新建文件夹 */
        public final static int MENU_ACTION_ID_NEW_FOLDER = 1000;

        /** 上传文件到该目录 */
        public final static int MENU_ACTION_ID_UPLOAD_FILE_TO_FOLDER = 1001;

        /** 企业权限组/企业组成员信息 */
        public final static int MENU_ACTION_ID_MANAGE_PERM_GROUP = 1002;

        /** 重命名 */
        public final static int MENU_ACTION_ID_RENAME = 1003;

        /** 删除 */
        public final static int MENU_ACTION_ID_DELETE = 1004;
    }

    /**
     * Returns null when the host activity is of another type.
     */
    public CloudDiskFragmentActivity getFragmentActivity() {
        if (getActivity() instanceof CloudDiskFragmentActivity) {
            return (CloudDiskFragmentActivity) getActivity();
        }
        return null;
    }

    /**
     * At root or while pending there is no folder entry, so upload is not offered.
     */
    private boolean hasUploadPerm() {
        if (mCurrFolder == null) {
            return false;
        }
        return mCurrFolder.hasUploadPerm();
    }

    /**
     * False at root or while pending; gates the New folder menu item and, outside top dirs, Rename
     * and Delete.
     */
    private boolean hasEditPerm() {
        if (mCurrFolder == null) {
            return false;
        }
        return mCurrFolder.hasEditPerm();
    }

    /**
     * False without a loaded folder; it decides the permission-group label and, for top dirs,
     * Rename and Delete.
     */
    private boolean hasManagePerm() {
        if (mCurrFolder == null) {
            return false;
        }
        return mCurrFolder.hasManagePerm();
    }

    /**
     * At root, with a pending folder counting as root, creation goes through the step activities:
     * the static step bundle is cleared, then given the current id as its target. Below root, an
     * input dialog creates the folder directly under mCurrFolder.
     */
    private void onNewFolderClick() {
        if (isRoot()) {
            CloudDiskStepManager.CloudDiskCreateStepManager.clear();
            CloudDiskStepManager.CloudDiskCreateStepManager.bundle.targetFloder = objectid();
            startActivity(CloudDiskCreateStep1Activity.obtainIntent(getActivity(), new IntentCallback1<CloudDiskFile>() {
                @Override
                public void onResult(CloudDiskFile file) {
                    onNewFolderCreate(file);
                }

                @Override
                public void onFail() {
                    ToastUtil.showImageToast(WwUtil.getString(R.string.cloud_disk_file_crate_dir_fail), com.tencent.R.drawable.icon_fail);
                }
            }));
        } else {
            CustomInputDialog dialog = DialogUtil.showInputDialog(getFragmentActivity(),
                    WwUtil.getString(R.string.cloud_disk_dropmenu_item_new_folder),
                    WwUtil.getString(R.string.cloud_disk_file_create_dir_tip),
                    WwUtil.getString(R.string.common_ok) ,
                    WwUtil.getString(R.string.common_cancel),
                    WwUtil.getString(R.string.cloud_disk_file_create_dir_hint), 1, new CustomInputDialog.IPosButtonClickLisener() {
                @Override
                public boolean onInputFinish(boolean isCancel, String text) {
                    // Cancel, or a name that is blank after trimming, skips the create request.
                    if (isCancel || TextUtil.isNullOrEmptyWithTrim(text)) {
                        return true;
                    }
                    // The new folder is created under the current folder and inherits its access
                    // list.
                    CloudDiskService.getService()
                            .createCloudDiskFolder(CloudDiskUtil.objectIdFrom(mCurrFolder.data.objectid,
                                            mCurrFolder.data.topobjectid),
                                    text, mCurrFolder.data.acl, new CloudDiskService.IOnOpCloudObjectEntryListCallback() {
                                        @Override
                                        public void onOpCloudObjectEntryList(int errorCode, CloudDiskLogicModel.CloudObjectEntryList cloudObjectEntryList) {
                                            WwLog.w(TAG, "onNewFolderClick onOpCloudObjectEntryList errorCode=", errorCode);
                                            if (errorCode != 0) {
                                                CloudDiskEngine.getInstance().catchCloudDiskError(CloudDiskFragment.this, errorCode, "", 5);
                                                return;
                                            }
                                            if (cloudObjectEntryList == null) {
                                                return;
                                            }
                                            // The reply must be for this level's folder and
                                            // contain at least one entry before rows are inserted.
                                            if (!TextUtil.equalsString(cloudObjectEntryList.parentobjectid, mCurrFolder.data.objectid)) {
                                                return;
                                            }
                                            if (cloudObjectEntryList.objectlist.length == 0) {
                                                return;
                                            }
                                            List<CloudDiskFile> cloudFileList = new ArrayList<CloudDiskFile>();
                                            for (CloudDiskProto.CloudObjectEntry entry : cloudObjectEntryList.objectlist) {
                                                cloudFileList.add(CloudDiskFile.from(entry));
                                            }

                                            // The new entries go in at position 0. Then each new
                                            // folder is passed to onNewFolderCreate, which opens
                                            // it or, in scene 1, selects it.
                                            mListAdapter.notifyItemRangeInserted(0, cloudFileList);

                                            for (CloudDiskFile cloudDiskFile : cloudFileList) {
                                                if (cloudDiskFile == null) {
                                                    continue;
                                                }
                                                if (cloudDiskFile.isDirectory()) {
                                                    onNewFolderCreate(cloudDiskFile);
                                                }
                                            }
                                        }
                                    });
                    return true;
                }
            });

            // Filter types 1 and 2 both show the name-limit toast. The length filter and the emoji
            // filter are attached to the dialog's text field.
            ViewUtil.addInputFilter(dialog.getInputTextView(), InputFilterFactory.newInstance(new InputFilterFactory.IOnInputFilterCallback() {
                @Override
                public void onFilter(int type) {
                    Log.w(TAG, "mEditText onFilter: ", type);
                    switch (type) {
                        case 1:
                        case 2: {
                            ToastUtil.showToast(R.string.cloud_disk_file_dir_name_limit, Toast.LENGTH_SHORT);
                            break;
                        }
                    }
                }
            }).setChZhLengthFilter(40).setEmojiFilter().build());
        }
    }

    /**
     * In the picking scene a new folder becomes the selected target; in any other scene it is
     * opened as a child level.
     */
    private void onNewFolderCreate(CloudDiskFile entry) {
        if (entry == null) {
            return;
        }
        switch (mScene) {
            case 1: {
                setRadioCheck(entry);
                break;
            }
            default: {
                onChildItemOpenClick(entry);
                break;
            }
        }
    }

    /**
     * False without a loaded folder; otherwise the folder entry decides.
     */
    private boolean isTopDir() {
        if (mCurrFolder == null) {
            return false;
        }
        return mCurrFolder.isTopDir();
    }

    /**
     * True whenever mCurrFolder is null, which includes a pending folder as well as the real root.
     */
    private boolean isRoot() {
        return mCurrFolder == null;
    }

    /**
     * Each picked path is uploaded with its own request. Each successful reply inserts its first
     * entry at the position the adapter gives for the end of its folders. Upload errors go to the
     * engine's error handler.
     */
    private void onUploadFileToFolderClick() {
        if (mCurrFolder == null) {
            WwLog.w(TAG, "onUploadFileToFolderClick to null");
            return;
        }
        CustomAlbumActivity.selectMediaForResult(getActivity(), 9, false, true, true, false,
                WwUtil.getString(R.string.cloud_disk_upload), new CustomAlbumLauncher.IOnSelectImageCallback() {
                    @Override
                    public void onResult(final String[] path) {
                        // The service and adapter calls run on the main thread, whatever thread
                        // the picker callback used.
                        Threads.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                if (path != null && path.length > 0) {
                                    WwLog.w(TAG, "onUploadFileToFolderClick path: ", Arrays.toString(path));
                                    for (int i = 0; i != path.length; i++) {
                                        CloudDiskService.getService()
                                                .uploadFileToFolder(mCurrFolder.data, path[i],
                                                        new CloudDiskService.IOnOpCloudObjectEntryListCallback() {
                                                            @Override
                                                            public void onOpCloudObjectEntryList(int errorcode, CloudDiskLogicModel.CloudObjectEntryList cloudObjectEntryList) {
                                                                if (errorcode != 0) {
                                                                    CloudDiskEngine.getInstance().catchCloudDiskError(CloudDiskFragment.this, errorcode, "", 3);
                                                                    return;
                                                                }
                                                                CloudDiskProto.CloudObjectEntry obj = (cloudObjectEntryList != null && cloudObjectEntryList.objectlist != null
                                                                        && cloudObjectEntryList.objectlist.length > 0 ?
                                                                        cloudObjectEntryList.objectlist[0] : null);
                                                                if (obj == null) {
                                                                    WwLog.w(TAG, "onUploadFileToFolderClick errorCode=",
                                                                            errorcode, cloudObjectEntryList == null ? "null" : cloudObjectEntryList.parentobjectid);
                                                                    return;
                                                                }
                                                                WwLog.w(TAG, "onUploadFileToFolderClick parentobjectid=",
                                                                        cloudObjectEntryList.parentobjectid,
                                                                        " size=", cloudObjectEntryList.objectlist.length, " [0]=", obj.objectid);
                                                                mListAdapter.notifyItemInserted(mListAdapter.lastPositionOfFolder(), CloudDiskFile.from(obj));
                                                            }
                                                        });
                                    }
                                } else {
                                    WwLog.w(TAG, "onUploadFileToFolderClick no path: ", Arrays.toString(path));
                                }
                            }
                        });
                    }
                });
    }

    /**
     * Manage permission picks both the title of the permission-group screen and the flag it gets.
     */
    private void onManagePermGroupClick() {
        boolean isOwner = hasManagePerm();
        startActivity(CloudDiskPermGroupActivity.obtainIntent(mCurrFolder,
                WwUtil.getString(isOwner ? R.string.cloud_disk_dropmenu_item_manage_perm_group : R.string.cloud_disk_dropmenu_item_view_perm_group),
                isOwner));
    }

    /**
     * A loaded folder shows its display name. Otherwise the factory title is used, or the default
     * title if it is blank. For example, a root with title "  " shows the default title.
     */
    private String getTitle() {
        if (mCurrFolder != null) {
            return mCurrFolder.getFileDisplayName();
        }
        return !TextUtil.isNullOrEmptyWithTrim(mTitle) ? mTitle : WwUtil.getString(R.string.cloud_disk_title);
    }

    /**
     * The entry is kept in the engine singleton while the picker is open. onActivityResult reads
     * it back for request 257 and forwards it.
     */
    private void goForward(CloudDiskProto.CloudObjectEntry entry) {
        CloudDiskEngine.getInstance().setSelectObjectEntry(entry);

        SelectFactory.openSelectForMsgForward(getActivity(),
                257, 0L, 0L, null);
    }

    @Override
    public void onDelete() {
    }


    /**
     * Built lazily by updateBottomActionBar; it stays null in normal scenes, where the builder
     * returns null.
     */
    private CloudDiskFragmentActionBar.IOnActionBarClickListener onActionBarClick = null;

    private DataFilterBuilder mDataFilterBuilder = new DataFilterBuilder();

    /**
     * Chooses the adapter filter by mScene, which the factories set: only scene 1 gets a filter.
     */
    class DataFilterBuilder {

        public CloudDiskAdapter.IDataFilter build() {
            switch (mScene) {
                case 1: {
                    return buildForSelectDirForward();
                }
                default: {
                    return null;
                }
            }
        }

        /**
         * Keeps only directories the user can write to. Null items, files, and folders with no
         * permission or read-only permission are dropped.
         */
        private CloudDiskAdapter.IDataFilter buildForSelectDirForward() {
            return new CloudDiskAdapter.IDataFilter() {
                @Override
                public boolean filter(CloudDiskFile item) {
                    if (item == null) {
                        return false;
                    }
                    if (!item.isDirectory()) {
                        return false;
                    }
                    if (item.hasNoPerm() || item.hasReadOnlyPerm()) {
                        return false;
                    }
                    return true;
                }
            };
        }
    }

    private OnActionBarClickBuilder onActionBarClickBuilder = new OnActionBarClickBuilder();

    /**
     * Chooses the bottom bar listener by mScene, like DataFilterBuilder: only scene 1 gets one.
     */
    class OnActionBarClickBuilder {

        private CloudDiskFragmentActionBar.IOnActionBarClickListener build() {
            switch (mScene) {
                case 1: {
                    return buildForSelectDirForward();
                }
                default: {
                    return null;
                }
            }
        }

        /**
         * Left creates a new folder, whose onNewFolderCreate then selects it. Right saves the
         * forwarded data into the shared target and then closes.
         */
        private CloudDiskFragmentActionBar.IOnActionBarClickListener buildForSelectDirForward() {
            return new CloudDiskFragmentActionBar.IOnActionBarClickListener() {
                @Override
                public void onActionBarClick(CloudDiskFragmentActionBar bar, int buttonId) {
                    switch (buttonId) {
                        case R.id.left_btn: {
                            onNewFolderClick();
                            break;
                        }
                        case R.id.right_btn: {
                            // Any exception while starting the save, such as a missing shared
                            // target, is logged and handled like a failure with code -1.
                            try {
                                showProgress(WwUtil.getString(R.string.cloud_disk_forwarding));

                                CloudDiskService.getService()
                                        .uploadFileToFolderByMsg(getSharedSelectBundle().target.data,
                                                getFragmentActivity().getForwardBytesData(),
                                                new CloudDiskService.IOnOpCloudObjectEntryListCallback() {
                                                    @Override
                                                    public void onOpCloudObjectEntryList(int errorcode, CloudDiskLogicModel.CloudObjectEntryList cloudObjectEntryList) {
                                                        if (cloudObjectEntryList == null) {
                                                            WwLog.w(TAG, "buildForSelectDirForward onOpCloudObjectEntryList errorCode=", errorcode);
                                                        } else {
                                                            WwLog.w(TAG, "buildForSelectDirForward onOpCloudObjectEntryList errorCode=", errorcode,
                                                                    " parentobjectid=", cloudObjectEntryList.parentobjectid,
                                                                    " size=", cloudObjectEntryList.objectlist == null ? "null" : cloudObjectEntryList.objectlist.length);
                                                        }

                                                        // Success needs error code 0 and at least one entry
                                                        // in the reply; anything else is treated as a
                                                        // failure with the returned code.
                                                        boolean isSucc = errorcode == 0
                                                                && cloudObjectEntryList != null && cloudObjectEntryList.objectlist != null
                                                                && cloudObjectEntryList.objectlist.length > 0;
                                                        if (isSucc) {
                                                            ToastUtil.showImageToast(WwUtil.getString(R.string.cloud_disk_forward_save_succ), com.tencent.R.drawable.icon_success);

                                                            finish();
                                                        } else {
                                                            fail(errorcode);
                                                        }
                                                    }
                                                });
                            } catch (Exception e) {
                                WwLog.w(TAG, "buildForSelectDirForward onActionBarClick err: ", e);
                                fail(-1);
                            }
                            break;
                        }
                    }
                }

                // Shows a failure toast, with the error code appended in non-publish builds, and
                // then closes. The picker therefore closes after both success and failure.
                private void fail(int errorcode) {
                    String msg = WwUtil.getString(R.string.cloud_disk_comm_save_fail);
                    if (!WwConfig.IS_PUBLISH) {
                        msg += "errorcode=" + errorcode;
                    }
                    ToastUtil.showImageToast(msg, com.tencent.R.drawable.icon_fail);

                    finish();
                }
            };
        }
    }
}
