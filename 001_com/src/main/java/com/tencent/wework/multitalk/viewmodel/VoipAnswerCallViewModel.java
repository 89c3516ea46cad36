/*
 * Answers an incoming call, from either the bound button or a static helper that other code can
 * call. On Wi-Fi the call is answered at once. Otherwise, a video call may first show a
 * mobile-network warning dialog, and the call is answered only on the positive button. Each path
 * that answers reports an enter_voip log right after answering.
 */
package com.tencent.wework.multitalk.viewmodel;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.ImageView;

import com.veltevio.wxwork.R;
import com.tencent.moai.platform.osslog.OSSLOG_CloudServiceOutContact;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.NetworkUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.multitalk.data.VoipCallState;
import com.tencent.wework.multitalk.data.VoipEvent;
import com.tencent.wework.multitalk.data.VoipExtra;
import com.tencent.wework.multitalk.model.AbstractVoipSdkApi;
import com.tencent.wework.multitalk.model.VoipSdkStub;

public class VoipAnswerCallViewModel extends VoipButtonViewModel<ImageView> {
    private static final String TAG = "VoipAnswerCallViewModel";
    
    public VoipAnswerCallViewModel(AbstractVoipSdkApi sdkApi) {
        super(sdkApi);
        
    }
    
    @Override
    protected boolean accept(VoipEvent event) {
        return false;
    }
    
    @Override
    protected boolean isClickable() {
        
        // The button reacts only until the talk-ready flag is set, so a call that is already
        // connected ignores taps.
        return  !VoipCallState.containsFlag( mSdkApi.getVoipCallState(), VoipCallState.FLAG_STATE_VOIP_TALK_READY );
        
    }
    
    @Override
    protected void onClick(final AbstractVoipSdkApi api) {
        
        if( NetworkUtil.isWifiConnected() ) { 
            // Uses the bound button's context; the static answer method calls the overload without
            // a context.
            api.answerCall(mVoipButton.getContext(), false);
            
            //接听上报
            OSSLOG_CloudServiceOutContact.INSTANCE.enter_voip().report();

        } else {
            // The call counts as video when its state contains all bits of this mask.
            boolean isVideo = VoipCallState.containsAllFlag(
                    api.getVoipCallState(), 268435456);
            
            // Flag EXTRA_VOIP_MOBILE_NETWORK_WARN_INCALL_VIDEO is cleared before the dialog shows. While it stays false, later answers
            // skip the warning.
            if( isVideo && VoipSdkStub.INSTANCE.getFlags(VoipExtra.EXTRA_VOIP_MOBILE_NETWORK_WARN_INCALL_VIDEO, true ) ) {
                VoipSdkStub.INSTANCE.setFlags(VoipExtra.EXTRA_VOIP_MOBILE_NETWORK_WARN_INCALL_VIDEO, false);
                
                // Cancelling leaves the call unanswered while the flag is already cleared, so the
                // next tap answers straight away with no warning.
                DialogUtil.showCommonDialogNoCancelOutside(mVoipButton.getContext(), null, 
                        WwUtil.getString(R.string.voip_mobile_network_warn_incall_video), 
                        WwUtil.getString(R.string.common_ok), WwUtil.getString(R.string.common_cancel), 
                        new DialogInterface.OnClickListener() {
                            
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if( which == DialogInterface.BUTTON_POSITIVE ) {
                                    api.answerCall(mVoipButton.getContext(), false);
                                    
                                    //接听上报
                                    OSSLOG_CloudServiceOutContact.INSTANCE.enter_voip().report();
                                }
                            }
                        });
            } else {
                // Non-video calls, and video calls that have already been warned, are answered
                // without a dialog.
                api.answerCall(mVoipButton.getContext(), false);
                
                //接听上报
                OSSLOG_CloudServiceOutContact.INSTANCE.enter_voip().report();
            }
            
        }
    }

	/**
	 * Repeats onClick for callers without a bound button; the context is used only to show the
	 * warning dialog.
	 */
	public static void answer(Context context, final AbstractVoipSdkApi api) {
		if (NetworkUtil.isWifiConnected()) {
			api.answerCall(false);
			//接听上报
			OSSLOG_CloudServiceOutContact.INSTANCE.enter_voip().report();
		} else {
			boolean isVideo = VoipCallState.containsAllFlag(
					api.getVoipCallState(), 268435456);

			// This branch is the only one that logs, recording the video decision when not on
			// Wi-Fi.
			Log.w(TAG, "onClick not wifi, isVideo=", isVideo);

			if (isVideo && VoipSdkStub.INSTANCE.getFlags(VoipExtra.EXTRA_VOIP_MOBILE_NETWORK_WARN_INCALL_VIDEO, true)) {
				VoipSdkStub.INSTANCE.setFlags(VoipExtra.EXTRA_VOIP_MOBILE_NETWORK_WARN_INCALL_VIDEO, false);

				DialogUtil.showCommonDialogNoCancelOutside(context, null,
						WwUtil.getString(R.string.voip_mobile_network_warn_incall_video),
						WwUtil.getString(R.string.common_ok), WwUtil.getString(R.string.common_cancel),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (which == DialogInterface.BUTTON_POSITIVE) {
									api.answerCall(false);
									//接听上报
									OSSLOG_CloudServiceOutContact.INSTANCE.enter_voip().report();
								}
							}
						});
			} else {
				api.answerCall(false);
				//接听上报
				OSSLOG_CloudServiceOutContact.INSTANCE.enter_voip().report();
			}

		}
	}
}
