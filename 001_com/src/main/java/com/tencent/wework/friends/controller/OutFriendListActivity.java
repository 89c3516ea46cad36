/*
 * Shows the signed-in user's external contacts as an indexed, sectioned list, either for all
 * contacts or for a single contact group, chosen by the launch-type extra. The all-contacts list
 * can start with a "new group" row and one row per cached contact group. Every refresh goes
 * through updateListData, which asks FriendDataHelper for a map of contact lists and receives it
 * in mGroupedOutContactListCallback. updateListView then flattens and sorts that map, builds the
 * index titles and a total footer, and refreshes the index bar, empty view and top bar from the
 * shared mContactSize. Startup, contact-sync completion, the OUT_FRIEND_CHANGED event, returns
 * from group pages and successful deletes all trigger a refetch, while a sort change re-sorts the
 * cached map without fetching.
 */
package com.tencent.wework.friends.controller;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.DialogListData;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.StatisticsUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ThirdSharedUtils;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.CustomListDialog;
import com.tencent.wework.common.views.EmptyViewStub;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.contact.controller.ContactDetailActivity;
import com.tencent.wework.contact.controller.ExternalContactGroupSearchActivity;
import com.tencent.wework.contact.controller.ExternalContactSearchActivity;
import com.tencent.wework.contact.model.ContactDataHelper;
import com.tencent.wework.contact.model.ContactItem;
import com.tencent.wework.contact.model.UserManager;
import com.tencent.wework.contact.views.ContactIndexTitleView;
import com.tencent.wework.enterprisemgr.model.EnterpriseService;
import com.tencent.wework.friends.model.FriendsAddManager;
import com.tencent.wework.launch.ConnectReceiver;
import com.tencent.wework.login.model.UserInfo;
import com.tencent.wework.msg.model.GroupSettingEngine;
import com.tencent.wework.msg.model.WechatMessageManager;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.callback.ICommonResultCallback;
import com.tencent.weworklocal.foundation.callback.ICommonStringCallback;
import com.tencent.weworklocal.foundation.logic.ContactService;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.Contactgroup;
import com.tencent.weworklocal.foundation.observer.IContactServiceObserver;
import com.tencent.weworklocal.friends.model.FriendDataHelper;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as its own top-bar listener, registered in updateTopBarView, and as the adapter's item
 * click listener, registered in initData.
 */
public class OutFriendListActivity extends SuperActivity implements TopBarView.IOnButtonClickedListener, ContactListRecyclerViewAdapter.OnItemClickListener {
    private static final String TAG = "OutFriendListActivity";
    /**
     * Topic registered through TOPICS; when it arrives, onTPFEvent refetches the whole list
     * through updateListData.
     */
    public static final String OUT_FRIEND_CHANGED = "out_friend_changed";
    /**
     * Delay in milliseconds between lifting the finger from the index bar and hiding the enlarged
     * letter, used in onTouchUp.
     */
    private static final int INDEX_TITLE_DIALOG_SHOW_TIME = 200;

    private TopBarView mTopBarView;

    private RecyclerView mRecyclerView;

    private EmptyViewStub mEmptyViewStub;
    private ContactIndexTitleView mIndexView;

    /**
     * The same array is passed to the event center in initData and in onDestroy, so registration
     * and unregistration cover the same topics.
     */
    private String[] TOPICS = {
            OUT_FRIEND_CHANGED
    };

    /**
     * All three extras are written by obtainIntent and read in initData.
     */
    public static final String EXTRA_KEY_LAUNCH_TYPE = "extra_key_launch_type";
    public static final String EXTRA_KEY_GROUP_ID = "extra_key_group_id";
    public static final String EXTRA_KEY_GROUP_NAME = "extra_key_group_name";

    public static class LaunchType {
        public static final int ALL_GROUP = 1;   // 所有外部联系人分组
        public static final int ONE_GROUP = 2;   // 单个外部联系人分组
    }

    /**
     * Request codes for startActivityForResult; onActivityResult refreshes the list for each of
     * them, with different result-code rules.
     */
    public static class RequestCode {
        public static final int CREATE_GROUP = 1;
        public static final int GROUP_DETAIL = 2;
        public static final int GROUP_EDIT = 3;
    }

    public static class MsgCode {
        public static final int MSG_UPDATE_SELECT_LETTER = 100;
        public static final int MSG_AUTO_SHOW_ADD_MEMBER_DIALOG = 101;
        public static final int MSG_UPDATE_DATA = 102;
    }

    private ContactListRecyclerViewAdapter mAdapter;
    /**
     * Falls back to ALL_GROUP when the extra is absent; it selects the data source, the top-bar
     * buttons, whether group rows are built, and which search page opens.
     */
    private int mLaunchType = LaunchType.ALL_GROUP;
    /**
     * Only read when the launch type is ONE_GROUP: for fetching members, editing the group and
     * searching inside it.
     */
    private long mOneGroupId = 0;
    private String mGroupName = "";
    /**
     * Read from ContactService only when a profile exists; while false, the all-contacts list gets
     * no new-group row and no group rows.
     */
    private boolean isSupportGroup = false;

    /**
     * Index bar entries in list order, set by the two sort methods; null when the sorted contact
     * list is empty.
     */
    protected String[] mIndexTitles = null;

    private TextView mIndexDialog; // 通讯录索引Title加大显示

    private boolean mIsTouchedIndex = false; // 是否正在点击索引

    /**
     * Last map delivered with error code 0, kept so a sort change can re-sort without fetching
     * again. Its keys are ignored, because sortByName and sortByCorpName merge all values and
     * rebuild sections themselves.
     */
    private HashMap<String, List<ContactItem>> mGroupContactList = null;

