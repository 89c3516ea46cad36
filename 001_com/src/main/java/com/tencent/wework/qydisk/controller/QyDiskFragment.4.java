package com.tencent.wework.qydisk.controller;
import android.database.DataSetObserver;
import android.view.View;

import com.google.common.primitives.Ints;
import com.tencent.wework.common.controller.SuperFragment;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.enterprisemgr.api.IEnterpriseMgr;
import com.tencent.wework.login.api.IAccount;
import com.tencent.wework.qydisk.R;
import com.tencent.wework.qydisk.api.QyDiskFragmentActivity_Params;
import com.tencent.wework.qydisk.model.EmListAdapterMode;
import com.tencent.wework.qydisk.model.QyDiskAdapter;
import com.tencent.wework.qydisk.model.QyDiskFile;
import com.tencent.wework.qydisk.proto.QyDiskProto;
import com.tencent.wework.qydisk.util.QyDiskUtil;
import com.tencent.weworklocal.foundation.callback.ICommonResultDataISBsCallback;
import com.tencent.weworklocal.foundation.logic.QyDiskService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class QyDiskFragment extends SuperFragment implements TopBarView.IOnButtonClickedListener {
    protected int mScene;
    protected int mListType;
    protected String mObjectId;
    protected String mSpaceId;
    protected QyDiskFile mCurrFolder;
    protected TopBarView mTopBarView;
    protected QyDiskProto.SpaceItem mSpace;
    private QyDiskAdapter mListAdapter;

    private String mParentObjectId;

    private boolean mHasRequestedData = false;
    private boolean mIsSearch;
    private String mSearchKey;

    private QyDiskAdapter.IDataFilter mDataFilter;
    private DataFilterBuilder mDataFilterBuilder = new DataFilterBuilder();

    private View mListLoadingView;

    public boolean mCurrentFolderHasEditPermission = false;
    public boolean mCurrentFolderHasDownloadPermission = false;
    public boolean mCurrentFolderOnlyPreviewPermission = true;
    public boolean mCurrentFolderHasManagerPermission = true;

    /**
     * Builds a fresh adapter on every call, so the filter, disabled set, selection limits and
     * header split below must all be reapplied here each time.
     */
    private void bindData() {
        mListAdapter = new QyDiskAdapter(getActivity(), getAdapterMode(),
                IEnterpriseMgr.get().isCurrentPersonalModeCorp());

        // The filter is built only once and then reused, so later rebinds keep the same filter
        // instance.
        if (mDataFilter == null) {
            mDataFilter = mDataFilterBuilder.build();
        }
        mListAdapter.setDataFilter(mDataFilter);

        // Every change to the adapter's data refreshes the empty view, including the changes made
        // by the list callbacks in loadData.
        mListAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                QyDiskFragment.this.updateEmptyView();
            }
        });

        // Scene 4 copies the engine's selected list into a new list, so later changes to the
        // engine's list do not reach the adapter. A null selection gives an empty list rather than
        // null.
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

        // In scene 10, with params present, only the limit is set; the extension list is set only
        // when disableFileTypes is non-empty. The list is cleared only when params are missing.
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

        // The root, or the top folder of a type 2 space, shows no header split, but only in
        // personal-mode corps. Everywhere else the split depends only on scene 4.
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

        // Type 3 spaces are fetched recursively. This matches the rule in isRecycleSpace and in
        // both fetch paths of requestDataFromNetwork.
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

    /**
     * Picks one of four paths. A folder inside a space (both ids set and different) goes first.
     * Then a known space, then a space known only by id. Any other case loads by the current
     * folder, or loads the zone list when there is no folder.
     */
    private void requestDataFromNetwork() {
        // The loading view is shown only when the list has no rows yet.
        if (mListAdapter.isEmpty()) {
            mListLoadingView.setVisibility(View.VISIBLE);
        }

        Log.w("QyDiskFragment", "requestDataFromNetwork():", isSpace(), mSpaceId, mObjectId);

        // The folder is needed for loadData's permission check. When mCurrFolder is null it is
        // resolved by id after the space arrives, and only then is the list loaded. Any error in
        // either callback stops the chain with nothing loaded.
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
            Log.d("QyDiskFragment", "requestDataFromNetwork to target spaceItem.",
                    StringUtil.getStringFromUTF8Chars(mSpace.spaceId));

            // This branch runs synchronously. mSpaceId is overwritten with the space's own id, and
            // the space root is used as the folder id.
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
            if (mCurrFolder != null) {
                loadData(mSpaceId, mCurrFolder.getObjectId());
            }
            else {
                loadData("", "");
            }
        }

        // This runs before any callback above returns, so it sees the folder as it is now. It does
        // nothing when the folder is still null. loadData checks again once the list arrives.
        checkCurrentFolderPermission(mCurrFolder);
    }

    /**
     * Folders with data type 1 carry their own permissions. For any other folder the flags are
     * asked from the server. Docs are identified by docId and need a file item; other folders send
     * their file id bytes.
     */
    private void checkCurrentFolderPermission(QyDiskFile folder) {
        if (folder == null) {
            return;
        }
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
                    // A failed parse, for example on an error response, is only logged. The four
                    // flags then keep their earlier values.
                    try {
                        QyDiskProto.ShareAuthMgrRsp rsp = QyDiskProto.ShareAuthMgrRsp.parseFrom(data);
                        List<Integer> list = Ints.asList(rsp.allowOperations);

                        // Until the first response the flags keep their field defaults: edit and
                        // download false, preview-only and manager true. So getPermDescStr shows
                        // the admin text meanwhile.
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
     * Two empty ids mean the top level, so the zone list is loaded in place of a folder's files.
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
                    // This flag is set on every result, errors included.
                    mHasRequestedData = true;
                    Log.d("QyDiskFragment", "loadData() GetFileList()->onResult:",
                            errorCode, WwUtil.getLength(arrayOfFileItems));

                    // On an error the list is left as it was. An empty array still rebinds, so the
                    // view shows empty.
                    if (errorCode == 0 && arrayOfFileItems != null) {
                        if (arrayOfFileItems.length > 0) {
                            // The parent id comes from the first item only. An empty folder keeps
                            // the previous value.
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

    /**
     * A missing folder counts as a space.
     */
    private boolean isSpace() {
        return mCurrFolder == null || mCurrFolder.isSpaceDir();
    }

    /**
     * The click listener is set again on every update, whichever layout was applied.
     */
    protected void updateTopBarView() {
        if (isSelectFile()) {
            updateTopBarViewForSelectFile();
        }
        else {
            updateTopBarViewLagcy();
        }
        mTopBarView.setOnButtonClickedListener(this);
    }

    private void updateTopBarViewForSelectFile() {
        if (mIsSearch) {
            mTopBarView.setButton(1, R.drawable.svg_topbar_icon_back, null);
            mTopBarView.setButton(2, 0, null);
            mTopBarView.setSearchMode(searchWatch, mSearchKey, R.string.cloud_disk_search_hint);
        }
        else {
            mTopBarView.setButton(1, R.drawable.svg_topbar_icon_back, null);
            mTopBarView.setButton(2, -1, getTitle());

            mTopBarView.setSubTitleButton(0, WwUtil.getString(R.string.cloud_disk_sub_title_select_file));
            mTopBarView.setButton(64, getTopbarRightBtnIcon(64), 0);
            mTopBarView.setButton(8, getTopbarRightBtnIcon(8), 0);
        }
    }

    private void updateTopBarViewLagcy() {
        mTopBarView.setButton(1, R.drawable.svg_topbar_icon_back, null);
        if (mIsSearch) {
            mTopBarView.setSearchMode(searchWatch, mSearchKey, R.string.cloud_disk_search_hint);
        }
        else if (mListType == 1) {
            mTopBarView.setButton(128, -1, null);
            mTopBarView.setButton(8, -1, null);
            mTopBarView.setButton(16, -1, null);
            mTopBarView.setButton(64, -1, null);
        }
        else {
            mTopBarView.setButton(2, -1, getTitle());
            mTopBarView.setButton(64, getTopbarRightBtnIcon(64), null);
            mTopBarView.setButtonEnabled(64, true);
            mTopBarView.setButton(16, getTopbarRightBtnIcon(16), 0);
            mTopBarView.setButtonEnabled(16, true);
            mTopBarView.setButton(8, getTopbarRightBtnIcon(8), 0);
            mTopBarView.setButton(128, getTopbarRightBtnIcon(128), 0);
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

    /**
     * Only auth values 2 and 3 count.
     */
    private boolean isSpaceUploadadble() {
        return mSpace != null && (mSpace.auth == 3 || mSpace.auth == 2);
    }

    /**
     * Returns 0 when the button should show no icon, including for any button other than 8, 16, 64
     * and 128. Scenes 0, 11 and 12 are browsing scenes; every other scene is a picking scene.
     */
    private int getTopbarRightBtnIcon(int btn) {
        int icon = 0;
        switch (btn) {
            // In browsing scenes button 8 adds items. In picking scenes it shows the delete icon,
            // but never at the root.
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
                        // Personal-mode and internet-industry corps always get the doc icon,
                        // whatever the edit flag says. Other corps show the no-permission icon
                        // when a current folder lacks edit permission.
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
                // In picking scenes button 16 takes over the add role that button 8 has in
                // browsing scenes. The two branches must be kept in step.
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
                // The more button appears only in scene 12, and only on the top folder.
                if (mScene == 12) {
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
     * Returns an empty string when there is no folder. Data type 1 reads the folder's own
     * permissions, with write as the fallback. Other types read the flags set by
     * checkCurrentFolderPermission, with preview as the fallback, in the order manager, edit,
     * download.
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

    /**
     * The error code becomes the activity result code. Nothing happens once the fragment is
     * detached.
     */
    private void handleFinish(int errorCode) {
        if (getFragmentActivity() == null) {
            return;
        }
        getFragmentActivity().setResult(errorCode);
        getFragmentActivity().finish();
    }
}
