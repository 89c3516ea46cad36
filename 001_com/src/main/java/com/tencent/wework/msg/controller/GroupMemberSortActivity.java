/*
 * Shows a group's members in a draggable list so the user can reorder them and save the new order.
 * initData builds the adapter and an ItemTouchHelper whose startDrag enables the OK button.
 * initView fills the list from the engine's members, either in their manual order or sorted A–Z.
 * OK sends the adapter's current order to modifyConversationMemberSort and finishes with the
 * result code, while back asks for confirmation once a drag has begun. The activity slides in from
 * the bottom and slides back out on every finish.
 */
package com.tencent.wework.msg.controller;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.contact.model.ContactItem;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.ConversationEngineDefine;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.msg.model.GroupSettingEngine;
import com.tencent.weworklocal.foundation.callback.ICoversationOperateCallback;
import com.tencent.weworklocal.foundation.model.Conversation;
import com.tencent.weworklocal.foundation.model.ConversationMember;
import com.tencent.weworklocal.foundation.model.User;

import java.util.ArrayList;
import java.util.List;

public class GroupMemberSortActivity extends SuperActivity implements TopBarView.IOnButtonClickedListener {
    private static final String TAG = "GroupMemberSortActivity";

    /**
     * These views are filled by ButterKnife.bind in bindView through the binding class, so they
     * must not be private.
     */
    @BindView(com.tencent.qmui.R.id.top_bar_view)
    TopBarView mTitleView;
    @BindView(R.id.member_list_view)
    RecyclerView mMemberListView;

    private ConversationMemberListAdapter mMemberListAdapter = null;

    /**
     * Read from the engine in initData and wrapped into a ConversationID each time the list is
     * loaded.
     */
    private long mConversationId;

    /**
     * Started through startActivitySafely and not for a result, so the caller never sees
     * doSetResult's code; obtainIntent is for callers that need that code.
     */
    public static void start(Context context){
        Intent intent = new Intent(context, GroupMemberSortActivity.class);
        WwUtil.startActivitySafely(intent);
    }

    public static Intent obtainIntent(final Context context) {
        return new Intent(context, GroupMemberSortActivity.class);
    }

    @Override
    public View initLayout(LayoutInflater paramLayoutInflater) {
        setContentView(R.layout.group_member_sort_activity_layout);
        return null;
    }

    @Override
    public void bindView() {
        super.bindView();
        // Fills mTitleView and mMemberListView, which initData uses, so binding must happen first.
        ButterKnife.bind(this);
    }

