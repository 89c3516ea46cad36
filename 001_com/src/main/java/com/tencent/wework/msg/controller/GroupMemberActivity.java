/*
 * Lists the members of one conversation, either as the normal member list or, for the
 * admin-transfer page type, as a picker for the new group admin. initData reads the intent extras
 * and builds the adapter. initView then runs refreshView, which binds the GroupSettingEngine
 * singleton to this conversation and rebuilds the top bar, the list and the empty view.
 * Event-center topics, search typing and selection activities started with request codes 100, 116
 * and 10000 feed changes back in. The isInSearch flag is shared state that blocks list refreshes
 * while search results are on screen.
 */
package com.tencent.wework.msg.controller;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veltevio.wxwork.R;
import com.tencent.tpf.event.ITPFEventListener;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.NetworkUtil;
import com.tencent.wework.common.utils.StatisticsUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WeworkUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.DropdownMenu;
import com.tencent.wework.common.views.EmptyView;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.contact.controller.ContactDetailActivity;
import com.tencent.wework.contact.controller.SelectFactory;
import com.tencent.wework.contact.model.ContactItem;
import com.tencent.wework.contact.model.DataSearchHelper;
import com.tencent.wework.contact.model.UserManager;
import com.tencent.wework.contact.model.UserSceneType;
import com.tencent.wework.contact.views.ContactIndexTitleView;
import com.tencent.wework.login.model.UserInfo;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.ConversationEngineDefine;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.msg.model.GroupSettingEngine;
import com.tencent.wework.msg.model.UnitGroupService;
import com.tencent.wework.setting.model.RelaxModeManager;
import com.tencent.wework.wxtoken.util.TokenVerifyJumper;
import com.tencent.weworklocal.account.UserInfoUtils;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.callback.ICommonConversationOperateCallback;
import com.tencent.weworklocal.foundation.callback.ICommonResultCallback;
import com.tencent.weworklocal.foundation.callback.ICoversationOperateCallback;
import com.tencent.weworklocal.foundation.callback.IExitConversationCallback;
import com.tencent.weworklocal.foundation.callback.IRemoveMembersCallback;
import com.tencent.weworklocal.foundation.callback.ISendMessagePermissionCallback;
import com.tencent.weworklocal.foundation.model.Conversation;
import com.tencent.weworklocal.foundation.model.ConversationMember;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.WwConversation;
import com.tencent.weworklocal.foundation.utils.CloudServiceUtil;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

/**
 * The activity registers itself everywhere by passing `this`: as the main-looper Handler callback,
 * the event-center listener, the top bar listener, the DataSearchHelper result callback, the A-Z
 * index touch listener and the RecyclerView item click listener.
 */
