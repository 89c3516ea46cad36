package com.tencent.wework.multitalk.controller.meeting.detail

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.veltevio.wxwork.R
import com.tencent.wework.common.controller.SuperActivity
import com.tencent.wework.common.utils.StringUtil
import com.tencent.wework.common.utils.ViewUtil
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.common.views.TopBarView
import com.tencent.wework.multitalk.controller.meeting.cloudmeeting.model.MeetingInviteHelper
import com.tencent.wework.multitalk.controller.meeting.detail.Members.VoipMeetingMembers
import com.tencent.wework.multitalk.util.MeetingTimeUtil
import com.tencent.wework.voip.utils.CommonUtil
import com.tencent.weworklocal.foundation.model.pb.VoipConference
import com.tencent.weworklocal.foundation.utils.ModelConverterUtil

/**
 * The detail page of one meeting appointment, which comes as the foundation MeetingAppoint's bytes
 * under "meeting_data": theme, time, members, note and state, with a bottom part each page gives
 * by bottomLayoutResId (the creator's start/enter, the invitee's answer, the ended meeting's
 * summary).
 */
abstract class VoipMeetingDetailBaseActivity : SuperActivity(), TopBarView.IOnButtonClickedListener, View.OnClickListener {

    /**
     * The meeting's progress label: its color and text. MMS_NONE shows none.
     */
    enum class StateStyle(val textColor: Int, val state: String) {
        MMS_NONE(0, ""),
        MS_IS_READY_TO_PROGRESS(WwUtil.getColor(R.color.common_blue_text_color), WwUtil.getString(R.string.cloud_meeting_state_ready)),
        MS_IS_PROGRESS(WwUtil.getColor(R.color.green_text_color), WwUtil.getString(R.string.cloud_meeting_state_in_progress))
    }

    private var topBar: TopBarView? = null

    /**
     * The page's bottom part, inflated from bottomLayoutResId.
     */
    protected var bottomLayout: View? = null

    /**
     * The sign-in scene for entering a meeting.
     */
    protected val loginSaasParamSence: Int
        get() = CommonUtil.getSenceForAcceptVoipOrMeeting(true, getMeetingDataByIntent()?.bOpenVideo == 1)

    /**
     * The layout of the page's bottom part.
     */
    abstract fun bottomLayoutResId(): Int

    override fun initLayout(inflater: LayoutInflater?): View? {
        setContentView(R.layout.voip_meeting_detail_base_layout)
        val container = findViewById<FrameLayout>(R.id.voip_meeting_detail_bottom_container)
        bottomLayout = LayoutInflater.from(this).inflate(bottomLayoutResId(), container, true)
        return null
    }

    override fun getTopBar(): TopBarView {
        if (topBar == null) {
            topBar = findViewById(R.id.topbar)
        }
        return topBar!!
    }

    override fun initView() {
        super.initView()
        getTopBar().setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, 0)
        getTopBar().setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, R.string.voip_meeting_detail_title)
        getTopBar().setOnButtonClickedListener(this)
        findViewById<TextView>(R.id.members)?.setOnClickListener(this)
        findViewById<View>(R.id.meetingInvitation)?.setOnClickListener(this)
    }

    override fun initData(context: Context?, attrs: AttributeSet?) {
        super.initData(context, attrs)
        updateMeetingInfo(getMeetingDataByIntent())
    }

    /**
     * The meeting handed to the page, or null when the intent has none or it does not parse.
     */
    fun getMeetingDataByIntent(): VoipConference.MeetingAppoint? {
        val data = intent?.getByteArrayExtra("meeting_data") ?: return null
        return try {
            VoipConference.MeetingAppoint.parseFrom(data)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * The event topics the pages listen to.
     */
    fun getTOPIC(): Array<String> {
        return TOPICS
    }

    fun updateMeetingInfo(meetingInfo: VoipConference.MeetingAppoint?) {
        updateView(meetingInfo)
        updateViewByMeetingStatus(meetingInfo)
    }

    open fun updateView(meetingAppoint: VoipConference.MeetingAppoint?) {
        val meetingInfo = meetingAppoint ?: return
        findViewById<TextView>(R.id.voip_meeting_theme)?.text = StringUtil.getStringFromUTF8ByteString(meetingInfo.theme)
        findViewById<TextView>(R.id.voip_meeting_time)?.text = MeetingTimeUtil.formatTimeNew(meetingInfo.beginTime, meetingInfo.endTime)
        val remark = StringUtil.getStringFromUTF8ByteString(meetingInfo.remark)
        findViewById<TextView>(R.id.voip_meeting_remark)?.let {
            it.text = remark
            ViewUtil.setViewVisibility(it, !remark.isNullOrEmpty())
        }
        findViewById<TextView>(R.id.members)?.text = WwUtil.getString(R.string.voip_meeting_member_count, (meetingInfo.members?.size ?: 0).toString())
    }

    /**
     * Shows the progress label for the meeting's status: 1 in progress, anything else none.
     */
    open fun updateViewByMeetingStatus(meetingInfo: VoipConference.MeetingAppoint?) {
        meetingInfo ?: return
        setMeetingProgressInfo(meetingInfo)
    }

    open fun setMeetingProgressInfo(meetingInfo: VoipConference.MeetingAppoint) {
        updateMeetingProgressInfo(if (meetingInfo.status == 1) StateStyle.MS_IS_PROGRESS else StateStyle.MMS_NONE)
    }

    fun updateMeetingProgressInfo(style: StateStyle) {
        val stateView = findViewById<TextView>(R.id.voip_meeting_progress_state) ?: return
        if (style == StateStyle.MMS_NONE) {
            ViewUtil.setViewVisibility(stateView, false)
        } else {
            ViewUtil.setViewVisibility(stateView, true)
            stateView.setTextColor(style.textColor)
            stateView.text = style.state
        }
    }

    /**
     * The length of an ended meeting, from its real start to its real end.
     */
    fun setMeetingDurationInfo(meetingInfo: VoipConference.MeetingAppoint) {
        val durationView = findViewById<TextView>(R.id.voip_meeting_duration) ?: return
        val seconds = Math.max(0L, meetingInfo.realEndTime - meetingInfo.realBeginTime)
        durationView.text = WwUtil.getString(R.string.voip_meeting_detail_duration, seconds / 3600, seconds % 3600 / 60)
        ViewUtil.setViewVisibility(durationView, true)
    }

    /**
     * Whether the member line is cut with an omit suffix; the pages showing the full line say no.
     */
    open fun isEllipsizeWithOmit(data: VoipConference.MeetingAppoint): Boolean {
        return true
    }

    override fun onTopBarViewButtonClicked(view: View?, buttonId: Int) {
        if (buttonId == TopBarView.ButtonID.LEFT_BUTTON1) {
            onFinish()
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.members -> {
                WwUtil.startActivitySafely(this, VoipMeetingMembers.obtainIntent(this, getMeetingDataByIntent()))
            }
            R.id.meetingInvitation -> {
                getMeetingDataByIntent()?.let {
                    MeetingInviteHelper.showMeetingInvitationChooseDialog(this, ModelConverterUtil.convertToSaasMeetingAppoint(it))
                }
            }
        }
    }

    /**
     * Leaves the page.
     */
    fun onFinish() {
        finish()
    }

    /**
     * Called when the page goes away; pages drop what they registered in initView.
     */
    open fun onRelease() {
    }

    override fun onDestroy() {
        onRelease()
        super.onDestroy()
    }

    companion object {
        private val TOPICS = arrayOf("CLOUD_MEETING_TOPIC")
    }
}