    @Override
    public void initData(Context paramContext, AttributeSet paramAttributeSet) {
        super.initData(paramContext, paramAttributeSet);
        mConversationId = GroupSettingEngine.getInstance().getConversationId();
        mMemberListAdapter = new ConversationMemberListAdapter(this, 1);
        mMemberListAdapter.addHeadView(0);


        mMemberListView.setLayoutManager(new LinearLayoutManager(this));
        SwipeAndDragHelper swipeAndDragHelper = new SwipeAndDragHelper(mMemberListAdapter);
        // Drags started through this helper enable OK, so the button's enabled state also marks an
        // unsaved reorder that doBack checks.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(swipeAndDragHelper){
            @Override
            public void startDrag(RecyclerView.ViewHolder holder) {
                super.startDrag(holder);
                mTitleView.setButtonEnabled(TopBarView.ButtonID.RIGHT_BUTTON3, true);
            }
        };
        // The adapter keeps the helper so it can start drags from its rows.
        mMemberListAdapter.setTouchHelper(itemTouchHelper);
        mMemberListView.setAdapter(mMemberListAdapter);
        itemTouchHelper.attachToRecyclerView(mMemberListView);

    }

    @Override
    public void initView() {
        super.initView();
        initTopView();
        updateList();
    }

    private void initTopView(){
        mTitleView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_delete, 0);
        mTitleView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, WwUtil.getString(R.string.group_member_sort));
        mTitleView.setButton(TopBarView.ButtonID.RIGHT_BUTTON3, 0, R.string.common_ok);
        // OK stays disabled until the first drag, so nothing can be saved without a change.
        mTitleView.setButtonEnabled(TopBarView.ButtonID.RIGHT_BUTTON3, false);
        mTitleView.setOnButtonClickedListener(this);
    }

    @Override
    public void onTopBarViewButtonClicked(View paramView, int paramInt) {
        switch(paramInt){
            case TopBarView.ButtonID.LEFT_BUTTON1:
                doBack();
                break;
            case TopBarView.ButtonID.RIGHT_BUTTON3:
                doSortRequest();
                break;
            default:
                break;
        }
    }

    private void doBack(){
        // An enabled OK button means the order was touched, so leaving needs confirmation; both
        // paths finish through doSetResult(0).
        if(mTitleView.getButton(TopBarView.ButtonID.RIGHT_BUTTON3).isEnabled()){
            DialogUtil.showCommonDialog(this, null, WwUtil.getString(R.string.group_member_sort_back),
                    WwUtil.getString(R.string.group_member_sort_back_ok),
                    WwUtil.getString(R.string.common_cancel),  new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                doSetResult(0);
                            }
                        }
                    });
            return;
        }

        doSetResult(0);
    }

    private void updateList(){
        List<ConversationMember> members = GroupSettingEngine.getInstance().getConversationMembers();
        // With no member list the adapter stays empty.
        if(members == null){
            return;
        }

        ArrayList<ContactItem> filterResult = new ArrayList<ContactItem>(members.size());
        // 优先使用会话引擎中的用户信息，无效时使用成员自带的用户信息
        for (ConversationMember item : members) {
            com.tencent.weworklocal.foundation.model.User u = ConversationEngine.getInstance().getUserWithoutUpate(item.getUser().getRemoteId());
            if(u == null || ConversationEngineDefine.UserAbstract.isInvalid(u)) {
                u = item.getUser();
            }

            filterResult.add(new ContactItem(1, u,
                    false, 0));
        }

        // Manual order is kept exactly as the engine returns it; otherwise the list is sorted with
        // sortByAZComparator using the creator id and the conversation id.
        if(GroupSettingEngine.getInstance().isManualSort()){
            WwLog.i(TAG, "isManualSort ");
            mMemberListAdapter.updateDataList(filterResult, new ConversationItem.ConversationID(mConversationId));
        }else {
            mMemberListAdapter.updateDataList(GroupSettingEngine.sortByAZComparator(filterResult,
                    GroupSettingEngine.getInstance().getCreatorId(), mConversationId), new ConversationItem.ConversationID(mConversationId));
        }
    }

    private void doSortRequest(){
        // Sends the adapter's current order, which includes any drags made so far.
        GroupSettingEngine.getInstance().modifyConversationMemberSort(getSortUserList(), sortMembersCallback);
    }

    private ArrayList<User> getSortUserList(){
        ArrayList<User> userList = new ArrayList<>();
        for(ContactItem data : mMemberListAdapter.getDataList()){
            userList.add(data.getUser());
        }
        return userList;
    }

    private ICoversationOperateCallback sortMembersCallback = new ICoversationOperateCallback() {
        @Override
        public void onResult(int retCode, Conversation conversation) {
            WwLog.e(TAG, "sort member retCode : " + retCode);
            doSetResult(retCode);
        }
    };

    /**
     * Return code 0 maps to RESULT_OK (-1), and any other code is passed through as the result
     * code, so code 5 arrives as resultCode 5. Every path ends in finish.
     */
    private void doSetResult(int retCode){
        if(retCode == 0){
            setResult(RESULT_OK);
        }else {
            setResult(retCode);
        }
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pairs with the exit animation in finish below.
        overridePendingTransition(R.anim.common_slide_bottom_in, R.anim.persistent);
    }


    @Override
    public void finish() {
        super.finish();
        // Placed in finish so that every exit path, both back and save, uses the slide-out.
        overridePendingTransition(R.anim.persistent, R.anim.common_slide_bottom_out);
    }
}
