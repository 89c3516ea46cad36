/*
 * Drives the in-meeting member button, which opens MeetingCtrlActivity when tapped. Room,
 * meeting-start, host-ready and member-change events refresh it, and each refresh recomputes its
 * enabled state, visibility and label from the SDK call state.
 */
package com.tencent.wework.multitalk.viewmodel;

import android.app.Activity;
import android.view.View;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.ConfigurableTextView;
import com.tencent.wework.multitalk.controller.meeting.MeetingCtrlActivity;
import com.tencent.wework.multitalk.data.VoipCallState;
import com.tencent.wework.multitalk.data.VoipEvent;
import com.tencent.wework.multitalk.model.AbstractVoipSdkApi;
import com.tencent.wework.multitalk.model.VoipSdkFactory;

/**
 * 会议成员按钮
 */

public class VoipMeetingMemberViewModel implements IVoipViewModel<View> {

    private Activity mContext;

    private ConfigurableTextView mConfigurableTextView;

    private AbstractVoipSdkApi mSdkApi;

    public VoipMeetingMemberViewModel(Activity context, AbstractVoipSdkApi api) {
        mContext = context;
        mSdkApi = api;
    }

    @Override
    public void bindView(View contentView) {
        mConfigurableTextView = (ConfigurableTextView) contentView.findViewById(R.id.in_meeting_member);
        mConfigurableTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MeetingCtrlActivity.start(mContext);
            }
        });
        updateView();
    }

    @Override
    public void updateView() {
        if (mConfigurableTextView == null) {
            return;
        }
        // Clickable is set back to true on every refresh so an earlier exit-state disable doesn't
        // stick; the exit-flag check below can then turn both enabled and clickable off again.
        mConfigurableTextView.setEnabled(isEnabled());
        mConfigurableTextView.setVisibility(getVisibility());
        mConfigurableTextView.setClickable(true);
        if (VoipSdkFactory.isMeeting() && VoipCallState.containsFlag(mSdkApi.getVoipCallState(), VoipCallState.FLAG_STATE_VOIP_EXIT)) {
            mConfigurableTextView.setEnabled(false);
            mConfigurableTextView.setClickable(false);
        }

        // The host sees the manager label; everyone else sees the plain member label.
        if(mSdkApi.isMeetingHostMan()) {
            mConfigurableTextView.setText(WwUtil.getString(R.string.voip_button_meeting_manager_member));
        }else{
            mConfigurableTextView.setText(WwUtil.getString(R.string.voip_button_meeting_member));
        }
    }

    @Override
    public void onVoipEvent(VoipEvent event) {
        if (VoipEvent.STATE_ROOM_SET.contains(event)) {
            updateView();
        } else if (accept(event)) {
            updateView();
        }
    }

    /**
     * Events outside the room set refresh the button only when this returns true; a subclass can
     * override it to react to more events.
     */
    protected boolean accept(VoipEvent event) {
        return VoipEvent.STATE_MEETING_START == event || VoipEvent.ACTION_HOSTMAN_READY == event ||VoipEvent.STATE_MEMBER_CHANGE==event;
    }

    /**
     * Enabled only when flag 4 is set, flags 32 and 16 are both clear, and host-ready mode is off;
     * the checks return false at the first condition that fails.
     */
    public boolean isEnabled() {
        final int state = mSdkApi.getVoipCallState();
        if (!VoipCallState.containsFlag(state, 4)) {
            return false;
        }
        if (VoipCallState.containsFlag(state, 32)) {
            return false;
        }
        if (mSdkApi.isHostmanReadyMode()) {
            return false;
        }
        return !VoipCallState.containsFlag(state, 16);
    }

    /**
     * Flag 32 makes the button INVISIBLE, so it keeps its layout space, and isEnabled also reports
     * false in that state.
     */
    private int getVisibility() {
        int state = mSdkApi.getVoipCallState();
        if (VoipCallState.containsFlag(state, 32)) {
            return View.INVISIBLE;
        }
        return View.VISIBLE;
    }
}
