/*
 * Shows a meeting's creator the meeting details and how invitees answered, with actions to resend
 * the invitation or cancel the meeting. initData parses the launch parameters, creates the adapter
 * and calls prepareListData, which reads a cached GetMeetingInfoRsp. refresh then builds the
 * header item through setMeetingInfo and the answer rows through setProcessedData.
 * setProcessedData chains user lookups and finally calls buildList, which assembles
 * ListData.adapterList for the active tab and hands it to the adapter. mData, mMeetingInfoRsp and
 * isRightTabActive are shared across these steps, and item clicks rebuild the list from them.
 */
package com.tencent.wework.meeting.controller;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.common.primitives.Longs;
import com.veltevio.wxwork.R;
import com.tencent.android.support.util.DateTimeUtil;
import com.tencent.android.support.util.Log;
import com.tencent.android.support.util.StringUtil;
import com.tencent.wecomponent.MK;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.DateUtil;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.LocalCache;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.common.views.recyclerview.BaseAdapterItem;
import com.tencent.wework.common.views.recyclerview.BaseViewHolder;
import com.tencent.wework.common.views.recyclerview.RecyclerViewItemEventListener2;
import com.tencent.wework.contact.controller.ContactDetailActivity;
import com.tencent.wework.contact.model.UserManager;
import com.tencent.wework.login.api.IAccount;
import com.tencent.wework.meeting.adapter.creatorview.MeetingInfoAdapterItem;
import com.tencent.wework.meeting.adapter.creatorview.NoPersonAdapterItem;
import com.tencent.wework.meeting.adapter.creatorview.ProcessedAdapterItem;
import com.tencent.wework.meeting.adapter.creatorview.TabAdapterItem;
import com.tencent.wework.meeting.adapter.creatorview.UnProcessedAdapterItem;
import com.tencent.wework.meeting.adapter.creatorview.ViewMeetingByCreatorAdapter;
import com.tencent.wework.meeting.api.ViewMeetingByCreatorActivity_Param;
import com.tencent.wework.msg.model.GroupSettingEngine;
import com.tencent.wework.msg.model.MessageManager;
import com.tencent.weworklocal.foundation.callback.IGetUserByIdCallback;
import com.tencent.weworklocal.foundation.callback.IGetUserCallback;
import com.tencent.weworklocal.foundation.model.ConversationMember;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.RTXReplaceProtocol;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ViewMeetingByCreatorActivity extends SuperActivity implements TopBarView.IOnButtonClickedListener, RecyclerViewItemEventListener2 {
    private final String LOG_TAG = "ViewMeetingByCreatorActivity";
    private TopBarView mTopBar;
    protected ViewMeetingByCreatorAdapter mAdapter;
    private RecyclerView mRecyclerView;
    /**
     * Launch parameters from the intent; its conversationId selects the group context and its
     * meetingId keys the cached meeting data.
     */
    protected ViewMeetingByCreatorActivity_Param mParam;
    private TextView mCancel;
    private TextView mResend;
    /**
     * Passed unchanged into the MeetingInfoAdapterItem built by setMeetingInfo.
     */
    protected int mMeetingType = 0;
    private RelativeLayout mBottomLayout;
    /**
     * Latest meeting data, read from LocalCache; when it is null, refresh builds nothing.
     */
    protected RTXReplaceProtocol.GetMeetingInfoRsp mMeetingInfoRsp;
    /**
     * False by default, so the left (processed) tab is listed first; onItemClick flips it and
     * buildList reads it to choose which rows follow the tab bar.
     */
    private boolean isRightTabActive;
    /**
     * Source lists for every row type plus the combined list the adapter shows; created in
     * initData.
     */
    protected ListData mData;


    /**
     * Logs the conversation id, so mParam must already be set by initData at this point.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(LOG_TAG, "conversationId", mParam.conversationId);
    }

    /**
     * Sets the content view directly and returns null instead of an inflated view.
     */
    @Override
    public View initLayout(LayoutInflater inflater) {
        setContentView(R.layout.activity_meeting_view_creator);
        return null;
    }

    /**
     * Hooks the bottom cancel and resend buttons to the same confirmation dialogs the top-bar menu
     * opens; relies on bindView having already found those views.
     */
    @Override
    public void initView() {
        super.initView();
        initTopBar();
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCancelDialog();
            }
        });

        mResend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showResendDialog();
            }
        });
    }

    /**
     * Looks up every view the other methods use; the recycler view gets a vertical
     * LinearLayoutManager here, before initData attaches the adapter.
     */
    @Override
    public void bindView() {
        super.bindView();
        mTopBar = findViewById(R.id.topbar);
        mRecyclerView = findViewById(R.id.list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mCancel = findViewById(R.id.cancel);
        mResend = findViewById(R.id.resend);
        mBottomLayout = findViewById(R.id.bottom_layout);
    }

    /**
     * Uses mRecyclerView, so bindView must run first; the adapter is attached and its click
     * listener set before prepareListData, so the rows built later are clickable.
     */
    @Override
    public void initData(Context context, AttributeSet attrs) {
        super.initData(context, attrs);
        mParam = ViewMeetingByCreatorActivity_Param.parse(getIntent());
        mAdapter = new ViewMeetingByCreatorAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setListener(this);
        mData = new ListData();
        prepareListData();
    }

    /**
     * Returns without doing anything when there are no launch parameters; otherwise shows a
     * waiting indicator and fills an update request with the room's remote id, the meeting id and
     * status 5.
     */
    protected void cancelMeeting() {
        if(mParam == null) {
            return;
        }
        this.showProgress(WwUtil.getString(R.string.common_waiting));
        RTXReplaceProtocol.UpdateMeetingStatusReq updateStatusReq = new RTXReplaceProtocol.UpdateMeetingStatusReq();
        updateStatusReq.roomid = mParam.conversationRemoteId;
        updateStatusReq.meetingid = mParam.meetingId;
        // 5 is the status that setMeetingInfo treats as canceled.
        updateStatusReq.status = 5;
    }

    /**
     * Overridable hook; here it just loads the meeting info.
     */
    protected void prepareListData() {
        getMeetingInfo();
    }

    /**
     * Builds the human-readable time range from the start and end fields, which are treated as
     * seconds and multiplied by 1000 into milliseconds after conversion to long.
     */
    public static String getFormatTime(RTXReplaceProtocol.GetMeetingInfoRsp data) {
        String time = "";
        // Only the "en" language gets English patterns; any other language falls to the month-day
        // pattern below.
        if (WwUtil.APPLICATION_CONTEXT.getResources().getConfiguration().locale.getLanguage().equals("en")) {
            time = "from " + DateTimeUtil.timestamp2string("HH:mm EEE, MMM dd,yyyy",Long.valueOf(data.info.starttime)*1000) + " to " + DateTimeUtil.timestamp2string("HH:mm EEE, MMM dd,yyyy", Long.valueOf(data.info.endtime)*1000);
            // When start and end fall on the same day, the date is written once and only the two
            // clock times are listed, giving a shape like "EEE,MMM dd,yyyy from HH:mm to HH:mm".
            if (DateUtil.isSameDay(Long.valueOf(data.info.starttime)*1000, Long.valueOf(data.info.endtime)*1000)) {
                time = DateTimeUtil.timestamp2string("EEE,MMM dd,yyyy", Long.valueOf(data.info.starttime)*1000) + " from " + DateTimeUtil.timestamp2string("HH:mm", Long.valueOf(data.info.starttime)*1000) + " to " + DateTimeUtil.timestamp2string("HH:mm", Long.valueOf(data.info.endtime)*1000);
            }
        }
        else {
            time = DateTimeUtil.timestamp2string("MM月dd日 EEE HH:mm", Long.valueOf(data.info.starttime)*1000) + "-" + DateTimeUtil.timestamp2string("MM月dd日 EEE HH:mm", Long.valueOf(data.info.endtime)*1000);
            // On a single day the end drops its date part and keeps only HH:mm after the dash.
            if (DateUtil.isSameDay(Long.valueOf(data.info.starttime) * 1000, Long.valueOf(data.info.endtime) * 1000)) {
                time = DateTimeUtil.timestamp2string("MM月dd日 EEE HH:mm", Long.valueOf(data.info.starttime)*1000) + "-" + DateTimeUtil.timestamp2string("HH:mm", Long.valueOf(data.info.endtime)*1000);
            }
        }
        return time;
    }

    /**
     * Rebuilds the single header item and decides whether the top-bar "more" button shows. The
     * list is cleared first, so buildList's get(0) always gets the newest header.
     */
    private void setMeetingInfo() {
        mData.meetingInfoAdapterItems.clear();
        String topic = StringUtil.utf8String(mMeetingInfoRsp.info.topic);
        String addr;
        if(com.tencent.wework.common.utils.StringUtil.isEmpty(StringUtil.utf8String(mMeetingInfoRsp.info.address))) {
            addr = "";
        } else {
            addr = StringUtil.utf8String(mMeetingInfoRsp.info.address);
        }
        String desc = StringUtil.utf8String(mMeetingInfoRsp.info.remarks);
        boolean isCanceled = false;
        boolean isFinished = false;
        // Status 5 marks the meeting canceled and 6 marks it finished; in both cases the more
        // button is hidden by passing 0 for icon and text.
        if(mMeetingInfoRsp.status == 5) {
            isCanceled = true;
            mTopBar.setButton(TopBarView.ButtonID.RIGHT_BUTTON1, 0, 0);
        }
        else if(mMeetingInfoRsp.status == 6){
            isCanceled = false;
            isFinished = true;
            mTopBar.setButton(TopBarView.ButtonID.RIGHT_BUTTON1, 0, 0);
        }
        else {
            // For a meeting still open, the more menu (resend and cancel) is offered only if the
            // current user is still a member of the group.
            if(!isUserInGroup()) {
                mTopBar.setButton(TopBarView.ButtonID.RIGHT_BUTTON1, 0, 0);
            }
            else {
                mTopBar.setButton(TopBarView.ButtonID.RIGHT_BUTTON1, R.drawable.svg_topbar_icon_more, 0);
            }
        }
        String addrText;
        // An empty address gives an empty line rather than a bare label; otherwise the label and
        // address are joined with a full-width colon.
        if(StringUtil.isNullOrEmpty(addr)) {
            addrText = "";
        }
        else {
            addrText = WwUtil.getString(R.string.group_meeting_addr) + "："+addr;
        }
        MeetingInfoAdapterItem item = new MeetingInfoAdapterItem(topic,
                WwUtil.getString(R.string.group_meeting_time) + "："+ getFormatTime(mMeetingInfoRsp),
                addrText,
                desc, isCanceled, isFinished, mMeetingType);
        mData.meetingInfoAdapterItems.add(item);
    }

    /**
     * Fills the processed and unprocessed rows. Three user lookups are nested so their rows are
     * added in a fixed order: accepted, undecided, then refused. Only the innermost callback
     * computes the unprocessed members, the tab item and the list, so buildList runs once all
     * three lookups have answered.
     */
    private void setProcessedData() {
            // Without the member-status block there is nothing to count, so the rows from the
            // previous build stay as they are.
            if(mMeetingInfoRsp == null || mMeetingInfoRsp.memsatus == null) {
                return;
            }
            mData.processedAdapterItems.clear();
            mData.unProcessedAdapterItems.clear();

            // Counts come from the id arrays, not from how many users the lookups return, so a
            // missing user still counts toward the total.
            int refuseNum = mMeetingInfoRsp.memsatus.refusevids.length;
            int acceptNum = mMeetingInfoRsp.memsatus.attendvids.length;
            int tbdNum = mMeetingInfoRsp.memsatus.tbdvids.length;

            // For a whole-group meeting the total is the group size minus the current user; a
            // 10-member group gives 9. Otherwise it is the length of the invite list. The shared
            // GroupSettingEngine is set to this conversation first, so the group count and member
            // list below come from it.
            GroupSettingEngine.getInstance().setConversation(mParam.conversationId);
            int allMemberNum = mMeetingInfoRsp.info.allmember == 1 ? GroupSettingEngine.getInstance().getMemberNumber() - 1 : mMeetingInfoRsp.info.vids.length;

            // Display names are joined with "、" and no trailing separator: users A, B, C give
            // "A、B、C"; one user gives just the name, and an empty result gives an empty string.
            StringBuilder acceptSb = new StringBuilder();
            UserManager.getUserByIdWithScene(mMeetingInfoRsp.memsatus.attendvids, 4, 0L, new IGetUserByIdCallback() {
                @Override
                public void onResult(int errCode, User[] users) {
                    for(int i = 0; i < users.length; i++) {
                        acceptSb.append(users[i].getDisplayName());
                        if(i != users.length-1) {
                            acceptSb.append("、");
                        }
                    }
                    ProcessedAdapterItem acceptItem = new ProcessedAdapterItem(WwUtil.getString(R.string.group_meeting_processed_item_accept), acceptSb.toString(), acceptNum, allMemberNum);
                    // The raw ids travel with the row so a click can open
                    // MeetingMemberListActivity with exactly these members.
                    acceptItem.setMemberIds(mMeetingInfoRsp.memsatus.attendvids);
                    mData.processedAdapterItems.add(acceptItem);
                    StringBuilder tbdSb = new StringBuilder();
                    UserManager.getUserByIdWithScene(mMeetingInfoRsp.memsatus.tbdvids, 4, 0L, new IGetUserByIdCallback() {
                        @Override
                        public void onResult(int errCode, User[] users) {
                            for(int i = 0; i < users.length; i++) {
                                tbdSb.append(users[i].getDisplayName());
                                if(i != users.length-1) {
                                    tbdSb.append("、");
                                }
                            }
                            ProcessedAdapterItem tbdItem = new ProcessedAdapterItem(WwUtil.getString(R.string.group_meeting_processed_item_undetermined), tbdSb.toString(), tbdNum, allMemberNum);
                            tbdItem.setMemberIds(mMeetingInfoRsp.memsatus.tbdvids);
                            mData.processedAdapterItems.add(tbdItem);
                            StringBuilder refuseSb = new StringBuilder();
                            UserManager.getUserByIdWithScene(mMeetingInfoRsp.memsatus.refusevids, 4, 0L, new IGetUserByIdCallback() {
                                @Override
                                public void onResult(int errCode, User[] users) {
                                    for(int i = 0; i < users.length; i++) {
                                        refuseSb.append(users[i].getDisplayName());
                                        if(i != users.length-1) {
                                            refuseSb.append("、");
                                        }
                                    }
                                    ProcessedAdapterItem refuseItem = new ProcessedAdapterItem(WwUtil.getString(R.string.group_meeting_processed_item_refuse), refuseSb.toString(), refuseNum, allMemberNum);
                                    refuseItem.setMemberIds(mMeetingInfoRsp.memsatus.refusevids);
                                    mData.processedAdapterItems.add(refuseItem);

                                    // For a meeting that is not whole-group, the server's
                                    // undecided list is used as is.
                                    long[] vids = mMeetingInfoRsp.memsatus.undecidedvids;
                                    // Whole-group meeting: undecided members are all group members except the
                                    // current user and those who already accepted, left it open or refused.
                                    if(mMeetingInfoRsp.info.allmember == 1) {
                                        List<ConversationMember> allMembers = GroupSettingEngine.getInstance().getConversationMembers();
                                        List<Long> memberIds = new ArrayList<>();
                                        for(ConversationMember member : allMembers) {
                                            // The current login user is compared by remote id and
                                            // left out, matching the minus one in allMemberNum.
                                            if(member.getUser().getRemoteId() != MK.service(IAccount.class).getLoginUser().getRemoteId()){
                                                memberIds.add(member.getUser().getRemoteId());
                                            }
                                        }

                                        // Each response id removes at most one matching entry
                                        // because of the break, then scanning starts again from
                                        // the front for the next id.
                                        for(int i = 0; i < mMeetingInfoRsp.memsatus.attendvids.length; i++) {
                                            Iterator<Long> iterator = memberIds.iterator();
                                            while (iterator.hasNext()) {
                                                Long id = iterator.next();
                                                if(id == mMeetingInfoRsp.memsatus.attendvids[i]) {
                                                    iterator.remove();
                                                    break;
                                                }
                                            }
                                        }

                                        for(int i = 0; i < mMeetingInfoRsp.memsatus.tbdvids.length; i++) {
                                            Iterator<Long> iterator = memberIds.iterator();
                                            while (iterator.hasNext()) {
                                                Long id = iterator.next();
                                                if(id == mMeetingInfoRsp.memsatus.tbdvids[i]) {
                                                    iterator.remove();
                                                    break;
                                                }
                                            }
                                        }

                                        for(int i = 0; i < mMeetingInfoRsp.memsatus.refusevids.length; i++) {
                                            Iterator<Long> iterator = memberIds.iterator();
                                            while (iterator.hasNext()) {
                                                Long id = iterator.next();
                                                if(id == mMeetingInfoRsp.memsatus.refusevids[i]) {
                                                    iterator.remove();
                                                    break;
                                                }
                                            }
                                        }
                                        // Guava's Longs.toArray turns the remaining boxed ids back
                                        // into a long array in list order.
                                        vids = Longs.toArray(memberIds);
                                    }
                                    // Each undecided member is looked up separately; failed
                                    // lookups and null users are skipped, so fewer rows than ids
                                    // can appear.
                                    for(int i = 0; i < vids.length; i++) {
                                        UserManager.getUserByIdWithScene(vids[i], 4, 0L, new IGetUserCallback() {
                                            @Override
                                            public void onResult(int errCode, User user) {
                                                if(errCode == 0 && user != null) {
                                                    UnProcessedAdapterItem item = new UnProcessedAdapterItem(user.getRTXAvatarUrl(), user.getDisplayName());
                                                    item.setVid(user.getRemoteId());
                                                    mData.unProcessedAdapterItems.add(item);
                                                }
                                            }
                                        });
                                    }

                                    // buildList runs after these lookups are issued, not after
                                    // they finish; rows from answers that arrive later show only
                                    // on the next buildList, such as the rebuild after any item
                                    // click.
                                    mData.tabAdapterItems.clear();
                                    // The left tab shows the total who answered in any way and the
                                    // right tab shows the undecided count; the two booleans mark
                                    // the left tab as selected.
                                    mData.tabAdapterItems.add(new TabAdapterItem(WwUtil.getString(R.string.group_meeting_processed_tips, Integer.valueOf(refuseNum+acceptNum+tbdNum)), WwUtil.getString(R.string.group_meeting_unprocessed_tips, Integer.valueOf(vids.length)), true, false));
                                    // With no undecided members, a placeholder row is queued for
                                    // the right tab.
                                    if(vids.length == 0) {
                                        mData.noPersonAdapterItems.add(new NoPersonAdapterItem());
                                    }
                                    buildList();
                                }
                            });
                        }
                    });
                }
            });
    }

    /**
     * Assembles what the adapter shows: header at position 0, tab bar at 1, then rows for the
     * active tab from position 2. Both the header list and the tab list must already hold an item,
     * because get(0) is read unconditionally.
     */
    private void buildList() {
        mData.adapterList.clear();
        mData.adapterList.add(mData.meetingInfoAdapterItems.get(0));
        mData.adapterList.add(mData.tabAdapterItems.get(0));
        if(!isRightTabActive) {
            Set<String> set = new HashSet<>();
            // Only the first processed row for each title is kept, so a title added more than once
            // shows a single row.
            for(int i = 0; i < mData.processedAdapterItems.size(); i++) {
                Log.d("lukastag", i +":"+ mData.processedAdapterItems.get(i).getTitle());
                if(!set.contains(mData.processedAdapterItems.get(i).getTitle())) {
                    mData.adapterList.add(mData.processedAdapterItems.get(i));
                    set.add(mData.processedAdapterItems.get(i).getTitle());
                }
            }
        }
        else {
            Set<Long> set = new HashSet<>();
            // Undecided rows are kept once per vid, in the order their lookups answered.
            for(int i = 0 ; i < mData.unProcessedAdapterItems.size(); i++) {
                Log.d("lukastag", i + ":" + mData.unProcessedAdapterItems.get(i).getVid());
                if(!set.contains(mData.unProcessedAdapterItems.get(i).getVid())) {
                    mData.adapterList.add(mData.unProcessedAdapterItems.get(i));
                    set.add(mData.unProcessedAdapterItems.get(i).getVid());
                }
            }
            // The placeholder appears only when there are no undecided rows and setProcessedData
            // queued one.
            if(mData.unProcessedAdapterItems.size() == 0 && mData.noPersonAdapterItems.size() != 0) {
                mData.adapterList.add(mData.noPersonAdapterItems.get(0));
            }
        }
        updateAdapterData();
    }

    /**
     * Replaces the adapter's data with the rebuilt list and redraws all rows.
     */
    private void updateAdapterData() {
        mAdapter.bindData(mData.adapterList);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * With null parameters the intent only names this activity and carries no extras; otherwise
     * the parameters are written into it.
     */
    public static Intent obtainIntent(ViewMeetingByCreatorActivity_Param param, Context context) {
        Intent intent = new Intent();
        intent.setClass(context, ViewMeetingByCreatorActivity.class);
        if (param != null) {
            return param.putIntent(intent);
        }
        return intent;
    }


    /**
     * The more button starts visible; setMeetingInfo may hide it once the meeting's status is
     * known.
     */
    private void initTopBar() {
        mTopBar.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, 0);
        mTopBar.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, R.string.group_meeting_meeting_invite);
        mTopBar.setButton(TopBarView.ButtonID.RIGHT_BUTTON1, R.drawable.svg_topbar_icon_more, 0);

        mTopBar.setOnButtonClickedListener(this);
    }

    /**
     * Runs both builders only when meeting data exists, so with nothing cached the screen stays
     * empty.
     */
    protected void refresh() {
        if(mMeetingInfoRsp != null) {
            setMeetingInfo();
            setProcessedData();
        }
    }

    /**
     * Loads the meeting from LocalCache keyed by the meeting id and renders it at once through
     * refresh. The isUserInGroup call also points GroupSettingEngine at this conversation.
     */
    private void getMeetingInfo() {
        mMeetingInfoRsp = LocalCache.get().getObject(mParam.meetingId, RTXReplaceProtocol.GetMeetingInfoRsp.class);
        refresh();
        if (mParam == null) return;
        RTXReplaceProtocol.GetMeetingInfoReq req = new RTXReplaceProtocol.GetMeetingInfoReq();
        req.meetingid = mParam.meetingId;
        isUserInGroup();
    }

    /**
     * Only the back icon and the more button react; the title button has no case and does nothing.
     */
    @Override
    public void onTopBarViewButtonClicked(View parent, int buttonId) {
        switch (buttonId) {
            case TopBarView.ButtonID.LEFT_BUTTON1:
                doBack();
                break;
            case TopBarView.ButtonID.RIGHT_BUTTON1:
                doMore(parent);
                break;
        }
    }

    private void doMore(View parent) {
        showDialog();
    }

    /**
     * The dialog's index follows the order the entries are added: 0 is resend and 1 is cancel.
     */
    private void showDialog() {
        List<String> menus = new ArrayList<>();
        menus.add(WwUtil.getString(R.string.group_meeting_resend));
        menus.add(WwUtil.getString(R.string.group_meeting_cancel));
        DialogUtil.showCommonListDialog(this, null, menus, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        showResendDialog();
                        break;
                    case 1:
                        showCancelDialog();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Item type 1 is the tab bar, 2 a processed row and 3 an undecided row. Rows of the active tab
     * start at adapter position 2, after the header and the tab bar, hence position-2. For
     * example, tapping position 3 on the left tab reaches processed index 1, the undecided group.
     * Every path except an empty processed group ends in buildList.
     */
    @Override
    public void onItemClick(int position, int itemType, View view, View child, BaseViewHolder viewHolder) {
        switch (itemType) {
            case 1:
                // A tab switches only when the inactive side is tapped; tapping the active side
                // leaves the state as it is.
                if(view.getId() == R.id.left_tab && isRightTabActive) {
                    isRightTabActive = false;
                    mData.tabAdapterItems.get(0).setLeftIsSelected(true);
                    mData.tabAdapterItems.get(0).setRightIsSelected(false);

                }
                if(view.getId() == R.id.right_tab && !isRightTabActive) {
                    isRightTabActive = true;
                    mData.tabAdapterItems.get(0).setLeftIsSelected(false);
                    mData.tabAdapterItems.get(0).setRightIsSelected(true);
                }
                break;
            case 2:
                if(view.getId() == R.id.main_layout || view.getId() == R.id.arrow || view.getId() == R.id.member_number) {
                    // A group with no members opens nothing and returns before buildList.
                    if(mData.processedAdapterItems.get(position-2).getMembersNum() == 0) {
                        return;
                    }
                    MeetingMemberListActivity.Param param = new MeetingMemberListActivity.Param();
                    param.members = mData.processedAdapterItems.get(position-2).getMemberIds();
                    WwUtil.startActivitySafely(this, MeetingMemberListActivity.obtainIntent(param, this));
                }
                break;
            case 3:
                if(view.getId() == R.id.avatar || view.getId() == R.id.name || view.getId() == R.id.root) {
                    // Opens the contact page for the undecided member's vid.
                    ContactDetailActivity.start(this, 4, 0, mData.unProcessedAdapterItems.get(position-2).getVid());
                }
                break;
        }
        buildList();
    }


    @Override
    public boolean onItemLongClick(int position, int itemType, View view, View child, BaseViewHolder viewHolder) {
        // Long presses are not consumed.
        return false;
    }

    private void doBack() {
        finish();
    }

    /**
     * Posts the meeting card again into the conversation; mMeetingInfoRsp and its info must be
     * non-null, which showResendDialog checks first.
     */
    protected void doResend() {
        MessageManager.getInstance().sendMeetingMessage(this, mParam.conversationId, mMeetingInfoRsp.info);
    }


    /**
     * On confirm it resends and closes the screen, but only when meeting info is loaded; without
     * it, confirming does nothing.
     */
    private void showResendDialog() {
        DialogUtil.showCommonDialog(this, null, WwUtil.getString(R.string.group_meeting_resend_tip), WwUtil.getString(R.string.common_send), WwUtil.getString(R.string.common_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                if (mMeetingInfoRsp != null) {
                                    if(mMeetingInfoRsp.info != null) {
                                        doResend();
                                        finish();
                                    }
                                }
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                                dialog.dismiss();
                                break;
                        }
                    }
                }
        );
    }

    /**
     * Confirming goes to cancelMeeting; declining only closes the dialog.
     */
    private void showCancelDialog() {
        DialogUtil.showCommonDialog(this, null, WwUtil.getString(R.string.group_meeting_cancel_meeting_confirm), WwUtil.getString(R.string.group_meeting_ok), WwUtil.getString(R.string.group_meeting_no),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                cancelMeeting();
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                                dialog.dismiss();
                                break;
                        }
                    }
                }
        );
    }

    /**
     * Points the shared GroupSettingEngine at this conversation before the lookup, because the
     * engine keeps one conversation at a time and any earlier caller may have changed it. True
     * when the current account's vid is found among the members.
     */
    private boolean isUserInGroup() {
        GroupSettingEngine.getInstance().setConversation(mParam.conversationId);
        return GroupSettingEngine.getInstance().getConversationUserById(MK.service(IAccount.class).getVid()) != null;
    }

    /**
     * Per-type row lists plus the combined adapterList; only buildList writes adapterList, and
     * onItemClick indexes the source lists by adapter position.
     */
    static class ListData {
        List<BaseAdapterItem> adapterList = new ArrayList<>();
        List<MeetingInfoAdapterItem> meetingInfoAdapterItems = new ArrayList<>();
        List<ProcessedAdapterItem> processedAdapterItems =new ArrayList<>();
        List<TabAdapterItem> tabAdapterItems = new ArrayList<>();
        List<UnProcessedAdapterItem> unProcessedAdapterItems = new ArrayList<>();
        List<NoPersonAdapterItem> noPersonAdapterItems = new ArrayList<>();
    }
}
