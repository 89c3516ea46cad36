/*
 * Shows a panel for one meeting participant, picked by the vid in the launch Intent, and lets the
 * viewer switch that member's microphone or camera, hand over the host role, or remove the member.
 * initData registers for SDK VoIP events and the topic_meeting_event topic, reads the vid and
 * caches the MeetingMember; initView then calls updateView, which rebinds every section from that
 * cached member. Member-change events, topic messages with code 2 and pending avatar or title
 * promises all go through refreshOnDataChange, which looks the member up again before rebinding.
 * Each action calls handleMeetingControl and reacts to errorCode and value in its callback, and
 * onDestroy removes both listener registrations.
 */
package com.tencent.wework.multitalk.controller.meeting

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.veltevio.wxwork.R
import com.tencent.wework.common.controller.CommonFloatActivity
import com.tencent.wework.common.utils.BaseDialogUtil
import com.tencent.wework.common.utils.Log
import com.tencent.wework.common.utils.ToastUtil
import com.tencent.wework.common.utils.ViewUtil
import com.tencent.wework.common.utils.VoipAccounts
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.common.views.BottomPopScrollView
import com.tencent.wework.common.views.ConfigurableTextView
import com.tencent.wework.common.views.PhotoImageView
import com.tencent.wework.common.views.floatwindow.FloatWindowUtils
import com.tencent.wework.foundation.callback.ICommonStringIntCallback
import com.tencent.wework.multitalk.data.IOnVoipEventLisnter
import com.tencent.wework.multitalk.data.VoipEvent
import com.tencent.wework.multitalk.data.meeting.MeetingMember
import com.tencent.wework.multitalk.model.AbstractVoipSdkApi
import com.tencent.wework.multitalk.model.IVoipMeetingApi
import com.tencent.wework.multitalk.model.VoipSdkFactory
import com.tencent.wework.multitalk.util.MeetingUtil
import com.tencent.wework.multitalk.view.MeetingMemberCtrlApplyInfoView
import com.tencent.wework.uitest.RoundedLinearLayout
import com.tencent.weworklocal.common.utils.AccountUtil
import com.tencent.weworklocal.foundation.utils.CloudServiceUtil
import kotlin.jvm.JvmStatic
import org.jdeferred.DoneCallback
import org.jdeferred.Promise

class MeetingMemberCtrlActivity : CommonFloatActivity(), IOnVoipEventLisnter {

    /**
     * Passes 20dp, converted to pixels by dip2px, for the first two corner radii and 0 for the
     * other two.
     */
    override fun setCustomLayoutContainerCorners(container: RoundedLinearLayout?) {
        container?.setCorners(WwUtil.dip2px(20f).toFloat(), WwUtil.dip2px(20f).toFloat(), 0f, 0f)
    }

