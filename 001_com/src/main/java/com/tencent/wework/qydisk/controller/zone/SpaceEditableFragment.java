/*
 * Builds the screen that creates a shared space or edits an existing one. The screen has a top
 * bar, a name field in create mode, and a member list whose rows can have their permission changed
 * or be removed. obtainZoneEditableFragment supplies a UI config, a DataSource for the zone,
 * members, manager and creator, and EditableCallbacks that handle back presses, decide whether
 * confirm is enabled and receive the final result. onActivityCreated builds the top bar, list
 * header, footer and list, then the name field, and inflateData fills memberList from the data
 * source and the contact chooser. Every change to memberList is pushed to the views through
 * updateMemberList, and name or list changes ask checkVolatileFields whether confirm may be
 * pressed.
 */
package com.tencent.wework.qydisk.controller.zone;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DataSetObserver;
import android.indexablelistview.IndexEntity;
import android.indexablelistview.IndexableAdapter;
import android.indexablelistview.IndexableStickyListView;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.common.primitives.Ints;
import com.google.common.primitives.Longs;
import com.veltevio.wxwork.R;
import com.tencent.wecomponent.MK;
import com.tencent.wework.choosecontact.api.ICommonChoose;
import com.tencent.wework.common.config.WwConfig;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.controller.SuperFragment;
import com.tencent.wework.common.utils.BaseDialogUtil;
import com.tencent.wework.common.utils.InputFilterFactory;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.contact.controller.SelectFactory;
import com.tencent.wework.contact.model.ContactItem;
import com.tencent.wework.enterprisemgr.api.IEnterpriseMgr;
import com.tencent.wework.login.api.IAccount;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.contact.CommonChooseParams;
import com.tencent.wework.msg.model.contact.ContactItemChooseDataProvider_Params;
import com.tencent.wework.msg.model.contact.ICommonChooseCallback;
import com.tencent.wework.msg.model.contact.ICommonChooseDataCallback;
import com.tencent.wework.msg.model.contact.ICommonChooseItemData;
import com.tencent.wework.qydisk.controller.ContactApiImpl;
import com.tencent.wework.qydisk.controller.QyDiskSettingActivity;
import com.tencent.wework.qydisk.model.QyDiskFile;
import com.tencent.wework.qydisk.model.QyDiskPermEntry;
import com.tencent.wework.qydisk.view.QyDiskMemberItemView;
import com.tencent.wework.statistics.SS;
import com.tencent.wework.wedoc.api.IOnWeDocSelectPermission;
import com.tencent.wework.wedoc.tcntdoc2.TcntDocPermissionMgrActivity;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 用于新建和编辑空间
 */
public class SpaceEditableFragment extends SuperFragment implements View.OnClickListener {

    private static final String TAG = "SpaceEditableFragment";

    private ViewGroup rootView;
    private TopBarView topBarView;
    private IndexableStickyListView listView;
    private TextView memberAddButton;
    private TextView memberCountView;

    /**
     * Set only by the factory method and called without null checks. handleOnBackClicked returning
     * false makes the fragment run onBackClick itself, and checkVolatileFields drives the confirm
     * button.
     */
    private EditableCallbacks callbacks;
    /**
     * Read on nearly every refresh, so it must be set through the factory before onActivityCreated
     * runs.
     */
    private DataSource dataSource;

    private EditText zoneNameView;
    private View zoneNameLabel;  
    private View mListBottomDividerLine;

    /**
     * Single source of member data. inflateData appends to it or replaces the whole reference,
     * removeMember deletes from it, and handlePermModified mutates its entries in place; the list
     * view only sees what filterDataList returns from it.
     */
    private List<SpaceMemberIndexEntity> memberList = new ArrayList<SpaceMemberIndexEntity>();

    /**
     * isCreate selects the header with the name field, and disallowEdit makes the screen
     * read-only: no confirm button, no row clicks and list type 3.
     */
    private SpaceEditableActivity.ZoneEditableUIConfig uiConfig;
    private SpaceMemberListAdapter listAdapter;

    private TextView folderNameTv;

    // 新建时的管理员
    private QyDiskMemberItemView mZoneAdminItemView;
    /**
     * Created lazily by addFooter; non-null means the footer view is already attached to the list.
     */
    private TextView mFooterTipsTv;
    private View mFooterTopDividerLine;
    /**
     * Shown instead of the list when a removal leaves the adapter empty in edit mode.
     */
    private View mEmptyMemberView;

    /**
     * selectedRole codes and names are passed through unchanged to the host; the fragment never
     * validates them itself.
     */
    public interface EditableCallbacks {

        void onComplete(String name, List<QyDiskPermEntry> entries);

