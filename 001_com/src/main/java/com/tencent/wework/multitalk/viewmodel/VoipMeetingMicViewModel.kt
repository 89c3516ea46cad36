/*
 * Shows the meeting mic button's icon and label and turns clicks on it into mute or unmute
 * requests to the SDK. bindView caches the label and icon, attaches a click handler that checks
 * mic permission and then calls handleSwitch with the opposite of stateMicOn, and refreshes at
 * once. updateView and the refreshes triggered by onVoipEvent take visibility, enabled state and
 * the shown mic state from the SDK. stateMicOn changes only through setStateMicOn, so the button
 * follows mSdkApi.isMute at the last refresh rather than the outcome of a request.
 */
package com.tencent.wework.multitalk.viewmodel

import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.veltevio.wxwork.R
import com.tencent.wework.common.utils.BaseDialogUtil
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.foundation.model.pb.VoipConference
import com.tencent.wework.multitalk.controller.VoipCallActivity
import com.tencent.wework.multitalk.data.VoipCallState
import com.tencent.wework.multitalk.data.VoipEvent
import com.tencent.wework.multitalk.model.AbstractVoipSdkApi
import com.tencent.wework.multitalk.model.IVoipSdkApi
import com.tencent.wework.multitalk.util.MeetingUtil
import com.tencent.wework.multitalk.util.VoipWordingUtil
import com.tencent.wework.permission.PermissionUtils

/**
 * 静音功能
 * 包括文字和图标
 */

class VoipMeetingMicViewModel(context: Context, api: IVoipSdkApi) : IVoipViewModel<View> {

    companion object {
        private const val TAG = "VoipMeetingMicViewModel"

        val TPF_TOPIC = arrayOf("TOPIC_LOCAL_TALKING_VOLUME")
    }

    private val mSdkApi: AbstractVoipSdkApi
    private val mContext: VoipCallActivity

    private var micView: View? = null
    private var micText: TextView? = null
    private var micStateImage: ImageView? = null
    private var stateMicOn = true
    private var isVideoMeeting = false

    init {
        // Both casts fail with ClassCastException at construction unless the caller passes a
        // VoipCallActivity and an AbstractVoipSdkApi.
        mContext = context as VoipCallActivity
        mSdkApi = api as AbstractVoipSdkApi
        // Read again in bindView, so the value in use is the one current when the view was bound.
        isVideoMeeting = mSdkApi.isVideoMeeting
    }

    /**
     * Picks the icon and label resource from stateOn and makes the icon visible; a missing label
     * or icon is skipped.
     */
    private fun setStateMicOn(stateOn: Boolean) {
        micStateImage?.let { imageView ->
            imageView.setImageResource(
                if (stateOn) R.drawable.s_ic_voip_meeting_btn_mic_on
                else R.drawable.s_ic_voip_meeting_btn_mic_off)
            imageView.visibility = View.VISIBLE
        }
        micText?.setText(
            WwUtil.getString(
            if (stateOn) R.string.voip_meeting_btn_slient
            else R.string.voip_meeting_btn_slient_off))
        // This is the value the next click inverts: when isMute is true, stateMicOn becomes false
        // and a click asks for isMicOn = true.
        stateMicOn = stateOn
    }

    override fun bindView(v: View?) {
        // A null view leaves any earlier binding in place.
        if (v == null) return

        isVideoMeeting = mSdkApi.isVideoMeeting

        micView = v
        micText = v.findViewById(R.id.voip_meeting_mic_text)
        micStateImage = v.findViewById(R.id.voip_meeting_mic_state_image)

        // Nothing happens when permission is refused; handleSwitch runs only when the check
        // reports true.
        v.setOnClickListener {
            PermissionUtils.checkMicPermission(object : PermissionUtils.IPermissionCallback(){
                override fun call(result: Boolean) {
                    if (result) {
                        handleSwitch(!stateMicOn, v, null)
                    }
                }
            })
        }
        // Refreshing here makes a freshly bound view match the SDK state before any event arrives.
        updateView()
    }

