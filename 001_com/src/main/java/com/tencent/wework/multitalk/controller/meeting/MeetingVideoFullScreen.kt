/*
 * Shows one meeting member's video full screen, using the vid taken from the launch intent, and
 * adds a camera and microphone control panel only when that vid is the local user's. Two listener
 * paths drive the screen. SDK callbacks arrive through onVoipEvent and event-center topics through
 * onTPFEvent, and either one either finishes the activity or calls updateView and
 * updateTalkingView to re-read the member list and restyle the labels, buttons and avatar. The
 * lifecycle callbacks pair up: onCreate and onDestroy add and remove the listeners, and onResume
 * and onPause issue opposite video-request calls for the shown member. The shared voip instance,
 * memberVid and isSelf are read by nearly every method.
 */
package com.tencent.wework.multitalk.controller.meeting

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.veltevio.wxwork.R
import com.tencent.wework.common.controller.SuperActivity
import com.tencent.wework.common.controller.swipeback.widget.SwipeBackAttribute
import com.tencent.wework.common.utils.AccountUtil
import com.tencent.wework.common.utils.Log
import com.tencent.wework.common.utils.WwLog
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.common.views.ConfigurableTextView
import com.tencent.wework.common.views.PhotoImageView
import com.tencent.wework.common.views.WeightHLinearLayout
import com.tencent.wework.common.views.floatwindow.FloatWindowUtils
import com.tencent.wework.multitalk.controller.IVoipActivity
import com.tencent.wework.multitalk.data.IOnVoipEventLisnter
import com.tencent.wework.multitalk.data.VoipCallState
import com.tencent.wework.multitalk.data.VoipEvent
import com.tencent.wework.multitalk.data.VoipToastEvent
import com.tencent.wework.multitalk.model.VoipSdkFactory
import com.tencent.wework.multitalk.util.MeetingUtil
import com.tencent.wework.multitalk.util.VoipViewUtil
import com.tencent.wework.multitalk.view.ClickStyleLayout
import com.tencent.wework.multitalk.view.VideoLayoutHolder
import com.tencent.wework.multitalk.view.floating.IVoipFloatingViewCallbacks
import com.tencent.wework.multitalk.viewmodel.IVoipViewModel
import com.tencent.wework.multitalk.viewmodel.VoipLayoutViewModel
import com.tencent.wework.multitalk.viewmodel.VoipMeetingStateViewModel
import com.tencent.wework.multitalk.viewmodel.VoipMultiTalkVideoViewModel

import java.util.HashSet

import kotlin.jvm.JvmStatic

