/*
 * Shows the hold panel, with end and resume buttons, while the raw SDK reports a hold. bindView
 * wires both buttons and draws once, and phone-call-change and exit-room events redraw it. The
 * panel is visible only during a hold, and resume is enabled only when the system call is idle.
 * Every control is disabled if VoIP is not working.
 */
package com.tencent.wework.multitalk.viewmodel;

import android.view.View;
import android.view.ViewGroup;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.multitalk.controller.VoipCallActivity;
import com.tencent.wework.multitalk.data.VoipEvent;
import com.tencent.wework.multitalk.model.IVoipSdkApi;

public class VoipHoldCallViewModel implements View.OnClickListener, IVoipViewModel<ViewGroup> {

    private static final String TAG = "VoipHoldCallViewModel";

    private VoipCallActivity mVoipCallActivity;
    private IVoipSdkApi mSdkApi;

    private View mContainerView;

    private View mHoldEndView;
    private View mHoldResumeView;

    public VoipHoldCallViewModel(VoipCallActivity voipCallActivity, IVoipSdkApi sdkApi) {
        mVoipCallActivity = voipCallActivity;
        mSdkApi = sdkApi;
    }

    @Override
    public void bindView(ViewGroup view) {
        mContainerView = view;

        // Both ids must exist in the bound container, because the results are used without a null
        // check.
        mHoldEndView = mContainerView.findViewById(R.id.voip_hold_end);
        mHoldResumeView = mContainerView.findViewById(R.id.voip_hold_resume);

        mHoldEndView.setOnClickListener(this);
        mHoldResumeView.setOnClickListener(this);
        updateView();
    }

    @Override
    public void updateView() {
        if (mContainerView == null) {
            return ;
        }
        WwLog.w(TAG, "updateView hold:", mSdkApi.rawApi().isHoldOn()
                , " idle:", mSdkApi.rawApi().isSystemCallIdle()
                , " voip:", mSdkApi.isWorking());
        if (mSdkApi.rawApi().isHoldOn()) {
            mContainerView.setVisibility(View.VISIBLE);

            // Only resume depends on the system call being idle; the end button keeps whatever
            // enabled state it had.
            mHoldResumeView.setEnabled(mSdkApi.rawApi().isSystemCallIdle());
        } else {
            mContainerView.setVisibility(View.GONE);
        }
        // Reads back the visibility just set, so a GONE panel skips the disable step.
        if (mContainerView.getVisibility() != View.VISIBLE) {
            return ;
        }

        if (!mSdkApi.isWorking()) {
            ViewUtil.disableAll(mContainerView);
        }

    }

    @Override
    public void onVoipEvent(VoipEvent eventType) {
        if (VoipEvent.STATE_PHONE_CALL_CHANGE == eventType
                || VoipEvent.STATE_EXIT_ROOM == eventType) {
            updateView();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.voip_hold_end:
                onEndCall();
                break;
            case R.id.voip_hold_resume:
                onResumeCall();
                break;
            default:
                break;
        }

    }

    private void onEndCall() {
        WwLog.w(TAG, "onEndCall");
        // Ends the call and then closes the activity with the ordinary finish, without the
        // no-delay choice the end-call button makes.
        mSdkApi.endCallByUser();
        mVoipCallActivity.finish();
    }

    private void onResumeCall() {
        mSdkApi.rawApi().resumeCall();
    }

}
