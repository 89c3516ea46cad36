/*
 * Shows a guide card under the meeting controls, but only for a start-now meeting where the
 * current account is both host and creator, and it wires the card's invite and add-member buttons.
 * bindView looks up the views, starts lifecycle observation, measures the member control so the
 * card's arrow points at it, and then calls updateView; later SDK events and event-center topics
 * call updateView again. When an invite, add-member or copy-link topic arrives,
 * needRunHideAnimation is set and the meeting id is stored in single-process config, at once for
 * copy-link and on the next resume otherwise, so the card animates out once and stays hidden for
 * that meeting. The add-member flow splits member vids into cloud and local ids, converts the
 * cloud ids, and opens a contact picker whose result is passed to the SDK as new members.
 */
package com.tencent.wework.multitalk.viewmodel;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.veltevio.wxwork.R;
import com.tencent.tpf.event.ITPFEventListener;
import com.tencent.wework.common.utils.AccountUtil;
import com.tencent.wework.common.utils.ConfigFactory;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.ThreadUtils;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.contact.controller.CommonSelectFragment;
import com.tencent.wework.contact.controller.SelectFactory;
import com.tencent.wework.contact.controller.SelectFactoryConstant;
import com.tencent.wework.contact.model.ContactItem;
import com.tencent.wework.enterprise.todo.controller.ToDoSelectUserHelper;
import com.tencent.wework.multitalk.controller.VoipCallActivity;
import com.tencent.wework.multitalk.controller.meeting.cloudmeeting.model.MeetingInviteHelper;
import com.tencent.wework.multitalk.controller.meeting.cloudmeeting.model.Meetinghelper;
import com.tencent.wework.multitalk.data.VoipEvent;
import com.tencent.wework.multitalk.data.meeting.MeetingMember;
import com.tencent.wework.multitalk.model.AbstractVoipSdkApi;
import com.tencent.wework.multitalk.util.VoipUtil;
import com.tencent.wework.multitalk.view.MeetingInviteGuideView;
import com.tencent.wework.multitalk.view.ViewLifecycleCallback;
import com.tencent.wework.setting.model.SettingEngine;
import com.tencent.wework.statistics.SS;
import com.tencent.weworklocal.foundation.callback.IConvertCloudServiceIdsCallback;
import com.tencent.weworklocal.foundation.logic.DepartmentService;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.WwPvmerge;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 会议开始引导ViewModel.
 */

public class VoipMeetingInviteGuideViewModel implements ITPFEventListener, IVoipViewModel<ViewGroup> {

    /**
     * Registered with the event center on activity create and unregistered on destroy; onTPFEvent
     * branches on these same strings.
     */
    private static final String TOPICS[] = new String[]{
            "topic_meeting_invite",
            "topic_meeting_add_member",
            "topic_meeting_invite_copy_link",
    };

    private static final String TAG = "VoipMeetingInviteViewModel";

    private View memberCtrlView;
    private View applyView;
    private MeetingInviteGuideView inviteGuideView;

    private View btnInvite;
    //添加成员按钮
    private View btnAddMember;

    private ViewGroup mContainer;

    /**
     * Set by onTPFEvent when an invite, add-member or copy-link topic arrives, so that updateView
     * animates the card out instead of hiding it instantly; nothing in this class resets it.
     */
    private boolean needRunHideAnimation = false;
    /**
     * Limits inviteGuideView.hide() to one run per view-model instance, even though updateView
     * runs on many events.
     */
    private boolean hasRunHideAnimation = false;
    VoipCallActivity mVoipCallActivity;
    AbstractVoipSdkApi mSdkApi;

    /**
     * Runs once memberCtrlView has been measured (requested in bindView), because its on-screen
     * rect only holds real values after layout.
     */
    private ViewUtil.IOnPostViewMeasureListener mMeasureListener = (w, h) -> {

        Log.w(TAG, "onPostViewMeasured", "width", w, "h", h);

        //根据加号按钮的中心点。调整指示箭头位置
        Rect memberBtnVisRect = new Rect();
        memberCtrlView.getGlobalVisibleRect(memberBtnVisRect);
        Log.w(TAG, "onPostViewMeasured", memberBtnVisRect);
        // The sum of two ints is divided as a float, so an odd width keeps its half pixel.
        // Example: a rect from 300 to 420 gives a center of 360, and with a margin of 24 the card
        // gets an offset of 336.
        float center = (memberBtnVisRect.left + memberBtnVisRect.right) / 2F;
        float margin = WwUtil.getDimen(R.dimen.voip_meeting_invite_guide_margin);
        inviteGuideView.adjustBackground(center - margin);
    };

