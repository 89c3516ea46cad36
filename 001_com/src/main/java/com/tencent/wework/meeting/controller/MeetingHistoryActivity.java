/*
 * Shows a conversation's meeting invitation history as a list, with an empty-state placeholder
 * when there is nothing to show. bindView fills the top bar, list and empty-view fields that
 * initView and initData then use, so bindView has to run before both. initData reads the intent
 * parameter, attaches the adapter and calls getHistoryData. setData turns one meeting record into
 * a list row through two nested asynchronous user lookups, then appends it to mAdapterList and
 * refreshes through updateAdapterData. Tapping a row opens the creator's or a participant's
 * meeting view, depending on whether the current user created that meeting.
 */
package com.tencent.wework.meeting.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.common.primitives.Longs;
import com.veltevio.wxwork.R;
import com.tencent.android.support.util.DateTimeUtil;
import com.tencent.android.support.util.StringUtil;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.AccountUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.EmptyViewStub;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.common.views.recyclerview.BaseAdapterItem;
import com.tencent.wework.common.views.recyclerview.BaseViewHolder;
import com.tencent.wework.common.views.recyclerview.RecyclerViewItemEventListener2;
import com.tencent.wework.contact.model.UserManager;
import com.tencent.wework.meeting.adapter.history.MeetingHistoryAdapter;
import com.tencent.wework.meeting.adapter.history.MeetingHistoryAdapterItem;
import com.tencent.wework.meeting.api.MeetingHistoryActivity_Param;
import com.tencent.wework.meeting.api.ViewMeetingByCreatorActivity_Param;
import com.tencent.wework.meeting.api.ViewMeetingByUserActivity_Param;
import com.tencent.wework.msg.model.GroupSettingEngine;
import com.tencent.weworklocal.foundation.callback.IGetUserByIdCallback;
import com.tencent.weworklocal.foundation.callback.IGetUserCallback;
import com.tencent.weworklocal.foundation.model.ConversationMember;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.RTXReplaceProtocol;

import java.util.ArrayList;
import java.util.List;

public class MeetingHistoryActivity extends SuperActivity implements TopBarView.IOnButtonClickedListener, RecyclerViewItemEventListener2 {

    private final String LOG_TAG = MeetingHistoryActivity.class.getSimpleName();

    /**
     * Shared row list: setData callbacks append to it and updateAdapterData rebinds the adapter
     * with all of it. Nothing in this class removes items, so it only grows.
     */
    List<BaseAdapterItem> mAdapterList = new ArrayList<>();

    private TopBarView mTopBar;

    private RecyclerView mRecyclerView;

    private MeetingHistoryAdapter mAdapter;

    private EmptyViewStub emptyViewStub;

    private MeetingHistoryActivity_Param mParam;

    /**
     * onItemClick indexes this response's info array by the clicked row position, so its order has
     * to match the row order in mAdapterList.
     */
    private RTXReplaceProtocol.GetMeetingListRsp mMeetingListRsp;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    /**
     * The layout is set directly on the activity and null is returned, so no inflated root view is
     * handed back from here.
     */
    @Override
    public View initLayout(LayoutInflater layoutInflater) {
        setContentView(R.layout.activity_meeting_history);

        return null;
    }

    @Override
    public void initView() {
        super.initView();

        initTopBar();

        // The empty view gets the meeting-log icon and the empty-history text; updateAdapterData
        // later shows or hides it against the list.
        emptyViewStub.switchStyle(EmptyViewStub.EMPTY_VIEW_STYLE_NORMAL);
        emptyViewStub
                .installViews()
                .setImageResource(EmptyViewStub.EMPTY_VIEW_ID_ICON, R.drawable.meeting_log_empty)
                .setText(EmptyViewStub.EMPTY_VIEW_ID_DESC, R.string.group_meeting_history_empty);
    }