    /**
     * Only the first and third margin arguments change with orientation: 0 in portrait and the
     * landscape dimension resources otherwise. The second and fourth stay -1 in both cases.
     */
    override fun setRootViewMarginOnConfigurationChange(container: BottomPopScrollView?, isOrientationPortrait: Boolean) {
        if (isOrientationPortrait) {
            ViewUtil.adjustMargin(container, 0, -1, 0, -1)
        } else {
            ViewUtil.adjustMargin(container, WwUtil.getDimen(R.dimen.voip_meeting_page_landscape_left_margin), -1, WwUtil.getDimen(R.dimen.voip_meeting_page_landscape_right_margin), -1)
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, not only the first start, so the floating icon layout is hidden
        // again whenever the panel returns to the foreground.
        FloatWindowUtils.getInstance().hideIconLayout()
    }

    /**
     * Cached member that may be null. bindMicInfo, bindHostChange and bindApplyInfo return early
     * when it is, and bindCameraInfo does nothing.
     */
    private var meetingMember: MeetingMember? = null
    /**
     * Read once in initData and never reassigned, so every refresh looks up the same member.
     */
    private var vid: Long = 0

    companion object {
        const val TAG = "MeetingMemberCtrlActivity"
        private const val EXTRA_KEY_MEMBER_VID = "extra_key_member_vid"
        /**
         * The same array is passed to register and unregister; onTPFEvent compares against the
         * same string literal.
         */
        private val TOPICS = arrayOf("topic_meeting_event")

        @JvmStatic
        fun obtainIntent(context: Context?, vid: Long): Intent {
            // A null caller context falls back to WwUtil.APPLICATION_CONTEXT, so an Intent
            // carrying the vid extra is built in either case.
            val intent = if (context != null)
                Intent(context, MeetingMemberCtrlActivity::class.java)
            else
                Intent(WwUtil.APPLICATION_CONTEXT, MeetingMemberCtrlActivity::class.java)
            intent.putExtra(EXTRA_KEY_MEMBER_VID, vid)
            return intent
        }

        @JvmStatic
        fun start(context: Context?, vid: Long) {
            WwUtil.startActivitySafely(context, obtainIntent(context, vid))
        }
    }

    /**
     * Created on first access and then kept for the activity's lifetime.
     */
    val voip: AbstractVoipSdkApi by lazy {
        VoipSdkFactory.getVoipSdkapi()
    }

    val meeting: IVoipMeetingApi by lazy {
        // Casts the SDK object to IVoipMeetingApi, so the first access throws ClassCastException
        // if that object does not implement the interface.
        VoipSdkFactory.getVoipSdkapi() as IVoipMeetingApi
    }

    /**
     * Runs before initView, which binds from meetingMember at once, so the member must be looked
     * up here.
     */
    override fun initData(context: Context?, attrs: AttributeSet?) {
        super.initData(context, attrs)
        WwUtil.getEventCenter().registerEventListener(this, TOPICS)
        VoipSdkFactory.getVoipSdkapi().ui()?.addOnVoipEventLisnter(this)
        // Both getLongExtra's default and the elvis give 0, so a missing extra and a null intent
        // both leave vid at 0.
        vid = intent?.getLongExtra(EXTRA_KEY_MEMBER_VID, 0) ?: 0L
        meetingMember = voip.findMeetingMember(vid)
    }

    override fun initView() {
        super.initView()
        updateView()
    }

    /**
     * Shared refresh path for VoIP member changes, topic messages and pending promises. It queries
     * the member again so that changed mic, camera or host state is shown.
     */
    private fun refreshOnDataChange() {
        meetingMember = voip.findMeetingMember(vid)
        updateView()
    }

    /**
     * Camera rows are touched only in a video meeting, and host rows only when vid is not the
     * host. Otherwise their visibility stays as it was. Inside each case, isCouldServiceOpen
     * decides between showing and binding a row or hiding it.
     */
    private fun updateView() {
        bindUserInfo()
        bindApplyInfo()
        bindMicInfo()
        if (voip.isVideoMeeting) {
            if (CloudServiceUtil.isCouldServiceOpen()) {
                findViewById<LinearLayout>(R.id.cameraDividerWrap)?.visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.cameraCtrlLayout)?.visibility = View.VISIBLE
                bindCameraInfo()
            } else {
                findViewById<LinearLayout>(R.id.cameraDividerWrap)?.visibility = View.GONE
                findViewById<RelativeLayout>(R.id.cameraCtrlLayout)?.visibility = View.GONE
            }
        }
        // Example: when vid equals meeting.hostmanVid, neither the transfer listener nor the
        // remove listener is bound.
        if (vid != meeting.hostmanVid) {
            if (CloudServiceUtil.isCouldServiceOpen()) {
                findViewById<RoundedLinearLayout>(R.id.hostCtrlLayout)?.visibility = View.VISIBLE
                bindHostChange()
                bindRemoveUser()
            } else {
                findViewById<RoundedLinearLayout>(R.id.hostCtrlLayout)?.visibility = View.GONE
            }
        }
    }

