/*
 * Lets a group admin switch the group between muting everyone and muting a chosen list, and edit
 * the member list that matters for the current mode. All group state is read from and written to
 * the GroupSettingEngine singleton. initData reads the mode once, updateData rebuilds
 * mSelectedMemberList into the grid adapter, and updateGridView swaps the labels to match the
 * mode. The switch calls setAllForbidden and flips the local mode only on success. The grid's add
 * and delete items open a member picker whose result comes back through onActivityResult to
 * setMembersForbiddenList, and a conversation-update event with major key 115 reloads both list
 * and view.
 */
package com.tencent.wework.msg.controller;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.collection.LongSparseArray;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.NetworkUtil;
import com.tencent.wework.common.utils.StatisticsUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.contact.controller.SelectFactory;
import com.tencent.wework.contact.model.ContactItem;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.msg.model.GroupSettingEngine;
import com.tencent.wework.msg.views.GroupSettingGridView;
import com.tencent.wework.setting.views.CommonItemView;
import com.tencent.wework.wxtoken.util.TokenVerifyJumper;
import com.tencent.weworklocal.foundation.callback.ICoversationOperateCallback;
import com.tencent.weworklocal.foundation.model.Conversation;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.WwConversation;

import java.util.ArrayList;
import java.util.List;

public class GroupForbidSpeakSettingActivity extends SuperActivity implements TopBarView.IOnButtonClickedListener {
    public static final String TAG = "GroupForbidSpeakSettingActivity.corefee";

    /**
     * Registered in onCreate and unregistered in onDestroy with this same array, so the pair
     * always matches; onTPFEvent reacts only to this one topic.
     */
    private static String[] TOPICS = {
            "event_topic_conversation_updata"
    };

    /**
     * The caller puts a parcelable ConversationID under this key; initData reads it.
     */
    public interface ExtraKey {
        String EXTRA_KEY_CONVERSATION_ID = "extra_key_conversation_id";
    }


    private TopBarView mTopBarView = null;
    private CommonItemView mGroupMgrForbidSpeakItemView = null;
    private TextView mForbidAllTipsView = null;
    private TextView mMemberSelectFrameTitleView = null;
    private GroupSettingGridView mGridView = null;
    private CommonMemberGridAdapter mMemberAdapter;
    private TextView mMemberSelectFrameTipsView = null;
    private View mDividerLine = null;

    /**
     * Taken from the launch intent and handed only to the grid adapter; the picker calls use the
     * engine's own conversation id instead.
     */
    private ConversationItem.ConversationID mConversationId = null;

    /**
     * True means everyone is muted and the grid lists who may still speak; false means the grid
     * lists the muted members. It is changed only by the success branch of doForbidSpeakToAll.
     */
    private boolean mIsGroupMgrForbidAll = false;

    /**
     * Members shown in the grid; goAddGroupMemberPage also reads it to build the picker's initial
     * selection.
     */
    private List<WwConversation.ConvMember> mSelectedMemberList = new ArrayList<>();


