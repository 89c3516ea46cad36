/*
 * Drives the meeting's member-control strip, a row of buttons for muting all, turning off all
 * cameras, changing host, sharing an invitation and adding members. bindView looks up each button
 * in the given root view and calls updateView, which then runs again on every member-change event
 * and after the host-choice screen reports back. Each updateView pass re-registers every click
 * listener and recomputes every button's visibility from the current host, meeting-type and
 * cloud-service state. The mute and camera actions collect the other speaking or video members,
 * send one meeting-control request for them, and on success clear an apply list, show a toast and
 * refresh the activity's adapter.
 */
package com.tencent.wework.multitalk.viewmodel

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.widget.Toast
import com.veltevio.wxwork.R
import com.tencent.wework.common.utils.AccountUtil
import com.tencent.wework.common.utils.BaseDialogUtil
import com.tencent.wework.common.utils.Log
import com.tencent.wework.common.utils.ToastUtil
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.common.views.ConfigurableTextView
import com.tencent.wework.common.views.CustomDialog
import com.tencent.wework.foundation.callback.ICommonStringIntCallback
import com.tencent.wework.multitalk.controller.meeting.BinderLocalInvoker
import com.tencent.wework.multitalk.controller.meeting.MeetingChooseHostmanFragment
import com.tencent.wework.multitalk.controller.meeting.MeetingChooseHostmanParams
import com.tencent.wework.multitalk.controller.meeting.MeetingChooseHostmanScene
import com.tencent.wework.multitalk.controller.meeting.MeetingCtrlActivity
import com.tencent.wework.multitalk.controller.meeting.cloudmeeting.model.MeetingInviteHelper
import com.tencent.wework.multitalk.data.VoipEvent
import com.tencent.wework.multitalk.model.AbstractVoipSdkApi
import com.tencent.wework.multitalk.model.IVoipMeetingApi
import com.tencent.wework.multitalk.model.IVoipSdkApi
import com.tencent.wework.multitalk.model.VoipSdkFactory
import com.tencent.wework.multitalk.util.MeetingUtil
import com.tencent.wework.multitalk.view.ClickStyleLayout
import com.tencent.wework.statistics.SS
import com.tencent.weworklocal.foundation.utils.CloudServiceUtil

/**
 * The context constructor argument is not stored; api must be an AbstractVoipSdkApi, or the cast
 * in mSdkApi's initializer throws at construction.
 */
class VoipMeetingMemberCtrlViewModel(context: Context, api: IVoipSdkApi) : IVoipViewModel<View> {

    companion object {
        const val TAG: String = "VoipMeetingMemberCtrlViewModel"
    }

    /**
     * These view references stay null until bindView runs, and each one stays null when its id is
     * absent from the bound layout, so every use goes through a safe call.
     */
    private var mic: ClickStyleLayout? = null
    private var mic_btn: ConfigurableTextView? = null
    private var add: ClickStyleLayout? = null
    private var share: ClickStyleLayout? = null
    private var ctrlView: View? = null
    private var camera: ClickStyleLayout? = null
    private var change_host: ClickStyleLayout? = null
    private var addMemberDevice: ClickStyleLayout? = null

    /**
     * voip and meeting both come from VoipSdkFactory.getVoipSdkapi() on first use; meeting
     * additionally requires that object to implement IVoipMeetingApi.
     */
    val voip: AbstractVoipSdkApi by lazy { VoipSdkFactory.getVoipSdkapi() }
    val meeting: IVoipMeetingApi by lazy { VoipSdkFactory.getVoipSdkapi() as IVoipMeetingApi }
    private val mSdkApi: AbstractVoipSdkApi = api as AbstractVoipSdkApi

    /**
     * Fixed at true, so the root strip is only hidden when this flag and host status are both
     * false.
     */
    val hasWxShareBtn = true

    private var device: ClickStyleLayout? = null
    private var resend: ClickStyleLayout? = null