    private fun bindUserInfo() {
        // headUrl and title are promises. resolve binds directly only when a promise has already
        // resolved; otherwise a full refresh runs when it completes.
        meetingMember?.headUrl?.let { p ->
            resolve(p, DoneCallback<String> { s -> findViewById<PhotoImageView>(R.id.memberAvatar)?.setContact(s?:"", R.drawable.contact_avatar_default) })
        }
        meetingMember?.title?.let { p ->
            resolve(p, DoneCallback<String> {
                s ->
                if (s.isNullOrEmpty()) {
                    findViewById<ConfigurableTextView>(R.id.memberDesc)?.visibility = View.GONE
                } else {
                    findViewById<ConfigurableTextView>(R.id.memberDesc)?.visibility = View.VISIBLE
                    findViewById<ConfigurableTextView>(R.id.memberDesc)?.text = s
                }
            })
        }
        findViewById<ConfigurableTextView>(R.id.memberName)?.let {
            it.text = meetingMember?.displayName
        }

        // Members with an xid, per MeetingUtil.hasXid, show the corp name in green. Members in the
        // viewer's corp from VoipAccounts hide it. With the cloud service closed, a match on
        // AccountUtil.getCorpId also hides it. Everyone else shows it in orange.
        findViewById<ConfigurableTextView>(R.id.corpName)?.let {
            if (MeetingUtil.hasXid(meetingMember)) {
                it.text = meetingMember?.corpName
                it.visibility = View.VISIBLE
                it.setTextColor(WwUtil.getColor(R.color.voip_wechat_green))
            } else {
                val corpId = VoipAccounts.getCorpId()
                if (corpId == meetingMember?.mergeinfo?.corpid) {
                    it.text = ""
                    it.visibility = View.GONE
                } else {
                    if (!CloudServiceUtil.isCouldServiceOpen()) {
                        val hostCorpId = AccountUtil.getCorpId()
                        if (hostCorpId == meetingMember?.mergeinfo?.corpid) {
                            it.text = ""
                            it.visibility = View.GONE
                            // Leaves only this let lambda, so the profile click listener below is
                            // still bound.
                            return@let
                        }
                    }
                    it.text = meetingMember?.corpName
                    it.visibility = View.VISIBLE
                    it.setTextColor(WwUtil.getColor(R.color.common_orange_color))
                }
            }
        }
        // Bound even when meetingMember is null, because opening the profile needs only vid.
        findViewById<LinearLayout>(R.id.profileLayout)?.setOnClickListener {
            MeetingUtil.openProfile(this,vid)
        }
    }

    private fun bindApplyInfo() {
        // getApplyMember is called again below with a safe call, and subtype defaults to 0 if it
        // yields null.
        if (meeting.getApplyMember(vid) == null || meetingMember == null) {
            findViewById<MeetingMemberCtrlApplyInfoView>(R.id.applyInfoView)?.visibility = View.GONE
            return
        }
        // subtype bits: 1 = microphone, 2 = camera
        val subtype = (meeting.getApplyMember(vid)?.applyMsg?.subtype ?: 0).toLong()
        // Branch order matters: when both checks pass, the combined title wins. If neither passes,
        // the text is empty but the view is still made visible.
        val str = if (WwUtil.hasBit(subtype, 1L) && WwUtil.hasBit(subtype, 2)) {
            WwUtil.getString(R.string.voip_meeting_member_apply_open_mic_camera_dialog_title, "")
        } else if (WwUtil.hasBit(subtype, 2)) {
            WwUtil.getString(R.string.voip_meeting_member_apply_open_camera_dialog_title, "")
        } else if (WwUtil.hasBit(subtype, 1L)) {
            WwUtil.getString(R.string.voip_meeting_member_apply_open_mic_dialog_title, "")
        } else {
            ""
        }
        findViewById<MeetingMemberCtrlApplyInfoView>(R.id.applyInfoView)?.visibility = View.VISIBLE
        // The 30dp radius is converted to pixels and reapplied on every updateView.
        val radius = WwUtil.dip2px(30f)
        findViewById<MeetingMemberCtrlApplyInfoView>(R.id.applyInfoView)?.adjustBackground(radius.toFloat())
        findViewById<MeetingMemberCtrlApplyInfoView>(R.id.applyInfoView)?.setApplyInfo(str)
    }