    /**
     * No extra is set here, so the caller must add EXTRA_KEY_CONVERSATION_ID or mConversationId
     * stays null.
     */
    public static Intent obtainIntent(final Context context) {
        final Intent intent = new Intent();
        intent.setClass(context, GroupForbidSpeakSettingActivity.class);
        return intent;
    }

    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WwUtil.getEventCenter().registerEventListener(this, TOPICS);
    }
    
    @Override
    public void onDestroy() {
        WwUtil.getEventCenter().unregisterEventListener(TOPICS, this);

        super.onDestroy();
    }
    
    @Override
    public boolean isOrientationUser() {
        return true;
    }
    
    @Override
    public void initData(final Context context, final AttributeSet attrs) {
        super.initData(context, attrs);

        // getParcelableExtra returns null when the extra is absent, leaving mConversationId null.
        if ( (null != getIntent() ) ) {
            mConversationId = getIntent().getParcelableExtra(ExtraKey.EXTRA_KEY_CONVERSATION_ID);
        }

        // Read once here; later event reloads in onTPFEvent do not reread it, so the local flag is
        // kept in step only by the toggle callback.
        mIsGroupMgrForbidAll = GroupSettingEngine.getInstance().isGroupForbiddenSpeakAll();

        // updateData uses mMemberAdapter, so bindView must already have created the adapter before
        // initData runs.
        updateData();
    }
    
    @Override
    public void updateData() {
        super.updateData();
        // Re-applies the engine's current conversation id to the engine before reading the member
        // lists below from it.
        GroupSettingEngine.getInstance().setConversation(GroupSettingEngine.getInstance().getConversationId());
        // The clone keeps the removals below from changing the engine's own admin array.
        LongSparseArray<WwConversation.ConvMember> curGroupAdminList = GroupSettingEngine.getInstance().getGroupAdminMembers().clone();

        WwConversation.ConvMember groupCreatorInfo = GroupSettingEngine.getInstance().getCreator();

        if (groupCreatorInfo != null) {
            // Keyed by userRemoteId, so a creator who is already in the admin list is replaced,
            // not duplicated.
            curGroupAdminList.put(groupCreatorInfo.userRemoteId, groupCreatorInfo);
        }

        if (mIsGroupMgrForbidAll) { // 禁言全员

            // 1.筛选出未被禁言的群成员
            mSelectedMemberList = GroupSettingEngine.getInstance().getGroupUnForbiddenSpeakMemberList();
            mSelectedMemberList = WwUtil.toUnemptyList(mSelectedMemberList);

            // Drops admins who already appear among the unmuted members so they are not shown
            // twice.
            for (WwConversation.ConvMember member : mSelectedMemberList) {
                if (member != null && curGroupAdminList.indexOfKey(member.userRemoteId) >= 0) {
                    curGroupAdminList.remove(member.userRemoteId);
                }
            }

            // 未被禁言的群成员肯定要显示, 我们还需要显示其他管理人员嘛

            int adminListSize = curGroupAdminList.size();

            // LongSparseArray iterates in ascending key order and each admin is inserted at index
            // 0, so admins end up in descending id order ahead of the unmuted members. Example:
            // unmuted [A, B], remaining admins with ids 3 (C) and 7 (D) give [D, C, A, B].
            for (int i = 0;i < adminListSize; i++) {
                WwConversation.ConvMember convMember = curGroupAdminList.valueAt(i);

                if (convMember != null) {
                    mSelectedMemberList.add(0, convMember);
                }
            }
        } else { // 禁言名单

            // 筛选出被禁言的群成员
            mSelectedMemberList = GroupSettingEngine.getInstance().getGroupForbiddenSpeakMemberList();
        }

        // Hands the adapter the list reference together with the intent's conversation id.
        mMemberAdapter.updateData(mConversationId, mSelectedMemberList);
    }
    
    @Override
    public View initLayout(final LayoutInflater inflater) {
        // Sets the content view itself and returns null instead of a view.
        setContentView(R.layout.group_setting_forbidden_speak_layout);

        return null;
    }

    @Override
    public void bindView() {
        mTopBarView = findViewById(com.tencent.qmui.R.id.top_bar_view);

        mGroupMgrForbidSpeakItemView = findViewById(R.id.group_mgr_forbid_speak_item_view);

        mForbidAllTipsView = findViewById(R.id.group_mgr_forbid_speak_tips);

        mMemberSelectFrameTitleView = findViewById(R.id.member_select_frame_title);
        mGridView = findViewById(R.id.member_grid_view);
        mMemberSelectFrameTipsView = findViewById(R.id.member_select_frame_tips);
        mDividerLine = findViewById(R.id.common_item_divider_above_member_frame);

        // Created here because updateData, reached from initData, calls into this adapter.
        mMemberAdapter = new CommonMemberGridAdapter(this);
        mGridView.setAdapter(mMemberAdapter);
        mMemberAdapter.setOnGridItemClickListener(mGridItemClickListener);
    }

    @Override
    public void initView() {
        initTopView();

        // refreshView is also what onTPFEvent calls after an update event.
        refreshView();
    }
    
    @Override
    public void refreshView() {
        initItemView();

        updateGridView();
    }

    private void initTopView() {
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, 0);
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, R.string.group_mgr_forbid_speak_label);
        mTopBarView.setOnButtonClickedListener(this);
    }

    private void initItemView() {
        mGroupMgrForbidSpeakItemView.setContentInfo(WwUtil.getString(R.string.group_mgr_forbid_speak_to_all_label));
        // The switch shows the current mode; a tap asks for the opposite mode.
        mGroupMgrForbidSpeakItemView.setAccessoryChecked(mIsGroupMgrForbidAll, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no network no request is sent and the local mode is left unchanged.
                if (!NetworkUtil.isNetworkConnected()) {
                    ToastUtil.showToast(R.string.toast_no_network, 2);

                    return;
                }

                doForbidSpeakToAll();
            }
        });
    }

    /**
     * Chooses labels by mode and by multi-admin support. In all-muted mode the multi-admin tip
     * moves into the member frame tips and the separate tips view and divider are hidden; in list
     * mode the tips view carries it and the frame gets its own tip.
     */
    private void updateGridView() {

        if (mIsGroupMgrForbidAll) { // 禁言全员

            mForbidAllTipsView.setVisibility(View.GONE);

            mDividerLine.setVisibility(View.GONE);
            mMemberSelectFrameTitleView.setText(R.string.group_mgr_allow_speak_member_title);
            if(!GroupSettingEngine.getInstance().isSupportMultiAdmin()){
                mMemberSelectFrameTipsView.setText(R.string.group_mgr_forbid_speak_to_all_tips);
            }else{
                mMemberSelectFrameTipsView.setText(R.string.group_mgr_forbid_speak_to_all_tips_multi_admin);
            }
        } else { // 禁言名单

            mForbidAllTipsView.setVisibility(View.VISIBLE);
            mDividerLine.setVisibility(View.VISIBLE);
            if(!GroupSettingEngine.getInstance().isSupportMultiAdmin()){
                mForbidAllTipsView.setText(R.string.group_mgr_forbid_speak_to_all_tips);
            }else{
                mForbidAllTipsView.setText(R.string.group_mgr_forbid_speak_to_all_tips_multi_admin);
            }
            mMemberSelectFrameTitleView.setText(R.string.group_mgr_forbid_speak_member_title);
            mMemberSelectFrameTipsView.setText(R.string.group_mgr_forbid_speak_member_tips);
        }
    }

    /**
     * Asks for confirmation and calls doForbidSpeakToAll only on the positive button.
     */
    private void showForbidAllDialog() {
        DialogUtil.showCommonDialog(this,
                null,
                WwUtil.getString(R.string.group_mgr_forbid_speak_to_all_dialog_content),
                WwUtil.getString(R.string.common_ok),
                WwUtil.getString(R.string.common_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            doForbidSpeakToAll();
                        }
                    }
                });
    }

    /**
     * Requests the opposite of the current mode. On return code 0 it flips the flag, records a
     * statistic, updates the switch, then rebuilds the list and the labels. Code 10006 opens the
     * token verification dialog, and any other code shows a failure toast with the mode unchanged.
     */
    private void doForbidSpeakToAll() {
        WwLog.d(TAG, "doForbidSpeakToAll()", mIsGroupMgrForbidAll);

        GroupSettingEngine.getInstance().setAllForbidden(!mIsGroupMgrForbidAll, new ICoversationOperateCallback() {
            @Override
            public void onResult(int retCode, Conversation conversation) {
                WwLog.d(TAG, "doForbidSpeakToAll()", !mIsGroupMgrForbidAll, retCode);
                if (retCode == 0) {
                    // Flipped first so that the statistic, the switch and updateData all see the
                    // new mode.
                    mIsGroupMgrForbidAll = !mIsGroupMgrForbidAll;

                    if(mIsGroupMgrForbidAll){
                        StatisticsUtil.addCommonRecordByVid(78502838,"speaking_prohibition_all_on",1);
                    }else{
                        StatisticsUtil.addCommonRecordByVid(78502838,"speaking_prohibition_all_off",1);
                    }
                    mGroupMgrForbidSpeakItemView.setChecked(mIsGroupMgrForbidAll);

                    // The list must be rebuilt because its content depends on the mode: unmuted
                    // members plus admins versus muted members.
                    updateData();
                    updateGridView();
                }else if (retCode == 10006){
                    TokenVerifyJumper.showTokenVerifyDialog(GroupForbidSpeakSettingActivity.this);
                } else {
                    ToastUtil.showToast(R.string.group_mgr_set_admin_only_fail, 2);
                }
            }
        });
    }

    private View.OnClickListener mItemViewClickListenr = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

        }
    };

    /**
     * Only the back button is handled; other top bar buttons are ignored.
     */
    @Override
    public void onTopBarViewButtonClicked(final View v, final int buttonId) {
        switch (buttonId) {
            case TopBarView.ButtonID.LEFT_BUTTON1:
                onBackClick();
                break;

        }
    }
    
    /**
     * A no-op, so the title shown is the one set on the top bar's LEFT_BUTTON2.
     */
    @Override
    public void setTitle(final int titleId) {
        // Ignored intentionally.
    }

    /**
     * Passes the userRemoteId of every member now in the grid as the picker's initial selection; a
     * null list gives an empty array.
     */
    private void goAddGroupMemberPage() {

        List<WwConversation.ConvMember> curSelectedMemberList = mSelectedMemberList;

        int curSelectedMemberListSize = curSelectedMemberList != null ? curSelectedMemberList.size() : 0;
        long[] initialSelectedUserRemoteIds = new long[curSelectedMemberListSize];

        for (int index = 0; index < curSelectedMemberListSize; ++index) {
            initialSelectedUserRemoteIds[index] = curSelectedMemberList.get(index).userRemoteId;
        }

        if(mIsGroupMgrForbidAll){

            StatisticsUtil.addCommonRecordByVid(78502838,"add_speak_member",1);
        }else{
            StatisticsUtil.addCommonRecordByVid(78502838,"add_prohibited_member",1);
        }
        // Passed both as the message type and as the final argument; it returns in
        // onActivityResult as request code 118, which is handled as an add.
        int msgType = 118;
        SelectFactory.openGroupMgrForbidSpeakMemberSelect(this,
                msgType,
                initialSelectedUserRemoteIds,
                GroupSettingEngine.getInstance().getConversationId(),
                mIsGroupMgrForbidAll ? R.string.group_mgr_allow_speak_member_select_title : R.string.group_mgr_forbid_speak_member_select_title,
                msgType);

    }

    private void goRemoveGroupMemberPage() {
        // 120 in all-muted mode and 119 in list mode; onActivityResult treats both as removals. No
        // initial selection is passed.
        int msgType = (mIsGroupMgrForbidAll ? 120 : 119);
        SelectFactory.openGroupMgrForbidSpeakMemberSelect(this,
                msgType,
                null,
                GroupSettingEngine.getInstance().getConversationId(),
                mIsGroupMgrForbidAll ? R.string.group_mgr_allow_speak_member_remove_title : R.string.group_mgr_forbid_speak_member_remove_title,
                msgType);
    }

    /**
     * Only the add and delete items open a picker; a plain item tap and the delete icon only log.
     */
    CommonMemberGridAdapter.IOnGridItemClickListener mGridItemClickListener = new CommonMemberGridAdapter.IOnGridItemClickListener() {

        @Override
        public void onAddItemClick(View view, int position, long itemId) {
            WwLog.d(TAG, "onAddItemClick()",  position, itemId);

            goAddGroupMemberPage();
        }

        @Override
        public void onDeleteItemClick(View view, int position, long itemId) {
            WwLog.d(TAG, "onDeleteItemClick()",  position, itemId);
            goRemoveGroupMemberPage();
        }

        @Override
        public void onItemClick(View view, int position, long itemId) {
            WwLog.d(TAG, "onItemClick()", position, itemId);
        }

        @Override
        public void onDeleteIconClick(View view, long itemId) {
            WwLog.d(TAG, "onDeleteIconClick()",  itemId);
        }

    };

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        WwLog.d(TAG, "onActivityResult()",  requestCode, resultCode);

        // The loop body runs exactly once, and each break only leaves the switch.
        do {
            switch (requestCode) {
                case 118: {
                    // A cancelled pick leaves the lists untouched.
                    if (resultCode == RESULT_OK) {
                        ContactItem[] selResult = SelectFactory.getSelectedResultFromIntent(data);
                        handleForbiddenMemberChanged(selResult, true);
                    }
                    break;
                }

                case 119:
                case 120: {
                    if (resultCode == RESULT_OK) {
                        ContactItem[] selResult = SelectFactory.getSelectedResultFromIntent(data);
                        handleForbiddenMemberChanged(selResult, false);
                    }
                    break;
                }
                default:
                    break;
            }
        } while (false);
    }

    /**
     * Converts the picked contacts to users and sends one batch request; a null result sends
     * nothing.
     */
    private void handleForbiddenMemberChanged(ContactItem[] selResult, final boolean isAddMembers) {
        if (null == selResult) {
            return;
        }

        ArrayList<User> itemList = new ArrayList<User>();

        for (ContactItem contactItem : selResult) {
            itemList.add(contactItem.mUser);
        }

        WwLog.w(TAG, "handleForbiddenMemberChanged ", mIsGroupMgrForbidAll, isAddMembers, itemList.size());

        // A removal always uses 0, and an add uses 2 in all-muted mode and 1 in list mode.
        // Example: adding two members while in list mode sends banType 1.
        final int banType = isAddMembers ? (mIsGroupMgrForbidAll ? 2 : 1) : (0);

        // Shown before the request and dismissed in the callback whatever the return code is.
        DialogUtil.showProgress(this, WwUtil.getString(R.string.progressing));
        GroupSettingEngine.getInstance().setMembersForbiddenList(itemList, banType, new ICoversationOperateCallback() {
            @Override
            public void onResult(int retCode, Conversation conversation) {
                WwLog.d(TAG, "handleForbiddenMemberChanged setMembersForbiddenList()-->onResult:", banType, retCode);
                DialogUtil.dissmissProgress(GroupForbidSpeakSettingActivity.this);
                // Success needs no handling here; the grid is refreshed only when the update event
                // reaches onTPFEvent.
                if (retCode == 10006) {
                    //显示敏感操作弹窗
                    TokenVerifyJumper.showTokenVerifyDialog(GroupForbidSpeakSettingActivity.this);
                } else if (retCode != 0) {
                    ToastUtil.showToast(R.string.group_mgr_set_admin_only_fail, 2);
                }
            }
        });
    }

    @Override
    public void onTPFEvent(final String topic, final int majorKey, final int minorKey, final int param2, final Object param3) {

        WwLog.d(TAG, "onTPFEvent():", topic, majorKey, minorKey, param2);
        // Only major key 115 on this topic triggers a reload; updateData rebuilds the list and
        // refreshView re-applies the switch and the labels.
        if (TextUtils.equals(topic, "event_topic_conversation_updata") && majorKey == 115) {
            updateData();
            refreshView();
        }
    }

}