        boolean handleOnBackClicked();

        boolean checkVolatileFields(String name, List<QyDiskPermEntry> entries);
    }

    /**
     * getZone may return null, in which case the admin vid used for splitting and filtering is 0
     * and the object id is null. A null getManager hides the header row and turns off manager
     * filtering.
     */
    public interface DataSource {

        boolean isCheckVolatile();

        QyDiskFile getZone();

        String getZoneName();

        List<QyDiskPermEntry> getMemberList();

        QyDiskPermEntry getManager();

        QyDiskPermEntry getCreator();
    }

    /**
     * Use this instead of the constructor: uiConfig, callbacks and dataSource are dereferenced
     * from onActivityCreated on without null checks.
     */
    public static SpaceEditableFragment obtainZoneEditableFragment(@NonNull SpaceEditableActivity.ZoneEditableUIConfig uiConfig, @NonNull EditableCallbacks callbacks, @NonNull DataSource dataSource) {
        SpaceEditableFragment editableFragment = new SpaceEditableFragment();
        editableFragment.uiConfig = uiConfig;
        editableFragment.callbacks = callbacks;
        editableFragment.dataSource = dataSource;
        return editableFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root carries no layout params of its own; the next
        // line makes it fill the container explicitly.
        rootView = (ViewGroup) inflater.inflate(R.layout.qy_cloud_disk_fragment_zone_editable, null);
        rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        bindView(rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The header and footer are added before initListView sets the adapter, because older
        // platform ListViews accept header views only before setAdapter. initEdit runs last
        // because zoneNameView and mZoneAdminItemView exist only after initListViewHeader.
        initTopBar();
        initListViewHeader();
        updateListViewFooter();
        initListView();

        initEdit();
    }

    private void initEdit() {

        // zoneNameView is created only by the create-mode header, so in edit mode this whole block
        // is skipped and getZoneName returns an empty string.
        if (!uiConfig.disallowEdit && zoneNameView != null) {
            zoneNameView.setHint(com.tencent.wework.qydisk.R.string.enterprise_disk_folder_name_edit_hint);
            zoneNameView.setText(dataSource.getZoneName());
            zoneNameView.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Re-evaluates the confirm button after every edit of the name.
                    updateTopBar();
                }
            });

            // Caps the name with an English-length filter of 50. Filter callbacks of type 1 or 2
            // show the name-limit toast, and other types are only logged.
            ViewUtil.addInputFilter(zoneNameView, InputFilterFactory.newInstance(new InputFilterFactory.IOnInputFilterCallback() {
                @Override
                public void onFilter(int type) {
                    Log.w(TAG, "mEditText onFilter: ", type);
                    switch (type) {
                        case 1:
                        case 2:
                            ToastUtil.showToast(com.tencent.wework.qydisk.R.string.enterprise_disk_shared_area_name_limit, Toast.LENGTH_SHORT);
                            break;
                        default:
                            break;
                    }
                }
            }).setEnLengthFilter(50).build());

