/*
 * Drives the meeting microphone button in the same pattern as the camera button. bindView wires
 * the tap and pulls the first state, updateView and onVoipEvent redraw from SDK state, and
 * handleSwitch turns a toggle into a direct mic switch or a meeting-control request. A tap passes
 * the mic permission check first and toggles only if permission is granted. It uses stateMicOn,
 * which changes only in setStateMicOn together with the icon and label. The view handed to
 * handleSwitch supplies the context for the non-host request dialog.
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
import com.tencent.wework.foundation.callback.ICommonStringIntCallback
import com.tencent.wework.foundation.model.pb.VoipConference
import com.tencent.wework.multitalk.controller.VoipCallActivity
import com.tencent.wework.multitalk.data.VoipCallState
import com.tencent.wework.multitalk.data.VoipEvent
import com.tencent.wework.multitalk.model.AbstractVoipSdkApi
import com.tencent.wework.multitalk.model.IVoipSdkApi
import com.tencent.wework.multitalk.util.MeetingUtil
import com.tencent.wework.multitalk.util.VoipWordingUtil
import com.tencent.weworklocal.foundation.utils.CloudServiceUtil
import com.tencent.wework.permission.PermissionUtils

/**
 * Both constructor arguments are cast, so anything other than a VoipCallActivity and an
 * AbstractVoipSdkApi throws ClassCastException at construction.
 */
class VoipMeetingVoiceViewModel(context: Context, api: IVoipSdkApi) : IVoipViewModel<View> {
    private val mContext: VoipCallActivity = context as VoipCallActivity
    private val mSdkApi: AbstractVoipSdkApi = api as AbstractVoipSdkApi

    private var micText: TextView? = null
    private var micStateImage: ImageView? = null

    private var micView: View? = null

    private var isVideoMeeting = mSdkApi.isVideoMeeting
    /**
     * Starts true, unlike the camera button's false, until updateView in bindView replaces it with
     * the SDK's value.
     */
    private var stateMicOn = true

    /**
     * true picks the mic_on icon with the slient string, false picks the mic_off icon with the
     * slient_off string; the icon is also forced visible.
     */
    private fun setStateMicOn(enabled: Boolean) {
        micStateImage?.apply {
            setImageResource(
                    if (enabled) R.drawable.s_ic_voip_meeting_btn_mic_on else R.drawable.s_ic_voip_meeting_btn_mic_off)
            visibility = View.VISIBLE
        }
        micText?.apply {
            text = WwUtil.getString(if (enabled) R.string.voip_meeting_btn_slient else R.string.voip_meeting_btn_slient_off)
        }
        stateMicOn = enabled
    }

