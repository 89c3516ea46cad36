/*
 * Backs the button that answers an incoming video call with audio only. On Wi-Fi a click answers
 * at once and turns multi-talk video off. On other networks a dialog offers answering by VoIP
 * anyway or moving to a phone call. It is shown only for video calls and stays clickable until the
 * talk is ready.
 */
package com.tencent.wework.multitalk.viewmodel;

import android.content.DialogInterface;
import android.view.View;

import com.veltevio.wxwork.R;
import com.tencent.moai.platform.osslog.OSSLOG_CloudServiceOutContact;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.NetworkUtil;
import com.tencent.wework.common.utils.StatisticsUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.multitalk.data.VoipCallState;
import com.tencent.wework.multitalk.data.VoipEvent;
import com.tencent.wework.multitalk.model.AbstractVoipSdkApi;
import com.tencent.wework.multitalk.util.VoipUtil;

public class VoipToAudioViewModel extends VoipButtonViewModel<View> {

    public VoipToAudioViewModel(AbstractVoipSdkApi sdkApi) {
        super(sdkApi);
    }

    @Override
    protected int getVisibility() {
        final int voipCallState = mSdkApi.getVoipCallState();
        // Shown only under flag FLAG_TYPE_VOIP_VIDEO. Otherwise it is INVISIBLE, so its layout space is kept.
        return VoipCallState.containsFlag(voipCallState, VoipCallState.FLAG_TYPE_VOIP_VIDEO) ? View.VISIBLE : View.INVISIBLE;
    }

    @Override
    protected void onClick(final AbstractVoipSdkApi api) {
        // Counted on every click, before the network check, so declined dialogs are counted too.
        StatisticsUtil.addCommonRecordCount(StatisticsUtil.EmCountReportItem.VIDEO_LD_CHANGE_VOIP, 1);
        if (NetworkUtil.isWifiConnected()) {
            // Answers first and then turns video off for multi-talk. The dialog's positive button
            // repeats these same two calls and the report.
            api.answerCall(mVoipButton.getContext(), true);
            //在多人会话中触发toAudio切换纯语音
            api.setMultiTalkVedio(false);
            OSSLOG_CloudServiceOutContact.INSTANCE.enter_voip().report();
        } else {
            WwLog.w("CustomInputDialog", "onClick not wifi");
            // Touching outside cannot dismiss this dialog. Positive keeps VoIP, negative moves to
            // a PSTN call, and any other result does nothing.
            DialogUtil.showCommonDialogNoCancelOutside(mVoipButton.getContext(), null,
                    WwUtil.getString(R.string.voip_mobile_network_warn_answer),
                    WwUtil.getString(R.string.voip_mobile_network_warn_answer_voip),
                    WwUtil.getString(R.string.voip_mobile_network_warn_answer_pstn),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case DialogInterface.BUTTON_POSITIVE: {
                                    api.answerCall(mVoipButton.getContext(), true);
                                    api.setMultiTalkVedio(false);
                                    OSSLOG_CloudServiceOutContact.INSTANCE.enter_voip().report();
                                    break;
                                }
                                case DialogInterface.BUTTON_NEGATIVE: {
                                    VoipUtil.changeToPstnCall();
                                    break;
                                }
                                default:
                                    break;
                            }
                        }
                    });
        }
    }

    @Override
    protected boolean isClickable() {
        // Once TALK_READY is set the call is already answered, so the button stops responding.
        return !VoipCallState.containsFlag(mSdkApi.getVoipCallState(), VoipCallState.FLAG_STATE_VOIP_TALK_READY);
    }

    @Override
    protected boolean accept(VoipEvent e) {
        // Only the audio-switch action is routed to this button.
        return e == VoipEvent.ACTION_SWITCH_AUDIO;
    }

}