@SwipeBackAttribute(1)
class MeetingVideoFullScreen : SuperActivity(),
    IVoipActivity,
    IOnVoipEventLisnter,
    VoipToastEvent.ToastHostActivity,
    IVoipFloatingViewCallbacks,
    VoipMultiTalkVideoViewModel.VideoPreviewCallbacks {
    /**
     * Reports the screen as visible until it starts finishing or is destroyed, even while it is in
     * the background.
     */
    override fun isVisibleToUserPriority(): Boolean {
        return !isFinishing() && !isDestroyed()
    }

    /**
     * The property initializers run in declaration order, so this apply block sets the lateinit
     * meetingStateViewModel before toastManager's observer can read it. The `this` passed to
     * VoipMeetingStateViewModel is the SDK instance that apply targets, not the activity.
     */
    val voip = VoipSdkFactory.getVoipSdkapi().apply {
        meetingStateViewModel = VoipMeetingStateViewModel(this, true)
    }
    /**
     * Has no initializer of its own, so the value set by voip's initializer above is not
     * overwritten when this declaration runs.
     */
    lateinit var meetingStateViewModel: VoipMeetingStateViewModel

    //toast
    override fun toastQueue(): VoipToastEvent.PriorityQueue {
        return toastManager.toastQueue()
    }

    /**
     * Whenever the toast queue becomes active or inactive, the observer redraws the meeting state
     * view that initView binds to R.id.voip_state.
     */
    val toastManager = MeetingToastManager().apply {
        toastQueue().setObserver(object : VoipToastEvent.Observer {
            override fun onActive() {
                refreshState()
            }

            override fun onInactive() {
                refreshState()
            }

            private fun refreshState() {
                meetingStateViewModel.updateView()
            }
        })
    }

    /**
     * Null until initData runs. It can stay null for the local user when the SDK has no ui() or no
     * capture view model, and the `?.` calls then skip binding and event forwarding.
     */
    private var videoModel: IVoipViewModel<RelativeLayout>? = null

    private lateinit var rootView: ViewGroup

    private lateinit var videoView: RelativeLayout
    private val factory = VideoLayoutHolder.Factory()

    /**
     * Read once from the extra that start() writes. A launch without that extra yields 0L.
     */
    val memberVid: Long by lazy {
        intent.getLongExtra("extra_member_vid", 0L)
    }

    /**
     * Decides which branch of initData, updateView, onStart and onTPFEvent runs. It is fixed for
     * the activity's lifetime because it is lazy.
     */
    val isSelf: Boolean by lazy {
        memberVid == AccountUtil.getVid()
    }

    /**
     * Returns early once finishing, so nothing queued after finish() can restart updates or call
     * finish again.
     */
    override fun onVoipEvent(event: VoipEvent?) {
        if (isFinishing()) return

        // Entering the room is the point at which a muted microphone is reported to the user.
        if (VoipEvent.STATE_ENTER_ROOM == event) {
            toastManager.toastIfMicNotOpenWhenMeeting()
        }
        // Only the multi-talk model takes SDK events, and any exception thrown while forwarding is
        // dropped, so the state checks below always run. The log line runs for any non-null model,
        // including the capture model.
        try {
            videoModel?.apply {
                if (this is VoipMultiTalkVideoViewModel) {
                    onVoipEvent(event)
                }
                WwLog.w(TAG, "onVoipEvent videoModel is not null")
            }
        } catch (e: Throwable) {
        }

        if (VoipEvent.STATE_EXIT_ROOM == event) {
            Log.w(TAG, "onVoipEvent STATE_EXIT_ROOM, finish")
            finish()
        } else if (VoipEvent.STATE_PHONE_CALL_CHANGE == event) {
            // 系统电话打断
            if (VoipCallState.containsAnyFlag(
                    voip.voipCallState,
                    32
                )
            ) {
                // Finishes when the local call state carries flag 32, which is checked in the
                // branch just above.
                Log.w(TAG, "onVoipEvent STATE_PHONE_CALL_CHANGE, finish")
                finish()
            }
        } else if (VoipEvent.STATE_REMOTE_PHONE_CALL_CHANGE == event) {
            // 远程电话
            if (VoipCallState.containsAnyFlag(
                    voip.getMemberState(memberVid),
                    8
                )
            ) {
                // Finishes when the shown member's state carries flag 8 after a remote phone-call
                // change.
                Log.w(TAG, "onVoipEvent STATE_REMOTE_PHONE_CALL_CHANGE, finish")
                finish()
            }
        } else if (VoipEvent.STATE_MEMBER_CHANGE == event) {
            // 成员变化
            if (VoipCallState.containsAnyFlag(
                    voip.getMemberState(memberVid),
                    8
                )
            ) {
                // The same flag-8 member check is made on every member change. The return skips
                // the member lookup and the talking-indicator refresh below.
                Log.w(TAG, "onVoipEvent member FLAG_MEMBER_STATE_HOLD_ON, finish")
                finish()
                return
            }

            // A null result skips both branches, so a member missing from the list neither
            // finishes the screen nor redraws it here. Only the talking indicator refreshes.
            val member = voip.findMeetingMember(memberVid)
            member?.let {
                if (isSelf) {
                    // For the local user the screen closes as soon as they stop being a video
                    // member or stop attending. A camera that is merely switched off is not a
                    // reason to close here.
                    if (!it.isVideoman || !it.attending) {
                        Log.w(
                            TAG,
                            "onVoipEvent finish",
                            it.attending,
                            it.isVideoman,
                            it.isOpenCamera
                        )
                        finish()
                    }
                } else {
                    if (it.isVideoman && it.attending) {
                        this.hasOpenCamera = true
                        // A missing avatar_preview view counts as GONE, which the check below
                        // treats the same as a hidden preview.
                        val localVisibility =
                            findViewById<LinearLayout>(R.id.avatar_preview)?.visibility ?: View.GONE
                        // Redraws only on a mismatch. For example, isOpenCamera true while the
                        // avatar preview is VISIBLE gives true != false, so updateView runs.
                        // Camera on with the preview GONE gives true != true, so nothing is
                        // redrawn.
                        if (it.isOpenCamera != (localVisibility != View.VISIBLE)) {
                            Log.w(
                                TAG,
                                "onVoipEvent refresh",
                                it.attending,
                                it.isVideoman,
                                it.isOpenCamera,
                                (localVisibility != View.VISIBLE)
                            )
                            updateView()
                        }
                    } else {
                        Log.w(
                            TAG,
                            "onVoipEvent finish",
                            it.attending,
                            it.isVideoman,
                            it.isOpenCamera
                        )
                        finish()
                    }
                }
            }
            updateTalkingView()
        } else if (VoipEvent.STATE_MEMBER_TALK_CHANGE == event) {
            updateTalkingView()
        }
    }

    override fun initLayout(inflater: LayoutInflater?): View {
        // The root has no parent, and it becomes the content view right away, so the findViewById
        // calls made later resolve against this layout.
        rootView = inflater!!.inflate(R.layout.voip_meeting_video_fullscreen_layout, null) as ViewGroup
        setContentView(rootView)
        if (WwUtil.IWWUTIL_DELEGATE.ww244VoipmeetingWaterMark()) {
            showWaterMaskWindow()
        }

        // The holder is built for memberVid with zero sizes, then added to video_preview with -1
        // for both width and height, which is MATCH_PARENT.
        videoView = factory.inflateLayout(rootView.context, memberVid, 0, 0, null)
        rootView.findViewById<RelativeLayout>(R.id.video_preview).addView(videoView, -1, -1)

        // initView relies on this method having run first, because rootView and videoView are
        // lateinit and are read there.
        return rootView
    }


    override fun initData(context: Context?, attrs: AttributeSet?) {
        super.initData(context, attrs)

        // Picks the model that renders the video. The local user gets a fresh multi-talk model on
        // the cloud implementation and the SDK's capture model otherwise. Another member always
        // gets a fresh multi-talk model with auto-size on.
        if (isSelf) {
            videoModel = if (voip.isMeetingTencentCloudImpl) {
                VoipMultiTalkVideoViewModel(voip).apply {
                    this.setAlwaysRender(true)
                }
            } else {
                voip.ui()?.captureViewModel
            }
        } else {
            videoModel = VoipMultiTalkVideoViewModel(voip).apply {
                this.setAlwaysRender(true)
                this.setAutoSize(true)
            }
        }
    }

    fun resIdToString(resId: Int): String {
        return WwUtil.getString(resId)
    }

    override fun initView() {
        // Sets the status bar to the transparent colour so the video can show behind it.
        adjustSystemStatusBar(null, WwUtil.getColor(com.tenpay.R.color.transparent), null)

        videoModel?.apply {
            bindView(videoView)
            WwLog.w(TAG, "initView bind videoView")
        }


        VoipViewUtil.bindView(rootView, meetingStateViewModel, R.id.voip_state)

        // Tapping the video anywhere closes the full-screen view.
        videoView.setOnClickListener {
            finish()
        }

        // The profile opened by the bottom bar is always memberVid's, whoever is shown in the name
        // fields.
        findViewById<WeightHLinearLayout>(R.id.bottom_profile)?.apply {
            setOnClickListener {
                MeetingUtil.openProfile(it.context, memberVid)
            }
        }

        updateView()
    }


    /**
     * Set in updateView from the member's video and camera flags, and forced to true in
     * onVoipEvent when a remote member is a video attendee.
     */
    private var hasOpenCamera: Boolean = false

    private fun updateView() {
        val activity = this
        // Member data comes from a linear search of the meeting list by vid. With no match, m is
        // null, hasOpenCamera keeps its last value and the text fields below fall back to empty
        // strings.
        val m = voip.getMeetingMemberList().find { it.mergeinfo.vid == memberVid }
        m?.let {
            hasOpenCamera = (it.isVideoman && it.isOpenCamera)
        }

        // The control panel exists only for the local user, whose own camera and microphone it
        // drives.
        findViewById<LinearLayout>(R.id.ctrl_panel)?.apply {
            visibility = if (isSelf) View.VISIBLE else View.GONE
        }

        val localPreview = findViewById<LinearLayout>(R.id.avatar_preview)
        // The local-user branch hides the resume and microphone buttons and the divider lines,
        // leaving the camera-switch button on its own with the left-side background. The listeners
        // are still attached to the hidden buttons.
        if (isSelf) {
            findViewById<View>(R.id.meeting_full_video_line1)?.visibility = View.GONE
            findViewById<View>(R.id.meeting_full_video_line2)?.visibility = View.GONE
            findViewById<ClickStyleLayout>(R.id.resume)?.visibility = View.GONE
            findViewById<ClickStyleLayout>(R.id.microphone)?.visibility = View.GONE
            findViewById<ClickStyleLayout>(R.id.camera)?.setBackgroundResource(
                R.drawable.voip_meeting_video_ctrl_bg_left
            )

            findViewById<ClickStyleLayout>(R.id.microphone)?.apply {
                val that = this
                // Selected means the microphone is open. The label then offers to mute, and
                // otherwise offers to unmute.
                that.isSelected = voip.isMicOpen
                that.findViewById<ConfigurableTextView>(R.id.mic_btn)?.apply {
                    text = if (that.isSelected) {
                        resIdToString(R.string.voip_meeting_btn_video_mute)
                    } else {
                        resIdToString(R.string.voip_meeting_btn_video_unmute)
                    }
                }
                that.setOnClickListener {
                    // Flips the SDK state and the selected state together, then sends a zero
                    // local-volume event so onTPFEvent refreshes the talking indicator.
                    that.isSelected = !voip.isMicOpen
                    voip.isMicOpen = that.isSelected
                    WwUtil.getEventCenter()
                        .dispatchEvent("TOPIC_LOCAL_TALKING_VOLUME", 0, 0, 0, memberVid)
                    that.findViewById<ConfigurableTextView>(R.id.mic_btn)?.apply {
                        text = if (that.isSelected) {
                            resIdToString(R.string.voip_meeting_btn_video_mute)
                        } else {
                            // The stop-audio report is sent only when the click muted the
                            // microphone.
                            MeetingUtil.kvreport2("meeting_stop_audio")
                            resIdToString(R.string.voip_meeting_btn_video_unmute)
                        }
                    }
                }
            }
            // Alpha is not used to show the disabled state of the camera-switch button. Its group
            // enablement follows whether the camera is on.
            val bottom = findViewById<ClickStyleLayout>(R.id.camera)?.apply {
                setDisabledUseAlpha(false)
            }
            findViewById<ClickStyleLayout>(R.id.resume)?.apply {
                val that = this
                // Selected means the local camera is on. The avatar preview is hidden only when
                // the camera is on and canOpenVideo() also allows video.
                that.isSelected = voip.isCameraOn
                that.findViewById<ConfigurableTextView>(R.id.img_btn)?.apply {
                    text = if (that.isSelected) {
                        resIdToString(R.string.voip_meeting_btn_video_pause)
                    } else {
                        resIdToString(R.string.voip_meeting_btn_video_resume)
                    }
                }
                localPreview?.apply {
                    visibility =
                        if (that.isSelected && VoipLayoutViewModel.canOpenVideo()) View.GONE else View.VISIBLE
                }
                bottom?.let { b ->
                    b.setGroupEnabled(that.isSelected)
                }
                that.setOnClickListener {
                    // Toggles the local camera. Turning it on hides the avatar preview and enables
                    // camera switching. Turning it off sends a report, finishes the activity
                    // whatever the state, and disables switching.
                    that.isSelected = !voip.isCameraOn
                    voip.setMultiTalkVedio(that.isSelected)
                    if (that.isSelected) {
                        that.findViewById<ConfigurableTextView>(R.id.img_btn)?.apply {
                            this.setText(resIdToString(R.string.voip_meeting_btn_video_pause))
                        }

                        localPreview?.apply {
                            visibility = View.GONE
                        }
                        bottom?.let { b ->
                            b.setGroupEnabled(true)
                        }
                    } else {
                        MeetingUtil.kvreport2("meeting_stop_video")
                        // activity.finish() only marks the activity as finishing, so the button
                        // update after it and the video-switch dispatch below still run.
                        that.findViewById<ConfigurableTextView>(R.id.img_btn)?.apply {
                            this.setText(resIdToString(R.string.voip_meeting_btn_video_resume))
                        }

                        // 无条件
                        activity.finish()

                        bottom?.let { b ->
                            b.setGroupEnabled(false)
                        }
                    }
                    // Runs for both directions, so the layout view model learns about every local
                    // video switch.
                    voip.ui()?.layoutViewModel?.dispatchVideoEvent(VoipEvent.ACTION_LOCAL_VIDEO_SWITCH)
                }
            }
            // The cloud implementation flips between front and back camera directly. Other
            // implementations send the camera-change action through the SDK's UI event path.
            bottom?.setOnClickListener {
                if (voip.isMeetingTencentCloudImpl) {
                    voip.setFrontOrBackCamera(!voip.isFrontCamera)
                } else {
                    voip.dispatchUIEvent(VoipEvent.ACTION_LOCAL_CAMERA_CHANGE)
                }
            }
        } else {
            // For a remote member the preview is hidden only when video is allowed and the
            // member's camera is known to be open. A null member leaves it visible.
            localPreview?.apply {
                visibility =
                    if (VoipLayoutViewModel.canOpenVideo() && m?.isOpenCamera == true) View.GONE else View.VISIBLE
            }
        }

        // base
        findViewById<ConfigurableTextView>(R.id.name)?.apply {
            this.setText(m?.displayName ?: "")
        }
        findViewById<ConfigurableTextView>(R.id.corp)?.apply {
            // The corp name is blanked for a colleague in the local user's own corp. For example,
            // own corp id 100 and member corp id 100 give an empty string, and the field is
            // hidden. A null member is compared against 0L.
            this.setText(
                if (AccountUtil.getCorpId() == (m?.mergeinfo?.corpid ?: 0L)) "" else (m?.corpName ?: "")
            )
            // This only ever hides the field and never sets it back to visible.
            if (text == null || text.isEmpty()) {
                visibility = View.GONE
            }
        }

        findViewById<ConfigurableTextView>(R.id.job)?.apply {
            // The title arrives through done and fail callbacks. An empty title or a failure
            // clears the field, and otherwise the title is shown after " | ".
            m?.title?.done {
                val that = this
                if (it.isEmpty()) {
                    that.setText("")
                } else {
                    that.setText(" | $it")
                }
            }?.fail {
                this.setText("")
            }
        }
        m?.headUrl?.done {
            findViewById<PhotoImageView>(R.id.avatar)?.apply {
                this.setContact(it, R.drawable.contact_avatar_default)
                // View.findViewById returns the view itself when its own id matches, so this sets
                // the optimised source image on the same avatar view.
                this.findViewById<PhotoImageView>(R.id.avatar)?.apply {
                    this.setSrcImageWithOptimization(
                        it,
                        R.drawable.contact_avatar_default, null
                    )
                }
            }

            findViewById<PhotoImageView>(R.id.avatar_small)?.apply {
                this.setContact(it, R.drawable.contact_avatar_default)
            }
        }

        // Runs on every redraw, so the talking indicator reflects the member loaded above.
        updateTalkingView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Listens to the local volume topic and the meeting event topic, which onTPFEvent handles.
        // onDestroy removes exactly these two.
        WwUtil.getEventCenter().registerEventListener(
            this,
            "TOPIC_LOCAL_TALKING_VOLUME",
            "topic_meeting_event"
        )
        VoipSdkFactory.getVoipSdkapi().ui()?.addOnVoipEventLisnter(this)
    }

    override fun onStart() {
        super.onStart()

        // A remote member who is not in the list, or who is no longer a video member, finishes the
        // screen each time it starts.
        if (!isSelf) {
            // 这个时候，如果对方没有打开摄像头，或者临时退出了会话，那么页面应该finish了
            voip.getMeetingMemberList().find {
                it.mergeinfo.vid == memberVid && it.isVideoman
            } ?: finish()
        }
    }


    override fun onResume() {
        super.onResume()

        // A single-element set holding the shown member. The unRequestVideo and requestVideo pair
        // here is the opposite of the single requestVideo call in onPause.
        val unrequestVideo = HashSet<Long>().apply {
            this.add(memberVid)
        }
        voip.unRequestVideo(unrequestVideo, 0)
        voip.requestVideo(null, memberVid)
        // Hides the floating-window icon while the full-screen video is in front.
        FloatWindowUtils.getInstance().hideIconLayout()
    }

    override fun onPause() {
        super.onPause()
        val requestVideo = HashSet<Long>().apply {
            this.add(memberVid)
        }
        // Issues the member-set requestVideo call when the screen leaves the foreground.
        voip.requestVideo(requestVideo, 0)
    }

    override fun onDestroy() {
        super.onDestroy()
        WwUtil.getEventCenter().unregisterEventListener(
            this,
            "TOPIC_LOCAL_TALKING_VOLUME",
            "topic_meeting_event"
        )
        VoipSdkFactory.getVoipSdkapi().ui()?.removeOnVoipEventLisnter(this)
    }

    override fun onTPFEvent(topic: String?, msg: Int, arg1: Int, arg2: Int, obj: Any?) {
        super.onTPFEvent(topic, msg, arg1, arg2, obj)

        // Checked after super so the base handling still runs, but no finished screen reacts to
        // late events.
        if (isFinishing()) return

        // Local volume changes only matter when the local user is shown, because only their own
        // talking indicator follows that topic.
        if (isSelf) {
            if ("TOPIC_LOCAL_TALKING_VOLUME".equals(topic)) {
                updateTalkingView()
            }
        }

        if ("topic_meeting_event" == topic) {
            toastManager.handleVoipMeetingEvent(topic, msg, arg1, arg2, obj)

            // Normalises the event's object to a vid. For example, Int 42 becomes 42L, while null
            // or any other type becomes 0L. With a missing launch extra, memberVid is also 0L and
            // matches that fallback.
            val vid = if (obj != null) {
                if (obj is Long) {
                    obj
                } else if (obj is Int) {
                    obj.toLong()
                } else {
                    0L
                }
            } else {
                0L
            }

            // Message 4 naming this member's vid closes the screen. The toast manager has already
            // received the event one step earlier.
            if (4 == msg && memberVid == vid) {
                Log.w(TAG, "onTPFEvent finish", topic, msg)
                finish()
            }
        }
    }

    /**
     * Refreshes the talking icon for memberVid with the flag set to true. Any exception is
     * dropped, so callers inside event handlers are not interrupted.
     */
    fun updateTalkingView() {
        try {
            MeetingUtil.updateTalkingView(
                memberVid,
                findViewById<ImageView>(R.id.talking),
                true
            )
        } catch (e: Throwable) {
        }
    }

    /**
     * The four overrides below return fixed values. This screen handles its own orientation, opts
     * out of the VoIP floating view, and reports itself as not clickable and not user-oriented.
     */
    override fun controlOrientationBySelf(): Boolean {
        return true
    }

    override fun ignoreVoipFloatingView(): Boolean {
        return true
    }

    override fun isClickable(): Boolean {
        return false
    }

    override fun isOrientationUser(): Boolean {
        return false
    }

    companion object {
        const val TAG = "MeetingVideoFullScreen"

        @JvmStatic
        fun start(context: Activity, vid: Long) {
            // Stores the vid under the same key that memberVid reads, then launches through the
            // startActivitySafely helper.
            val intent = Intent(context, MeetingVideoFullScreen::class.java)
            intent.putExtra("extra_member_vid", vid)
            WwUtil.startActivitySafely(context, intent)
        }
    }
}