    override fun bindView(v: View?) {
        if (v == null) {
            return
        }
        // Re-read so a view bound after construction sees the SDK's current meeting kind.
        isVideoMeeting = mSdkApi.isVideoMeeting
        micView = v
        micText = v.findViewById(R.id.voip_meeting_voice_text)
        micStateImage = v.findViewById(R.id.voip_meeting_voice_state_image)
        v.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // If permission is denied nothing happens: no dialog and no state change. The
                // clicked view is passed on so a later dialog uses its context.
                PermissionUtils.checkMicPermission(object : PermissionUtils.IPermissionCallback() {
                    override fun call(granted: Boolean) {
                        if (granted) {
                            handleSwitch(!stateMicOn, view)
                        }
                    }
                })
            }
        })
        updateView()
    }

    /**
     * view defaults to micView and is used only as the dialog context for menstatus 2. For any
     * type other than 5 it returns false and reports -1.
     */
    fun handleSwitch(onoff: Boolean, view: View? = micView, opCallback: IBoxSwitchMicOrVideo? = null): Boolean {
        if (isVideoMeeting) {
            if (onoff) {
                MeetingUtil.kvreport2("meeting_video_open")
            } else {
                MeetingUtil.kvreport2("meeting_video_close")
            }
        } else {
            if (onoff) {
                MeetingUtil.kvreport("meeting_unmute_oneself")
            } else {
                MeetingUtil.kvreport("meeting_mute_oneself")
            }
        }
        if (mSdkApi.type == 5) {
            if (onoff) {
                // The mic opens directly only in video mode when members may speak or this user is
                // the host. Otherwise a control request is sent, with 1 as the fourth argument for
                // a host with cloud service open and 2 for everyone else.
                if (mSdkApi.isVideoMode && (!mSdkApi.isForbiddenMemberSpoke || mSdkApi.isMeetingHostMan)) {
                    mSdkApi.setMicOpen(true)
                    opCallback?.onResult(0, null)
                } else {
                    mSdkApi.applyMeetingControl(3, 1, 0, if (mSdkApi.isMeetingHostMan) if (CloudServiceUtil.isCouldServiceOpen()) 1 else 2 else 2, object : ICommonStringIntCallback {
                        override fun onResult(status: Int, msg: String, menstatus: Int) {
                            // Status -65000022 is handled like success, so the dialogs can appear
                            // for it too; any other status goes straight to the callback.
                            if (status == 0 || status == -65000022) {
                                when (menstatus) {
                                    0 -> {
                                        val wording = if (mSdkApi.isMeetingHostMan) {
                                            VoipWordingUtil.autoString(R.string.handle_host_apply_limit_wording)
                                        } else {
                                            VoipWordingUtil.autoString(R.string.apply_open_limit_wording)
                                        }
                                        // A non-empty server msg replaces the limit wording, which
                                        // differs for the host.
                                        BaseDialogUtil.showCommonDialog(mContext, null, if (msg.isNotEmpty()) msg else wording, VoipWordingUtil.autoString(R.string.meeting_dialog_ok), null)
                                    }
                                    else -> {}
                                }
                                // Only non-hosts with menstatus 2 get this dialog; its positive
                                // button just dismisses it.
                                if (menstatus == 2 && !mSdkApi.isMeetingHostMan) {
                                    val wording = WwUtil.getString(R.string.voip_meeting_ask_open_mic_dialog_content)
                                    BaseDialogUtil.showCommonDialog(view?.context, "", if (msg.isNotEmpty()) msg else wording,
                                            WwUtil.getString(R.string.voip_meeting_ask_open_mic_dialog_hold_on), null,
                                            DialogInterface.OnClickListener { dialog, which ->
                                                if (which == DialogInterface.BUTTON_POSITIVE){
                                                    dialog.dismiss()
                                                }
                                            })
                                }
                            }
                            // The callback always receives the raw status, with msg and menstatus
                            // packed into a PVControlResp.
                            opCallback?.onResult(status, VoipConference.PVControlResp().also {
                                it.resultMsg = msg
                                it.resultType = menstatus
                            })
                        }
                    })
                }
            } else {
                // Turning off: with the camera on the mic is switched off directly, otherwise
                // meetingControlAck is sent with 0 as its second argument. Either way the callback
                // reports 0 at once.
                if (mSdkApi.isCameraOn) {
                    mSdkApi.setMicOpen(false)
                } else {
                    mSdkApi.meetingControlAck(4, 0, null)
                }
                opCallback?.onResult(0, null)
            }
            return true
        } else {
            opCallback?.onResult(-1, null)
            return false
        }
    }

    override fun updateView() {
        micView?.visibility = getVisibility()
        val enabled = isEnabled()
        micStateImage?.isEnabled = enabled
        micText?.isEnabled = enabled
        // Shown as on only when the SDK reports the mic open and video mode is set; unlike the
        // camera button, no permission term is checked here.
        setStateMicOn(mSdkApi.isMicOpen() && mSdkApi.isVideoMode)
    }

    /**
     * Exit-room forces the button off and disabled. Mic switch, local video switch, phone-call
     * change and member change refresh the button, and other events are ignored.
     */
    override fun onVoipEvent(event: VoipEvent) {
        if (VoipEvent.STATE_EXIT_ROOM == event) {
            setStateMicOn(false)
            micStateImage?.isEnabled = false
            micText?.isEnabled = false
        } else if (VoipEvent.ACTION_MIC_SWITCH != event
                && VoipEvent.ACTION_LOCAL_VIDEO_SWITCH != event) {
            if (VoipEvent.STATE_PHONE_CALL_CHANGE == event) {
                updateView()
            } else if (VoipEvent.STATE_MEMBER_CHANGE == event) {
                updateView()
            }
        } else {
            updateView()
        }
    }

    /**
     * GONE outside video meetings, INVISIBLE (keeping its layout space) when the call state
     * contains flag 32, VISIBLE otherwise.
     */
    private fun getVisibility(): Int {
        return if (!isVideoMeeting) {
            View.GONE
        } else if (VoipCallState.containsFlag(mSdkApi.getVoipCallState(), 32)) {
            View.INVISIBLE
        } else {
            View.VISIBLE
        }
    }

    /**
     * Identical to the camera button's check, so the two buttons enable and disable together.
     */
    private fun isEnabled(): Boolean {
        val state = mSdkApi.getVoipCallState()
        return !VoipCallState.containsFlag(state, 48)
    }

    companion object {
        private const val TAG = "VoipMeetingMicViewModel"
        val TPF_TOPIC = arrayOf("TOPIC_LOCAL_TALKING_VOLUME")

    }

    /**
     * This always asks to turn the mic off, whatever the button shows.
     * It skips the permission check that a tap does.
     */
    fun muteMic() {
        handleSwitch(false, view = micView)
    }
}