    public VoipMeetingInviteGuideViewModel(VoipCallActivity callActivity, AbstractVoipSdkApi api) {
        this.mVoipCallActivity = callActivity;
        this.mSdkApi = api;
    }
    /**
     * Must run before updateView can do anything, since updateView returns early while
     * inviteGuideView is null; the invite and add-member buttons are taken from the guide view
     * itself.
     */
    @Override
    public void bindView(ViewGroup contentView) {
        if (contentView == null) {
            return;
        }
        this.memberCtrlView = contentView.findViewById(R.id.in_meeting_member);
        this.inviteGuideView = (MeetingInviteGuideView) contentView.findViewById(R.id.meeting_invite_guide_view);
        this.applyView = contentView.findViewById(R.id.meeting_apply_notify_view);
        btnInvite = inviteGuideView.getInviteBtn();
        btnAddMember = inviteGuideView.getAddMemberBtn();
        // The bottom container hangs under the root view, not under contentView. Any failure here
        // leaves mContainer null, and updateLayoutHeight then does nothing.
        try {
            final ViewGroup decorView = (ViewGroup) contentView.getRootView();
            mContainer = (ViewGroup) decorView.findViewById(R.id.bottom_container);
        } catch (Throwable e) {

        }
        // Ties event-center registration to the host activity's lifecycle through
        // lifecycleObserver.
        lifecycleObserver.observe(contentView);
        ViewUtil.getViewSize(memberCtrlView, mMeasureListener);
        setButtonClick();
        updateView();
    }


    /**
     * First decides the card's visibility, then sizes the bottom container to match, then applies
     * the invite-button rule. It is called from bindView, SDK events, topic events and activity
     * resume.
     */
    @Override
    public void updateView() {
        if (inviteGuideView == null) {
            return;
        }
        // Host-ready mode hides the card whatever the other conditions are, and it also skips the
        // footer resize and the invite-button rule below.
        if (mSdkApi.isHostmanReadyMode()) {
            inviteGuideView.setVisibility(View.GONE);
            return;
        }
        //仅当会议为立即开始、且自己是主持人和创建者时才显示入会引导卡片
        if (!mSdkApi.isStartNowSubtype() || mSdkApi.getHostmanVid() != AccountUtil.getCurrentVid() || mSdkApi.getCreator() != AccountUtil.getCurrentVid()) {
            inviteGuideView.setVisibility(View.GONE);
        } else {
            // needHideInviteGuideView is true once this meeting's id has been stored. If the id is
            // stored and animation is requested but has not run yet, the card animates once. If it
            // is stored and no animation was requested, the card hides at once. If it is not
            // stored, the card shows. If it is stored, requested and already animated, nothing
            // changes and the view stays as hide() left it.
            boolean needHideGuideView = needHideInviteGuideView();
            if (needHideGuideView && needRunHideAnimation && !hasRunHideAnimation) {
                hasRunHideAnimation = true;
                inviteGuideView.hide();
            } else if (needHideGuideView && !needRunHideAnimation) {
                inviteGuideView.setVisibility(View.GONE);
            } else if (!needHideGuideView) {
                inviteGuideView.setVisibility(View.VISIBLE);
            }
        }
        // Checked after the branches above, so the footer height follows whatever visibility they
        // produced: the taller footer only while the card shows.
        if (ViewUtil.isViewVisible(inviteGuideView)) {
            updateLayoutHeight(R.dimen.voip_meeting_ctrl_footer_height_invite_show);
        } else {
            updateLayoutHeight(R.dimen.voip_meeting_ctrl_footer_height);
        }
        //开启SaaS登录优化时隐藏邀请按钮
        if (WwUtil.IWWUTIL_DELEGATE.ww255SaasServiceLoginOptimization()) {
            btnInvite.setVisibility(View.GONE);
        }
    }