    private fun bindMicInfo() {
        if (meetingMember == null) {
            return
        }
        // The label and icon are set together in the same branch. In video meetings they follow
        // isOpenMic, otherwise spokesman; a true flag gets the close-mic icon and the mute label.
        findViewById<ConfigurableTextView>(R.id.micCtrlDesc)
                ?.text =
                if (voip.isVideoMeeting) {
                    if (meetingMember!!.isOpenMic) {
                        findViewById<ImageView>(R.id.micIcon)?.setImageResource(R.drawable.ic_meeting_member_ctrl_close_mic)
                        WwUtil.getString(R.string.voip_meeting_btn_member_mute)
                    } else {
                        findViewById<ImageView>(R.id.micIcon)?.setImageResource(R.drawable.ic_meeting_member_ctrl_open_mic)
                        WwUtil.getString(R.string.voip_meeting_btn_member_unmute)
                    }
                } else {
                    if (meetingMember!!.spokesman) {
                        findViewById<ImageView>(R.id.micIcon)?.setImageResource(R.drawable.ic_meeting_member_ctrl_close_mic)
                        WwUtil.getString(R.string.voip_meeting_btn_member_mute)
                    } else {
                        findViewById<ImageView>(R.id.micIcon)?.setImageResource(R.drawable.ic_meeting_member_ctrl_open_mic)
                        WwUtil.getString(R.string.voip_meeting_btn_member_unmute)
                    }
                }

        // The same state is encoded as controlType: a video meeting gives 4 with the mic open and
        // 3 otherwise, and other meetings give 2 for a spokesman and 1 otherwise. The value is
        // captured at bind time, so a click sends the state from the last updateView.
        val controlType = if (voip.isVideoMeeting) {
            if (meetingMember!!.isOpenMic)
                4
            else
                3
        } else {
            if (meetingMember!!.spokesman)
                2
            else
                1
        }

        findViewById<RelativeLayout>(R.id.micCtrlLayout)?.setOnClickListener {
            if (controlType == 2) {
                MeetingUtil.kvreport("meeting_mutedsingle_click")
            } else if (controlType == 1) {
                MeetingUtil.kvreport("meeting_unmutedsingle_click")
            }
            // Only controlType 1 is checked against isMemberNoAudioAuth, and a hit shows a toast
            // and sends nothing.
            if (controlType == 1
                    && meeting.isMemberNoAudioAuth(vid)) {
                ToastUtil.showLongToastAtMainThread(R.string.meeting_member_no_audio_auth)
                return@setOnClickListener
            }
            // The mic path passes 1 as the second argument; the camera path passes 2.
            meeting.handleMeetingControl(controlType, 1, 0, longArrayOf(vid), object : ICommonStringIntCallback {
                override fun onResult(errorCode: Int, errorMsg: String, value: Int) {
                    Log.w(TAG, "bindMicInfo handleMeetingControl", controlType, errorCode, errorMsg)
                    // value 0 shows the limit dialog on the top activity whatever the errorCode or
                    // controlType.
                    if (value == 0) {
                        BaseDialogUtil.showCommonDialog(WwUtil.getTopActivity(), null,
                            memberOpeApplyLimitTips(), WwUtil.getString(R.string.meeting_dialog_ok), null)
                    }
                    // Success needs errorCode 0 and value 1. Types 1 and 3 also clear the member's
                    // pending apply with removeApplyMember(vid, 1); types 2 and 4 only show a
                    // toast.
                    if ((controlType == 3
                                    || controlType == 1)
                            && errorCode == 0 && value == 1) {
                        meeting.removeApplyMember(vid, 1)
                        ToastUtil.showSuccessImageToast(WwUtil.getString(R.string.voip_meeting_member_ctrl_mic_open_success))
                    } else if ((controlType == 4
                                    || controlType == 2)
                            && errorCode == 0 && value == 1) {
                        ToastUtil.showSuccessImageToast(WwUtil.getString(R.string.voip_meeting_member_ctrl_mic_close_succes))
                    }
                }
            })
        }
    }

