package com.tencent.wework.qydisk.controller;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import com.tencent.wework.common.controller.DialogListData;
import com.tencent.wework.common.controller.SuperFragment;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.NetworkUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WedriveBaseDialogUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.CustomListDialog;
import com.tencent.wework.common.views.EmptyViewStub;
import com.tencent.wework.common.views.SuperListView;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.common.views.dialog.CustomDialog;
import com.tencent.wework.enterprisemgr.api.IEnterpriseMgr;
import com.tencent.wework.qydisk.EnterpriseDiskSearchActivity;
import com.tencent.wework.qydisk.R;
import com.tencent.wework.qydisk.model.QyDiskAdapter;
import com.tencent.wework.qydisk.model.QyDiskFile;
import com.tencent.wework.qydisk.proto.QyDiskProto;
import com.tencent.wework.qydisk.util.QyDiskUtil;
import com.tencent.wework.statistics.SS;
import com.tencent.weworklocal.foundation.logic.QyDiskService;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Lists one folder or space of the disk; top bar buttons, back handling, search and sorting depend
 * on mScene.
 */
public class QyDiskFragment extends SuperFragment implements TopBarView.IOnButtonClickedListener {

    protected int mScene;

    protected QyDiskFile mCurrFolder;
    protected String mTitle;
    protected List<String> mHighLightSelectedList = null;
    private EmptyViewStub mEmptyGuideView;
    private QyDiskAdapter mListAdapter;
    protected int mListType;
    protected String mObjectId;
    private boolean mIsSearch;

    protected QyDiskProto.SpaceItem mSpace;

    private SuperListView mListView;

    private String mSearchKey;

    protected String mSpaceId;

    protected TopBarView mTopBarView;

    private Set<String> mUploadSet = new HashSet<>();

    /**
     * The tip is chosen by precedence: space type first, then the recycle folder overrides it,
     * then no network overrides the tip while keeping the recycle icon.
     */
    private void updateEmptyViewForNoneSearchMode() {
        // The root uses its own icon and tip and leaves the main tips and button as they are.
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

            if(mCurrFolder != null && mCurrFolder.isRecycle()) {
                emptyDrawableResId = R.drawable.icon_cloud_disk_recycle_empty;
                emptySubTipsResId = R.string.cloud_disk_recycle_empty;
            }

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
        // Only 1 and the right buttons 8, 16, 64 and 128 are handled; any other value is ignored.
        if (buttonInfo == 1) {
            handleBackStep();
        } else if (buttonInfo == 8 ||
                buttonInfo == 16 ||
                buttonInfo == 64 ||
                buttonInfo == 128) {
            handleTopbarRightBtnClicked(view, buttonInfo);
        }
    }

    @Override
    public TopBarView getTopBar() {
        return super.getTopBar();
    }

