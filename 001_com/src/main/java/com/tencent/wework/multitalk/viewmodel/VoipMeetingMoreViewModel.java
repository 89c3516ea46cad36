/*
 * Drives the in-meeting "more" text button. bindView finds it in the given layout and makes a tap
 * open MeetingMoreDetailActivity. updateView recomputes its enabled state, visibility and
 * clickability from the SDK's call state. onVoipEvent re-runs updateView for room-set events, and
 * for the accepted meeting events it first broadcasts on the app event center.
 */
package com.tencent.wework.multitalk.viewmodel;

import android.app.Activity;
import android.view.View;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.ConfigurableTextView;
import com.tencent.wework.multitalk.controller.meeting.MeetingMoreDetailActivity;
import com.tencent.wework.multitalk.data.VoipCallState;
import com.tencent.wework.multitalk.data.VoipEvent;
import com.tencent.wework.multitalk.model.AbstractVoipSdkApi;
import com.tencent.wework.multitalk.model.VoipSdkFactory;

public class VoipMeetingMoreViewModel implements IVoipViewModel<View> {
    private Activity mContext;
    private AbstractVoipSdkApi mSdkApi;

    private ConfigurableTextView mConfigurableTextView;

    public VoipMeetingMoreViewModel(final Activity context, final AbstractVoipSdkApi sdkApi) {
        this.mContext = context;
        this.mSdkApi = sdkApi;
    }

    @Override
    public void bindView(View view) {
        // This must run before updateView can have any effect; until then updateView stops at its
        // null check.
        this.mConfigurableTextView = view.findViewById(R.id.in_meeting_more);
        mConfigurableTextView.setOnClickListener(v -> {
            MeetingMoreDetailActivity.start(mContext);
        });
        updateView();
    }

    @Override
    public void updateView() {
        if (mConfigurableTextView == null) {
            return;
        }

        // The base values are set first so the exit-state check below can override them.
        // Clickability is reset to true on every pass because an earlier exit state may have
        // cleared it.
        mConfigurableTextView.setEnabled(isEnabled());
        mConfigurableTextView.setVisibility(getVisibility());
        mConfigurableTextView.setClickable(true);

        // 会议中处于该通话状态时，界面设置为不可点击
        if (VoipSdkFactory.isMeeting() &&
                VoipCallState.containsFlag(mSdkApi.getVoipCallState(), VoipCallState.FLAG_STATE_VOIP_EXIT)) {
            mConfigurableTextView.setEnabled(false);
            mConfigurableTextView.setClickable(false);
        }
    }

    @Override
    public void onVoipEvent(VoipEvent event) {
        if (VoipEvent.STATE_ROOM_SET.contains(event)) {
            updateView();
        } else if (accept(event)) {
            // Broadcasts on the "topic_meeting_event" topic with the fixed arguments shown, then
            // refreshes; room-set events skip this broadcast.
            WwUtil.getEventCenter().dispatchEvent("topic_meeting_event",
                    10, 0, 0, Integer.valueOf(0));
            updateView();
        }
    }

    protected boolean accept(VoipEvent event) {
        return (VoipEvent.STATE_MEETING_START == event) ||
                (VoipEvent.ACTION_HOSTMAN_READY == event) ||
                (VoipEvent.STATE_MEMBER_CHANGE == event);
    }

    protected int getVisibility() {
        if (VoipCallState.containsFlag(mSdkApi.getVoipCallState(), VoipCallState.FLAG_STATE_VOIP_HOLD_ON)) {
            // INVISIBLE rather than GONE, so the button keeps its layout space while on hold.
            return View.INVISIBLE;
        }
        return View.VISIBLE;
    }

    public boolean isEnabled() {
        if (mSdkApi.isHasMeetingAttachment()) { // 已有会议附件时可点击
            return true;
        }
        // Without an attachment, the button is enabled only when the meeting has started and
        // isMeetingHostMan returns true; for example, a host gets false before the meeting starts.
        return !mSdkApi.isMeetingNotStart() && mSdkApi.isMeetingHostMan();
    }
}