    private fun bindCameraInfo() {
        // Only isOpenCamera sets controlType here: 4 when open and 3 when closed. updateView calls
        // this only for video meetings.
        meetingMember?.let {
            val controlType = if (it.isOpenCamera) {
                4
            } else {
                3
            }
            findViewById<ConfigurableTextView>(R.id.cameraCtrlDesc)
                    ?.text =
                    if (meetingMember!!.isOpenCamera) {
                        findViewById<ImageView>(R.id.cameraIcon)?.setImageResource(R.drawable.ic_meeting_member_ctrl_close_camera)
                        WwUtil.getString(R.string.voip_meeting_btn_member_video_close)
                    } else {
                        // With the camera closed, the icon is the same either way, but the label
                        // differs when vid is the viewer's own VoipAccounts vid.
                        if (vid == VoipAccounts.getVid()) {
                            findViewById<ImageView>(R.id.cameraIcon)?.setImageResource(R.drawable.ic_meeting_member_ctrl_open_camera)
                            WwUtil.getString(R.string.voip_meeting_btn_member_video_open)
                        } else {
                            findViewById<ImageView>(R.id.cameraIcon)?.setImageResource(R.drawable.ic_meeting_member_ctrl_open_camera)
                            WwUtil.getString(R.string.voip_meeting_btn_member_video_open_other)
                        }
                    }

            findViewById<RelativeLayout>(R.id.cameraCtrlLayout)?.setOnClickListener {
                if (controlType == 4) {
                    MeetingUtil.kvreport2("meeting_singlevideo_close")
                } else if (controlType == 3) {
                    MeetingUtil.kvreport2("meeting_singlevideo_open")
                }

                meeting.handleMeetingControl(controlType, 2, 0, longArrayOf(vid),
                        object : ICommonStringIntCallback {
                            override fun onResult(errorCode: Int, errorMsg: String, value: Int) {
                                Log.w(TAG, "bindCameraInfo handleMeetingControl", controlType, errorCode, errorMsg)
                                // The limit dialog is shown only for a value 0 reply to
                                // controlType 3.
                                if (controlType == 3 && value == 0) {
                                    BaseDialogUtil.showCommonDialog(WwUtil.getTopActivity(), null,
                                                memberOpeApplyLimitTips(), WwUtil.getString(R.string.meeting_dialog_ok), null)
                                }
                                if (controlType == 3
                                        && errorCode == 0 && value == 1) {
                                    meeting.removeApplyMember(vid, 2)
                                    // After removeApplyMember(vid, 2), the success string depends
                                    // on whether vid is the current host.
                                    if (vid != meeting.hostmanVid) {
                                        ToastUtil.showSuccessImageToast(WwUtil.getString(R.string.voip_meeting_member_ctrl_camera_open_ack_send))
                                    } else {
                                        ToastUtil.showSuccessImageToast(WwUtil.getString(R.string.voip_meeting_member_ctrl_camera_open_success))
                                    }
                                } else if ((controlType == 4) &&
                                        errorCode == 0 && value == 1) {
                                    ToastUtil.showSuccessImageToast(WwUtil.getString(R.string.voip_meeting_member_ctrl_camera_close_success))
                                }
                            }
                        })
            }
        } ?: return
    }