    /**
     * A null view is ignored, and the previous binding is kept.
     */
    override fun bindView(v: View?) {
        if (v == null) {
            return
        }
        ctrlView = v
        mic = v.findViewById(R.id.mic)
        mic_btn = v.findViewById(R.id.mic_btn)
        add = v.findViewById(com.tencent.R.id.add)
        share = v.findViewById(com.veltevio.wxwork.msg.R.id.share)
        resend = v.findViewById(R.id.resend)
        change_host = v.findViewById(R.id.change_host)
        device = v.findViewById(R.id.device)
        camera = v.findViewById(R.id.camera)
        addMemberDevice = v.findViewById(R.id.addMemberDevice)
        // Called last so every button field is already assigned when listeners and visibility are
        // set.
        updateView()
    }

    /**
     * Only membership changes trigger a refresh, because host status and the member list both feed
     * updateView; all other events are ignored.
     */
    override fun onVoipEvent(event: VoipEvent?) {
        when (event) {
            VoipEvent.STATE_MEMBER_CHANGE -> {
                updateView()
            }
            else -> {}
        }
    }

    override fun updateView() {
        // Before bindView has stored a root view there is nothing to update.
        val ctrlView = this.ctrlView ?: return

        // Host status is read once, so every visibility rule below uses the same value within one
        // pass.
        val isHost = meeting.isMeetingHostMan()
        if (!isHost && !hasWxShareBtn) {
            ctrlView.visibility = View.GONE
            return
        } else {
            ctrlView.visibility = View.VISIBLE
        }

        // setOnClickListener replaces any earlier listener, so repeated updateView calls leave
        // exactly one handler per button.
        mic?.setOnClickListener { v ->
            MeetingUtil.kvreport("meeting_muteall_click")
            // With the cloud service closed, the mute request is sent at once with no confirmation
            // dialog and a fixed option of 12.
            if (!CloudServiceUtil.isCouldServiceOpen()) {
                val vid: Long = AccountUtil.getVid()
                val userList = mutableListOf<Long>()
                meeting.getMeetingMemberList().forEach {
                    // The current user is left out. For example, with own vid 10 and members 10
                    // (spokesman), 20 (video) and 30 (neither), userList becomes [20].
                    if ((it.spokesman || it.isVideoman) && vid != it.mergeinfo!!.vid) {
                        userList.add(it.mergeinfo!!.vid)
                    }
                }
                // The request code depends on meeting type: 4 for a video meeting, otherwise 2.
                val request = if (voip.isVideoMeeting()) 4 else 2

                meeting.handleMeetingControl(request, 1, 1, 12, userList.toLongArray(), object : ICommonStringIntCallback {
                    override fun onResult(result: Int, msg: String, sessionId: Int) {
                        Log.w(TAG, "handleMeetingControl E_PVCT_CLOSE_AUDIO ret=$result")
                        // Only a zero result is treated as success; other results are logged and
                        // nothing else happens. The adapter refresh that follows requires the
                        // button's context to be a MeetingCtrlActivity.
                        if (result == 0) {
                            meeting.clearApplyMemberList(12)
                            ToastUtil.showSuccessImageToast(WwUtil.getString(R.string.voip_meeting_close_mic_success))
                            (v.context as MeetingCtrlActivity).adapter.notifyItemChanged(0)
                        }
                    }
                })
                // Returning here keeps the dialog path below from also running when the cloud
                // service is closed.
                return@setOnClickListener
            }

            // The checkbox starts from the meeting's current forbid-speaking state. The negative
            // button only dismisses the dialog, and any other button sends the request.
            BaseDialogUtil.showCommonCheckDialog(v.context,
                    WwUtil.getString(R.string.voip_meeting_all_close_mic),
                    WwUtil.getString(R.string.voip_meeting_not_allow_open_mic),
                    WwUtil.getString(R.string.voip_meeting_close_mic),
                    WwUtil.getString(R.string.voip_meeting_dailog_cancel),
                    meeting.isForbiddenMemberSpoke(), false,
                    DialogInterface.OnClickListener { dialog, which ->
                        if (which == DialogInterface.BUTTON_NEGATIVE) {
                            dialog.dismiss()
                        } else {
                            val vid: Long = AccountUtil.getVid()
                            val userList = mutableListOf<Long>()
                            meeting.getMeetingMemberList().forEach {
                                if ((it.spokesman || it.isVideoman) && vid != it.mergeinfo!!.vid) {
                                    userList.add(it.mergeinfo!!.vid)
                                }
                            }
                            val request = if (voip.isVideoMeeting()) 4 else 2
                            // The dialog passed to the listener must be a CustomDialog for its
                            // checkbox state to be read.
                            val isforbid = (dialog as CustomDialog).getCheckState()
                            // A checked box selects option 11 and an unchecked one 12; the same
                            // value is then passed to clearApplyMemberList on success.
                            val opt: Int = if (isforbid) 11 else 12
                            meeting.handleMeetingControl(request, 1, 1, opt, userList.toLongArray(), object : ICommonStringIntCallback {
                                override fun onResult(result: Int, msg: String, sessionId: Int) {
                                    Log.w(TAG, "handleMeetingControl E_PVCT_CLOSE_AUDIO ret=$result")
                                    if (result == 0) {
                                        meeting.clearApplyMemberList(opt)
                                        ToastUtil.showSuccessImageToast(WwUtil.getString(R.string.voip_meeting_close_mic_success))
                                        (v.context as MeetingCtrlActivity).adapter.notifyItemChanged(0)
                                    }
                                }
                            })
                        }
                    })
        }

        // Mirrors the mic handler with request code 4 always and a second argument of 2,
        // regardless of meeting type.
        camera?.setOnClickListener { v ->
            if (!CloudServiceUtil.isCouldServiceOpen()) {
                val vid: Long = AccountUtil.getVid()
                val userList = mutableListOf<Long>()
                meeting.getMeetingMemberList().forEach {
                    if ((it.spokesman || it.isVideoman) && vid != it.mergeinfo!!.vid) {
                        userList.add(it.mergeinfo!!.vid)
                    }
                }
                val request = 4

                meeting.handleMeetingControl(request, 2, 16, 16, userList.toLongArray(), object : ICommonStringIntCallback {
                    override fun onResult(result: Int, msg: String, sessionId: Int) {
                        Log.w(TAG, "handleMeetingControl E_PVCT_CLOSE_AUDIO ret=$result")
                        if (result == 0) {
                            meeting.clearApplyMemberList(16)
                            ToastUtil.showSuccessImageToast(WwUtil.getString(R.string.voip_meeting_close_camera_success))
                            (v.context as MeetingCtrlActivity).adapter.notifyItemChanged(0)
                        }
                    }
                })
                return@setOnClickListener
            }

            // The checkbox is seeded from isForbiddenMemberOpenCamera rather than the speaking
            // flag.
            BaseDialogUtil.showCommonCheckDialog(v.context,
                    WwUtil.getString(R.string.voip_meeting_all_close_camera),
                    WwUtil.getString(R.string.voip_meeting_not_allow_open_video),
                    WwUtil.getString(R.string.voip_meeting_close_camera),
                    WwUtil.getString(R.string.voip_meeting_dailog_cancel),
                    meeting.isForbiddenMemberOpenCamera(), false,
                    DialogInterface.OnClickListener { dialog, which ->
                        if (which == DialogInterface.BUTTON_NEGATIVE) {
                            dialog.dismiss()
                        } else {
                            val vid: Long = AccountUtil.getVid()
                            val userList = mutableListOf<Long>()
                            meeting.getMeetingMemberList().forEach {
                                if ((it.spokesman || it.isVideoman) && vid != it.mergeinfo!!.vid) {
                                    userList.add(it.mergeinfo!!.vid)
                                }
                            }
                            val request = 4
                            val isforbid = (dialog as CustomDialog).getCheckState()
                            // A checked box selects option 15 and an unchecked one 16.
                            val opt: Int = if (isforbid) 15 else 16
                            meeting.handleMeetingControl(request, 2, 16, opt, userList.toLongArray(), object : ICommonStringIntCallback {
                                override fun onResult(result: Int, msg: String, sessionId: Int) {
                                    Log.w(TAG, "handleMeetingControl E_PVCT_CLOSE_AUDIO ret=$result")
                                    if (result == 0) {
                                        meeting.clearApplyMemberList(opt)
                                        ToastUtil.showSuccessImageToast(WwUtil.getString(R.string.voip_meeting_close_camera_success))
                                        (v.context as MeetingCtrlActivity).adapter.notifyItemChanged(0)
                                    }
                                }
                            })
                        }
                    })
        }

        // hasNoOtherMembers(true) stops the host-choice screen from opening when there is nobody
        // to pick.
        change_host?.setOnClickListener { v ->
            if (meeting.hasNoOtherMembers(true)) {
                ToastUtil.showToast(R.string.voip_meeting_choose_member_toast_no_others, Toast.LENGTH_SHORT)
                return@setOnClickListener
            }
            // The invoker's Runnable calls updateView, so the strip refreshes after the choice
            // screen reports back; the cast requires the view's context to be an Activity.
            WwUtil.startActivitySafely(v.context, MeetingChooseHostmanFragment.obtainIntent(v.context as Activity, MeetingChooseHostmanParams(MeetingChooseHostmanScene.CHANGE_HOST, BinderLocalInvoker(Runnable { updateView() }))))
        }

        share?.setOnClickListener { v ->
            SS.addCommonRecordByVid(79505324, "meeting_wechat_share_click", 1)
            // The current appointment is passed with scene value 2 to the invitation dialog.
            val meetingInfo = meeting.getMeetingAppoint()
            MeetingInviteHelper.showMeetingInvitationChooseDialog(v.context as Activity, meetingInfo, 2)
        }

        // Each update rebinds the add button to the UI's addViewModel; if voip.ui() is null, the
        // button keeps its earlier binding.
        add?.apply {
            voip.ui()?.addViewModel?.bindView(this)
        }

        device?.apply {
        }

        addMemberDevice?.setOnClickListener {
            BaseDialogUtil.showCommonListDialog(ctrlView.context, "", CustomDialog.CustomDialogItemData())
        }

        resend?.setOnClickListener {

        }

        // The visibility rules run in order and later ones override earlier ones. For example, a
        // host in a voice-only meeting with the cloud service open gets mic visible, camera gone
        // and share visible.
        if (isHost) {
            mic?.visibility = View.VISIBLE
            camera?.visibility = View.VISIBLE
            change_host?.visibility = View.GONE
        } else {
            mic?.visibility = View.GONE
            camera?.visibility = View.GONE
            change_host?.visibility = View.GONE
        }

        // Camera control only makes sense in a video meeting, so it is hidden otherwise, even for
        // a host.
        if (!meeting.isVideoMeeting()) {
            camera?.visibility = View.GONE
        }

        if (hasWxShareBtn) {
            share?.visibility = View.VISIBLE
        } else {
            share?.visibility = View.GONE
        }

        // With the cloud service closed, share and camera are hidden even though their listeners
        // stay registered.
        if (!CloudServiceUtil.isCouldServiceOpen()) {
            share?.visibility = View.GONE
            camera?.visibility = View.GONE
        }

        // The delegate flag is checked last, so when it is set, share stays hidden regardless of
        // the rules above.
        if (WwUtil.IWWUTIL_DELEGATE.ww255SaasServiceLoginOptimization()) {
            share?.visibility = View.GONE
        }
    }
}
