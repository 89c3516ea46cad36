/*
 * Shows a screen for creating or editing a named group of outside contacts, with the members
 * listed under company headers. obtainIntent packs the group and a launch type. initData unpacks
 * them, and in EDIT mode initRecyclerView asks FriendDataHelper for the current members, which
 * arrive as a map from company name to rows. mGroupContactList is the shared member state: picking
 * contacts and deleting a member both change it, and updateListData then rebuilds the rows and
 * recomputes the id set and user list used for the picker and for saving. mIsEditChanged and
 * mEditName decide whether Save is enabled and whether Cancel asks before closing.
 */
package com.tencent.wework.friends.controller;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.contact.controller.ContactDetailActivity;
import com.tencent.wework.contact.controller.SelectFactory;
import com.tencent.wework.contact.model.ContactItem;
import com.tencent.wework.contact.model.UserManager;
import com.tencent.wework.msg.model.GroupSettingEngine;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.callback.ICommonResultCallback;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.Contactgroup;
import com.tencent.weworklocal.friends.model.FriendDataHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class OutFriendGroupActivity extends SuperActivity implements TopBarView.IOnButtonClickedListener, ContactListRecyclerViewAdapter.OnItemClickListener {
    /**
     * Holds the group serialized with Contactgroup.ContactGroupInfo.toByteArray; initData parses
     * it only when the launch type is EDIT.
     */
    public static final String EXTRA_KEY_GROUP_INFO = "extra_key_group_info";
    public static final String EXTRA_KEY_LAUNCH_TYPE = "extra_key_launch_type";
    private static final String TAG = "OutFriendGroupActivity";
    private ContactListRecyclerViewAdapter mAdapter;
    private Contactgroup.ContactGroupInfo mGroupInfo;
    /**
     * Maps a company display name to that company's member rows; it stays null until a fetch
     * succeeds or a contact is picked, and updateListData derives the displayed rows and the two
     * fields below from it.
     */
    private HashMap<String, List<ContactItem>> mGroupContactList;
    private int mLaunchType = LaunchType.EDIT;
    private TopBarView mTopBarView;
    private RecyclerView mRecyclerView;
    /**
     * Remote ids of the current members, rebuilt by updateListData and handed to the contact
     * picker as the already-selected ids.
     */
    private Set<Long> mCurrentVidMap = new HashSet<>();
    /**
     * Users sent on save; updateListData rebuilds it together with mCurrentVidMap, so it only
     * tracks changes to mGroupContactList after the next rebuild.
     */
    private List<User> mCurrentUserList = new ArrayList<>();
    private String mEditName = "";

    /**
     * Only errCode 0 replaces the member map; any other code is logged and the rows stay as they
     * were.
     */
    FriendDataHelper.IGroupedOutContactListCallback mGroupedOutContactListCallback = new FriendDataHelper.IGroupedOutContactListCallback() {
        @Override
        public void onGetGroupedOutContactList(int errCode, HashMap<String, List<ContactItem>> groupedContactList, String nextCookie) {
            WwLog.w(TAG, "mGroupedOutContactListCallback -> onGetGroupedOutContactList:", errCode, groupedContactList != null);
            if (errCode == 0) {
                handleGroupedContactGot(groupedContactList);
            }
        }
    };
    /**
     * Becomes true after a name edit, a picker result with a non-null array, or a successful
     * member removal; while false, Save stays disabled and Cancel closes without asking.
     */
    private boolean mIsEditChanged = false;
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The name is read back from the adapter instead of from the Editable, and any change
            // counts as an edit, even one that restores the original text.
            mIsEditChanged = true;
            mEditName = mAdapter.getEditName();
            updateTopBar();
        }
    };

    /**
     * A null groupInfo adds no group extra; the launch type is always written.
     */
    public static Intent obtainIntent(Context context, Contactgroup.ContactGroupInfo groupInfo, int launchType) {
        Intent intent = new Intent(context, OutFriendGroupActivity.class);

        if (groupInfo != null) {
            intent.putExtra(EXTRA_KEY_GROUP_INFO, Contactgroup.ContactGroupInfo.toByteArray(groupInfo));
        }

        intent.putExtra(EXTRA_KEY_LAUNCH_TYPE, launchType);

        return intent;
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        setContentView(R.layout.activity_out_friend_group_layout);
        return null;
    }

    @Override
    public void bindView() {
        mTopBarView = findViewById(com.tencent.qmui.R.id.top_bar_view);
        mRecyclerView = findViewById(R.id.recycler_view);
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {
        super.initData(context, attrs);

        if (getIntent() != null) {
            // When the extra is missing, the field's initial value of EDIT is kept.
            mLaunchType = getIntent().getIntExtra(EXTRA_KEY_LAUNCH_TYPE, mLaunchType);
            if (mLaunchType == LaunchType.EDIT) {
                try {
                    // If parsing throws, an empty ContactGroupInfo takes its place, so the later
                    // reads of contactGroupName and contactGroupId have an object to read from.
                    mGroupInfo = Contactgroup.ContactGroupInfo.parseFrom(getIntent().getByteArrayExtra(EXTRA_KEY_GROUP_INFO));
                } catch (Exception e) {
                    mGroupInfo = new Contactgroup.ContactGroupInfo();
                    WwLog.e(TAG, "initData", e.getMessage());
                }

                // Prefills the name so the name row and the Save check start from the stored group
                // name.
                mEditName = StringUtil.getStringFromUTF8ByteString(mGroupInfo.contactGroupName);
            } else {
                mGroupInfo = new Contactgroup.ContactGroupInfo();
            }
        }

        mAdapter = new ContactListRecyclerViewAdapter(this);
        mAdapter.setOnItemClickListener(this);
        mAdapter.setTextWatcher(mTextWatcher);

        // Pairs with the slide-out animation set in finish.
        this.overridePendingTransition(R.anim.common_slide_bottom_in, R.anim.common_slide_bottom_out);
    }

    @Override
    public void initView() {
        initTopBarView();

        initRecyclerView();

        // Runs after the views exist; because mIsEditChanged is still false here, Save always
        // starts disabled.
        updateTopBar();
    }

    @Override
    public void finish() {
        super.finish();
        // The transition has to be overridden after super.finish so it applies to this closing
        // activity.
        this.overridePendingTransition(R.anim.persistent, R.anim.common_slide_bottom_out);
    }

    @Override
    public void onTopBarViewButtonClicked(View view, int buttonId) {
        switch (buttonId) {
            // cancel button
            case TopBarView.ButtonID.LEFT_BUTTON1: {
                // With unsaved changes, Cancel asks whether to save. The positive button repeats
                // updateTopBar's checks, so an empty name or an empty member map shows a toast and
                // keeps the screen open. The negative button discards the changes and closes.
                if (mIsEditChanged) {
                    DialogUtil.showCommonDialog(this
                            , WwUtil.getString(R.string.contact_create_new_group_tips)
                            , null
                            , WwUtil.getString(R.string.common_save)
                            , WwUtil.getString(R.string.common_not_to_save)
                            , new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE: {
                                            if (StringUtil.isNullOrEmpty(mEditName)) {
                                                ToastUtil.showToast(R.string.group_remark_name_cannot_empty, Toast.LENGTH_LONG);
                                                return;
                                            }

                                            if (mGroupContactList == null || mGroupContactList.size() == 0) {
                                                ToastUtil.showToast(R.string.group_remark_member_cannot_empty, Toast.LENGTH_LONG);
                                                return;
                                            }

                                            onSaveButtonClicked();
                                            break;
                                        }
                                        case DialogInterface.BUTTON_NEGATIVE:
                                            finish();
                                            break;
                                    }
                                }
                            });
                } else {
                    finish();
                }
                break;
            }
            // save button
            case TopBarView.ButtonID.RIGHT_BUTTON3: {
                // Only reachable while updateTopBar has enabled the button.
                onSaveButtonClicked();
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onItemClick(int sectionIndex, int rowIndex, View view1, View view2, ContactItem itemData) {
        WwLog.d(TAG, "onItemClick", sectionIndex, rowIndex, itemData != null);

        if (itemData == null) {
            return;
        }

        // Routes by row type and id: rows of type 1 that have a user open the contact detail, and
        // the type-4 row with id -200026 opens the picker; every other row is ignored.
        if (itemData.mType == 1 && itemData.getUser() != null) {
            navContactDetail(itemData.getUser());
        } else if (itemData.mType == 4 && itemData.getItemId() == -200026L) {
            navAddNewContact();
        }
    }

    @Override
    public boolean onItemLongClick(int sectionIndex, int rowIndex, View view1, View view2, ContactItem itemData) {
        WwLog.d(TAG, "onItemClick", sectionIndex, rowIndex, itemData != null);

        if (itemData == null) {
            return false;
        }

        // Rows without a user, such as headers, the name row and the add row, take the long press
        // but show no menu.
        if (itemData.getUser() == null) {
            return true;
        }

        showMoreOperationList(itemData.getUser());
        return true;
    }

    private void initTopBarView() {
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, 0, WwUtil.getString(R.string.common_cancel));

        // The title text follows the launch type; all other launch values show the edit title.
        if (mLaunchType == LaunchType.CREATE) {
            mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, WwUtil.getString(R.string.group_remark_create));
        } else {
            mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, WwUtil.getString(R.string.group_remark_edit));
        }

        mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON3, 0, WwUtil.getString(R.string.common_save));

        mTopBarView.setOnButtonClickedListener(this);
    }

    private void initRecyclerView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(mAdapter);

        // Rows are built at once, so the name field and the add row appear before the asynchronous
        // member fetch replies; in EDIT mode the callback rebuilds them when the members arrive.
        updateListData();

        if (mLaunchType == LaunchType.EDIT) {
            FriendDataHelper.GetContactGroupUsers(mGroupInfo.contactGroupId, mGroupedOutContactListCallback);
        }
    }

    /**
     * Save is enabled only if something changed, the name is non-empty and the member map has at
     * least one company entry; every other case disables it.
     */
    private void updateTopBar() {
        if (mIsEditChanged) {
            if (StringUtil.isNullOrEmpty(mEditName)) {
                mTopBarView.setButtonEnabled(TopBarView.ButtonID.RIGHT_BUTTON3, false);
                return;
            }

            if (mGroupContactList == null || mGroupContactList.size() == 0) {
                mTopBarView.setButtonEnabled(TopBarView.ButtonID.RIGHT_BUTTON3, false);
                return;
            }

            mTopBarView.setButtonEnabled(TopBarView.ButtonID.RIGHT_BUTTON3, true);
        } else {
            mTopBarView.setButtonEnabled(TopBarView.ButtonID.RIGHT_BUTTON3, false);
        }

    }

    /**
     * Offers a list dialog with a single Delete entry; MoreOperationListData maps the tapped index
     * to its Runnable.
     */
    protected void showMoreOperationList(final User user) {
        final DialogUtil.MoreOperationListData data = new DialogUtil.MoreOperationListData();
        data.put(WwUtil.getString(R.string.common_delete), new Runnable() {
            @Override
            public void run() {
                onDeleteGroupContact(user);
            }
        });

        DialogUtil.showCommonListDialog(this, null, data.getTitleList(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                data.doOperation(which);
            }
        });
    }

    private void onSaveButtonClicked() {
        if (mLaunchType == LaunchType.CREATE) {
            onCreateGroup();
        } else {
            onUpdateGroup();
        }
    }

    /**
     * Creates the group from the current name and users; success returns RESULT_OK and closes,
     * while failure shows a debug toast and leaves the screen open.
     */
    private void onCreateGroup() {
        FriendDataHelper.createGroupInfo(mEditName, mCurrentUserList.toArray(new User[mCurrentUserList.size()]), new ICommonResultCallback() {
            @Override
            public void onResult(int errCode) {
                if (errCode == 0) {
                    setResult(Activity.RESULT_OK);
                    finish();
                } else {
                    ToastUtil.showDebugToast(WwUtil.getString(R.string.common_add_failed));
                }
            }
        });
    }

    private void onUpdateGroup() {
        // An edited group with no users left is deleted rather than updated; both paths finish
        // with RESULT_OK only on errCode 0.
        if (mCurrentUserList.size() == 0) {
            FriendDataHelper.deleteGroupInfo(mGroupInfo.contactGroupId, new ICommonResultCallback() {
                @Override
                public void onResult(int errCode) {
                    if (errCode == 0) {
                        setResult(Activity.RESULT_OK);
                        finish();
                    } else {
                        ToastUtil.showDebugToast(WwUtil.getString(R.string.common_update_failed));
                    }
                }
            });
        } else {
            FriendDataHelper.updateGroupInfo(mEditName, mGroupInfo.contactGroupId, mCurrentUserList.toArray(new User[mCurrentUserList.size()]), new ICommonResultCallback() {
                @Override
                public void onResult(int errCode) {
                    if (errCode == 0) {
                        setResult(Activity.RESULT_OK);
                        finish();
                    } else {
                        ToastUtil.showDebugToast(WwUtil.getString(R.string.common_update_failed));
                    }
                }
            });
        }
    }

    private void handleGroupedContactGot(HashMap<String, List<ContactItem>> groupedContactList) {
        // Replaces the whole map instead of merging, so earlier local picks are dropped when a
        // fetch result arrives.
        mGroupContactList = groupedContactList;
        updateListData();
    }

    /**
     * Appends without clearing and skips rows with no user; updateListData resets both collections
     * before calling it.
     */
    private void updateCurrentSelectUser(List<ContactItem> contactItemList) {
        if (contactItemList == null || contactItemList.size() == 0) {
            return;
        }

        for (ContactItem c : contactItemList) {
            if (c.getUser() == null) {
                continue;
            }

            mCurrentVidMap.add(c.getUser().getRemoteId());
            mCurrentUserList.add(c.getUser());
        }
    }

    /**
     * Rebuilds every row on each call: a name header, the editable name row, the member header,
     * the add-member row, then one header per company followed by its members sorted A to Z.
     */
    private void updateListData() {
        List<ContactItem> data = new ArrayList<>();

        data.add(new ContactItem(-1108, 4, WwUtil.getString(R.string.contact_list_header_remark_name)));

        // editable group name row
        ContactItem nameItem = new ContactItem(-1108, 5, "");
        nameItem.setTtile(mEditName);
        data.add(nameItem);

        ContactItem remarkMemberItem = new ContactItem(-1108, 4, WwUtil.getString(R.string.contact_list_header_remark_member));
        data.add(remarkMemberItem);

        // "add member" entry
        ContactItem addMember = new ContactItem(-200026, 1);
        addMember.setSpecialItemDefaultResIdResId(R.drawable.conversation_list_footer_add_member_icon);
        addMember.setSpecialItemTitle(WwUtil.getString(R.string.contact_list_new_remark_member));
        data.add(addMember);

        int memberNum = 0;
        if (mGroupContactList != null) {
            final Set<String> groupKeys = mGroupContactList.keySet();

            List<String> groupKeyLst = new ArrayList<>();
            groupKeyLst.addAll(groupKeys);
            // Company sections are ordered with CorpNameComparator, not by the HashMap's iteration
            // order.
            Collections.sort(groupKeyLst, new FriendDataHelper.CorpNameComparator());

            // Reset before the loop so members removed from the map also drop out of the picker
            // ids and the save list; when the map is null, the old values stay.
            mCurrentVidMap = new HashSet<>();
            mCurrentUserList = new ArrayList<>();

            for (String key : groupKeyLst) {

                // Companies whose lists were emptied by deletion get no header at all.
                if (mGroupContactList.get(key).size() == 0) {
                    continue;
                }

                data.add(new ContactItem(-1108, 4, key));
                List<ContactItem> value = GroupSettingEngine.sortByAZComparator(mGroupContactList.get(key));
                data.addAll(value);
                // For example, companies with 3 and 2 members give memberNum 5, which is joined to
                // the member header text through common_dot_connect; with 0 members the header
                // keeps its plain text.
                memberNum += value.size();
                // The saved users follow the map's list order, not the A–Z order used for display.
                updateCurrentSelectUser(mGroupContactList.get(key));
            }
        }

        if (memberNum > 0) {
            remarkMemberItem.setSpecialItemTitle(WwUtil.getString(R.string.common_dot_connect, WwUtil.getString(R.string.contact_list_header_remark_member), memberNum));
        }

        mAdapter.updateDataList(data, true);
    }

    private void navContactDetail(User user) {
        Intent intent = ContactDetailActivity.obtainIntent(this, user, -1, false, UserManager.getUserSceneType(user));
        if (null != intent) {
            startActivity(intent);
        }
    }

    private void navAddNewContact() {
        // Copies the id set into an array, giving an empty array rather than null when there are
        // no members; for a set {11, 42}, the array has length 2 in the set's iteration order.
        long[] vidList = null;
        if (mCurrentVidMap != null && mCurrentVidMap.size() > 0) {
            vidList = new long[mCurrentVidMap.size()];
            int index = 0;
            for (long id : mCurrentVidMap) {
                vidList[index] = id;
                index++;
            }
        } else {
            vidList = new long[0];
        }

        // The rebuild runs whether or not the pick was cancelled; the merge only depends on the
        // returned array being non-null.
        SelectFactory.openOutFriendContactMultiSel(this, RequestCode.SELECT_USER, vidList, true, new SelectFactory.IOnSelectResult() {
            @Override
            public void onSelectReulst(boolean isCanceled, ContactItem[] selectContactItems) {
                handleSelectContactGot(selectContactItems);
                updateListData();
            }
        });
    }

    /**
     * Files each picked user of type 1 under a company name, looked up first in FriendDataHelper's
     * cache, then in EnterpriseManagerEngine, and falling back to the common_other string. A list
     * is created the first time a name is seen. No duplicate check is made here.
     */
    private void handleSelectContactGot(ContactItem[] selectContactItems) {
        if (selectContactItems != null) {
            mIsEditChanged = true;

            for (ContactItem item : selectContactItems) {
                if (item.mType == 1) {
                    User user = item.getUser();
                    if (user == null) {
                        continue;
                    }

                    long corpId = user.getCorpId();
                    String corpName = FriendDataHelper.GetCacheCorpName(corpId);
                    if (StringUtil.isNullOrEmpty(corpName)) {
                        corpName = EnterpriseManagerEngine.getCorpName(corpId);
                    }
                    if (StringUtil.isNullOrEmpty(corpName)) {
                        corpName = WwUtil.getString(R.string.common_other);
                    }

                    if (mGroupContactList == null) {
                        mGroupContactList = new HashMap<>();
                    }

                    List<ContactItem> corpUserList = null;
                    if (!mGroupContactList.containsKey(corpName)) {
                        corpUserList = new ArrayList<>(1);
                        mGroupContactList.put(corpName, corpUserList);
                    }
                    // Read back after the possible put, so new and existing companies take the
                    // same path.
                    corpUserList = mGroupContactList.get(corpName);

                    if (corpUserList != null) {
                        // Picked rows are given friend type 4 before they join the list.
                        item.setFriendType(4);
                        corpUserList.add(item);
                    }
                }
            }

            // Only the top bar is refreshed here; the caller rebuilds the rows next.
            updateTopBar();
        }
    }

    /**
     * Uses the same company-name lookup as handleSelectContactGot, so the member is searched in
     * the bucket it was filed under.
     */
    private void onDeleteGroupContact(final User user) {
        long corpId = user.getCorpId();
        String corpName = FriendDataHelper.GetCacheCorpName(corpId);
        if (StringUtil.isNullOrEmpty(corpName)) {
            corpName = EnterpriseManagerEngine.getCorpName(corpId);
        }

        if (StringUtil.isNullOrEmpty(corpName)) {
            corpName = WwUtil.getString(R.string.common_other);
        }

        if (mGroupContactList.containsKey(corpName)) {
            // 删除
            List<ContactItem> corpUserList = mGroupContactList.get(corpName);
            int curIndex = 0;

            for (ContactItem contact : corpUserList) {
                if (contact != null && contact.getUser() != null && contact.getUser().getRemoteId() == user.getRemoteId()) {
                    // Breaking right after the removal avoids the ConcurrentModificationException
                    // that continuing the for-each over the changed list would raise; only the
                    // first row with a matching remote id is removed.
                    corpUserList.remove(curIndex);
                    mIsEditChanged = true;
                    break;
                }
                curIndex++;
            }
        }

        // If nothing matched, mIsEditChanged is unchanged, but the top bar and rows are still
        // refreshed.
        updateTopBar();
        updateListData();
    }

    public static class RequestCode {
        /**
         * Request code passed to the contact picker.
         */
        public static final int SELECT_USER = 1;
    }

    /**
     * Launch modes read from EXTRA_KEY_LAUNCH_TYPE; only CREATE gets special handling, and any
     * other value is handled as an edit.
     */
    public static class LaunchType {
        public static final int EDIT = 0;
        public static final int CREATE = 1;
    }

}