    /**
     * Touches the layout params only when the height really changes, because setLayoutParams
     * starts a new measure and layout pass. It does nothing when the container or its params are
     * missing.
     */
    private void updateLayoutHeight(int heightID) {
        if (mContainer == null) {
            return;
        }
        ViewGroup.LayoutParams params = mContainer.getLayoutParams();
        if (params == null) {
            return;
        }
        int footerHeight = WwUtil.getDimen(heightID);
        if (footerHeight == params.height) {
            return;
        }
        params.height = footerHeight;
        mContainer.setLayoutParams(params);//会引起onMeasure 和 layout
    }


    /**
     * Member-set, video-set and talk-change events all just call updateView again; an event that
     * belongs to more than one set calls it more than once.
     */
    @Override
    public void onVoipEvent(VoipEvent event) {
        if (VoipEvent.STATE_ROOM_MEMBER_SET.contains(event)) {
            updateView();
        }
        if (VoipEvent.STATE_ROOM_VIDEO_SET.contains(event)) {
            updateView();
        }
        if (VoipEvent.STATE_MEMBER_TALK_CHANGE == event) {
            updateView();
        }
    }

    /**
     * A listener is attached only to a button the guide view supplied; a null button gets no
     * handler.
     */
    private void setButtonClick() {
        if (btnInvite != null) {
            btnInvite.setOnClickListener((inviteBtn) -> {
                SS.addCommonRecordByVid(79505324, "quick_meeting_wechat_invite_click", 1);
                MeetingInviteHelper.showMeetingInvitationChooseDialog(mVoipCallActivity, mSdkApi.getMeetingAppoint(), 3);
            });
        }
        if (btnAddMember != null) {
            btnAddMember.setOnClickListener((addBtn) -> {
                // Rejects the tap at once if the meeting already holds the maximum count; a null
                // vid array counts as zero.
                long[] userIds = mSdkApi.getMemberVids();
                int count = userIds == null ? 0 : userIds.length;
                if (checkSelectOutOfCount(count)) {
                    return;
                }
                //启动选人
                boolean isMulti = mSdkApi.isMultiTalkType();
                if (isMulti) {
                    SS.addCommonRecordCount(SS.EmCountReportItem.GROUP_ADD_CONTACT_CLICK, 1);
                } else {
                    SS.addCommonRecordCount(SS.EmCountReportItem.SIGLE_ADD_CONTACT_CLICK, 1);
                }
                // The vids are fetched again and a null result becomes an empty array, so the
                // loops below and the async callback can index it safely.
                final long[] fetchedVids = mSdkApi.getMemberVids();
                final long[] memberVids = fetchedVids == null ? new long[0] : fetchedVids;

                final List<Long> cloudIdArray = new ArrayList<>();
                final List<Long> localIdArray = new ArrayList<>();
                // Splits the members: cloud-service vids need conversion, the rest are already
                // local. Each list keeps the order of memberVids.
                for(int i=0; i<memberVids.length;i++ ){
                    if (User.isCloudServiceVid(memberVids[i])) {
                        cloudIdArray.add(memberVids[i]);
                    }else{
                        localIdArray.add(memberVids[i]);
                    }
                }

                final long[] cloudIdArrays = new long[cloudIdArray.size()];
                for(int i=0;i<cloudIdArray.size();i++){
                    cloudIdArrays[i] = cloudIdArray.get(i);
                }
                // The conversion is asynchronous, so every step that opens the picker happens
                // inside onResult.
                DepartmentService.getDepartmentService().ConvertCloudServiceIds(2, cloudIdArrays, new IConvertCloudServiceIdsCallback() {
                    @Override
                    public void onResult(int errCode, long[] arrayCloudId, long[] arrayLocalId) {
                        Log.d(TAG, "onResult: ", errCode);
                        final long[] realVidArray;
                        // On success, realVidArray is sized to all members. It holds the converted
                        // ids first, falling back to the cloud id where a converted id is not
                        // positive, and then the local ids. Example: members [c1, l1, c2] where c2
                        // converts to 0 give [local(c1), c2, l1]. On an error code or an empty
                        // result, the unconverted memberVids are used instead.
                        if (errCode == 0 && arrayLocalId.length != 0) {
                            final long[] localIds = DepartmentService.getDepartmentService().ConvertCloudServiceIdsAdapter(cloudIdArrays, arrayCloudId, arrayLocalId);
                            realVidArray = new long[memberVids.length];
                            for (int i = 0; i < localIds.length; i++) {
                                realVidArray[i] = localIds[i] <= 0 ? cloudIdArrays[i] : localIds[i];
                            }
                            for (int i = 0; i < localIdArray.size(); i++ ) {
                                realVidArray[localIds.length + i] = localIdArray.get(i);
                            }
                        } else {
                            Log.e(TAG, "saasVid to localVid error,error code ", errCode, " length is ", arrayLocalId.length);
                            realVidArray = memberVids;
                        }

                        if (mSdkApi.getType() == 5) {
                            final CommonSelectFragment.CommonSelectParams params = ToDoSelectUserHelper.getParamForMeeting(-1L,
                                    null, true, Meetinghelper.getVoipMeetingMaxMembers(), true, false,
                                    realVidArray, !SettingEngine.isConferenceDisableExternalContacts());
                            params.mIsDisableGroupConvSelectWechatUser = true;
                            params.localInterior = mSdkApi.isLocalInterior();
                            final Intent intent = SelectFactory.obtainIntent(mVoipCallActivity, params, mOnSelectResult);
                            intent.putExtra("SELECT_EXTRA_KEY_IS_ORITATION_TO_USER", false);
                            mVoipCallActivity.startActivity(intent);
                        } else {
                            if (checkSelectOutOfCount(realVidArray.length)) {
                                return;
                            }

                            // meId starts as the caller's own convid, or 0 without self info. In a
                            // two-party call where that convid equals the account vid, it becomes
                            // the other party's vid; a group meeting replaces it with the meeting
                            // conv id. Example: [me, 42] with convid == me gives meId 42.
                            long meId = 0L;
                            final WwPvmerge.PVMergeMember selfMember = mSdkApi.getMineInfo();
                            if (selfMember != null) {
                                meId = selfMember.convid;
                            }
                            if (!isMulti) {
                                final long accountVid = AccountHelper.getVid();
                                //双人通话时，若convid为自己，则换成对方的vid
                                if (meId == accountVid && realVidArray.length == 2) {
                                    for (long item : realVidArray) {
                                        if (item != accountVid) {
                                            meId = item;
                                            break;
                                        }
                                    }
                                }
                            }
                            if (mSdkApi.isGroupMeeting()) {
                                meId = mSdkApi.getMeetingConvId();
                            }
                            final Intent intent = SelectFactory.obtainVoipCallSelectForMulti(mVoipCallActivity, realVidArray, meId, mOnSelectResult, mOnClick);
                            intent.putExtra("select_extra_key_max_contains_fixed_id", false);
                            // Group meetings get extra picker options and an over-limit message
                            // that carries VoipUtil's max. Other calls only ask for cloud
                            // conversion and the out-friend folder.
                            if (mSdkApi.isGroupMeeting()) {
                                intent.putExtra("select_extra_key_max_select_exceed_limit_text", WwUtil.getString(R.string.voip_meeting_select_member_over_max,
                                        VoipUtil.getVoipMaxSize()));
                                intent.putExtra("select_extra_key_is_filter_wechat_user", true);
                                intent.putExtra("select_extra_key_is_show_circle_corp_folder", false);
                                intent.putExtra("select_extra_key_show_invite_wechat", false);
                                intent.putExtra("extra_key_select_sense", 111);
                                intent.putExtra("select_extra_key_is_need_out_friend_folder", true);
                                intent.putExtra("select_extra_key_is_show_all_select_btn", true);
                                intent.putExtra("select_extra_key_need_convert_to_cloud", true);
                                mVoipCallActivity.startActivity(intent);
                            } else {
                                intent.putExtra("select_extra_key_need_convert_to_cloud", true);
                                intent.putExtra("select_extra_key_is_need_out_friend_folder", true);
                                mVoipCallActivity.startActivity(intent);
                            }

                        }
                    }
                });


            });
        }
    }

