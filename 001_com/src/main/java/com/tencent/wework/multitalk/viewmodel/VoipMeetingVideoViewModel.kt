/*
 * Drives the meeting camera button. bindView attaches a tap handler and pulls the first state.
 * updateView and onVoipEvent work out the button's visibility, enabled flag and on/off look again
 * from the SDK's call state. handleSwitch turns a toggle request into either a direct camera
 * switch or a meeting-control request. The look and the stateEnabled field change together only
 * inside setStateEnabled, and a tap asks for the negation of stateEnabled. Until bindView runs,
 * the view fields are null, so updates change no views but still record stateEnabled.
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
import com.tencent.wework.multitalk.controller.meeting.cloudmeeting.model.Meetinghelper
import com.tencent.wework.multitalk.data.VoipCallState
import com.tencent.wework.multitalk.data.VoipEvent
import com.tencent.wework.multitalk.model.AbstractVoipSdkApi
import com.tencent.wework.multitalk.model.IVoipSdkApi
import com.tencent.wework.multitalk.util.MeetingUtil
import com.tencent.wework.multitalk.util.VoipWordingUtil
import com.tencent.weworklocal.foundation.utils.CloudServiceUtil

/**
 * Both constructor arguments are cast, so it works only with a VoipCallActivity context and an
 * AbstractVoipSdkApi; any other type throws ClassCastException at construction.
 */
class VoipMeetingVideoViewModel(context: Context, api: IVoipSdkApi) : IVoipViewModel<View> {
    private val mContext: VoipCallActivity = context as VoipCallActivity
    private val mSdkApi: AbstractVoipSdkApi = api as AbstractVoipSdkApi

    private var videoText: TextView? = null
    private var videoStateImage: ImageView? = null

    private var videoView: View? = null

    /**
     * Cached copy read at construction and again in bindView; getVisibility and the reporting in
     * handleSwitch use this copy rather than asking the SDK.
     */
    private var isVideoMeeting = mSdkApi.isVideoMeeting
    /**
     * Mirrors what the button currently shows; the click handler requests the opposite of this
     * value.
     */
    private var stateEnabled = false

    /**
     * Keeps icon, label and stateEnabled in step: true picks the video_on icon with the camera_off
     * string, false picks the video_off icon with the camera_on string.
     */
    private fun setStateEnabled(enabled: Boolean) {
        videoStateImage?.apply {
            setImageResource(
                    if (enabled) R.drawable.s_ic_voip_meeting_btn_video_on else R.drawable.s_ic_voip_meeting_btn_video_off)
            // The icon is made visible on every call, whatever its visibility was before.
            visibility = View.VISIBLE
        }

        this.videoText?.apply {
            text = WwUtil.getString(if (enabled) R.string.voip_meeting_btn_camera_off else R.string.voip_meeting_btn_camera_on)
        }
        stateEnabled = enabled
    }