    private void initTopBar() {
        // LEFT_BUTTON1 is the back icon, and it is the only button onTopBarViewButtonClicked
        // handles; LEFT_BUTTON2 passes icon 0 and shows only the title text.
        mTopBar.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, 0);
        mTopBar.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, R.string.group_meeting_invite_history);
        mTopBar.setOnButtonClickedListener(this);
    }

    @Override
    public void bindView() {
        super.bindView();

        mTopBar = findViewById(com.tencent.wwapi.R.id.topbar);
        mRecyclerView = findViewById(com.tencent.R.id.list);

        // The layout manager is set here, before initData attaches the adapter.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        emptyViewStub = findViewById(com.tencent.wework.qydisk.R.id.empty_view);
    }

    @Override
    public void initData(Context context, AttributeSet attributeSet) {
        super.initData(context, attributeSet);

        // Holds the conversation ids that onItemClick copies into the meeting-view parameters.
        mParam = MeetingHistoryActivity_Param.parse(getIntent());

        mAdapter = new MeetingHistoryAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setListener(this);

        getHistoryData();
    }

    @Override
    public void onTopBarViewButtonClicked(View v, int buttonPosition) {
        switch (buttonPosition) {
            case TopBarView.ButtonID.LEFT_BUTTON1:
                doBack();
                break;
            default:
                break;
        }
    }

    /**
     * Rebinds the whole list and does a full refresh rather than per-item updates. The list and
     * the empty view are then made mutually exclusive: for example, 0 rows hide the list and show
     * the empty view, and 3 rows do the reverse.
     */
    private void updateAdapterData() {
        mAdapter.bindData(mAdapterList);
        mAdapter.notifyDataSetChanged();

        if (mAdapterList != null && mAdapterList.size() > 0) {
            mRecyclerView.setVisibility(View.VISIBLE);
            emptyViewStub.setVisibility(View.GONE);
        } else {
            mRecyclerView.setVisibility(View.GONE);
            emptyViewStub.setVisibility(View.VISIBLE);
        }
    }

    // 仅构造请求，尚未加载数据
    private void getHistoryData() {
        RTXReplaceProtocol.GetMeetingListReq req = new RTXReplaceProtocol.GetMeetingListReq();
        req.lastmeetingid = 0;
    }

    /**
     * Formats one meeting into display strings, resolves the invitee and creator names, and
     * appends one row. Rows are added in the order the lookups finish, which may differ from the
     * order of the calls.
     */
    private void setData(RTXReplaceProtocol.MeetingInfo info) {
        String title, addr, startTime, endTime, comments, createTime;
        int memberNumber;
        title = StringUtil.utf8String(info.topic);
        addr = StringUtil.utf8String(info.address);
        // Start and end times are in seconds; they are cast to long before multiplying by 1000 so
        // the milliseconds value cannot overflow int. For example, 1,700,000,000 s times 1000 is
        // far beyond the int range.
        startTime = DateTimeUtil.timestamp2string("MM月dd日 HH:mm", (long) info.starttime * 1000);
        endTime = DateTimeUtil.timestamp2string("MM月dd日 HH:mm", (long) info.endtime * 1000);
        comments = StringUtil.utf8String(info.remarks);
        createTime = DateTimeUtil.timestamp2string("MM月dd日 HH:mm", info.createtime * 1000);
        // For an all-members meeting the count is the group's member number minus one; for
        // example, a group of 10 gives 9. Otherwise it is the number of ids in vids.
        memberNumber = info.allmember == 1 ? GroupSettingEngine.getInstance().getMemberNumber() - 1 : info.vids.length;

        // Collects the remote ids of every conversation member except the creator; these ids are
        // looked up only when allmember is 1.
        List<ConversationMember> members1 = GroupSettingEngine.getInstance().getConversationMembers();
        List<Long> longList = new ArrayList<>();
        for (ConversationMember member : members1) {
            if (member.getUser().getRemoteId() != info.creatorvid) {
                longList.add(member.getUser().getRemoteId());
            }
        }

        UserManager.getUserByIdWithScene(info.allmember == 1 ? Longs.toArray(longList) : info.vids, 4, 0, new IGetUserByIdCallback() {
            @Override
            public void onResult(int errCode, User[] users) {
                String memberStr = "";
                String memberStr2 = "";
                if (users != null) {
                    // With two or more users, the text names the first two plus the total
                    // memberNumber. With one user it names that user. With null or zero users it
                    // stays empty.
                    if (users.length > 1) {
                        memberStr2 = users[0].getDisplayName() + "," + users[1].getDisplayName();
                        memberStr = WwUtil.getString(R.string.group_meeting_create_select_member_number_tips,
                                memberStr2, memberNumber);
                    } else if (users.length == 1) {
                        memberStr2 = users[0].getDisplayName();
                        memberStr = WwUtil.getString(R.string.group_meeting_create_select_member_number_tips,
                                memberStr2, memberNumber);
                    }

                    // When the resolved count equals the group size minus one, the name summary is
                    // replaced by the all-members text. For example, a group of 5 with 4 resolved
                    // users shows the all-members text.
                    if (users.length == GroupSettingEngine.getInstance().getMemberNumber() - 1) {
                        memberStr = WwUtil.getString(R.string.group_meeting_create_all_memebers);
                    }
                }
                // An unchanging copy is made so the inner callback can capture the text.
                String finalText = memberStr;
                UserManager.getUserByIdWithScene(info.creatorvid, 4, 0, new IGetUserCallback() {
                    @Override
                    public void onResult(int errCode, User user) {
                        // If the creator lookup yields null, the creator name is an empty string.
                        // Each completed lookup adds one row and triggers a full refresh.
                        MeetingHistoryAdapterItem adapterItem = new MeetingHistoryAdapterItem(title, startTime + "~" + endTime, addr, comments, finalText, user == null ? "" : user.getDisplayName(), createTime);
                        mAdapterList.add(adapterItem);
                        updateAdapterData();
                    }
                });
            }
        });
    }

    private void doBack() {
        finish();
    }

    @Override
    public void onItemClick(int position, int eventId, View eventView, View view, BaseViewHolder holder) {
        // Only event 0 on a row's main layout opens a meeting; other events and other views are
        // ignored.
        if (eventId == 0 && eventView.getId() == com.tencent.wework.qydisk.R.id.main_layout) {

            if (mParam != null) {
                Intent intent;
                // The clicked meeting's creator id is compared with the current account's id to
                // choose the creator screen or the participant screen; both receive the same
                // conversation ids and meeting id.
                if (mMeetingListRsp.info[position].creatorvid == AccountUtil.getCurrentVid()) {
                    ViewMeetingByCreatorActivity_Param param = new ViewMeetingByCreatorActivity_Param();
                    param.conversationId = mParam.conversationId;
                    param.conversationRemoteId = mParam.conversationRemoteId;
                    param.meetingId = mMeetingListRsp.info[position].meetingid;
                    intent = ViewMeetingByCreatorActivity.obtainIntent(param, this);
                } else {
                    ViewMeetingByUserActivity_Param param = new ViewMeetingByUserActivity_Param();
                    param.conversationId = mParam.conversationId;
                    param.conversationRemoteId = mParam.conversationRemoteId;
                    param.meetingId = mMeetingListRsp.info[position].meetingid;
                    intent = ViewMeetingByUserActivity.obtainIntent(param, this);
                }

                WwUtil.startActivitySafely(this, intent);
            }

        }
    }

    @Override
    public boolean onItemLongClick(int position, int eventId, View eventView, View view, BaseViewHolder holder) {
        return false;
    }

    /**
     * With a null param, the intent carries only the target class and no extras.
     */
    public static Intent obtainIntent(MeetingHistoryActivity_Param param, Context context) {
        Intent intent = new Intent();
        intent.setClass(context, MeetingHistoryActivity.class);
        return param != null ? param.putIntent(intent) : intent;
    }
}