    /**
     * Event-center registration lasts from onActivityCreated to onActivityDestroyed, so the topics
     * are only received between those two calls.
     */
    private final ViewLifecycleCallback lifecycleObserver = new ViewLifecycleCallback() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            Log.w(TAG, "onActivityCreated:", activity);
            WwUtil.getEventCenter().registerEventListener(
                    VoipMeetingInviteGuideViewModel.this,
                    TOPICS);
        }

        @Override
        public void onActivityResumed(Activity activity) {
            super.onActivityResumed(activity);
            // On return after an invite or add-member topic, the meeting id is stored and
            // updateView starts the one-time hide animation.
            if (needRunHideAnimation) {
                setGuideViewHideConfig();
                updateView();
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            Log.w(TAG, "onActivityDestroyed:", activity);
            WwUtil.getEventCenter().unregisterEventListener(VoipMeetingInviteGuideViewModel.this
                    , TOPICS);
        }

        @Override
        public boolean skipOnActive() {
            return false;
        }
    };
    /**
     * Picker callback: adds only users not already in the meeting, then broadcasts
     * topic_meeting_add_member, which this class receives itself to schedule hiding the card.
     */
    SelectFactoryConstant.IOnSelectResult mOnSelectResult = new SelectFactoryConstant.IOnSelectResult() {
        @Override
        public void onSelectReulst(Activity activity, boolean isCancel, ContactItem[] items) {

            Log.w(TAG, isCancel, items);
            if (isCancel) {
                return;
            }
            try {
                if (mSdkApi.isMultiTalkType()) {
                    SS.addCommonRecordCount(SS.EmCountReportItem.GROUP_ADD_CONTACT_DEFINE_CLICK, 1);
                } else {
                    SS.addCommonRecordCount(SS.EmCountReportItem.SIGLE_ADD_CONTACT_DEFINE_CLICK, 1);
                }

                // Current member vids are compared with each picked user's cloud vid; items with
                // no user, or with a user already present, are dropped. Example: members {7, 9}
                // and picks with cloud vids 9 and 12 mean only 12 is added.
                final Set<Long> users = new HashSet<>();
                long[] userIds = mSdkApi.getMemberVids();
                for (long item : userIds) {
                    users.add(item);
                }
                final List<User> param = new ArrayList<>();
                for (int i = 0; i != items.length; i++) {
                    if (items[i].getUser() != null && !users.contains(items[i].getUser().getCloudVid())) {
                        param.add(items[i].getUser());
                    }
                }
                WwLog.i(TAG, "onActivityResult REQUEST_CODE_ADD users.len=", param.size());
                // If nothing new was picked, there is no addMember call and no topic broadcast.
                if (param.size() == 0) {
                    return;
                }
                WwPvmerge.PVMergeMember selfMember = mSdkApi.getMineInfo();
                long selfConvId = selfMember == null ? 0 : selfMember.convid;
                // New members are added under the caller's own convid, or under 0 when there is no
                // self info.
                mSdkApi.addMember(selfConvId, param.toArray(new User[0]));
                if (mSdkApi.isVideoMeeting()) {
                    ToastUtil.showSuccessImageToast(WwUtil.getString(R.string.voip_meeting_btn_member_video_open_ack));
                }
                WwUtil.getEventCenter().dispatchEvent("topic_meeting_add_member", 0, 0, 0, null);
            } catch (Exception e) {
                WwLog.e(TAG, "catch exception. message: ", e.getMessage());
            }

        }
    };

    /**
     * Only id -200005 triggers sharing through mSdkApi.shareToWx; the method returns false for
     * every id.
     */
    SelectFactory.IOnItemClick mOnClick = new SelectFactory.IOnItemClick() {
        @Override
        public boolean onItemClick(Activity activity, long id) {
            if (id == -200005) {
                SS.addCommonRecordCount(SS.EmCountReportItem.ADD_CONTACT_WECHAT_CLICK, 1);
                mSdkApi.shareToWx(activity, true);
            }
            return false;
        }
    };


    /**
     * Returns true and shows a toast once selectCount reaches VoipUtil's max. With a max of 9, a
     * count of 9 shows the message carrying the number, 10 shows the generic one, and 8 returns
     * false with no toast. Type 5 uses the meeting strings, and other types use the pstn strings.
     */
    final boolean checkSelectOutOfCount(int selectCount) {
        final int max = VoipUtil.getVoipMaxSize();
        if (selectCount >= max) {
            if (selectCount == max) {
                ToastUtil.showLongToastAtMainThread(WwUtil.getString(mSdkApi.getType() == 5 ? R.string.meeting_contact_select_exceed_limit : R.string.pstn_contact_select_exceed_limit, max));
            } else {
                ToastUtil.showLongToastAtMainThread(WwUtil.getString(mSdkApi.getType() == 5 ? R.string.meeting_contact_select_exceed_limit_common : R.string.pstn_contact_select_exceed_limit_common));
            }
            return true;
        }
        return false;
    }
    /**
     * 获取摄像头视频成员的Vid
     */
    private ArrayList<Long> getVideoMemberVidList() {
        // Collects the vid of each filtered member who is attending, is a video member and has the
        // camera open, keeping the order in which getFilterMeetingMember sorted them.
        List<MeetingMember> cloudCallSelectedMember = getFilterMeetingMember();
        final ArrayList<Long> befLocal = new ArrayList<>();
        for (MeetingMember member : cloudCallSelectedMember) {
            if (member.attending && member.isVideoman && member.isOpenCamera) {
                befLocal.add(member.mergeinfo.vid);
            }
        }
        return befLocal;
    }

    /**
     * Keeps attending members, plus waiting or exiting ones when
     * MeetingMember.SupportWaitExitStateTransform is set. It sorts them with
     * TalkingOrderFirstMyself in video meetings and with TalkingOrder otherwise, and only the new
     * list is sorted.
     */
    private List<MeetingMember> getFilterMeetingMember(){
        List<MeetingMember> cloudCallSelectedMember = mSdkApi.getMeetingMemberList();
        List<MeetingMember> attachList = new ArrayList<>();
        for (int k=0;k<cloudCallSelectedMember.size();k++){
            MeetingMember mb = cloudCallSelectedMember.get(k);
            if (mb.attending){
                attachList.add(mb);
                continue;
            }
            if (MeetingMember.SupportWaitExitStateTransform &&(mb.waiting || mb.willExit)){
                attachList.add(mb);
            }
        }
        Collections.sort(attachList , mSdkApi.isVideoMeeting() ? MeetingMember.TalkingOrderFirstMyself : MeetingMember.TalkingOrder);
        return attachList;
    }

    /**
     * Stores this meeting's id as already shown. Only one id is kept, so marking a later meeting
     * overwrites it, and the earlier meeting would show the card again.
     */
    private void setGuideViewHideConfig() {
        //记录当前会议已展示过邀请引导，之后隐藏
        ConfigFactory.getInstance().getCommonConfig_SingleProcess().setLong("key_voip_meeting_invite_guide_id", mSdkApi.getMeetingId());
    }

    /**
     * True only when the stored id equals this meeting's id.
     */
    private boolean needHideInviteGuideView() {
        //当前会议已展示过邀请引导时隐藏
        return ConfigFactory.getInstance().getCommonConfig_SingleProcess().getLong("key_voip_meeting_invite_guide_id", 0L) == mSdkApi.getMeetingId();
    }

    /**
     * Invite and add-member topics only set needRunHideAnimation, posted to the main thread, so
     * the hide waits for the next resume. Copy-link marks the meeting and refreshes at once, so
     * the card animates out without a resume. msgCode, the args and obj are ignored.
     */
    @Override
    public void onTPFEvent(String topic, int msgCode, int arg1, int arg2, Object obj) {

        if ("topic_meeting_invite".equals(topic) || "topic_meeting_add_member".equals(topic)) {
            ThreadUtils.runOnMainThread(() -> needRunHideAnimation = true);
        } else if ("topic_meeting_invite_copy_link".equals(topic)) {
            needRunHideAnimation = true;
            setGuideViewHideConfig();
            updateView();
        }
    }
}