public class GroupMemberActivity extends SuperActivity
        implements Handler.Callback, ITPFEventListener, TopBarView.IOnButtonClickedListener,
        TopBarView.IOnTopBarDoubleClickedListener, DataSearchHelper.IDataSearchResultCallback,
        ContactIndexTitleView.OnIndexTouchingChangeLisener,
        RecyclerViewClickListener.OnItemClickListener {
    /**
     * obtainIntent writes these keys and initData reads them back, with a default of 0 for both.
     */
    public interface ExtraKey {
        String EXTRA_KEY_CONVERSATION_ID = "extra_key_conversation_id";
        String EXTRA_KEY_PAGE_TYPE = "extra_key_page_type";
    }

    /**
     * TRANSFER_ADMIN_LIST filters the list, changes the top bar, disables long press and makes a
     * tap start an admin transfer instead of opening the contact detail page.
     */
    public interface PageType {
        int NORMAL_LIST = 0;
        int TRANSFER_ADMIN_LIST = 1;
    }

    /**
     * These are the values passed to setResult. EXIT_GROUP is also compared against the result of
     * request 10000 to decide whether to exit the group.
     */
    public interface ResultCode {
        int EXIT_GROUP = 2;
        int FINISH = 1;
    }

    /**
     * The only message code handleMessage recognises; it consumes it and does nothing else.
     */
    public static class MsgCode {
        public static final int MSG_CODE_REFRESH = 100;
    }

    private static final String TAG = "GroupMemberActivity";
    /**
     * The request code for the member sort screen; onActivityResult ignores its result.
     */
    private static final int REQUEST_CODE_SORT = 10;

    /**
     * onCreate registers and onDestroy unregisters this same array, and onTPFEvent matches
     * incoming topics against these exact strings, so a renamed topic must change in both places.
     */
    private static String[] TOPICS = {
            "event_topic_conversation_updata",
            "has_changed_remark",
            "event_topic_conversation_member_updata"};

    /**
     * The drop-menu ids are stored in DropdownMenu.ItemData and read back as the `id` argument of
     * the menu click; the order shown in the menu comes from initDropdownMenu, not from these
     * values.
     */
    private static final int DROP_MENU_ITEM_MEMBER_SORT = 0;
    private static final int DROP_MENU_ITEM_ADD_MEMBER = 1;
    private static final int DROP_MENU_ITEM_REMOVE_MEMBER = 2;

    private TopBarView mTopBarView = null;
    private RecyclerView mMemberListView = null;
    private EmptyView mEmptyTextView = null;
    private DropdownMenu mDropdownMenu;
    /**
     * This may be null after bindView if the view still lives in a ViewStub; getIndexTitleView
     * inflates it on demand.
     */
    private ContactIndexTitleView mIndexListView;

    private ConversationMemberListAdapter mMemberListAdapter = null;

    /**
     * The latest full member list built by updateList. It is replaced, not mutated, on each
     * rebuild, and the search path reads it for unit filtering.
     */
    private List<ContactItem> mMemberList = new ArrayList<>();

    /**
     * Holds at most a title marker per search callback, added only when results are non-empty. Its
     * emptiness is what updateEmptyView uses to show the "no results" view.
     */
    private List<ContactItem> mSearchResultList = new ArrayList<ContactItem>(10);

    protected DataSearchHelper mSearchHelper = null;
    /**
     * The last key typed in the search box. Search results are applied only when the helper's key
     * matches it ignoring case, which drops callbacks from older keystrokes.
     */
    protected String mSearchKey = null;

    /**
     * Set by onSearchClicked and cleared by doBackClicked. While true, updateTopBar, event
     * refreshes and the department-info callback leave the on-screen list alone.
     */
    private boolean isInSearch = false;

    /**
     * Comes from the intent and is 0 when the extra is missing.
     */
    private long mConversationId;
    /**
     * The logged-in user's id. A long press on this user offers the exit flow instead of member
     * deletion.
     */
    private long mUserId;
    private int mRefreshCount = 0;

    private static final int TRIPLE_REFRESH = 3;

    Handler mHandler = null;

    private int mPageType = 0;

    /**
     * Shared with the adapter and cancelled in onDestroy.
     */
    private UnitGroupService unitGroupService = new UnitGroupService();
    /**
     * Recomputed only when the government flag is enabled in updateList; otherwise it keeps its
     * last value.
     */
    private boolean needUnitFilter = false;
    private HashSet<Long> mWaitForUpdateUserId = new HashSet<>();

    /**
     * A null context falls back to the application context so the Intent can always be built.
     */
    public static Intent obtainIntent(Context context, long conversationId, int pageType) {
        Context ctx = context == null ? WwUtil.APPLICATION_CONTEXT : context;
        Intent intent = new Intent(ctx, GroupMemberActivity.class);
        intent.putExtra(ExtraKey.EXTRA_KEY_CONVERSATION_ID, conversationId);
        intent.putExtra(ExtraKey.EXTRA_KEY_PAGE_TYPE, pageType);
        return intent;
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {
        super.initData(context, attrs);

        // The Handler is bound to the main looper, so the delayed remark refresh posted in
        // onTPFEvent runs on the UI thread.
        mHandler = new Handler(Looper.getMainLooper(), this);
        mRefreshCount = 0;

        if (getIntent() != null) {
            mConversationId = getIntent().getLongExtra(ExtraKey.EXTRA_KEY_CONVERSATION_ID, 0);
            mPageType = getIntent().getIntExtra(ExtraKey.EXTRA_KEY_PAGE_TYPE, 0);
        }

        mUserId = AccountHelper.getLoginUserId();

        mSearchHelper = new DataSearchHelper(this);

        // mMemberListView is assigned only in bindView, so this setup needs bindView to have run
        // first. The manual-sort flag is read once here and not refreshed later in this class.
        mMemberListAdapter = new ConversationMemberListAdapter(this, 0);
        mMemberListAdapter.setUnitGroupService(unitGroupService);
        mMemberListAdapter.setSortList(GroupSettingEngine.getInstance().isManualSort());
        mMemberListView.setLayoutManager(new LinearLayoutManager(this));
        mMemberListView.setAdapter(mMemberListAdapter);
        mMemberListView.addOnItemTouchListener(new RecyclerViewClickListener(this, mMemberListView, this));
    }

    /**
     * Builds the letter titles from the adapter's current rows and the creator id. The index is
     * shown only when the adapter has A-Z sections and the top bar is not in search mode. Passing
     * that same flag as `create` means the ViewStub is inflated only when the index will be shown.
     */
    private void updateAZIndexView() {
        List<String> titles = WeworkUtil.buildGroupMemberAZIndexTitles(
                mMemberListAdapter.getDataList(), GroupSettingEngine.getInstance().getCreatorId());
        boolean az_index_tag = mMemberListAdapter.hasAZIndexView() && !mTopBarView.isSearchMode();
        if (ViewUtil.setViewVisibility(getIndexTitleView(az_index_tag), az_index_tag)) {
            // Titles are pushed only when setViewVisibility returns true. The array length comes
            // from WwUtil.getSize(titles).
            getIndexTitleView(true).updateIndexTitle(titles.toArray(new String[WwUtil.getSize(titles)]));
        }
    }

    /**
     * Decides whether the long-press delete is offered, in two stages. First, in a whole-staff
     * conversation an enterprise admin may remove anyone but themself and a non-admin only
     * themself; an invalid department group allows nothing; any other group defers to
     * isRemoveMemberSupported. Second, a group sub-admin may not remove the creator or another
     * sub-admin, though they may still remove themself. Example: a sub-admin presses the creator,
     * the first stage gives true, the creator id matches, and the result is false.
     */
    private boolean canRemoveMember(ContactItem data) {

        boolean ret;
        if (ConversationEngine.getInstance().isWholeStaffConversation(mConversationId)) {
            long userId = ConversationEngineDefine.UserAbstract.getUserId(data.getUser());
            if (EnterpriseManagerEngine.isCurrentEnterpriseAdmin()) {
                ret = !ConversationEngineDefine.UserAbstract.isSelf(userId);
            } else {
                ret = ConversationEngineDefine.UserAbstract.isSelf(userId);
            }
        } else if (!ConversationEngine.checkDepartmentGroupValidity(this, mConversationId, "")) {
            ret = false;
        } else {
            ret = isRemoveMemberSupported();
        }

        if (ret) {
            if (GroupSettingEngine.getInstance().isGroupSubAdmin()) {
                ConversationItem ci = ConversationEngine.getInstance().getConversationItem(mConversationId);
                if (ci != null
                        && data != null
                        && data.getUser() != null
                        && !ConversationEngineDefine.UserAbstract.isSelf(data.getUser())
                        && (ci.getCreatorId() == data.getUser().getRemoteId()
                        || ci.isGroupSubAdmin(data.getUser().getRemoteId()))) {
                    ret = false;
                }
            }
        }
        return ret;
    }

    /**
     * In a whole-staff conversation only an enterprise admin may remove members; elsewhere a group
     * admin or sub-admin may.
     */
    private boolean isRemoveMemberSupported() {
        if (ConversationEngine.getInstance().isWholeStaffConversation(mConversationId)) {
            return EnterpriseManagerEngine.isCurrentEnterpriseAdmin();
        }
        return GroupSettingEngine.getInstance().isGroupAdmin()
                || GroupSettingEngine.getInstance().isGroupSubAdmin();
    }

    private boolean isSortMemberSupported() {
        return GroupSettingEngine.getInstance().isShowGroupMemberSort();
    }

    /**
     * Returns true in this class; it is protected, so a subclass may change what
     * isMoreOperationSupported and the drop menu offer.
     */
    protected boolean isAddMemberSupported() {
        return true;
    }

    /**
     * Inflates the index from its ViewStub only when `create` is true and no view is held yet. The
     * touch listener is attached only on that inflation path. With `create` false it returns
     * whatever is held, which may be null.
     */
    private ContactIndexTitleView getIndexTitleView(boolean create) {
        if (mIndexListView == null && create) {
            mIndexListView = (ContactIndexTitleView) ViewUtil.findViewFromViewStub(
                    getWindow().getDecorView(),
                    R.id.vs_group_member_list_index_list,
                    R.id.group_member_list_index_list);
            mIndexListView.setOnIndexTouchLisener(this);
        }
        return mIndexListView;
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        // The layout is set here directly, and null is returned in place of a view.
        this.setContentView(R.layout.group_member_activity_layout);
        return null;
    }

    @Override
    public void bindView() {
        this.mTopBarView = findViewById(com.tencent.qmui.R.id.top_bar_view);
        this.mMemberListView = findViewById(R.id.member_list_view);
        this.mIndexListView = findViewById(R.id.group_member_list_index_list);
        this.mEmptyTextView = findViewById(R.id.list_empty_view);
        // The drop menu is created once here; initDropdownMenu only resets its listener and items.
        mDropdownMenu = new DropdownMenu(this, WwUtil.getDimen(R.dimen.dropdown_big_view_width));
    }

    @Override
    public void initView() {
        // Order matters: updateStatus reads the adapter rows, which refreshView has just filled.
        initTopView();
        refreshView();
        updateStatus();
    }

    @Override
    public void refreshView() {
        // This must come first, because updateTopBar and updateList both read member and role data
        // from the singleton engine.
        GroupSettingEngine.getInstance().setConversation(mConversationId);

        updateTopBar();
        updateList();
        updateEmptyView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WwUtil.getEventCenter().registerEventListener(this, TOPICS);
    }

    @Override
    public void onDestroy() {
        // Unregisters the same topics, removes pending Handler work (including a delayed remark
        // refresh) and cancels the unit service before super.onDestroy.
        WwUtil.getEventCenter().unregisterEventListener(TOPICS, this);
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        unitGroupService.cancel();
        super.onDestroy();
    }

    /**
     * Handles three request codes. 100 returns the members picked to add, 116 the members picked
     * to remove, and 10000 the result of the admin-transfer-with-exit screen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_SORT:
                break;
            case 100:
                if (data != null) {
                    final ContactItem[] items = SelectFactory.getSelectedResultFromIntent(
                            data);

                    final List<User> membersToAdd = new ArrayList<>();
                    for (ContactItem item : items) {
                        membersToAdd.add(item.mUser);
                    }

                    WwLog.w(TAG, "onActivityResult ",
                            GroupSettingEngine.getInstance().getConversationType(),
                            membersToAdd.size());

                    // When the invite-confirm check returns true, the method returns here, so
                    // super.onActivityResult is skipped for this path.
                    if (GroupSettingEngine.getInstance().checkMemberInviteConfirm(this, items)) {
                        return;
                    }

                    // Either adds the picked users to this conversation or creates a new group
                    // conversation from them, as the engine decides.
                    if (!GroupSettingEngine.needCreateNewConversation(mConversationId, membersToAdd)) {
                        GroupSettingEngine.getInstance().addGroupMemberWithoutCheck(membersToAdd,
                                new ICommonConversationOperateCallback() {
                                    @Override
                                    public void onResult(int error_code, Conversation conv,
                                                         String error_msg) {
                                        // On failure, being offline gives a plain toast; otherwise
                                        // the engine's error handler gets the users, the
                                        // conversation and the picked items. Success shows a toast
                                        // and records two statistics entries.
                                        if (error_code != 0) {
                                            WwLog.e(TAG, "add member err " + error_code);

                                            if (!NetworkUtil.isNetworkConnected()) {
                                                ToastUtil.showToast(R.string.toast_no_network, Toast.LENGTH_LONG);
                                            } else {
                                                ConversationEngine.checkConversationErrorCode(
                                                        GroupMemberActivity.this, error_code,
                                                        error_msg, false, membersToAdd, conv, items);
                                            }
                                        } else {
                                            ToastUtil.showToast(R.string.add_department_succ, Toast.LENGTH_LONG);

                                            StatisticsUtil.addCommonRecordByVid(
                                                    78502618,
                                                    "add_member_memberlist",
                                                    1);
                                            StatisticsUtil.addCommonRecordByVid(
                                                    78502618,
                                                    "appear_forward_history_room",
                                                    1);
                                        }
                                    }
                                });
                    } else {
                        GroupSettingEngine.getInstance().createGroupConversation(membersToAdd,
                                mConversationId,
                                new MessageListActivity.ICreateConCallback() {
                                    @Override
                                    public void onResult(int errorCode, String msg) {
                                        WwLog.d(TAG, "mGroupSettingEngine onResult errorCode: ", errorCode);
                                        // Error codes 0 and 6 are both treated as success: the
                                        // result is FINISH and the activity closes.
                                        if (errorCode == 0 || errorCode == 6) {
                                            setResult(ResultCode.FINISH);
                                            finish();
                                        } else {
                                            // Only when the engine's error handler returns true is
                                            // the error logged and, if offline, the no-network
                                            // toast shown.
                                            if (ConversationEngine.checkConversationErrorCode(
                                                    GroupMemberActivity.this, errorCode, msg, true,
                                                    membersToAdd)) {
                                                WwLog.e(TAG, "create group err " + errorCode);

                                                if (!NetworkUtil.isNetworkConnected()) {
                                                    ToastUtil.showToast(R.string.toast_no_network, Toast.LENGTH_LONG);
                                                }
                                            }
                                        }
                                    }
                                });
                    }
                }
                break;
            case 116:
                if (data != null) {
                    // Offline removal fails at once with a toast and returns, skipping
                    // super.onActivityResult.
                    if (!NetworkUtil.isNetworkConnected()) {
                        ToastUtil.showToast(R.string.group_member_delete_fail, 2);
                        return;
                    }
                    ContactItem[] items = SelectFactory.getSelectedResultFromIntent(data);
                    if (items != null) {
                        ArrayList<User> users = new ArrayList<>();
                        for (ContactItem item : items) {
                            users.add(item.mUser);
                        }
                        // Uses the same shared callback as single deletion from a long press.
                        GroupSettingEngine.getInstance().delGroupMember(users, removeMembersCallback);
                    }
                }
                break;
            case 10000:
                // The transfer screen was opened from onExitConversation; returning EXIT_GROUP
                // means the admin role is handled and the user can now leave.
                if (resultCode == ResultCode.EXIT_GROUP) {
                    doExitConversation();
                }
                break;
            default:
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void finish() {
        // The soft keyboard is hidden after finishing, so leaving from search does not keep the
        // keyboard open.
        super.finish();
        WwUtil.hideSoftInput(this);
    }

    private void initTopView() {
        this.mTopBarView.setOnButtonClickedListener(this);
        this.mTopBarView.setOnDoubleClickedListener(this);
    }

    /**
     * Skipped during search so the search box is not replaced. The transfer page shows back, a
     * fixed label and search. The normal page shows a title with the member count, and
     * RIGHT_BUTTON1 becomes a "more" icon or "add" text only when group management or invite
     * confirmation applies and the department group is valid; otherwise the button is cleared with
     * 0, 0.
     */
    private void updateTopBar() {
        if (isInSearch) {
            return;
        }
        this.mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, 0);
        if (mPageType == PageType.TRANSFER_ADMIN_LIST) {
            this.mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2,
                    0, WwUtil.getString(R.string.group_mgr_transfer_admin_label));
            this.mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON2, R.drawable.svg_topbar_icon_search, 0);
        } else {
            String title = String.format(
                    WwUtil.getString(R.string.member_list_count),
                    GroupSettingEngine.getInstance().getMemberNumber());
            if ((GroupSettingEngine.getInstance().isGroupMgrAllow()
                    || GroupSettingEngine.getInstance().needMemberInviteConfirm())
                    && ConversationEngine.checkDepartmentGroupValidity(this, mConversationId, "")) {
                if (isMoreOperationSupported()) {
                    this.mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON1, R.drawable.top_bar_btn_more, 0);
                } else {
                    this.mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON1, 0, R.string.common_add);
                }
            } else {
                this.mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON1, 0, 0);
            }
            this.mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON2, R.drawable.svg_topbar_icon_search, 0);
            this.mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, title);
        }
    }

    /**
     * Rebuilds the list from the engine. A null member list leaves the current list untouched.
     */
    private void updateList() {
        List<ConversationMember> members = GroupSettingEngine.getInstance().getConversationMembers();
        if (members == null) {
            return;
        }
        List<ContactItem> contactItemList = new ArrayList<ContactItem>(members.size());
        List<User> userList = new ArrayList<>();
        WwLog.d(TAG, "updateList", "creatorId", GroupSettingEngine.getInstance().getCreatorId());
        WwConversation.ConvMember creator = GroupSettingEngine.getInstance().getCreator();
        // A missing creator gives corp id 0, which turns the cross-corp filter below off.
        long creatorCorpId = creator == null ? 0 : creator.userCorpId;
        boolean needFilter = mPageType == PageType.TRANSFER_ADMIN_LIST;
        WwLog.i(TAG, "creatorCorpId: " + creatorCorpId);
        for (ConversationMember member : members) {
            // The transfer page drops the creator, and drops members whose real corp id differs
            // from the creator's when cloud service is open and the creator corp is known.
            // Example: creator corp 5 and member corp 7 means the member is skipped.
            if (needFilter) {
                User user = member.getUser();
                boolean kick = GroupSettingEngine.getInstance().isGroupCreator(user);
                if (kick) {
                    continue;
                }
                kick = CloudServiceUtil.isCouldServiceOpenAndSaasHasLogin()
                        && creatorCorpId > 0
                        && UserInfoUtils.getRealCropId(user) != creatorCorpId;
                if (kick) {
                    continue;
                }
            }

            // prefer the cached user, fall back to the member's own user
            User newestUser = ConversationEngine.getInstance().getUserWithoutUpate(member.getUser().getRemoteId());
            if (newestUser == null || ConversationEngineDefine.UserAbstract.isInvalid(newestUser)) {
                newestUser = member.getUser();
            }
            contactItemList.add(new ContactItem(1, newestUser, false, 0));

            userList.add(newestUser);
        }

        boolean isManualSort = GroupSettingEngine.getInstance().isManualSort();
        WwLog.log(4, TAG, "updateList", "isManualSort", isManualSort);
        // Without manual sort, rows are re-sorted A-Z using the creator id; otherwise the engine's
        // member order is kept.
        if (!isManualSort) {
            contactItemList = GroupSettingEngine.sortByAZComparator(contactItemList,
                    GroupSettingEngine.getInstance().getCreatorId(), mConversationId);
        }
        // The built list is written back into the engine as well as kept locally.
        GroupSettingEngine.getInstance().setConversationMemberList(contactItemList);

        this.mMemberList = contactItemList;

        if (WwUtil.IWWUTIL_DELEGATE.ww247EnableGovernment()) {
            needUnitFilter = unitGroupService.needFilterMainDept(contactItemList);
            this.mMemberListAdapter.setNeedUnitFilter(needUnitFilter);
        }

        // 收集部门信息
        mSearchHelper.handleCollectUserDepartmentInfo(userList, new ICommonResultCallback() {
            @Override
            public void onResult(int errorCode) {
                if (isInSearch) {
                    return;
                }
                mMemberListAdapter.updateDataList(mMemberList,
                        new ConversationItem.ConversationID(mConversationId));
            }
        });
        // The list is shown at once, before department info arrives, and the A-Z index is rebuilt
        // from the new rows.
        this.mMemberListAdapter.updateDataList(this.mMemberList,
                new ConversationItem.ConversationID(mConversationId));
        updateAZIndexView();
    }

    @Override
    public void onTopBarViewButtonClicked(View view, int buttonType) {
        switch (buttonType) {
            case TopBarView.ButtonID.LEFT_BUTTON1:
                doBackClicked();
                break;
            case TopBarView.ButtonID.RIGHT_BUTTON1:
                doMore(view);
                break;
            case TopBarView.ButtonID.RIGHT_BUTTON2:
                onSearchClicked();
                break;
            default:
                break;
        }
    }

    /**
     * A group admin always gets the menu. Anyone else gets it only when more than one of remove,
     * add and sort is supported. With add returning true here, one more option is enough: for a
     * sub-admin, remove plus add gives a count of 2, so the menu opens.
     */
    private boolean isMoreOperationSupported() {
        if (GroupSettingEngine.getInstance().isGroupAdmin()) {
            return true;
        }
        int count = 0;
        if (isRemoveMemberSupported()) {
            count++;
        }
        if (isAddMemberSupported()) {
            count++;
        }
        if (isSortMemberSupported()) {
            count++;
        }
        return count > 1;
    }

    /**
     * Opens the drop menu when more than one action exists; otherwise the button starts adding
     * members directly.
     */
    private void doMore(View view) {
        if (isMoreOperationSupported()) {
            initDropdownMenu();
            mDropdownMenu.show(view);
        } else {
            addMember();
        }
    }

    /**
     * In search, back leaves search mode instead of the page. refreshView rebuilds the full list
     * over the search results, and the list scrolls to the top.
     */
    private void doBackClicked() {
        if (isInSearch) {
            isInSearch = false;
            this.mTopBarView.setNoneSearchMode();
            refreshView();
            WwUtil.hideSoftInput(this);
            mMemberListView.scrollToPosition(0);
        } else {
            updateAZIndexView();
            finish();
        }
    }

    @Override
    public boolean isOrientationUser() {
        return true;
    }

    @Override
    public void onTopBarDoubleClicked() {

    }

    /**
     * Builds items from the cached conversation's members, in their stored order; it returns an
     * empty list when the conversation is not cached or has no member array.
     */
    private List<ContactItem> getSelectFixedContactList() {
        List<ContactItem> fixItemList = new ArrayList<ContactItem>(100);
        ConversationItem ci = ConversationEngine.getInstance().getConversationItem(mConversationId);
        if (ci != null) {
            ConversationMember[] members = ci.getConversation().getmMembers();
            if (members != null) {
                for (ConversationMember member : members) {
                    fixItemList.add(new ContactItem(1,
                            member.getUser(), false));
                }
            }
        }
        return fixItemList;
    }

    /**
     * External and internal groups use different pre-exit checks, but both handle the result the
     * same way. Code 1 opens the admin transfer screen with request 10000; any other code exits
     * directly.
     */
    private void onExitConversation() {
        if (GroupSettingEngine.getInstance().isExternal()) {
            GroupSettingEngine.getInstance().checkExitExternalGroup(this, new ICommonResultCallback() {
                @Override
                public void onResult(int errorCode) {
                    if (errorCode != 1) {
                        doExitConversation();
                    } else {
                        GroupSettingEngine.startTransfromGroupAdmin(
                                GroupMemberActivity.this,
                                GroupAdminTransformWithExitActivity.class,
                                10000);
                    }
                }
            });
        } else {
            GroupSettingEngine.getInstance().checkExitInternalGroup(this, new ICommonResultCallback() {
                @Override
                public void onResult(int errorCode) {
                    if (errorCode != 1) {
                        doExitConversation();
                    } else {
                        GroupSettingEngine.startTransfromGroupAdmin(
                                GroupMemberActivity.this,
                                GroupAdminTransformWithExitActivity.class,
                                10000);
                    }
                }
            });
        }
    }

    /**
     * Offline gives a toast and stops. Success sets FINISH, records a statistic and closes. Error
     * 10007 shows the server's message in a dialog and keeps the page open. Any other error toasts
     * and closes.
     */
    private void doExitConversation() {
        if (!NetworkUtil.isNetworkConnected()) {
            ToastUtil.showToast(R.string.group_member_exit_fail, 2);
            return;
        }
        GroupSettingEngine.getInstance().exitConversation(new IExitConversationCallback() {
            @Override
            public void onResult(int error_code, Conversation conv, String error_msg) {
                if (error_code == 0) {
                    setResult(ResultCode.FINISH);
                    StatisticsUtil.addCommonRecordByVid(78502618,
                            "exit_conversation", 1);
                    finish();
                } else {
                    if (10007 == error_code) {
                        DialogUtil.showCommonDialog(GroupMemberActivity.this, null, error_msg,
                                WwUtil.getString(R.string.common_ok), null);
                    } else {
                        WwLog.e(TAG, "exit conv err " + error_code);
                        ToastUtil.showToast(R.string.group_member_exit_fail, 2);
                        finish();
                    }
                }
            }
        });
    }

    /**
     * Shared by single deletion and batch removal. It only reports the outcome with a toast and,
     * on success, a statistics record.
     */
    private IRemoveMembersCallback removeMembersCallback = new IRemoveMembersCallback() {
        @Override
        public void onResult(int error_code, Conversation conv, String error_msg) {
            if (error_code != 0) {
                WwLog.e(TAG, "delete member err " + error_code);
                ToastUtil.showToast(R.string.group_member_delete_fail, 2);
            } else {
                ToastUtil.showToast(R.string.group_setting_delete_member_suc, Toast.LENGTH_LONG);
                StatisticsUtil.addCommonRecordByVid(
                        78502618,
                        "remove_member", 1);
            }
        }
    };

    private void deleteMember(final long userId) {
        if (!NetworkUtil.isNetworkConnected()) {
            ToastUtil.showToast(R.string.group_member_delete_fail, 2);
            return;
        }

        // Rebinds the shared engine to this conversation before deleting, so the delete targets it
        // whatever the singleton was last set to.
        GroupSettingEngine.getInstance().setConversation(mConversationId);
        GroupSettingEngine.getInstance().delGroupMember(Long.valueOf(userId), removeMembersCallback);
    }

    @Override
    public void onDataSearchResultCallback(DataSearchHelper.DataSearchResult result) {
        WwLog.w(TAG, "onDataSearchResultCallback isInSearch " + isInSearch);
        List<ContactItem> list = result.userList;
        // Results are applied only when still in search and the helper's key matches the current
        // key, so late results for an older key are dropped.
        if (mSearchKey != null
                && mSearchKey.equalsIgnoreCase(mSearchHelper.getSearchKey())
                && isInSearch) {
            mSearchResultList.clear();
            WwConversation.ConvMember creator = GroupSettingEngine.getInstance().getCreator();
            long creatorCorpId = creator == null ? 0 : creator.userCorpId;
            boolean needFilter = mPageType == PageType.TRANSFER_ADMIN_LIST;
            List<ContactItem> filterList = new ArrayList<>();
            if (list != null && list.size() > 0) {
                for (ContactItem item : list) {
                    // The transfer page leaves out the logged-in contact, and, under the same
                    // cloud-service and known-corp rule as updateList, people from another corp.
                    // Items with no user skip the corp test.
                    if (needFilter) {
                        if (AccountHelper.isLoginContact(item)) {
                            continue;
                        }
                        if (CloudServiceUtil.isCouldServiceOpenAndSaasHasLogin()
                                && creatorCorpId > 0
                                && item.mUser != null
                                && UserInfoUtils.getRealCropId(item.mUser) != creatorCorpId) {
                            continue;
                        }
                    }
                    filterList.add(item);
                }
            }

            if (WwUtil.IWWUTIL_DELEGATE.ww247EnableGovernment()) {
                filterList = unitGroupService.handleGroupSearchResult(filterList, mMemberList);
            }
            // Adds only a title marker with type -1001, and only when results exist. The adapter
            // is given the A-Z sorted filterList, not mSearchResultList.
            addSearchResultList(filterList, -1001);
            mMemberListAdapter.updateDataList(GroupSettingEngine.sortByAZComparator(filterList,
                    GroupSettingEngine.getInstance().getCreatorId(),
                    mConversationId), new ConversationItem.ConversationID(mConversationId));

            updateEmptyView();
        }
    }

    /**
     * An empty hook for subclasses, called before mSearchKey is updated.
     */
    protected void onSearchFilterChagned(String key) {
    }

    protected void addSearchResultList(final List<ContactItem> searchResult, final int type) {
        if (searchResult != null && searchResult.size() > 0) {
            ContactItem title = new ContactItem(type, 0);
            mSearchResultList.add(title);
        }
    }

    protected boolean isSearchResultEmpty() {
        return mSearchResultList == null || mSearchResultList.size() == 0;
    }

    protected void onSearchClicked() {
        // isInSearch is set before the watcher is installed, so results from the first keystroke
        // pass the check in onDataSearchResultCallback.
        isInSearch = true;
        mSearchKey = null;
        this.mTopBarView.setSearchMode(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit stores the key and starts a new asynchronous search; results arrive in
                // onDataSearchResultCallback.
                String key = s.toString();
                onSearchFilterChagned(key);
                mSearchKey = key;
                searchMember();
            }
        });
        this.mTopBarView.clearSearchKey();
        // Called after the top bar enters search mode, so the A-Z index is hidden.
        updateAZIndexView();
    }

    private void updateEmptyView() {
        // An empty key never shows the empty view, even though mSearchResultList is empty then.
        if (isInSearch && !StringUtil.isNullOrEmpty(mSearchKey) && isSearchResultEmpty()) {
            this.mEmptyTextView.setVisibility(View.VISIBLE);
        } else {
            this.mEmptyTextView.setVisibility(View.GONE);
        }
    }

    /**
     * The invite-auth check runs first and stops the flow on false. The send-permission result
     * then decides the next step: 0 opens the member picker, 10006 shows the token verify dialog,
     * and any other code shows the permission warning with the server message.
     */
    private void addMember() {
        if (!GroupSettingEngine.getInstance().checkInviteGroupManagerAuth(this)) {
            return;
        }
        ConversationEngine.checkSendMessagePermission(new ISendMessagePermissionCallback() {
            @Override
            public void onResult(final int errorCode, final String errMsg) {
                WwLog.d(TAG, "initDropdownMenu", "ConversationEngine.checkSendMessagePermission",
                        "onResult", "errorCode", errorCode, "errorText", errMsg);
                switch (errorCode) {
                    case 0:
                        doAddMember();
                        break;
                    case 10006:
                        TokenVerifyJumper.showTokenVerifyDialog(GroupMemberActivity.this);
                        break;
                    default:
                        ConversationEngine.showSendMessagePermissionWarning(GroupMemberActivity.this, errMsg);
                        break;
                }
            }
        });
    }

    private void doAddMember() {
        // Request code 100 is the one handled in onActivityResult; isConvContainRobot returns
        // false here, so the last flag is always true.
        SelectFactory.openGroupSettingSelect(this,
                100,
                GroupSettingEngine.getInstance().getConversationId(),
                !isAppConversationWithHead(),
                !isConvContainRobot());
    }

    private void removeMember() {
        // Request code 116 routes the picked members to batch deletion in onActivityResult.
        SelectFactory.openGroupSettingRemove(this,
                116,
                GroupSettingEngine.getInstance().getConversationId());
    }

    private void searchMember() {
        ConversationItem ci = ConversationEngine.getInstance().getConversationItem(mConversationId);

        // Passes the current key and the cached conversation to the helper; results come back
        // through onDataSearchResultCallback.
        mSearchHelper.searchInConversation(mSearchKey, ci.getConversation(),
                100);
    }

    private boolean isAppConversationWithHead() {
        ConversationItem conversationItem = ConversationEngine.getInstance()
                .getConversationItem(mConversationId);
        // A conversation missing from the cache counts as not an app conversation.
        if (conversationItem == null) {
            return false;
        }
        return conversationItem.isAppConversationWithHead();
    }

    private boolean isConvContainRobot() {
        return false;
    }

    private void delayRefresh() {
    }

    /**
     * Outside search, events 104 and 105 refresh the whole view, and a remark change refreshes
     * after 1000 ms on the main looper. Event 256 rebuilds the list, but not during search, so
     * results stay on screen.
     */
    @Override
    public void onTPFEvent(String eventTopic, int eventID, int arg1, int arg2, Object data) {
        if (TextUtils.equals(eventTopic, "event_topic_conversation_updata")) {
            switch (eventID) {
                case 104:
                case 105:
                    if (!isInSearch) {
                        refreshView();
                    }
                    break;
                default:
                    break;
            }
        } else if (TextUtils.equals(eventTopic, "has_changed_remark")) {
            // The runnable checks isInSearch when it runs, not when it is posted. onDestroy
            // removes it if still pending.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isInSearch) {
                        refreshView();
                    }
                }
            }, 1000);
        } else if (TextUtils.equals(eventTopic, "event_topic_conversation_member_updata")) {
            switch (eventID) {
                case 256:
                    if (!isInSearch) {
                        // 群成员列表有变动, 排除搜索状态下
                        updateList();
                        updateEmptyView();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // MSG_CODE_REFRESH is consumed with no action. Returning false for other codes leaves them
        // to the Handler's own handling.
        switch (msg.what) {
            case MsgCode.MSG_CODE_REFRESH:
                return true;
            default:
                break;
        }
        return false;
    }

    /**
     * Asks for confirmation, naming the member by the list's main text for this conversation, and
     * transfers only on the positive button.
     */
    private void showTransferAdminDialog(final ContactItem item) {
        if (item == null) {
            return;
        }
        DialogUtil.showCommonDialog(this, null,
                WwUtil.getString(R.string.group_mgr_transfer_admin_dialog_content,
                        item.getContactListMainText(new ConversationItem.ConversationID(mConversationId),
                                UserInfo.isExternal(item.getUser()))),
                WwUtil.getString(R.string.common_ok),
                WwUtil.getString(R.string.common_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            doTransferAdmin(item);
                        }
                    }
                });
    }

    private void doTransferAdmin(ContactItem item) {
        WwLog.d(TAG, "doTransferAdmin()");
        if (item == null) {
            return;
        }
        // The progress dialog stays up until mTransferAdminCallback dismisses it.
        DialogUtil.showProgress(GroupMemberActivity.this,
                WwUtil.getString(R.string.progressing));
        GroupSettingEngine.getInstance().transferGroupAdmin(
                item.mUser.getInfo().remoteId, mTransferAdminCallback);
    }

    /**
     * Dismisses the progress dialog first on every outcome. 10006 shows token verification, any
     * other non-zero code a failure toast, and 0 a success toast, onTransformAdmin, then finish.
     */
    private ICoversationOperateCallback mTransferAdminCallback = new ICoversationOperateCallback() {
        @Override
        public void onResult(int error_code, Conversation conv) {
            WwLog.d(TAG, "mTransferAdminCallback->onResult:", error_code);
            DialogUtil.dissmissProgress(GroupMemberActivity.this);
            if (error_code == 10006) {
                TokenVerifyJumper.showTokenVerifyDialog(GroupMemberActivity.this);
            } else if (error_code != 0) {
                ToastUtil.showToast(R.string.group_mgr_transfer_admin_fail, 2);
            } else {
                ToastUtil.showToast(R.string.group_mgr_transfer_admin_succ, Toast.LENGTH_LONG);
                onTransformAdmin();
                finish();
            }
        }
    };

    /**
     * Sets FINISH as the result; protected so a subclass may change what a successful transfer
     * reports.
     */
    protected void onTransformAdmin() {
        setResult(ResultCode.FINISH);
    }

    /**
     * Guards run in order: the transfer page, a null row, self as the only row, canRemoveMember,
     * and filter users. Any of them ends without a dialog.
     */
    @Override
    public void onItemLongClick(View view, int position) {
        final ContactItem item = (ContactItem) mMemberListAdapter.getItem(position);
        if (mPageType == PageType.TRANSFER_ADMIN_LIST) {
            return;
        }
        if (item == null) {
            WwLog.e(TAG, "data null in pos:", position);
            return;
        }

        if (mMemberListAdapter.getItemCount() == 1
                && ConversationEngineDefine.UserAbstract.isSelf(item.getUser())) {
            return;
        }

        if (!canRemoveMember(item)) {
            return;
        }
        if (item.getUser() != null && item.getUser().isFilterUser()) {
            return;
        }
        List<String> items = new ArrayList<>();
        items.add(WwUtil.getString(R.string.group_member_delete));
        // The list dialog has one entry, so only index 0 acts. For the logged-in user it starts
        // the exit flow; for anyone else it runs the manager-auth check, with a message chosen by
        // multi-admin support, before deleting.
        DialogUtil.showCommonListDialog(this, null, items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    // 自己
                    if (item.mUser.getInfo().remoteId == mUserId) {
                        onExitConversation();
                    } else {
                        if (GroupSettingEngine.getInstance().checkGroupManagerAuth(
                                GroupMemberActivity.this, GroupSettingEngine.getInstance().isSupportMultiAdmin()
                                        ? R.string.group_mgr_remove_group_member_forbinden_dialog_content_multi_admin
                                        : R.string.group_mgr_remove_group_member_forbinden_dialog_content)) {
                            deleteMember(item.mUser.getInfo().remoteId);
                        }
                    }
                }
            }
        });
    }


    private void initDropdownMenu() {
        // The listener is set again each time the menu opens and reads the ItemData id, not the
        // row position, so the order of items does not matter.
        mDropdownMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch ((int) id) {
                    case DROP_MENU_ITEM_ADD_MEMBER:
                        addMember();
                        break;
                    case DROP_MENU_ITEM_REMOVE_MEMBER:
                        if (GroupSettingEngine.getInstance().checkGroupManagerAuth(
                                GroupMemberActivity.this, GroupSettingEngine.getInstance().isSupportMultiAdmin()
                                        ? R.string.group_mgr_remove_group_member_forbinden_dialog_content_multi_admin
                                        : R.string.group_mgr_remove_group_member_forbinden_dialog_content)) {
                            removeMember();
                        }
                        break;
                    case DROP_MENU_ITEM_MEMBER_SORT:
                        WwUtil.startActivitySafely(GroupMemberActivity.this, REQUEST_CODE_SORT,
                                GroupMemberSortActivity.obtainIntent(GroupMemberActivity.this));
                        break;
                }

            }

        });

        List<DropdownMenu.ItemData> itemDatas = new ArrayList<DropdownMenu.ItemData>();
        // Sort is offered only when supported and the group is not external; add and remove follow
        // their own checks.
        if (isSortMemberSupported() && !GroupSettingEngine.getInstance().isExternal()) {
            DropdownMenu.ItemData memberSort = new DropdownMenu.ItemData(R.drawable.drop_down_list_member_sort,
                    WwUtil.getString(R.string.group_member_sort),
                    DROP_MENU_ITEM_MEMBER_SORT);
            itemDatas.add(memberSort);
        }
        if (isAddMemberSupported()) {
            DropdownMenu.ItemData addMember = new DropdownMenu.ItemData(R.drawable.drop_down_list_member_add,
                    WwUtil.getString(R.string.group_setting_add_member),
                    DROP_MENU_ITEM_ADD_MEMBER);
            itemDatas.add(addMember);
        }

        if (isRemoveMemberSupported()) {
            DropdownMenu.ItemData removeMember = new DropdownMenu.ItemData(R.drawable.drop_down_list_member_remove,
                    WwUtil.getString(R.string.group_setting_delete_member),
                    DROP_MENU_ITEM_REMOVE_MEMBER);
            itemDatas.add(removeMember);
        }

        mDropdownMenu.setData(itemDatas);
    }

    @Override
    public void onItemClick(View view, int position) {
        // On the transfer page a tap starts the admin transfer. A member whose corp type is 22
        // gets a different information dialog instead of the confirmation. On the normal page the
        // tap opens the contact detail with this conversation id in a bundle and the current
        // search flag.
        ContactItem item = (ContactItem) mMemberListAdapter.getItem(position);
        if (item == null) {
            WwLog.e(TAG, "data null in pos:", position);
            return;
        }
        if (mPageType == PageType.TRANSFER_ADMIN_LIST) {
            if (EnterpriseManagerEngine.getSingleInstance()
                    .getBriefCorpInfo(item.mUser.getInfo().corpid).corpType == 22) {
                showTransferAdminDialogForGonganApp();
            } else {
                showTransferAdminDialog(item);
            }
        } else {
            Bundle bundle = new Bundle();
            bundle.putParcelable("extra_key_from_conversation_id",
                    new ConversationItem.ConversationID(mConversationId));
            ContactDetailActivity.startByFriendType(this, item.mUser,
                    102, -1, false,
                    new UserSceneType(mConversationId), isInSearch, bundle);
        }
    }

    private void showTransferAdminDialogForGonganApp() {
        DialogUtil.showCommonDialog(this, null,
                WwUtil.getString(R.string.group_mgr_transfer_admin_dialog_content_for_gongan_app),
                WwUtil.getString(R.string.common_ok), null);
    }

    @Override
    public void onTouchDown() {
    }

    @Override
    public void onTouchUp() {
    }

    /**
     * Requests online status and holiday info for every user now in the adapter; it runs once,
     * from initView.
     */
    private void updateStatus() {
        if (mMemberListAdapter != null) {
            Collection<User> allUsers = UserManager.toUsers(mMemberListAdapter.getDataList());
            UserManager.getInstance().requestOnlineStatus(allUsers);

            RelaxModeManager.getInstance().batchFetchHolidayInfo(allUsers);
        }
    }

    @Override
    public void onTouchingIndexChanged(int index, String key) {
        WwLog.v(TAG, "onTouchingIndexChanged", "index", index, "touchLetter", key);
        // A position outside the adapter's range, negative included, means no row for that letter,
        // so the list does not move.
        int firstPosition = mMemberListAdapter.getAZIndexFirstPosition(key);
        if (firstPosition >= 0 && firstPosition < mMemberListAdapter.getItemCount()) {
            mMemberListView.scrollToPosition(firstPosition);
        }
    }
}