    /**
     * The same button value means different actions by scene. In scenes 0, 11 and 12, 8 opens the
     * action menu, 16 searches and 64 sorts. In other scenes, 16 opens the action menu and 64
     * searches.
     */
    private void handleTopbarRightBtnClicked(View view, int resId) {
        if (resId == 8) {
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
                finish();
            } else {
                // Returns RESULT_OK with the need-finish extra so the calling activity can close
                // as well, not just this screen.
                Intent intent = new Intent();
                intent.putExtra(EnterpriseDiskMainActivity.IntentExtra.INSTANCE.getEXTRA_NEED_FINISH(), true);
                getActivity().setResult(Activity.RESULT_OK, intent);
                finish();
            }
        } else if (resId == 16) {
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
            // 128 only acts in scene 12 and only at the top directory; everywhere else it is
            // ignored.
            if (mScene == 12 && isTopDir()) {
                onManagePermGroupClick(mCurrFolder);
            }
        }
    }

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

    /**
     * Each sort menu toggles on repeat: picking name when the sort is 0 gives 1, and from any
     * other sort gives 0. Example: lastSort 3 (size descending) and picking name gives 0. An item
     * id outside 1010-1012 leaves newSort at 5 and iconResId at 0, so no toast is shown.
     */
    private void doChangeSort(final int itemId) {
        mUploadSet.clear();
        // sort types: 0/1 name asc/desc, 2/3 size asc/desc, 4/5 time asc/desc
        final int lastSort = QyDiskService.getService().GetSortFileType();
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

        // For the three known menu ids the toggle always yields a different value, so this only
        // skips work when an unknown id meets a stored sort of 5.
        if (lastSort != newSort) {
            QyDiskService.getService().SetSortFileType(newSort);
            if (iconResId > 0) {
                ToastUtil.showImageToast(WwUtil.getString(resTitleId), iconResId);
            }
            handleRequestDbDataAsync(0);
        }
    }

    /**
     * Only the menu item matching the current sort gets an icon, ascending or descending; every
     * other item gets 0.
     */
    private int getListSortIcon(final int itemId) {
        int iconResId = 0;
        final int sort = QyDiskService.getService().GetSortFileType();
        int selectedSortMenuId = getSelectedSortMenuId();
        Log.w("QyDiskFragment", "getListSortIcon()", sort, itemId, selectedSortMenuId);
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

    /**
     * A stored sort outside 0-5 returns 0, so no menu item is marked as selected and no item shows
     * a sort icon.
     */
    private int getSelectedSortMenuId() {
        int sort = QyDiskService.getService().GetSortFileType();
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

    /**
     * The statistics record is written before any check, so it counts the press even when no
     * search starts.
     */
    private void onTopSearchBtnClicked() {
        if (isRecycleSpace()) {
            SS.addCommonRecordByVid(79506034, "search_in_trash", 1);
        } else if (isSelfSpace()) {
            SS.addCommonRecordByVid(79506034, "search_in_mydrive", 1);
        } else {
            SS.addCommonRecordByVid(79506034, "search_in_space", 1);
        }

        // With an empty space id, only scene 4 and scenes 8, 10, 13, 14 and 15 react; other scenes
        // do nothing.
        if (!TextUtils.isEmpty(mSpaceId)) {
            if (mScene == 5) {
                // Scenes 5 and 1 need data from the host activity; without it the press does
                // nothing.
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
     * The guard keeps a second press from recording statistics again or wiping a key already
     * typed.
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
        // Nothing is requested outside search mode or with an empty key.
        if (!mIsSearch || StringUtil.isNullOrEmpty(mSearchKey)) {
            return;
        }

        // A null folder id is passed when no folder is open.
        String folderId = mCurrFolder != null ? mCurrFolder.getFileId() : null;
        QyDiskService.getService().SearchFile(mSpaceId, folderId, mSearchKey, new QyDiskService.IQyDiskFileSearchListCallback() {
            @Override
            public void onResult(int result, String errMsg, QyDiskProto.FileItem[] arrayOfFileItem, QyDiskProto.SpaceItem[] arrayOfSpaceItem) {
                Log.d("QyDiskFragment", "forceRefreshSearchResult()", result, errMsg, WwUtil.getLength(arrayOfFileItem), WwUtil.getSize(arrayOfSpaceItem));

                // A failed search leaves the list as it was. Space results are listed before file
                // results.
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

    /**
     * Only the positive button clears; cancel and other buttons do nothing, and touching outside
     * does not dismiss.
     */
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
     * Always consumes the back key so handleBackStep decides whether the screen closes.
     */
    @Override
    public boolean handleBackKeyClicked() {
        handleBackStep();
        return true;
    }


    /**
     * Order matters: leaving search mode comes first, then leaving list type 1, and only then real
     * navigation. One back press undoes one of these at a time.
     */
    private void handleBackStep() {
        if (mIsSearch) {
            changeToNoneSearchMode();
        } else if (mListType == 1) {
            resetListMode();
        } else {
            // Scene 4 walks up to the parent folder in place unless the back stack holds more than
            // one entry or there is no current folder.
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

    /**
     * Clears the key so a later switch back into search starts empty, then reloads the normal
     * list.
     */
    private void changeToNoneSearchMode() {
        if (!mIsSearch) {
            return;
        }

        mIsSearch = false;
        mSearchKey = "";
        mTopBarView.setNoneSearchMode();
        handleRequestDbDataAsync(0);
    }

    protected void resetListMode() {
        mListType = 0;
        onListModeChanged();
    }

    /**
     * A null folder counts as the root. In a personal-mode corp a self-space folder also counts as
     * the root, except in scene 4.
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

    /**
     * A parent equal to the top object means the parent is the space itself, so it is fetched as a
     * space rather than as a file.
     */
    private void reloadParentData() {
        if (isNavToRootDir()) {
            onBackClick();
            return;
        }

        // Passing a null folder with mSpace and mSpaceId cleared reloads the space list in this
        // fragment instead of leaving it.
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
        if (StringUtil.equalsIgnoreCase(topObjId, parentObjectId)) {
            QyDiskService.getService().GetSpaceById(topObjId, new QyDiskService.IQyDiskSpaceListCallback() {
                @Override
                public void onResult(int errorCode, String errorResult,
                                     QyDiskProto.SpaceItem[] arrayOfSpaceItems) {
                    Log.d("QyDiskFragment", "requestDataFromNetwork arrayOfSpaceItems size: " + (arrayOfSpaceItems == null ? 0 : arrayOfSpaceItems.length) + ", errorCode: " + errorCode);
                    // On a failed or empty space lookup the toast is shown and the current folder
                    // stays as it was.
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
                            // Unlike the space branch, a failed or empty parent lookup falls back
                            // to a normal back step.
                            if (result != 0) {
                                onBackClick();
                                return;
                            }
                            if (WwUtil.getLength(arrayOfFileItem) <= 0) {
                                onBackClick();
                                return;
                            }

                            // Only the first returned item is used, since exactly one parent id
                            // was requested.
                            QyDiskFile folder = QyDiskFile.fromFile(arrayOfFileItem[0]);
                            forceResfreshFragmentData(folder);
                        }
                    });
        }
    }

    /**
     * Clears the object id and highlight list so the new folder does not inherit the previous
     * folder's selection state. The adapter is set again after bindData.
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

    /**
     * Returns 0 when the fragment has no manager.
     */
    private int getFragmentStackEntryCount() {
        if (getFragmentManager() == null) {
            return 0;
        }

        return getFragmentManager().getBackStackEntryCount();
    }

    /**
     * True when more than one back-stack entry exists or no folder is open; only then is a real
     * back step taken in scene 4.
     */
    private boolean needPerformBack() {
        int count = getFragmentManager().getBackStackEntryCount();
        Log.d("QyDiskFragment", "needPerformBack()", count);
        return count > 1 || mCurrFolder == null;
    }
}
