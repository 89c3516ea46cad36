/*
 * Sizes a mask strip for video meetings with many cameras on. updateView counts members who are
 * attending, marked as video members, and have their camera open, and it hides the mask when there
 * are fewer than nine. Otherwise it compares the space below a 180dp top margin with four rows of
 * third-width cells; when that space is larger, it shows the mask with the leftover height.
 * Member, video and talk-change events trigger a recount.
 */
package com.tencent.wework.multitalk.viewmodel;

import android.view.ViewGroup;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.multitalk.controller.VoipCallActivity;
import com.tencent.wework.multitalk.data.VoipEvent;
import com.tencent.wework.multitalk.data.meeting.MeetingMember;
import com.tencent.wework.multitalk.model.AbstractVoipSdkApi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VoipMaskViewModel implements IVoipViewModel<ViewGroup>{

    private static final String TAG = "VoipMaskViewModel";
    private VoipCallActivity mVoipCallActivity;

    private ViewGroup mMaskView;

    private AbstractVoipSdkApi mSdkApi;

    public VoipMaskViewModel(VoipCallActivity voipCallActivity, AbstractVoipSdkApi sdkApi) {
        mVoipCallActivity = voipCallActivity;
        mSdkApi = sdkApi;
    }

    @Override
    public void bindView(ViewGroup view) {
        if (view == null) {
            return ;
        }
        mMaskView = view;

        updateView();
    }

    @Override
    public void updateView() {
        // Outside a video meeting, the mask is left in whatever state it already had.
        if (mMaskView == null || !mSdkApi.isVideoMeeting()) {
            return ;
        }
        List<Long> vids = getVideoMemberVidList();
        // Under 9 the view is hidden.
        if (vids.size() < 9) {
            ViewUtil.setViewGone(mMaskView);
            return ;
        }

        int statusBarHeight = WwUtil.getStatusBarHeight();

        int navBarHeight = WwUtil.getNavBarHeight(WwUtil.APPLICATION_CONTEXT);
        int marginTop = WwUtil.dip2px(180);
        int screenHeight = WwUtil.getScreenHeight();
        int targetTalkingHeight = screenHeight - statusBarHeight - navBarHeight - marginTop;

        int videoCell = WwUtil.getScreenWidth() / 3;
        final int lessThan4Cell = videoCell * 4;

        // Returning here leaves the visibility unchanged, so a mask shown earlier stays shown.
        if (targetTalkingHeight <= lessThan4Cell) {
            return ;
        }

        // The screen width is taken off as a square area. For example, a 2340 px screen with an 80
        // px status bar, a 130 px nav bar and a 540 px margin gives 1590. On a 1080 px wide screen
        // that beats four 360 px cells (1440), so the mask is 1590 - 1080 = 510 px, and never
        // under 44dp.
        int maskHeight = targetTalkingHeight - WwUtil.getScreenWidth();

        if (maskHeight < WwUtil.dip2px(44)) {
            maskHeight = WwUtil.dip2px(44);
        }
        ViewUtil.setViewVisible(mMaskView);
        ViewUtil.adjustViewH(mMaskView, maskHeight);
        mMaskView.setBackgroundColor(WwUtil.getColor(R.color.voip_meeting_main_bg));

    }

    @Override
    public void onVoipEvent(VoipEvent eventType) {
        // The checks are independent, so an event that belongs to both sets recounts twice.
        if (VoipEvent.STATE_ROOM_MEMBER_SET.contains(eventType)) {
            updateView();
        }
        if (VoipEvent.STATE_ROOM_VIDEO_SET.contains(eventType)) {
            updateView();
        }
        if (VoipEvent.STATE_MEMBER_TALK_CHANGE == eventType) {
            updateView();
        }
    }

    private ArrayList<Long> getVideoMemberVidList() {
        List<MeetingMember> list = getFilterMeetingMember();
        ArrayList<Long> vids = new ArrayList<>();
        for (MeetingMember item : list) {
            if (!item.attending) {
                continue;
            } else if (!item.isVideoman) {
                continue ;
            } else if (!item.isOpenCamera) {
                continue ;
            }

            vids.add(item.mergeinfo.vid);
        }
        return vids;
    }

    private List<MeetingMember> getFilterMeetingMember() {
        List<MeetingMember> list = mSdkApi.getMeetingMemberList();
        List<MeetingMember> fit = new ArrayList();
        for (MeetingMember member : list) {
            // Waiting or exiting members are kept only when SupportWaitExitStateTransform is on;
            // the vid list then drops them anyway, because it requires attending.
            if (member.attending) {
                fit.add(member);
            } else if (MeetingMember.SupportWaitExitStateTransform
                    && (member.waiting || member.willExit)) {
                fit.add(member);
            }
        }
        Collections.sort(fit, mSdkApi.isVideoMeeting() ? MeetingMember.TalkingOrderFirstMyself : MeetingMember.TalkingOrder);
        return fit;
    }
}