    /**
     * Number of contact rows from the last sort, excluding the new-group, group and footer rows. A
     * value of 0 shows the empty view and hides the sort and search buttons.
     */
    private int mContactSize = 0;

    /**
     * Used only to post and cancel mRemoveWindow; MyHandler's handleMessage does nothing with
     * messages.
     */
    private Handler mHandler = new MyHandler();

    /**
     * Read once when the activity is constructed. A value of 2 sorts by company name and any other
     * value sorts by name (see handleGroupedContactGot); onSortClicked persists changes.
     */
    private int mSortType = FriendDataHelper.getOutFriendListSortType();

    static class MyHandler extends Handler {
        private MyHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
        }
    }

    /**
     * On success the callback stores the map and rebuilds the whole list. On failure it keeps the
     * old data and only re-checks the empty view against the previous mContactSize, so a failure
     * before any data arrives shows the empty page.
     */
    FriendDataHelper.IGroupedOutContactListCallback mGroupedOutContactListCallback = new FriendDataHelper.IGroupedOutContactListCallback() {
        @Override
        public void onGetGroupedOutContactList(int errCode, HashMap<String, List<ContactItem>> groupAzMap, String errMsg) {
            WwLog.w(TAG, "mGroupedOutContactListCallback -> onGetGroupedOutContactList:", errCode, groupAzMap != null);
            if (errCode == 0) {
                mGroupContactList = groupAzMap;
                updateListView();
            } else {
                updateEmptyView();
            }
        }
    };

    private IContactServiceObserver mContactServiceObserver = new IContactServiceObserver() {
        @Override
        public void OnApplyUnReadCountChanged(int count) {
            // Unread counts are drawn by the adapter, so a redraw is enough and no refetch
            // happens.
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void OnSyncContactFinish(int code, boolean bFinish) {
            WwLog.w(TAG, "mContactServiceObserver->OnSyncContactFinish()", code, bFinish);
            // Only a finished sync triggers a refetch; calls with bFinish false are ignored.
            if (bFinish) {
                updateListData();
            }
        }

        @Override
        public void OnContactListUnradCountChanged(int nFriendCount, int nFriendGroupCount, int nNoGroupUserCount) {
            WwLog.w(TAG, "mContactServiceObserver->OnContactListUnradCountChanged()", nFriendCount, nFriendGroupCount, nNoGroupUserCount);
        }
    };

    /**
     * Cached group infos, in the same order as the group rows that handleGroupedContactGot appends
     * after the single new-group row, so an adapter position minus one indexes this list. Filled
     * only in ALL_GROUP by updateGroupListInfo, and left unchanged when the cache returns null.
     */
    private List<Contactgroup.ContactGroupInfo> mGroupInfoList = null;

    /**
     * Besides external callers, navToRemark uses this to reopen this same activity for one group
     * with ONE_GROUP.
     */
    public static Intent obtainIntent(Context context, int type, long groupId, String groupName) {
        Intent intent = new Intent(context, OutFriendListActivity.class);
        intent.putExtra(EXTRA_KEY_LAUNCH_TYPE, type);
        intent.putExtra(EXTRA_KEY_GROUP_ID, groupId);
        intent.putExtra(EXTRA_KEY_GROUP_NAME, groupName);
        return intent;
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        setContentView(R.layout.activity_out_friend_list_layout);
        return null;
    }

    @Override
    public void bindView() {
        this.mTopBarView = findViewById(com.tencent.qmui.R.id.top_bar_view);
        this.mRecyclerView = findViewById(R.id.recycler_view);
        this.mEmptyViewStub = findViewById(com.tencent.wework.qydisk.R.id.empty_view);
        this.mIndexView = findViewById(R.id.index_list);
        this.mIndexDialog = (TextView) findViewById(R.id.index_dialog);
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {
        super.initData(context, attrs);
        if (getIntent() != null) {
            // Each extra falls back to the current field value when absent, except the group name:
            // getStringExtra returns null when it is missing.
            mLaunchType = getIntent().getIntExtra(EXTRA_KEY_LAUNCH_TYPE, mLaunchType);
            mOneGroupId = getIntent().getLongExtra(EXTRA_KEY_GROUP_ID, mOneGroupId);
            mGroupName = getIntent().getStringExtra(EXTRA_KEY_GROUP_NAME);
        }
        // Both the group-support flag and the observer depend on an existing profile; onDestroy
        // removes the observer under the same check.
        if (AccountHelper.isProfileExist()) {
            isSupportGroup = ContactService.getService().IsSupportGroupFtFlag();
            ContactService.getService().addContactServiceObserver(mContactServiceObserver);
        }
        // The adapter is created here, before initView, so initRecyclerView can attach it; this
        // activity receives its clicks.
        mAdapter = new ContactListRecyclerViewAdapter(this);
        mAdapter.setOnItemClickListener(this);

        WwUtil.getEventCenter().registerEventListener(this, TOPICS);
    }

    @Override
    public void initView() {
        // The top bar is set first while mContactSize is still 0, so sort and search stay hidden
        // until data arrives. updateListData runs last because its callback uses the recycler,
        // empty view and index bar prepared above.
        updateTopBarView();
        initRecyclerView();
        initEmptyView();
        initIndexView();
        updateListData();
    }

    @Override
    public void onDestroy() {
        if (AccountHelper.isProfileExist()) {
            ContactService.getService().removeContactServiceObserver(mContactServiceObserver);
        }
        WwUtil.getEventCenter().unregisterEventListener(TOPICS, this);
        super.onDestroy();
    }

    @Override
    public void onTopBarViewButtonClicked(View view, int btnId) {
        // updateTopBarView labels RIGHT_BUTTON0 as Add in ALL_GROUP and as Edit in ONE_GROUP. It
        // shows RIGHT_BUTTON2 (sort) and RIGHT_BUTTON4 (search) only when there are contacts.
        switch (btnId) {
            case TopBarView.ButtonID.LEFT_BUTTON1: {
                finish();
                break;
            }
            case TopBarView.ButtonID.RIGHT_BUTTON0: {
                if (mLaunchType == LaunchType.ALL_GROUP) {
                    handleInviteEnterpriseMember(true);
                } else {
                    // Edits the cached info of the group this page was opened for.
                    Contactgroup.ContactGroupInfo groupInfo = FriendDataHelper.getOneCacheContactGroupInfo(mOneGroupId);
                    navToRemarkEdit(groupInfo);
                }
                break;
            }
            case TopBarView.ButtonID.RIGHT_BUTTON4: {
                onSearchClicked();
                break;
            }
            case TopBarView.ButtonID.RIGHT_BUTTON2: {
                onSortClicked();
                break;
            }
            default:
                break;
        }
    }


    @Override
    public void onItemClick(int section, int position, View itemRootView, View itemView, ContactItem mItem) {
        WwLog.d(TAG, "onItemClick", section, position, mItem != null);
        if (mItem == null) {
            return;
        }
        // Type 1 opens the contact's detail page. Item id -200026 is the new-group row and -200025
        // a group row, both built in handleGroupedContactGot.
        if (mItem.mType == 1) {
            navContactDetail(mItem.getUser());
        } else if (mItem.mType == 4 && mItem.getItemId() == -200026L) {
            navNewRemark();
        } else if (mItem.mType == 4 && mItem.getItemId() == -200025L) {
            // Group rows follow the single new-group row, so position 1 maps to mGroupInfoList
            // index 0 and position 3 to index 2. The bounds check ignores positions outside the
            // list.
            if (mGroupInfoList != null && position > 0 && position - 1 < mGroupInfoList.size()) {
                Contactgroup.ContactGroupInfo groupInfo = mGroupInfoList.get(position - 1);
                navToRemark(groupInfo);
            }
        }
    }

    @Override
    public boolean onItemLongClick(int section, int position, View itemRootView, View itemView, ContactItem mItem) {
        WwLog.d(TAG, "onItemClick", section, position, mItem != null);
        if (mItem == null) {
            return false;
        }
        // Group rows offer delete, and any other item with a user offers removal. The event counts
        // as consumed for every non-null item, even one that offers nothing.
        if (mItem.getItemId() == -200025L) {
            if (mGroupInfoList != null && position > 0 && position - 1 < mGroupInfoList.size()) {
                Contactgroup.ContactGroupInfo groupInfo = mGroupInfoList.get(position - 1);
                showRemarklMoreOperationList(groupInfo.contactGroupId);
            }
            return true;
        }
        if (mItem.getUser() == null) {
            return true;
        }
        showMoreOperationList(mItem.getUser());
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // CREATE_GROUP and GROUP_EDIT refresh only on RESULT_OK. GROUP_DETAIL always refreshes:
        // the detail page is this activity in ONE_GROUP, which sets no result, yet members may
        // change there.
        switch (requestCode) {
            case RequestCode.CREATE_GROUP: {
                if (resultCode == RESULT_OK) {
                    updateListData();
                }
                break;
            }
            case RequestCode.GROUP_DETAIL: {
                updateListData();
                break;
            }
            case RequestCode.GROUP_EDIT: {
                if (resultCode == RESULT_OK) {
                    updateListData();
                }
                break;
            }
            default: {
                break;
            }
        }
        // Hides the keyboard after returning from any page started for a result.
        WwUtil.hideSoftInput(this);
    }

    @Override
    public void onTPFEvent(final String topic, final int msgId, final int wParam, final int lParam, final Object obj) {
        super.onTPFEvent(topic, msgId, wParam, lParam, obj);
        // Only OUT_FRIEND_CHANGED leads to a refetch; other topics reach only the superclass.
        if(topic.equals(OUT_FRIEND_CHANGED)) {
            WwLog.i(TAG, topic);
            updateListData();
        }
    }

    private void updateTopBarView() {
        this.mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, 0);
        // The title is a fixed string, with an optional WeChat subtitle, in ALL_GROUP, and the
        // group name in ONE_GROUP.
        if (mLaunchType == LaunchType.ALL_GROUP) {
            this.mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, WwUtil.getString(R.string.contact_list_out_friend_contact));
            if (EnterpriseManagerEngine.canShowWechatContact()) {
                this.mTopBarView.setSubTitleButton(R.drawable.message_list_topbar_sub_title_wechat_icon, WwUtil.getString(R.string.common_support_add_wx_friend_str));
            }
        } else {
            this.mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, mGroupName);
        }
        // Setting icon 0 clears the button, so sort and search disappear while the list is empty.
        if (mContactSize > 0) {
            this.mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON2, R.drawable.topbar_app_sort_btn, null);
            this.mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON4, R.drawable.svg_topbar_icon_search, null);
        } else {
            this.mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON2, 0, null);
            this.mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON4, 0, null);
        }
        // In ONE_GROUP the same button always becomes Edit, which onTopBarViewButtonClicked routes
        // to navToRemarkEdit.
        if (mLaunchType == LaunchType.ALL_GROUP) {
            // 企业关闭了添加外部联系人权限，直接把添加外部联系人按钮隐藏
            if (EnterpriseManagerEngine.isCorpAllowOutFriend()) {
                this.mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON0, 0, WwUtil.getString(R.string.common_add));
            }
        } else {
            this.mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON0, 0, WwUtil.getString(R.string.common_edit));
        }
        this.mTopBarView.setOnButtonClickedListener(this);
    }

    private void initRecyclerView() {
        // Vertical list; item animations come from DefaultItemAnimator.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(mAdapter);
    }

    private void initEmptyView() {
        mEmptyViewStub.switchStyle(EmptyViewStub.EMPTY_VIEW_STYLE_SUB_LINK_BUTTON);
        mEmptyViewStub.installViews();
        // The first two branches set up identical WeChat guidance, with a sub-link that opens the
        // add page. The third branch hides that link and shows plain text instead.
        if (WechatMessageManager.isWechatGroupSupported()) {
            mEmptyViewStub.setImageResource(EmptyViewStub.EMPTY_VIEW_ID_ICON, R.drawable.out_friend_list_empty_guide_wechat_icon);
            mEmptyViewStub.setVisibility(EmptyViewStub.EMPTY_VIEW_ID_DESC, true);
            String emptyText = getString(R.string.out_friends_no_member_desc_pre) + getString(R.string.out_friends_no_member_desc_suf);
            mEmptyViewStub.setText(EmptyViewStub.EMPTY_VIEW_ID_DESC, emptyText);
            mEmptyViewStub.setText(EmptyViewStub.EMPTY_VIEW_ID_SUB_LINK, R.string.out_friends_no_member_go_add);
            mEmptyViewStub.setOnClickListener(EmptyViewStub.EMPTY_VIEW_ID_SUB_LINK, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onEmptyGuideWechatButtonClicked();
                }
            });
        } else if (EnterpriseManagerEngine.canShowWechatContact()) {
            mEmptyViewStub.setImageResource(EmptyViewStub.EMPTY_VIEW_ID_ICON, R.drawable.out_friend_list_empty_guide_wechat_icon);
            mEmptyViewStub.setVisibility(EmptyViewStub.EMPTY_VIEW_ID_DESC, true);
            String emptyText = getString(R.string.out_friends_no_member_desc_pre) + getString(R.string.out_friends_no_member_desc_suf);
            mEmptyViewStub.setText(EmptyViewStub.EMPTY_VIEW_ID_DESC, emptyText);
            mEmptyViewStub.setText(EmptyViewStub.EMPTY_VIEW_ID_SUB_LINK, R.string.out_friends_no_member_go_add);
            mEmptyViewStub.setOnClickListener(EmptyViewStub.EMPTY_VIEW_ID_SUB_LINK, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onEmptyGuideWechatButtonClicked();
                }
            });
        } else {
            mEmptyViewStub.setImageResource(EmptyViewStub.EMPTY_VIEW_ID_ICON, R.drawable.icon_out_friend_list_empty);
            mEmptyViewStub.setVisibilityGone(EmptyViewStub.EMPTY_VIEW_ID_SUB_LINK, false);
            mEmptyViewStub.setVisibility(EmptyViewStub.EMPTY_VIEW_ID_DESC, true);
            mEmptyViewStub.setText(EmptyViewStub.EMPTY_VIEW_ID_DESC, R.string.out_friends_no_member);
            mEmptyViewStub.setOnClickListener(EmptyViewStub.EMPTY_VIEW_ID_DESC, null);
        }
        // Starts hidden; updateEmptyView shows it when a fetch ends with mContactSize at 0.
        mEmptyViewStub.setVisibility(View.GONE);
    }

    private void initIndexView() {
        mIndexView.setOnIndexTouchLisener(mIndexTitleLisener);
        // mIndexTitles is still null here because no data has been sorted yet; updateIndexView
        // applies real titles later.
        mIndexView.updateIndexTitle(mIndexTitles);
    }

    private void forceListViewSetSelection(int position) {
        if (mRecyclerView == null) {
            return;
        }
        // Scrolls smoothly to the section start instead of jumping there.
        mRecyclerView.getLayoutManager().smoothScrollToPosition(mRecyclerView, null, position); // 定位到指定list选项
    }

    private void handleLetterSelect(String selectedLetter) {
        if (mRecyclerView == null) {
            return;
        }
        if (mIndexDialog != null) {
            mIndexDialog.setText(selectedLetter);
        }
        // The index bar entry for WeChat is only the star, while the list section title is the
        // star plus the WeChat contact string (see sortByCorpNameAndBuildAZIndex). The lookup
        // therefore needs the full title; touching "C" simply looks up "C".
        String targetPosIndex = selectedLetter;
        if (selectedLetter.equals(String.valueOf('\u2605'))) {
            targetPosIndex = selectedLetter + WwUtil.getString(R.string.common_wechat_contact);
        }
        int pos = mAdapter.getFirstIndexItemPosition(targetPosIndex);
        forceListViewSetSelection(pos);
    }

    protected void showIndexTitleDialog() {
        // The enlarged letter is shown only while the index bar itself is visible.
        if (mIndexView.getVisibility() != View.VISIBLE) {
            return;
        }
        if (mIndexDialog != null) {
            mIndexDialog.setVisibility(View.VISIBLE);
        }
    }

    protected void hideIndexTitleDialog() {
        mIndexDialog.setVisibility(View.GONE);
    }

    final class RemoveWindow implements Runnable {
        @Override
        public void run() {
            hideIndexTitleDialog();
        }
    }

    /**
     * A single shared instance, so removeCallbacks can cancel a hide posted earlier.
     */
    private RemoveWindow mRemoveWindow = new RemoveWindow();

    private ContactIndexTitleView.OnIndexTouchingChangeLisener mIndexTitleLisener = new ContactIndexTitleView.OnIndexTouchingChangeLisener() {

        @Override
        public void onTouchingIndexChanged(int style, String index) {
            // "%" scrolls the list without showing the enlarged letter.
            if ("%".equals(index)) {
                handleLetterSelect("%");
            } else {
                showIndexTitleDialog();
                handleLetterSelect(index);
            }
        }

        @Override
        public void onTouchUp() {
            mIsTouchedIndex = false;
            // Any older pending hide is cancelled before a new one is posted, so the letter stays
            // visible 200 ms after the last release.
            mHandler.removeCallbacks(mRemoveWindow);
            mHandler.postDelayed(mRemoveWindow, INDEX_TITLE_DIALOG_SHOW_TIME);
        }

        @Override
        public void onTouchDown() {
            // Cancels a pending hide so the letter stays up while a new touch continues.
            mHandler.removeCallbacks(mRemoveWindow);
            mIsTouchedIndex = true;
        }
    };

    public void setIndexTitles(String[] titles) {
        mIndexTitles = titles;
    }

    public void updateIndexView() {
        if (mIndexView == null) {
            return;
        }
        // The bar is hidden when offline, or when the last sort produced no sections.
        if (!ConnectReceiver.isOffline() && mIndexTitles != null && mIndexTitles.length > 0) {
            mIndexView.updateIndexTitle(mIndexTitles);
            mIndexView.setVisibility(View.VISIBLE);
        } else {
            mIndexView.setVisibility(View.GONE);
        }
    }

    private void updateEmptyView() {
        // Depends on mContactSize from the last successful sort, not on the adapter's row count.
        if (mContactSize == 0) {
            mEmptyViewStub.setVisibility(View.VISIBLE);
        } else {
            mEmptyViewStub.setVisibility(View.GONE);
        }
    }

    private void updateListView() {
        // Order matters: handleGroupedContactGot sets mIndexTitles and mContactSize, which the
        // three following calls read.
        handleGroupedContactGot(mGroupContactList, mSortType);
        updateIndexView();
        updateEmptyView();
        updateTopBarView();
    }

    /**
     * 按企业名称首字母建立AZ Index，按A-Z, ＊, # 排序[微信联系人按★分组到最前面，其他按字母顺序]
     */
    private void sortByCorpNameAndBuildAZIndex(List<ContactItem> resultList) {
        // On a null or empty list this clears mIndexTitles and returns.
        if (resultList == null || resultList.size() == 0) {
            WwLog.d(TAG, "sortAndBuildAZIndex resultList is null or empty");
            setIndexTitles(null);
            return;
        }
        // 28 buckets: indexes 0 to 25 for 'A' to 'Z', 26 for the full-width asterisk and 27 for
        // '#'.
        final int SORT_LIST_SIZE = 28;
        String specialIndexStr = String.valueOf('\u2605');
        String wechatSectionTitle = specialIndexStr + WwUtil.getString(R.string.common_wechat_contact);
        // sort by corp name and build index
        List<String> indexTitleStrList = new ArrayList<String>();
        List<ContactItem> weixinUserList = new ArrayList<ContactItem>();
        List<List<ContactItem>> sortResultList = new ArrayList<List<ContactItem>>(
                SORT_LIST_SIZE); // 'A'-'Z'+'＊'+'#'
        for (int i = 0; i < SORT_LIST_SIZE; i++) {
            sortResultList.add(new ArrayList<ContactItem>());
        }
        int index = 0;
        for (int i = 0; i < resultList.size(); i++) {
            ContactItem item = resultList.get(i);
            // Cleared so that, after sorting, only the first item of each section carries a title.
            item.mSectionIndex = "";
            // WeChat users skip the letter buckets and form their own section at the top of the
            // list.
            if (null != item.getUser() && item.getUser().isWeixinXidUser()) {
                weixinUserList.add(item);
                continue;
            }
            int c = FriendDataHelper.getContactItemCorpIndexChar(item);
            if (c == '#') {
                sortResultList.get(SORT_LIST_SIZE - 1).add(item);
            } else if (c == '＊') {
                sortResultList.get(SORT_LIST_SIZE - 2).add(item);
            } else {
                // Other characters are placed by their offset from 'A'; for example 'C' minus 'A'
                // gives bucket 2.
                index = c - 'A';
                sortResultList.get(index).add(item);
            }
        }
        // The caller's list is refilled in place with the new order, and the caller then appends
        // it.
        resultList.clear();
        if (weixinUserList.size() > 0) {
            List<ContactItem> localSortList = GroupSettingEngine.sortByAZComparator(weixinUserList);
            // The first WeChat item heads the section with the star plus the WeChat label, while
            // the index bar gets only the star; handleLetterSelect converts back.
            localSortList.get(0).mSectionIndex = wechatSectionTitle;
            resultList.addAll(localSortList);
            indexTitleStrList.add(specialIndexStr);
        }
        // build index according to sort result
        for (int i = 0; i < SORT_LIST_SIZE; i++) {
            // Empty buckets are skipped, so every index title matches a non-empty section, in A to
            // Z, asterisk, '#' order.
            List<ContactItem> tempItemList = sortResultList.get(i);
            if (tempItemList.isEmpty()) {
                continue;
            }
            // Within a bucket, items are ordered by FriendDataHelper.ContactItemCorpComparator.
            Collections
                    .sort(tempItemList, new FriendDataHelper.ContactItemCorpComparator());
            String sectionTitle;
            if (i < 26) {
                sectionTitle = String.valueOf((char) ('A' + i));
                tempItemList.get(0).mSectionIndex = sectionTitle;
            } else if (i == SORT_LIST_SIZE - 2) {
                sectionTitle = String.valueOf('\uff0a');
                tempItemList.get(0).mSectionIndex = sectionTitle;
            } else {
                sectionTitle = String.valueOf('#');
                tempItemList.get(0).mSectionIndex = sectionTitle;
            }
            indexTitleStrList.add(sectionTitle);
            resultList.addAll(tempItemList);
        }
        // Example: two items indexed 'B', one indexed '#' and one WeChat user give the titles
        // [star, "B", "#"]. The list order is the WeChat user, both B items, then the '#' item.
        setIndexTitles(indexTitleStrList
                .toArray(new String[indexTitleStrList.size()]));
    }


    /**
     * 按拼音为前缀建立AZ Index
     */
    private void sortByNameAndBuildAZIndex(List<ContactItem> resultList) {
        // An empty or null list clears mIndexTitles.
        if (resultList == null || resultList.size() == 0) {
            WwLog.d(TAG, "sortAndBuildAZIndex resultList is null or empty");
            setIndexTitles(null);
            return;
        }
        // Same bucket layout as the company sort, but keyed by
        // ContactDataHelper.getContactItemIndexChar and with no separate WeChat section.
        final int SORT_LIST_SIZE = 28;
        // sort by name and build index
        List<String> indexTitleStrList = new ArrayList<String>();
        List<List<ContactItem>> sortResultList = new ArrayList<List<ContactItem>>(
                SORT_LIST_SIZE); // 'A'-'Z'+'＊'+'#'
        for (int i = 0; i < SORT_LIST_SIZE; i++) {
            sortResultList.add(new ArrayList<ContactItem>());
        }
        int index = 0;
        for (int i = 0; i < resultList.size(); i++) {
            ContactItem item = resultList.get(i);
            item.mSectionIndex = "";
            int c = ContactDataHelper.getContactItemIndexChar(item);
            if (c == '#') {
                sortResultList.get(SORT_LIST_SIZE - 1).add(item);
            } else if (c == '＊') {
                sortResultList.get(SORT_LIST_SIZE - 2).add(item);
            } else {
                index = c - 'A';
                sortResultList.get(index).add(item);
            }
        }
        resultList.clear();
        // build index according to sort result
        for (int i = 0; i < SORT_LIST_SIZE; i++) {
            List<ContactItem> localSortList = sortResultList.get(i);
            if (localSortList.isEmpty()) {
                continue;
            }
            // Each non-empty bucket goes to GroupSettingEngine.sortByAZComparator before its first
            // item gets the section title.
            GroupSettingEngine.sortByAZComparator(localSortList);
            String sectionTitle;
            if (i < 26) {
                sectionTitle = String.valueOf((char) ('A' + i));
                localSortList.get(0).mSectionIndex = sectionTitle;
            } else if (i == SORT_LIST_SIZE - 2) {
                sectionTitle = String.valueOf('\uff0a');
                localSortList.get(0).mSectionIndex = sectionTitle;
            } else {
                sectionTitle = String.valueOf('#');
                localSortList.get(0).mSectionIndex = sectionTitle;
            }
            indexTitleStrList.add(sectionTitle);
            resultList.addAll(localSortList);
        }
        setIndexTitles(indexTitleStrList
                .toArray(new String[indexTitleStrList.size()]));
    }

    private void updateListData() {
        // Both branches deliver to mGroupedOutContactListCallback. ALL_GROUP refreshes the group
        // cache first so that the group rows built later match the current groups.
        if (mLaunchType == LaunchType.ALL_GROUP) {
            updateGroupListInfo();
            // The flag chooses between two FriendDataHelper classes; the fully qualified one is
            // called with the argument 4.
            if (WwUtil.IWWUTIL_DELEGATE.ww248CloudService()) {
                com.tencent.wework.friends.model.FriendDataHelper.getGroupOutContactList(4, mGroupedOutContactListCallback);
            } else {
                FriendDataHelper.getGroupOutContactList(mGroupedOutContactListCallback);
            }
        } else {
            FriendDataHelper.GetContactGroupUsers(mOneGroupId, mGroupedOutContactListCallback);
        }
    }

    private void updateGroupListInfo() {
        // A null cache leaves mGroupInfoList as it was.
        Contactgroup.ContactGroupInfoList list = FriendDataHelper.getCacheContactGroupList();
        if (list != null) {
            mGroupInfoList = new ArrayList<>();
            mGroupInfoList.addAll(Arrays.asList(list.infoList));
        }
    }

    private void handleContactGot(List<ContactItem> mContactList) {
        // Appends a header item after the given contacts and replaces the adapter's data with the
        // result.
        ContactItem header = new ContactItem(-200007, 0);
        header.mSectionIndex = WwUtil.getString(R.string.contact_list_out_friend_contact);
        mContactList.add(header);

        mAdapter.updateDataList(mContactList, true);
    }

    private void handleGroupedContactGot(HashMap<String, List<ContactItem>> groupContactList, int sortType) {
        // A null map rebuilds nothing, so mContactSize and the adapter keep their old contents.
        if (groupContactList == null) {
            WwLog.e(TAG, "groupContactList == null");
            return;
        }

        List<ContactItem> mContactList = new ArrayList<>();

        // Row order: the new-group row and one row per cached group (only in ALL_GROUP with group
        // support), then the sorted contacts, then the total footer.
        if (mLaunchType == LaunchType.ALL_GROUP) {
            if (!isSupportGroup) {
                // 不支持新建分组
            } else {
                // 新建分组
                ContactItem header = new ContactItem(-200026, 1);
                header.setSpecialItemDefaultResIdResId(R.drawable.conversation_list_footer_add_member_icon);
                header.setSpecialItemTitle(WwUtil.getString(R.string.contact_list_new_remark));
                mContactList.add(header);

                // 创建分组后，分组信息
                if (mGroupInfoList != null) {
                    for (Contactgroup.ContactGroupInfo info : mGroupInfoList) {
                        // The row title joins the group name, decoded from UTF-8 bytes, with its
                        // cached member count through the common_dot_connect format. The member
                        // names go in the detail line.
                        String title = WwUtil.getString(R.string.common_dot_connect, StringUtil.getStringFromUTF8ByteString(info.contactGroupName), FriendDataHelper.getCacheContactGroupUserCount(info.contactGroupId));
                        ContactItem groupItem = new ContactItem(-200025, 1, title);
                        groupItem.setSpecailItemDetail(FriendDataHelper.getCacheContactGroupUserNames(info.contactGroupId));
                        groupItem.setShowSubText(true);
                        mContactList.add(groupItem);
                    }
                }
            }
        }
        // A value of 2 sorts by company name; any other value, including 1, sorts by name.
        if (sortType == 2) {
            sortByCorpName(mContactList, groupContactList);
        } else {
            sortByName(mContactList, groupContactList);
        }
        // The adapter gets the current sort type together with the full list, which replaces its
        // contents.
        mAdapter.setSortType(mSortType);
        mAdapter.updateDataList(mContactList, true);
    }

    private void sortByName(List<ContactItem> mContactList, HashMap<String, List<ContactItem>> groupContactList) {
        List<ContactItem> totalResult = new ArrayList<>();
        // All map values are merged and the keys discarded, because the sort rebuilds sections
        // itself.
        for (String groupName : groupContactList.keySet()) {
            List<ContactItem> conList = groupContactList.get(groupName);
            totalResult.addAll(conList);
        }
        sortByNameAndBuildAZIndex(totalResult);
        mContactList.addAll(totalResult);
        // Counted after sorting so the group and footer rows are excluded; the footer shows this
        // same count.
        mContactSize = totalResult.size();
        // Footer row appended last, showing the total number of contacts.
        ContactItem header = new ContactItem(-10009, 2);
        header.setSpecialItemTitle(WwUtil.getString(R.string.contact_department_totoal, mContactSize));
        mContactList.add(header);
    }

    private void sortByCorpName(List<ContactItem> mContactList, HashMap<String, List<ContactItem>> groupContactList) {
        List<ContactItem> totalResult = new ArrayList<>();
        for (String groupName : groupContactList.keySet()) {
            List<ContactItem> conList = groupContactList.get(groupName);
            totalResult.addAll(conList);
        }
        // Same merge, count and footer steps as sortByName, with company-name sections that
        // include the WeChat section.
        sortByCorpNameAndBuildAZIndex(totalResult);
        mContactList.addAll(totalResult);
        mContactSize = totalResult.size();
        ContactItem header = new ContactItem(-10009, 2);
        header.setSpecialItemTitle(WwUtil.getString(R.string.contact_department_totoal, mContactSize));
        mContactList.add(header);
    }

    private void handleInviteEnterpriseMember(boolean isWindowMode) {
        // Hides the red point on RIGHT_BUTTON1 before opening the add page.
        mTopBarView.showButtonRedPoint(TopBarView.ButtonID.RIGHT_BUTTON1, false);
        openFriendAddMemberPage();
    }

    private void openFriendAddMemberPage() {
        // Clears the stored add-friend red point before every branch.
        EnterpriseManagerEngine.clearShowAddFriendRedPoint();
        // V3 is checked first. With neither V3 nor WeChat support, the add menu opens without the
        // title extra.
        if(WechatMessageManager.isWechatAddMemberV3Enable()) {
            goAddOutFriendV3Page();
        } else if(WechatMessageManager.isWechatGroupSupported() || EnterpriseManagerEngine.canShowWechatContact()) {
            goAddOutFriendPage();
        } else {
            startActivity(new Intent(this, FriendsAddMenuActivity.class));
        }
    }

    private void goAddOutFriendV3Page() {
        // No separate V3 page exists; the V3 flow needs Wx contacts, so it opens the same add
        // menu.
        goAddOutFriendPage();
    }

    private void goAddOutFriendPage() {
        Intent intent = new Intent(this, FriendsAddMenuActivity.class);
        // Passes the external-contact title string to the add menu page.
        intent.putExtra("activity_title", WwUtil.getString(R.string.contact_list_out_friend_contact));
        startActivity(intent);
    }

    private void gotoAddWechatFriendV3Page() {
    }

    private void gotoAddWechatFriendPage() {

    }

    private void onEmptyGuideWechatButtonClicked() {
        openFriendAddMemberPage();
    }

    private void showInviteFromWxDialog(final int linkDestAppType) {
        ThirdSharedUtils.showInviteDialog(EnterpriseService.getInstance().getCurrentEnterpriseEntity(), this,
                2, linkDestAppType);
    }

    private boolean hasWaterMask() {
        return EnterpriseManagerEngine.isContactWatermarkEnabled();
    }

    // 进入名片简介页面
    private void navContactDetail(User user) {
        Intent intent = ContactDetailActivity.obtainIntent(OutFriendListActivity.this, user, -1L, false, UserManager.getUserSceneType(user));
        // A null intent opens nothing.
        if (intent != null) {
            startActivity(intent);
        }
    }

    // 新建分组
    private void navNewRemark() {
        // Starts group creation from an empty ContactGroupInfo. navToRemarkEdit opens the same
        // page with an existing info and 0 instead of 1; the result returns as CREATE_GROUP.
        Intent intent = OutFriendGroupActivity.obtainIntent(this, new Contactgroup.ContactGroupInfo(), 1);
        startActivityForResult(intent, RequestCode.CREATE_GROUP);
    }

    // 打开分组详情
    private void navToRemark(Contactgroup.ContactGroupInfo info) {
        String groupName = StringUtil.getStringFromUTF8ByteString(info.contactGroupName);
        // Reopens this activity for one group; onActivityResult refreshes unconditionally on
        // return.
        Intent intent = obtainIntent(this, LaunchType.ONE_GROUP, info.contactGroupId, groupName);
        startActivityForResult(intent, RequestCode.GROUP_DETAIL);
    }

    // 编辑分组名称
    private void navToRemarkEdit(Contactgroup.ContactGroupInfo info) {
        Intent intent = OutFriendGroupActivity.obtainIntent(this, info, 0);
        startActivityForResult(intent, RequestCode.GROUP_EDIT);
    }

    /**
     * 构造删除好友操作列表
     */
    protected void showMoreOperationList(final User user) {
        // A single entry, remove. The clicked index from the list dialog is handed to
        // operationData.doOperation, with which the entry's Runnable was registered.
        DialogUtil.MoreOperationListData operationData = new DialogUtil.MoreOperationListData();
        operationData.put(WwUtil.getString(R.string.remove_outer_friends), new Runnable() {
            @Override
            public void run() {
                showDeleteFriendDialog(user);
            }
        });
        DialogUtil.showCommonListDialog(this, null, operationData.getTitleList(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                operationData.doOperation(which);
            }
        });
    }

    /**
     * 构造删除分组操作列表
     */
    private void showRemarklMoreOperationList(final long groupId) {
        DialogUtil.MoreOperationListData operationData = new DialogUtil.MoreOperationListData();
        operationData.put(WwUtil.getString(R.string.common_delete), new Runnable() {
            @Override
            public void run() {
                // The list is refetched only on code 0; any other code shows a debug toast and
                // leaves the list unchanged.
                FriendDataHelper.deleteGroupInfo(groupId, new ICommonResultCallback() {
                    @Override
                    public void onResult(int code) {
                        if (code == 0) {
                            updateListData();
                        } else {
                            ToastUtil.showDebugToast(WwUtil.getString(R.string.common_delete_failed));
                        }
                    }
                });
            }
        });
        DialogUtil.showCommonListDialog(this, null, operationData.getTitleList(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                operationData.doOperation(which);
            }
        });
    }

    private void showDeleteFriendDialog(final User user) {
        // The message is the format string filled with the user's display name; only the positive
        // button goes on to the delete.
        DialogUtil.showCommonDialog(this, String.format(WwUtil.getString(R.string.friends_add_delete_in_detail), user.getDisplayName()),
                null,
                WwUtil.getString(R.string.friends_add_delete_in_detail_confirm),
                WwUtil.getString(R.string.common_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE: {
                                doDeleteFriend(user);
                            }
                            break;
                            default:
                                break;
                        }
                    }
                });
    }

    private void doDeleteFriend(final User user) {
        // Without a profile, nothing happens and no message is shown.
        if (AccountHelper.isProfileExist()) {
            ContactService.getService().OperateContact(4, "",
                    user,
                    new ICommonStringCallback() {
                        @Override
                        public void onResult(int nErrCode, String strErrMsg) {
                            if (nErrCode != 0) {
                                ToastUtil.showToast(R.string.friends_add_delete_fail, Toast.LENGTH_LONG);
                            } else {
                                // On success it records a statistic and clears the user's
                                // important, star and favorite marks through FriendsAddManager,
                                // then refetches the list.
                                StatisticsUtil.addCommonRecordByVid(78502730, "ExternalContact_delete", 1);
                                FriendsAddManager.setImportantContact(user.getRemoteId(), false);
                                FriendsAddManager.setStarContact(user.getRemoteId(), false);
                                FriendsAddManager.setFavoriteContact(UserInfo.getUserInfo(user), false);
                                updateListData();
                            }
                            WwLog.e(TAG, "do delete friend->onResult:", nErrCode, strErrMsg);
                        }
                    });
        }
    }

    private void onSearchClicked() {
        // Each launch type opens its own search page; ONE_GROUP also passes the group id.
        if (LaunchType.ALL_GROUP == mLaunchType) {
            Intent intent = new Intent();
            intent.setClass(this, ExternalContactSearchActivity.class);
            intent.putExtra("popupAnimation", true);
            startActivity(intent);
        } else if (LaunchType.ONE_GROUP == mLaunchType) {
            Intent intent = new Intent();
            intent.setClass(this, ExternalContactGroupSearchActivity.class);
            intent.putExtra("key_group_id", mOneGroupId);
            intent.putExtra("popupAnimation", true);
            startActivity(intent);
        }
    }

    private void onSortClicked() {
        List<DialogListData> listData = new ArrayList<>();
        // Item ids match mSortType values: 2 for company, 1 for name. mSortType marks which row is
        // checked.
        listData.add(new DialogListData(WwUtil.getString(R.string.friend_sort_by_corp), 2));
        listData.add(new DialogListData(WwUtil.getString(R.string.friend_sort_by_name), 1));
        DialogUtil.showCommonSelectedListDialog(this, null, listData, false, mSortType, R.drawable.common_simple_checked, new CustomListDialog.IListDialogItemClickLisener() {
            @Override
            public void onListItemClick(DialogListData data) {
                switch (data.mItemId) {
                    case 2: {
                        // Choosing the sort already in use does nothing.
                        if (2 == mSortType) {
                            return;
                        }
                        // The new value is persisted first and then read back, so mSortType
                        // matches what is stored. updateListView re-sorts the cached map without
                        // fetching.
                        FriendDataHelper.setOutFriendListSortType(2);
                        mSortType = FriendDataHelper.getOutFriendListSortType();
                        updateListView();
                        ToastUtil.showImageToast(WwUtil.getString(R.string.has_sort_by_corp), com.tencent.R.drawable.icon_success);
                        break;
                    }
                    case 1: {
                        if (1 == mSortType) {
                            return;
                        }
                        // Same steps as the company option, storing 1 for sorting by name.
                        FriendDataHelper.setOutFriendListSortType(1);
                        mSortType = FriendDataHelper.getOutFriendListSortType();
                        updateListView();
                        ToastUtil.showImageToast(WwUtil.getString(R.string.has_sort_by_name), com.tencent.R.drawable.icon_success);
                        break;
                    }
                    default: {

                    }
                }
            }
        });
    }
}