    private fun bindHostChange() {

        if (meetingMember == null) {
            return
        }

        findViewById<RelativeLayout>(R.id.transferHostLayout)?.setOnClickListener {

            // With any pending apply, a warning dialog offers continue or cancel. Otherwise a
            // confirmation names the member with the corp name highlighted. Both call
            // doTransferHost only on BUTTON_POSITIVE.
            if (meeting.hasMemberApply()) {
                BaseDialogUtil.showCommonDialog(this, "",
                        WwUtil.getString(R.string.voip_meeting_has_apply_transfer_tips),
                        WwUtil.getString(R.string.voip_meeting_continue_transfer),
                        WwUtil.getString(R.string.common_cancel),
                        DialogInterface.OnClickListener { dialog, which ->
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                doTransferHost()
                            }
                        })
            } else {
                // Reads meetingMember at click time, since a refresh after binding may have set it
                // to null.
                val member = meetingMember ?: return@setOnClickListener
                BaseDialogUtil.showCommonDialog(this, null,
                        MeetingUtil.highlightCorpName(WwUtil.getString(R.string.voip_meeting_choose_member, member.displayNameAtCorp),
                                member.corpName),
                        WwUtil.getString(R.string.voip_meeting_choose_member_ok),
                        WwUtil.getString(R.string.common_cancel),
                        DialogInterface.OnClickListener { dialog, which ->
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                doTransferHost()
                            }
                        })
            }
        }
    }

    private fun bindRemoveUser() {

        // Sends the request without a confirmation dialog. Only errorCode 0 with value 1 clears
        // the member's apply entry, using the overload without a type, and closes the panel; other
        // results are only logged.
        findViewById<RelativeLayout>(R.id.removeMemberLayout)?.setOnClickListener {

            MeetingUtil.kvreport("meeting_kickout_click")

            meeting.handleMeetingControl(7, 0, 0, longArrayOf(vid),
                    object : ICommonStringIntCallback {
                        override fun onResult(errorCode: Int, errorMsg: String, value: Int) {
                            Log.w(TAG, "bindRemoveUser", errorCode, errorMsg)
                            if (errorCode == 0 && value == 1) {
                                meeting.removeApplyMember(vid)
                                finish()
                            }
                        }
                    })
             }
    }

    /**
     * Success here depends on errorCode 0 alone, while value is only logged. The try/catch stops
     * anything thrown by the toast or finish from leaving the callback.
     */
    internal fun doTransferHost() {
        MeetingUtil.kvreport("meeting_changed_host")
        meeting.handleMeetingControl(9, 0, 0, longArrayOf(vid),
                object : ICommonStringIntCallback {
                    override fun onResult(errorCode: Int, errorMsg: String, value: Int) {
                        try {
                            Log.d(TAG, "doTransferHost", errorCode, errorMsg, value)
                            if (errorCode == 0) {
                                ToastUtil.showSuccessImageToast(WwUtil.getString(R.string.voip_meeting_member_ctrl_has_transfer))
                                finish()
                            }
                        } catch (e: Throwable) {
                            e.printStackTrace()
                        }
                    }
                })
    }

    /**
     * Shared by the mic and camera callbacks; the message is chosen by meeting.isVideoMeeting.
     */
    internal fun memberOpeApplyLimitTips(): String {
        return if (meeting.isVideoMeeting) {
            WwUtil.getString(R.string.handle_host_apply_limit_wording)
        } else {
            WwUtil.getString(R.string.handle_open_audio_limit_wording)
        }
    }

    override fun onVoipEvent(event: VoipEvent?) {
        // Leaving the room closes the panel, member changes refresh it, and every other event is
        // ignored.
        if (VoipEvent.STATE_EXIT_ROOM == event) {
            finish()
        } else if (VoipEvent.STATE_MEMBER_CHANGE == event) {
            refreshOnDataChange()
        }
    }

    override fun onTPFEvent(topic: String?, msgCode: Int, arg1: Int, arg2: Int, obj: Any?) {
        // Only msgCode 2 on the registered topic triggers a refresh; arg1, arg2 and obj are not
        // used.
        if ("topic_meeting_event" == topic && msgCode == 2) {
            refreshOnDataChange()
        }
    }

    /**
     * A resolved promise gets the real binding callback. A pending one gets onChanged, so its
     * later resolution leads to a full refresh instead of binding this single field.
     */
    private fun resolve(promise: Promise<String, Void, Void>, callback: DoneCallback<String>) {
        if (promise.isResolved) promise.done(callback)
        else promise.done(onChanged)
    }

    /**
     * Declared after resolve, but property initializers run during construction, so it is set
     * before initView calls resolve.
     */
    private val onChanged = DoneCallback<String> {
        refreshOnDataChange()
    }

    /**
     * Unregisters with the same listener instance and TOPICS used in initData, before
     * super.onDestroy runs.
     */
    override fun onDestroy() {
        WwUtil.getEventCenter().unregisterEventListener(this, TOPICS)
        VoipSdkFactory.getVoipSdkapi().ui()?.removeOnVoipEventLisnter(this)
        super.onDestroy()
    }

    /**
     * These overrides answer CommonFloatActivity's hooks: the activity controls its own
     * orientation, inflates meeting_member_ctrl_layout, turns off navigation-bar adjustment, and
     * enables closing on a blank-area tap and bottom layout.
     */
    override fun controlOrientationBySelf() = true
    override fun customLayoutId() = R.layout.meeting_member_ctrl_layout
    override fun isEnableAdjustNavigationBar() = false
    override fun isSupportBlankAreaAutoClose() = true
    override fun isLayoutFromBottom() = true
}
