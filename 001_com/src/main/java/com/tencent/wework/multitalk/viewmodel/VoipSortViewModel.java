/*
 * Drives the meeting members sort button. A click opens the members screen in mode 3. When that
 * screen returns a MeetingAppoint, doSortRequest sends it through PvMergeService and, on success,
 * puts the returned appoint into the SDK. Visibility and enablement add checks on top of
 * VoipButtonViewModel, and accept rejects every event.
 */
package com.tencent.wework.multitalk.viewmodel;

import android.content.Intent;
import android.view.View;

import com.tencent.wework.common.intent.IntentCallback1;
import com.tencent.wework.multitalk.controller.VoipCallActivity;
import com.tencent.wework.multitalk.controller.meeting.cloudmeeting.model.Meetinghelper;
import com.tencent.wework.multitalk.controller.meeting.detail.Members.VoipMeetingMembers;
import com.tencent.wework.multitalk.data.VoipCallState;
import com.tencent.wework.multitalk.data.VoipEvent;
import com.tencent.wework.multitalk.model.AbstractVoipSdkApi;
import com.tencent.wework.multitalk.model.VoipSdkFactory;
import com.tencent.wework.multitalk.util.VoipUtil;
import com.tencent.weworklocal.foundation.callback.ICommonPbDataCallback;
import com.tencent.weworklocal.foundation.logic.PvMergeService;
import com.tencent.weworklocal.foundation.model.pb.VoipConference;

public class VoipSortViewModel extends VoipButtonViewModel<View> {
    private VoipCallActivity mVoipCallActivity;

    public VoipSortViewModel(VoipCallActivity context, AbstractVoipSdkApi api) {
        super(api);
        mVoipCallActivity = context;
    }

    /**
     * Hidden for SDK type 3 and for customer-service talks; otherwise the base visibility applies.
     */
    @Override
    protected int getVisibility() {
        if (mSdkApi.getType() == 3) {
            return View.GONE;
        } else if (VoipUtil.isCustomerServiceTalkInCall(mSdkApi)) {
            return View.GONE;
        }

        return super.getVisibility();
    }

    /**
     * Always disabled in WX voip mode. Outside a meeting, the call state needs flag 8 or 1, and
     * flag 32 disables it in every case. For example, a non-meeting state of 1 passes the first
     * check, but 1|32 = 33 is then rejected.
     */
    @Override
    protected boolean isEnabled() {

        if (VoipSdkFactory.isWxVoipMode()) {
            return false;
        }

        boolean isMeeting = VoipSdkFactory.isMeeting();

        int state = mSdkApi.getVoipCallState();
        if (!VoipCallState.containsFlag(state, 8) && !isMeeting && !VoipCallState.containsFlag(state, 1)) {
            return false;
        }
        if (VoipCallState.containsFlag(state, 32)) {
            return false;
        }

        return super.isEnabled();
    }

    @Override
    protected boolean isClickable() {
        return true;
    }

    /**
     * The members screen reports the chosen arrangement through the callback, which sends it
     * straight to doSortRequest.
     */
    @Override
    protected void onClick(AbstractVoipSdkApi api) {
        Intent intent = VoipMeetingMembers.obtainIntent(mVoipCallActivity, api.getMeetingInfo(), 3, new IntentCallback1<VoipConference.MeetingAppoint>() {
            @Override
            public void onResult(VoipConference.MeetingAppoint meetingAppoint) {
                doSortRequest(meetingAppoint);
            }
        });

        mVoipCallActivity.startActivity(intent);
    }


    @Override
    protected boolean accept(VoipEvent event) {
        return false;
    }

    /**
     * The error handler sees every errcode, including 0. Only errcode 0 parses data as
     * UpdateMeetingInfoRsp and applies updateAppint. A parse failure is caught and the meeting
     * info stays unchanged.
     */
    private void doSortRequest(VoipConference.MeetingAppoint appoint) {
        PvMergeService.getInstance().modifyMeetingAppoint(appoint, 1, false, new ICommonPbDataCallback() {
            @Override
            public void onResult(int errcode, String errmsg, byte[] data) {
                Meetinghelper.handleVoipMeetingErrorCode(errcode, errmsg);

                if (errcode == 0) {
                    try {
                        VoipConference.UpdateMeetingInfoRsp rsp = VoipConference.UpdateMeetingInfoRsp.parseFrom(data);
                        VoipConference.MeetingAppoint appoint = rsp.updateAppint;
                        mSdkApi.updateMeetingInfo(appoint);
                    } catch (Exception e) {

                    }
                }
            }
        });
    }
}