    /**
     * 静音开关实现
     * 对外提供调用
     */
    fun handleSwitch(isMicOn: Boolean, anchorView: View? = micView, callback: IBoxSwitchMicOrVideo? = null): Boolean {
        // The report is sent before the type check below, so it goes out even when no request
        // follows.
        if (isVideoMeeting) {
            if (isMicOn) MeetingUtil.kvreport2("meeting_video_open")
            else MeetingUtil.kvreport2("meeting_video_close")
        } else {
            if (isMicOn) MeetingUtil.kvreport("meeting_unmute_oneself")
            else MeetingUtil.kvreport("meeting_mute_oneself")
        }

        // Only type 5 sends a request; any other type reports -1 to the callback and returns
        // false.
        if (mSdkApi.type == 5) {
            if (isMicOn) {
                // Unmute path: sends applyMeetingControl with 1, 1, 0 and 1 for the host or 2
                // otherwise, and gets back a code, a message and a resultType.
                mSdkApi.applyMeetingControl(1,
                        1, 0,
                        if (mSdkApi.isMeetingHostMan) 1 else 2) { code, errorMsg, resultType ->
                    // -65000022 也按成功处理
                    if (code == 0 || code == -65000022) {
                        // resultType 0 shows a notice with the server message or a host or
                        // non-host default; resultType 2 shows a waiting dialog to non-hosts only;
                        // other values show nothing.
                        when(resultType) {
                            0 -> {
                                BaseDialogUtil.showCommonDialog(
                                        mContext,
                                        null,
                                        if (errorMsg.isNotEmpty()) errorMsg
                                        else if (mSdkApi.isMeetingHostMan) VoipWordingUtil.autoString(R.string.handle_open_audio_limit_wording)
                                        else VoipWordingUtil.autoString(R.string.apply_open_limit_wording),
                                        VoipWordingUtil.autoString(R.string.meeting_dialog_ok),
                                        null
                                )
                            }
                            2 -> {
                                if (!mSdkApi.isMeetingHostMan) {
                                    BaseDialogUtil.showCommonDialog(
                                        anchorView?.context,
                                        "",
                                        if (errorMsg.isNotEmpty()) errorMsg
                                        else WwUtil.getString(R.string.voip_meeting_ask_open_mic_dialog_content),
                                        WwUtil.getString(R.string.voip_meeting_ask_open_mic_dialog_hold_on),
                                        null,
                                        DialogInterface.OnClickListener { dialog, which ->
                                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                                dialog.dismiss()
                                            }
                                        }
                                    )
                                }
                            }
                        }
                    }
                    // Runs for every code, failures included, passing the message and resultType
                    // on. The icon is not changed here; it changes when a later event leads to
                    // updateView.
                    callback?.onResult(code, VoipConference.PVControlResp().apply {
                        resultMsg = errorMsg
                        this.resultType = resultType
                    })
                }
            } else {
                // Mute path: sends meetingControlAck(2, 1, null) and reports 0 straight away
                // without waiting for any result.
                mSdkApi.meetingControlAck(2,
                        1,
                        null)
                callback?.onResult(0, null)
            }
            // True means a request was sent, not that it succeeded.
            return true
        } else {
            callback?.onResult(-1, null)
        }
        return false
    }

    override fun updateView() {
        // Visibility is recomputed on every refresh, so a change to video mode or to hold-on takes
        // effect on the next event.
        micView?.visibility = getVisibility()

        val isEnabled = isEnabled()
        micStateImage?.isEnabled = isEnabled
        micText?.isEnabled = isEnabled

        // 以Sdk的静音状态为准
        setStateMicOn(!mSdkApi.isMute)
    }

    override fun onVoipEvent(event: VoipEvent) {
        // On leaving the room the button shows mic off and is disabled without consulting the SDK.
        if (VoipEvent.STATE_EXIT_ROOM == event) {
            setStateMicOn(false)
            micStateImage?.isEnabled = false
            micText?.isEnabled = false
        } else if (VoipEvent.ACTION_MIC_SWITCH == event || VoipEvent.ACTION_LOCAL_VIDEO_SWITCH == event) {
            updateView()
        } else if (VoipEvent.STATE_PHONE_CALL_CHANGE == event) {
            updateView()
        } else if (VoipEvent.STATE_MEMBER_CHANGE == event) {
            updateView()
        }
    }

    private fun getVisibility(): Int {
        val state = mSdkApi.voipCallState
        // Video meetings hide the button completely, which takes precedence over hold-on; on
        // hold-on INVISIBLE keeps the button's layout space.
        return if (isVideoMeeting) {
            View.GONE
        } else if (VoipCallState.containsFlag(state, VoipCallState.FLAG_STATE_VOIP_HOLD_ON)){
            View.INVISIBLE
        } else {
            View.VISIBLE
        }
    }

    /**
     * 通话状态包含 48 中的标志时
     * 不可以切换麦克风状态
     */
    private fun isEnabled(): Boolean {
        return !VoipCallState.containsFlag(mSdkApi.voipCallState, 48)
    }

    /**
     * The callback is null, so the caller does not learn the result; the return value of
     * handleSwitch is also dropped.
     */
    fun muteMic() {
        // This always asks to turn the mic off, whatever the state shown, and it skips the
        // permission check that the click does.
        handleSwitch(false, micView)
    }
}