            QyDiskPermEntry creator = dataSource.getCreator();
            if (creator != null) {
                mZoneAdminItemView.setPhotoImageView(creator.photoUrl, creator.getDefaultPhotoRes());
                // A non-zero corp type marks the creator as from another corp, so a masked corp
                // short name is appended to the displayed name.
                if (creator.getCorpType() != 0) {
                    String suffix = EnterpriseManagerEngine.getMaskedCorpShortName(creator.getUser());
                    SpannableStringBuilder builder = new SpannableStringBuilder();
                    builder.append(creator.displayName);
                    if (!TextUtils.isEmpty(suffix)) {
                        // The suffix span starts where the name ends. For a 5-character name and a
                        // 4-character suffix, the colour and 0.8 size spans cover indices 5 to 9
                        // only.
                        int start = builder.length();
                        builder.append(suffix);
                        builder.setSpan(new ForegroundColorSpan(WwUtil.getColor(com.tencent.wework.qydisk.R.color.outer_name_suffix)), start, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        builder.setSpan(new RelativeSizeSpan(0.8f), start, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    mZoneAdminItemView.setName(builder);
                } else {
                    mZoneAdminItemView.setName(creator.displayName);
                }
                mZoneAdminItemView.setSubTitle(creator.subtitle);
                mZoneAdminItemView.setDescStr(WwUtil.getString(com.tencent.wework.qydisk.R.string.cloud_disk_perm_setting_admin));
            }

            // The admin row and the soft keyboard appear only when creating, so the user can type
            // the name straight away.
            if (uiConfig.isCreate) {
                mZoneAdminItemView.setVisibility(View.VISIBLE);
                WwUtil.showSoftInput(zoneNameView);
            }
        }
    }

    private void bindView(ViewGroup rootView) {
        // Binds only views of the fragment layout itself. The name field, count label and admin
        // row live in the list header and are bound in initListViewHeader.
        topBarView = (TopBarView) SuperActivity.findViewById(rootView, com.tencent.wework.qydisk.R.id.top_bar_view);
        listView = (IndexableStickyListView) SuperActivity.findViewById(rootView, com.tencent.wework.qydisk.R.id.list_view);
        mListBottomDividerLine = (View) SuperActivity.findViewById(rootView, com.tencent.wework.qydisk.R.id.bottom_divider);
        mEmptyMemberView = (View) SuperActivity.findViewById(rootView,R.id.empty_member_view);
        ViewUtil.consumeTouchEvent(rootView);
    }

    private void initTopBar() {
        topBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, com.tencent.wework.qydisk.R.drawable.svg_topbar_icon_back, 0);
        topBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, uiConfig.title);
        if (!uiConfig.disallowEdit) {
            // The confirm button exists only when editing is allowed; read-only screens have just
            // back and title.
            topBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON0, 0, uiConfig.confirmFinish);
        }
        topBarView.setOnButtonClickedListener(new TopBarView.IOnButtonClickedListener() {
            @Override
            public void onTopBarViewButtonClicked(View view, int id) {
                switch (id) {
                    case TopBarView.ButtonID.LEFT_BUTTON1:
                        // The host gets the first chance at the back press; only when it returns
                        // false does the fragment close itself.
                        if (!callbacks.handleOnBackClicked()) {
                            onBackClick();
                        }
                        break;
                    case TopBarView.ButtonID.RIGHT_BUTTON0:
                        // Hands the raw name and the unfiltered member entries, manager included,
                        // to the host.
                        callbacks.onComplete(getZoneName(), SpaceMemberIndexEntity.asDataList(memberList));
                        break;
                }
            }
        });
        // Starts disabled; updateTopBar enables it once checkVolatileFields accepts the current
        // name and members.
        topBarView.setButtonEnabled(TopBarView.ButtonID.RIGHT_BUTTON0, false);
    }

    @Override
    public boolean handleBackKeyClicked() {
        // Mirrors the top-bar back button and returns true in every case, so the key is always
        // consumed here.
        if (!callbacks.handleOnBackClicked()) {
            onBackClick();
        }
        return true;
    }

    private void updateTopBar() {
        // Enabled state comes entirely from the host's checkVolatileFields, evaluated on the
        // current name and the full member list.
        topBarView.setButtonEnabled(TopBarView.ButtonID.RIGHT_BUTTON0, callbacks.checkVolatileFields(getZoneName(), SpaceMemberIndexEntity.asDataList(memberList)));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add_member:
                onAddMemberClick();
                break;
        }
    }

    private void onAddMemberClick() {
        // Current members are split by toSelectItemIds into two id sets, which are merged into
        // fixedSelectedIds so the chooser shows them as already chosen.
        Set<Long> uidList = new HashSet<Long>();
        Set<Long> userList = new HashSet<Long>();

        QyDiskPermEntry.toSelectItemIds(SpaceMemberIterable.wrap(memberList), uidList, userList);

        long[] uidArray = Longs.toArray(uidList);
        // The current account's vid is always added to userList, so the user appears as fixed even
        // with no members yet.
        if (userList.isEmpty() || !userList.contains(MK.service(IAccount.class).getVid())) {
            userList.add(MK.service(IAccount.class).getVid());
        }
        long[] userArray = Longs.toArray(userList);

        Log.d(TAG, "onAddMemberClick() tester test mode");

        CommonChooseParams commonChooseParams = new CommonChooseParams();
        commonChooseParams.title = WwUtil.getString(com.tencent.wework.qydisk.R.string.cloud_disk_select_title);
        commonChooseParams.isMultiSelectMode = true;
        commonChooseParams.isShowAllSelectBtn = true;
        commonChooseParams.mIsSupportSearch = true;
        commonChooseParams.confirmBtnTextNormal = com.tencent.wework.qydisk.R.string.common_ok;
        commonChooseParams.confirmBtnTextWithCount = com.tencent.wework.qydisk.R.string.common_ok_count;
        Set<Long> fixedSelectedIds = new HashSet<>();
        if (!WwUtil.isEmpty(uidArray)) {
            for (long id : uidArray) {
                fixedSelectedIds.add(id);
            }
        }
        if (!WwUtil.isEmpty(userArray)) {
            for (long id : userArray) {
                fixedSelectedIds.add(id);
            }
        }
        {
            ContactItemChooseDataProvider_Params params = new ContactItemChooseDataProvider_Params();
            params.mSelectParams = commonChooseParams;
            params.isShowCircleCorpFolder = WwConfig.IS_QY_DISK_MESSAGE_CHECK_AUTH_MODE;
            params.fixSelectedIdSet = fixedSelectedIds;
            // Personal-mode corps and other corps get different folder flags and data filter
            // types; the rest of the chooser setup is shared.
            if (IEnterpriseMgr.get().isCurrentPersonalModeCorp()) {
                params.isShowFrameworkFolder = true;
                params.isShowOutFriendFolder = false;
                params.mDataFilterType = 116;
            } else {
                params.isShowTencentPartenerFolder = true;
                params.isShowFrameworkFolder = true;
                params.isShowOutFriendFolder = false;
                params.mDataFilterType = 86;
            }
            params.isShowGroupConversationMemberFolder = true;
            params.indexPageDataSourceType = ContactItemChooseDataProvider_Params.IndexDataType.RecentContact
                    .ordinal();
            // Statistics are recorded only for the create flow.
            if (uiConfig.isCreate) {
                SS.addCommonRecordByVid(79506034,
                        "space_create_select_member", 1);
            }

            ICommonChoose choose = MK.service(ICommonChoose.class);
            if (choose != null) {
                // With the common chooser service available, its result arrives in onSelectReulst
                // below, and the method returns without reaching the fallback.
                Intent intent = choose.obtainIntent(getActivity(), commonChooseParams,
                        ContactApiImpl.getInstance().initCloudDiskMemberChooseDataProvider(getActivity(), params, new ICommonChooseCallback() {
                            @Override
                            public boolean onPreItemSelected(Activity activity, ICommonChooseItemData item, boolean isCancelled, List selectedData) {
                                return false;
                            }

                            @Override
                            public boolean onSelectReulst(Activity activity, boolean isCancelled, boolean isCurrentContact, List selectedData) {
                                // A cancelled selection leaves memberList unchanged.
                                if (isCancelled) {
                                    return false;
                                }
                                ArrayList<QyDiskPermEntry> selEntries = new ArrayList<>();
                                // Selected items become perm entries, with the last flag true when
                                // editing an existing space, and are then appended through
                                // inflateData.
                                QyDiskPermEntry.toCloudDiskPermEntryList(selectedData, null, null, selEntries, !uiConfig.isCreate);
                                inflateData(selEntries, true);
                                return false;
                            }

                            @Override
                            public boolean onSelectResultContact(Activity activity, boolean isCancelled, boolean isCurrentContact, List selectedData) {
                                return false;
                            }

                            @Override
                            public void loadDataList(ICommonChooseItemData parentItem, List allData, List lstSelectedData, int indexRequest, ICommonChooseDataCallback callback) {

                            }
                        }));
                startActivity(intent);
                return;
            } else {
                ToastUtil.showDebugToast("使用本地版组件");
            }
            // Reached only when no ICommonChoose service is registered. This picker returns
            // through onActivityResult with request code 117, which handleAddUser processes.
            SelectFactory.openSpaceAddMemberConversation(this, 117, ConversationEngine.isOpenWxRoomInvite());
        }
    }

    /**
     * Returns an empty string, not null, when there is no name field, for example in edit mode.
     */
    private String getZoneName() {
        if (zoneNameView == null) {
            return "";
        }
        return zoneNameView.getText().toString();
    }

    private void inflateData(List<QyDiskPermEntry> list, final boolean append) {
        QyDiskPermEntry.inflateList(list, new QyDiskPermEntry.InfalteListCallback() {
            @Override
            public void onComplete(List<QyDiskPermEntry> entryList) {
                // The admin vid is read on every completion so asUIList can mark the zone admin;
                // it stays 0 while creating, when there is no zone.
                long creatorVid = 0;
                if (dataSource != null && dataSource.getZone() != null) {
                    creatorVid = dataSource.getZone().getAdminVid();
                }
                // Appending keeps the current list object. Replacing swaps in a new list, so any
                // older reference to memberList stops seeing updates.
                if (append) {
                    memberList.addAll(SpaceMemberIndexEntity.asUIList(entryList, creatorVid, IEnterpriseMgr.get().isCurrentPersonalModeCorp()));
                } else {
                    memberList = SpaceMemberIndexEntity.asUIList(entryList, creatorVid, IEnterpriseMgr.get().isCurrentPersonalModeCorp());
                }
                updateMemberList(false);
            }
        });
    }

    private void updateMemberList(boolean isSearchList) {
        // The count label is set to the same title string on every refresh, regardless of how many
        // members there are.
        if (memberCountView != null) {
            memberCountView.setText(WwUtil.getString(com.tencent.wework.qydisk.R.string.cloud_disk_member_list_for_feed_title));
        }
        if (listView != null) {
            // The list view gets the filtered copy, so in edit mode the manager appears only in
            // the header row and never twice.
            listView.bindDatas(filterDataList(memberList));
            // checkNeedShowIndexBar always returns false, so the index bar stays hidden.
            listView.showIndexBar(checkNeedShowIndexBar());
        }
        if (listAdapter != null) {
            listAdapter.notifyDataSetChanged();
        }

        // The header and footer are refreshed after the list so the header picks up the manager
        // entry that inflateData may have just produced.
        updateListHeader();
        updateListViewFooter();

        // The empty view is toggled only for removals in edit mode. Initial loads and additions
        // pass false and leave visibility alone.
        if (listView != null && listAdapter != null && !uiConfig.isCreate && isSearchList) {
            if (listAdapter.getCount() == 0) {
                listView.setVisibility(View.GONE);
                mEmptyMemberView.setVisibility(View.VISIBLE);
            } else {
                listView.setVisibility(View.VISIBLE);
                mEmptyMemberView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * In create mode, or without a manager, the original list is returned itself and not a copy.
     * Otherwise entries whose auth id matches the manager's user vid are dropped.
     */
    private List<SpaceMemberIndexEntity> filterDataList(List<SpaceMemberIndexEntity> dataList) {
        List<SpaceMemberIndexEntity> result = new ArrayList<SpaceMemberIndexEntity>();
        QyDiskPermEntry managerEntry = dataSource.getManager();
        if (uiConfig.isCreate || managerEntry == null) {
            return dataList;
        } else {
            for (SpaceMemberIndexEntity entry : dataList) {
                if (!managerEntry.equalsUserVid(entry.entry.getAuthInfo().id)) {
                    result.add(entry);
                }
            }
            return result;
        }
    }

    private void updateListHeader() {
        updateListHeaderData(getMangerEntry());
    }

    private View mListHeaderCreatorView;
    private SpaceMemberListAdapter.ViewHelper creatorViewHelper;
    /**
     * Entry that last received auth 3 through handlePermModified; set lazily to the manager entry
     * with role 2 on the first change.
     */
    private QyDiskPermEntry mLastPermChangedEntry;
    /**
     * Auth value restored to mLastPermChangedEntry when another entry is given auth 3.
     */
    private int mLastAclRole;

    /**
     * The header row opens the dialog with a null index entity, so the manager is offered no
     * delete option.
     */
    private final View.OnClickListener mListHeaderItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            final QyDiskPermEntry permEntry = getMangerEntry();
            showChangeModDialog(permEntry, null);
        }
    };

    /**
     * disallowEdit wins over isCreate. A read-only create screen yields 3, an editable create
     * screen 1, and editing an existing space 0.
     */
    private int getListType() {
        int listType = 0;
        if (uiConfig.disallowEdit) {
            listType = 3;
        } else if (uiConfig.isCreate) {
            listType = 1;
        }
        return listType;
    }

    private void initListView() {
        // Edit rights and list type follow uiConfig, and the zone object id is null while
        // creating.
        listAdapter = new SpaceMemberListAdapter((SpaceEditableActivity) getActivity(), !uiConfig.disallowEdit, getListType(), getZoneObjectId());
        // Any adapter data change re-checks the confirm button, but only when the data source asks
        // for volatile checking.
        listAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                if (dataSource.isCheckVolatile()) {
                    updateTopBar();
                }
            }
        });

        // Captured once here, so the splitter compares against the admin vid as it was when the
        // list was built.
        long zoneAdminVid = 0;
        if (dataSource.getZone() != null) {
            zoneAdminVid = dataSource.getZone().getAdminVid();
        }
        final long finalZoneAdminVid = zoneAdminVid;
        listAdapter.setSpliter(new IndexableAdapter.AbstractSpliter<SpaceMemberIndexEntity>() {

            @Override
            protected void onSplit(SpaceMemberIndexEntity entry) {
                // New entries, permission groups and the zone admin go to the header section, and
                // everyone else goes to the normal section.
                if (entry.entry.isNewAddedItem()) {
                    appendHeaderItem(entry);
                } else if (entry.entry.isPermGroup()) {
                    appendHeaderItem(entry);
                } else if (entry.entry.equalsUserVid(finalZoneAdminVid)) {
                    appendHeaderItem(entry);
                } else {
                    appendNormalItem(entry);
                }
            }
        });

        listView.setAdapter(listAdapter);
        // Read-only screens get no click handlers; long-click removal is also guarded again inside
        // removeMemberWithDialog.
        if (uiConfig.disallowEdit) {
            listView.setOnItemContentClickListener(null);
        } else {
            listView.setOnItemContentClickListener(new IndexableStickyListView.OnItemContentClickListener() {
                @Override
                public void onItemClick(final View view, final IndexEntity indexEntity) {
                    final SpaceMemberIndexEntity entity = (SpaceMemberIndexEntity) indexEntity;
                    final QyDiskPermEntry entry = entity.entry;
                    // Rows without an entry are ignored instead of opening the permission screen.
                    if (entry == null) {
                        return;
                    }

                    showChangeModDialog(entry, indexEntity);
                }

                @Override
                public void onItemLongClick(View v, IndexEntity indexEntity) {
                    if (indexEntity == null || !(indexEntity instanceof SpaceMemberIndexEntity)) {
                        return;
                    }

                    SpaceMemberIndexEntity entity = (SpaceMemberIndexEntity) indexEntity;
                    removeMemberWithDialog(entity);
                }
            });
        }

        // Binds the still-empty list first so the views are set, then loads the real members with
        // append false, replacing memberList.
        updateMemberList(false);
        inflateData(dataSource.getMemberList(), false);
    }

    /**
     * Opens the permission selection screen for one entry and applies the result. A non-null
     * indexEntity means the call came from a list row, which enables the delete option and lets
     * deletion remove that row.
     */
    private void showChangeModDialog(QyDiskPermEntry entry, IndexEntity indexEntity) {
        if (entry == null) {
            return;
        }

        // Statistics are recorded for edits even when one of the checks below returns early.
        if (!uiConfig.isCreate) {
            SS.addCommonRecordByVid(79506034, "space_edit_member_rights", 1);
        }
        // 新建空间时, 管理员的权限设置项不可点击
        if (uiConfig.isCreate && entry.isPermManager()) {
            return;
        }

        // Members who have left only get a debug toast and cannot be changed.
        if (entry.isUserDimission()) {
            ToastUtil.showDebugToastAtUIThread(WwUtil.getString(com.tencent.wework.qydisk.R.string.cloud_disk_member_has_been_dimissioned), 3);
            return;
        }
        // 企业空间目前不支持外部权限人, 隐藏权限设置选项
        if (entry.isOtherCorpItem() && !IEnterpriseMgr.get().isCurrentPersonalModeCorp()) {
            return;
        }
        // 权限值
        final int auth = entry.getAuthInfo().auth;
        final String userName = entry.displayName;
        List<Integer> arrs = new ArrayList<>();
        // Only list rows on an editable screen offer deletion; the header row passes null and
        // never does.
        final boolean needShowDeleteTip = indexEntity != null && !uiConfig.disallowEdit;
        final boolean isAdminEnable = QyDiskSettingActivity.isEnablePreview();
        // 自身权限
        final int selfAuth = uiConfig.selfAuth;
        // 非外部成员、非群组且未隐藏时可设为管理员
        if (!entry.isOtherCorpItem() && !entry.isPermGroup() && !uiConfig.hiddenModifyAdmin) {
            arrs.add(3);
        }
        arrs.add(Integer.valueOf(2));

        if (isAdminEnable) {
            arrs.add(1);
            arrs.add(Integer.valueOf(4));
        } else {
            arrs.add(1);
        }

        Intent intent = TcntDocPermissionMgrActivity.getIntent_TcntDocPermissionSelectPermissionActivity(
                getActivity(), auth, Ints.toArray(arrs), userName, needShowDeleteTip, isAdminEnable, selfAuth,
                new IOnWeDocSelectPermission() {
                    @Override
                    public void onSelectPermissionResult(Activity activity, int requestCode, int permId, boolean isDelete) {
                        if (isDelete) {
                            // Deletion removes only list rows; with a null index entity nothing is
                            // removed.
                            if (indexEntity instanceof SpaceMemberIndexEntity) {
                                SpaceMemberIndexEntity entity = (SpaceMemberIndexEntity) indexEntity;
                                removeMember(entity);
                            }
                        } else {
                            // Any other result writes the chosen permission id into the entry
                            // through handlePermModified.
                            handlePermModified(entry, permId);
                        }
                    }
                });
        WwUtil.startActivitySafely(getActivity(), intent);
    }

    private void initLastPerChangedEntry() {
        // Runs its body only while nothing is recorded. If the manager is not yet in memberList,
        // this stays null and is retried on the next change.
        if (mLastPermChangedEntry == null) {
            mLastPermChangedEntry = getMangerEntry();
            mLastAclRole = 2;
        }
    }

    private String getZoneObjectId() {
        // Null when there is no data source or no zone, as when creating.
        return dataSource != null && dataSource.getZone() != null ? dataSource.getZone().getObjectId() : null;
    }

    /**
     * Returns the instance stored in memberList, not the data source's manager object. Changes
     * made through the header therefore change the list data, and the result is null until
     * inflateData has loaded the manager.
     */
    private QyDiskPermEntry getMangerEntry() {
        if (memberList == null || dataSource == null) {
            return null;
        }
        if (dataSource.getManager() == null) {
            return null;
        }
        final long mangerVid = dataSource.getManager().getAuthInfo().id;
        for (SpaceMemberIndexEntity entity : memberList) {
            if (entity.entry.equalsUserVid(mangerVid)) {
                return entity.entry;
            }
        }
        return null;
    }

    // 改变权限对应的权限组
    private void handlePermModified(QyDiskPermEntry entry, int auth) {
        // Setting auth 3 on a different entry gives the previous holder back its saved role and
        // records the new holder and its old role. The manager is recorded first, with role 2, so
        // the first change already swaps; nothing is swapped when the same object is changed again.
        initLastPerChangedEntry();
        // Example: manager M is recorded with role 2, and member A with auth 1 is given 3. M
        // becomes 2, the saved role becomes 1 and A is recorded. When B is then given 3, A returns
        // to 1 and B's old auth is saved.
        if (mLastPermChangedEntry != null && mLastPermChangedEntry != entry && auth == 3) {
            mLastPermChangedEntry.getAuthInfo().auth = mLastAclRole;
            mLastAclRole = entry.getAuthInfo().auth;
            mLastPermChangedEntry = entry;
        }
        // Written after the swap so that the saved role above is the entry's previous auth and not
        // the new one.
        entry.getAuthInfo().auth = auth;
        updateMemberList(false);
    }

    private void initListViewHeader() {
        // Create mode uses an inflated header with the name field, count label, add button and
        // admin row. Edit mode uses a single member row for the manager instead.
        if (uiConfig.isCreate) {
            View headerView = LayoutInflater.from(listView.getContext()).inflate(R.layout.qy_cloud_disk_member_list_item_header_add, null);
            // Routes the add button to this fragment's onClick, which opens the member chooser.
            ViewUtil.bindViewOnClickListener(headerView, this, R.id.btn_add_member);

            zoneNameLabel = (View) SuperActivity.findViewById(headerView, R.id.label_zone_name);
            zoneNameView = (EditText) SuperActivity.findViewById(headerView, R.id.edit_zone_name);
            memberCountView = (TextView) SuperActivity.findViewById(headerView, R.id.label_count);
            memberAddButton = (TextView) SuperActivity.findViewById(headerView, R.id.btn_add_member);
            mZoneAdminItemView = (QyDiskMemberItemView) SuperActivity.findViewById(headerView, R.id.zone_admin_item_view);
            mZoneAdminItemView.setDividerVisible(false);
            memberAddButton = (TextView) SuperActivity.findViewById(headerView, R.id.btn_add_member);
            listView.getListView().addHeaderView(headerView);
        } else {
            QyDiskMemberItemView infoItemView = new QyDiskMemberItemView(getActivity());
            infoItemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, WwUtil.getDimen(com.tencent.wework.qydisk.R.dimen.cloud_disk_list_item_height)));
            // The manager row is clickable, with a pressed background, only when editing is
            // allowed.
            if (uiConfig.disallowEdit) {
                infoItemView.setBackgroundResource(com.tencent.wework.qydisk.R.drawable.common_item_normal_color);
                infoItemView.setOnClickListener(null);
            } else {
                infoItemView.setBackgroundResource(com.tencent.wework.qydisk.R.drawable.common_item_background_color);
                infoItemView.setOnClickListener(mListHeaderItemClickListener);
            }
            infoItemView.setDividerVisible(false);
            mListHeaderCreatorView = infoItemView.getRoot();
            creatorViewHelper = new SpaceMemberListAdapter.ViewHelper();
            creatorViewHelper.bindView(mListHeaderCreatorView);
            // Usually hides the row at this point, since memberList is still empty before
            // inflateData runs.
            updateListHeaderData(getMangerEntry());

            LinearLayout linearLayout = new LinearLayout(getActivity());
            linearLayout.addView(mListHeaderCreatorView);
            listView.getListView().addHeaderView(linearLayout);
        }
    }

    private void updateListHeaderData(QyDiskPermEntry entry) {
        // Does nothing in create mode, where the manager header row is never built.
        if (mListHeaderCreatorView == null || creatorViewHelper == null) {
            return;
        }

        if (entry != null) {
            creatorViewHelper.update(getZoneObjectId(), entry);
            creatorViewHelper.setDetailIcon(getPermDescIcon(entry));
            mListHeaderCreatorView.setVisibility(View.VISIBLE);
        } else {
            mListHeaderCreatorView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the arrow drawable, or 0 for no arrow. The arrow is dropped for read-only lists, for
     * entries from other corps, and for a manager user in create mode, matching the rows whose
     * dialog returns early.
     */
    private int getPermDescIcon(QyDiskPermEntry entry) {
        if (entry == null) {
            return 0;
        }
        int listType = getListType();
        if (listType == 1 && entry.isPermUser()
                && entry.isPermManager()) {
            return 0;
        }
        if (listType == 3) {
            return 0;
        }
        if (entry.isOtherCorpItem()) {
            return 0;
        }
        return com.tencent.wework.qydisk.R.drawable.arrow_text_small;
    }

    private void updateListViewFooter() {
        // Only a non-empty totleNum shows the footer. Because this runs on every refresh, the null
        // check below makes sure the footer is added once.
        if (!TextUtils.isEmpty(uiConfig.totleNum)) {
            if (mFooterTipsTv == null) {
                addFooter();
            }
            if (mFooterTipsTv != null) {
                mFooterTipsTv.setVisibility(View.VISIBLE);
                mFooterTipsTv.setText(uiConfig.totleNum);
            }
            // The list's own bottom divider is hidden whenever the footer tips are shown.
            mListBottomDividerLine.setVisibility(View.GONE);
        }
    }

    private void addFooter() {
        View footerView = LayoutInflater.from(listView.getContext()).inflate(R.layout.qy_cloud_disk_member_list_footer_layout, null);
        mFooterTipsTv = (TextView) SuperActivity.findViewById(footerView, R.id.footer_tips_tv);
        mFooterTopDividerLine = (View) SuperActivity.findViewById(footerView, R.id.bottom_top_divider);
        listView.getListView().addFooterView(footerView);
    }

    /**
     * Returns true as soon as any entry is a permission group, and false for a null or empty list.
     */
    private boolean hasGroup() {
        if (memberList == null || memberList.size() <= 0) {
            return false;
        }
        for (SpaceMemberIndexEntity entity : memberList) {
            if (entity.entry != null && entity.entry.isPermGroup()) {
                return true;
            }
        }
        return false;
    }

    private void removeMemberWithDialog(@NonNull final SpaceMemberIndexEntity entity) {
        // Read-only screens never show the confirmation.
        if (uiConfig.disallowEdit) {
            return;
        }
        BaseDialogUtil.showCommonDialogNoCancelOutside(getActivity(), null, WwUtil.getString(com.tencent.wework.qydisk.R.string.cloud_disk_delete_member_warning, entity.getName()),
                WwUtil.getString(com.tencent.wework.qydisk.R.string.common_ok), WwUtil.getString(com.tencent.wework.qydisk.R.string.common_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            // Only the positive button removes the member; cancel and any other
                            // button leave the list unchanged.
                            case DialogInterface.BUTTON_POSITIVE:
                                removeMember(entity);
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                            default:
                                break;
                        }
                    }
                });
    }

    private void removeMember(@NonNull SpaceMemberIndexEntity entity) {
        // Refreshes, in search-list mode so the empty view can appear, only when the entity was
        // actually in memberList.
        if (memberList.remove(entity)) {
            updateMemberList(true);
        }
    }

    /**
     * Always false, so every refresh hides the index bar.
     */
    private boolean checkNeedShowIndexBar() {
        return false;
    }

    private void handleAddUser(Intent data) {
        // A missing result intent is logged and ignored.
        if (data == null) {
            Log.e(TAG, "No new add user");
            return;
        }
        ContactItem[] items = SelectFactory.getSelectedResultFromIntent(data);
        // Copies the picked contacts into a list for conversion; the entries are flagged as for an
        // existing space unless creating, then appended.
        ArrayList results = new ArrayList<>();
        Collections.addAll(results, items);
        ArrayList<QyDiskPermEntry> infoList = new ArrayList<>();
        QyDiskPermEntry.toCloudDiskPermEntryList(results, null, null, infoList, !uiConfig.isCreate);
        inflateData(infoList, true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only a successful result with request code 117, from the fallback picker, is handled;
        // other codes are ignored and failures are only logged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 117:
                    handleAddUser(data);
                    break;
                default:
                    break;
            }
        } else {
            Log.e(TAG, "RequestCode:" + requestCode + "ResultCode:" + resultCode);
        }
    }
}
