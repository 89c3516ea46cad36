/*
 * Shows the members button for APIs of type 5 outside hostman-ready mode; a click records two
 * statistics and opens MeetingCtrlActivity. accept admits only meeting-start and hostman-ready
 * events. isEnabled allows the button only when the call has entered VoIP, is not on hold, is not
 * in hostman-ready or wx VoIP mode, and the base class agrees.
 */
package com.tencent.wework.multitalk.viewmodel;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.veltevio.wxwork.R;
import com.tencent.wework.multitalk.controller.meeting.MeetingCtrlActivity;
import com.tencent.wework.multitalk.data.VoipCallState;
import com.tencent.wework.multitalk.data.VoipEvent;
import com.tencent.wework.multitalk.model.AbstractVoipSdkApi;
import com.tencent.wework.multitalk.model.VoipSdkFactory;
import com.tencent.wework.multitalk.util.MeetingUtil;
import com.tencent.wework.statistics.SS;

public class VoipMeetingCtrlViewModel extends VoipButtonViewModel<ImageView> {

    public VoipMeetingCtrlViewModel(AbstractVoipSdkApi sdkApi) {
        super(sdkApi);
    }

    @Override
    protected void onClick(AbstractVoipSdkApi api) {
        // With no button there is no context to start from; the button's context must be an
        // Activity for the cast below.
        if (mVoipButton == null) {
            return ;
        }
        MeetingUtil.kvreport2("meeting_see_member");
        SS.addCommonRecordByVid(79505324, "quick_meeting_contact_click", 1);
        MeetingCtrlActivity.start((Activity) mVoipButton.getContext());
    }

    @Override
    public void bindView(ImageView view) {
        super.bindView(view);
        // The icon is set after the base bind, and only for a non-null view.
        if (view != null) {
            view.setImageResource(R.drawable.s_ic_voip_meeting_btn_members);
        }
    }

    @Override
    protected boolean accept(VoipEvent eventType) {
        return VoipEvent.STATE_MEETING_START == eventType
                || VoipEvent.ACTION_HOSTMAN_READY == eventType;
    }

    @Override
    protected int getVisibility() {
        if (mSdkApi.getType() != 5) {
            return View.GONE;
        } else if (mSdkApi.isHostmanReadyMode()) {
            return View.GONE;
        }
        return super.getVisibility();
    }

    @Override
    protected boolean isEnabled() {
        // Each check can only disable the button; super.isEnabled is consulted only after all of
        // them pass.
        if (VoipSdkFactory.isWxVoipMode()) {

            return false;
        }
        int callState = mSdkApi.getVoipCallState();
        if (!VoipCallState.containsFlag(callState, VoipCallState.FLAG_STATE_VOIP_ENTER)) {
            return false;
        }
        if (VoipCallState.containsFlag(callState, VoipCallState.FLAG_STATE_VOIP_HOLD_ON)) {
            return false;
        }
        if (mSdkApi.isHostmanReadyMode()) {
            return false;
        }
        return super.isEnabled();
    }
}