    override fun bindView(v: View?) {
        if (v == null) {
            return
        }
        // Re-read so a view bound after construction sees the SDK's current value.
        isVideoMeeting = mSdkApi.isVideoMeeting
        videoView = v
        videoText = v.findViewById(R.id.voip_meeting_video_text)
        videoStateImage = v.findViewById(R.id.voip_meeting_video_state_image)

        v.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // When video cannot be opened, the tap only shows the permission dialog and leaves
                // the button state as it was.
                if (!VoipLayoutViewModel.canOpenVideo()) {
                    VoipLayoutViewModel.showFloatPermissionDialog(mContext)
                    return
                }
                handleSwitch(!stateEnabled)
            }

        })
        // updateView sets the look from SDK state first, and updateStatusByPermission may then
        // override it from the permission result.
        updateView()
        updateStatusByPermission()
    }

    /**
     * Permission result from the previous check, first taken at construction, kept to detect a
     * change from blocked to allowed.
     */
    var lastCanOpen = VoipLayoutViewModel.canOpenVideo()
    /**
     * Forces the button off whenever video cannot be opened. For the host only, a change from
     * blocked to allowed turns it on: lastCanOpen=false, canOpen=true, host gives
     * setStateEnabled(true). Only the look changes; no SDK call is made.
     */
    fun updateStatusByPermission() {
        var canOpen = VoipLayoutViewModel.canOpenVideo()
        if (!canOpen) {
            setStateEnabled(false)
        }
        if (mSdkApi?.isMeetingHostMan == true && !lastCanOpen && canOpen) {
            setStateEnabled(true)
        }
        lastCanOpen = canOpen
    }

    /**
     * Returns false and reports -1 to opCallback when the SDK type is not 5. Otherwise it returns
     * true, though the outcome of a control request arrives later through its callback.
     */
    fun handleSwitch(onoff: Boolean, opCallback: IBoxSwitchMicOrVideo? = null): Boolean {
        // Reporting only: the event name depends on the cached meeting kind and the requested
        // state, and does not affect the switching below.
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
                // The camera is switched directly only in video mode when members may open the
                // camera or this user is the host; every other case goes through a meeting-control
                // request.
                if (mSdkApi.isVideoMode && (!mSdkApi.isForbiddenMemberOpenCamera || mSdkApi.isMeetingHostMan)) {
                    mSdkApi.setMultiTalkVedio(true)
                    opCallback?.onResult(0, null)
                } else {
                    // The fourth argument is 1 only for a host with cloud service open, and 2
                    // otherwise.
                    mSdkApi.applyMeetingControl(3, 2, 0, if (mSdkApi.isMeetingHostMan) if (CloudServiceUtil.isCouldServiceOpen()) 1 else 2 else 2, object : ICommonStringIntCallback {
                        override fun onResult(status: Int, msg: String, menstatus: Int) {
                            // On success with menstatus 0 a limit dialog appears, with different
                            // wording for the host; a non-empty msg from the server replaces that
                            // wording.
                            if (status == 0) {
                                when (menstatus) {
                                    0 -> {
                                        val wording = if (mSdkApi.isMeetingHostMan) {
                                            VoipWordingUtil.autoString(R.string.handle_host_apply_limit_wording)
                                        } else {
                                            VoipWordingUtil.autoString(R.string.apply_open_limit_wording)
                                        }
                                        BaseDialogUtil.showCommonDialog(mContext, null, if (msg.isNotEmpty()) msg else wording, VoipWordingUtil.autoString(R.string.meeting_dialog_ok), null)
                                    }
                                    else -> {}
                                }
                                // Non-hosts with menstatus 4 get a dialog whose positive button
                                // only dismisses it.
                                if (menstatus == 4 && !mSdkApi.isMeetingHostMan) {
                                    val wording = WwUtil.getString(R.string.voip_meeting_ask_open_camera_dialog_content)
                                    BaseDialogUtil.showCommonDialog(mContext, "", if (msg.isNotEmpty()) msg else wording,
                                            WwUtil.getString(R.string.voip_meeting_ask_open_mic_dialog_hold_on), null,
                                            DialogInterface.OnClickListener { dialog, which ->
                                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                                    dialog.dismiss()
                                                }
                                            })
                                }
                            } else {
                                // Failures go to the shared error handler with both codes, and the
                                // callback below still runs.
                                Meetinghelper.handleVoipMeetingMicVideoButtonErrorCode(status, menstatus)
                            }
                            // The caller gets the raw status, plus msg and menstatus packed into a
                            // PVControlResp, on success and failure alike.
                            opCallback?.onResult(status, VoipConference.PVControlResp().also {
                                it.resultMsg = msg
                                it.resultType = menstatus
                            })
                        }

                    })
                }
            } else {
                // Turning off: with the mic open the camera is switched off directly, otherwise a
                // meetingControlAck is sent. In both cases the callback reports 0 at once without
                // waiting.
                if (mSdkApi.isMicOpen) {
                    mSdkApi.setMultiTalkVedio(false)
                } else {
                    mSdkApi.meetingControlAck(4, mSdkApi.generateSubTypeByScene(4, 2), null)
                }
                opCallback?.onResult(0, null)
            }
            return true
        } else {
            opCallback?.onResult(-1,null)
            return false
        }
    }

    /**
     * Visibility and enabled come from call-state flags. The on look needs video mode, camera on
     * and video permission all true.
     */
    override fun updateView() {
        videoView?.visibility = getVisibility()
        val enabled = isEnabled()
        videoStateImage?.isEnabled = enabled
        videoText?.isEnabled = enabled
        setStateEnabled(mSdkApi.isVideoMode && mSdkApi.isCameraOn() && VoipLayoutViewModel.canOpenVideo())
    }

    /**
     * Exit-room forces the button off and disabled. Mic switch, local video switch, phone-call
     * change and member change re-run updateView, and all other events are ignored.
     */
    override fun onVoipEvent(event: VoipEvent) {
        if (VoipEvent.STATE_EXIT_ROOM == event) {
            setStateEnabled(false)
            videoStateImage?.isEnabled = false
            videoText?.isEnabled = false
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
     * GONE outside video meetings. INVISIBLE keeps the button's layout space while the state has
     * FLAG_STATE_VOIP_HOLD_ON.
     */
    private fun getVisibility(): Int {
        val state = mSdkApi.getVoipCallState()
        return if (!isVideoMeeting) {
            View.GONE
        } else if (VoipCallState.containsFlag(state, VoipCallState.FLAG_STATE_VOIP_HOLD_ON)) {
            View.INVISIBLE
        } else {
            View.VISIBLE
        }

    }

    /**
     * Same check as the microphone button uses, so both buttons are enabled and disabled together.
     */
    private fun isEnabled(): Boolean {
        val state = mSdkApi.getVoipCallState()
        return !VoipCallState.containsFlag(state, 48)
    }

    companion object {
        private const val TAG = "VoipMeetingMicViewModel"
        val TPF_TOPIC = arrayOf("TOPIC_LOCAL_TALKING_VOLUME")

    }

}
