package com.tencent.wework.multitalk.controller.meeting

import android.content.Context
import android.content.DialogInterface
import android.os.Vibrator
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.ViewSwitcher
import com.google.common.base.Joiner
import com.veltevio.wxwork.R
import com.ncorti.slidetoact.SlideToActView
import com.tencent.moai.platform.osslog.OSSLOG_CloudServiceOutContact
import com.tencent.wework.common.utils.AccountUtil
import com.tencent.wework.common.utils.DialogUtil
import com.tencent.wework.common.utils.WwLog
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.common.views.ConfigurableTextView
import com.tencent.wework.common.views.PhotoImageView
import com.tencent.wework.msg.model.ConversationEngine
import com.tencent.wework.multitalk.controller.VoipCallActivity
import com.tencent.wework.multitalk.controller.VoipCallFragment
import com.tencent.wework.multitalk.controller.meeting.wecast.WeCastUtil
import com.tencent.wework.multitalk.data.VoipEvent
import com.tencent.wework.multitalk.data.meeting.MeetingMember
import com.tencent.wework.multitalk.model.AbstractVoipSdkApi
import com.tencent.wework.multitalk.model.IVoipMeetingApi
import com.tencent.wework.multitalk.model.VoipSdkFactory
import com.tencent.wework.multitalk.util.MeetingUtil
import com.tencent.wework.multitalk.util.VoipViewUtil
import com.tencent.wework.multitalk.util.VoipWordingUtil
import com.tencent.wework.multitalk.view.ClickStyleLayout
import com.tencent.wework.multitalk.view.VideoLayoutHolder
import com.tencent.wework.multitalk.viewmodel.IVoipViewModel
import com.tencent.wework.multitalk.viewmodel.VoipMultiTalkVideoViewModel
import com.tencent.weworklocal.foundation.utils.CloudServiceUtil
import java.util.Collections

class MeetingInviteFragment : VoipCallFragment() {
    val TAG = "MeetingInviteFragment"
    private var videoModel: IVoipViewModel<RelativeLayout>? = null
    private val factory = VideoLayoutHolder.Factory()
    private lateinit var videoView: RelativeLayout

    val meeting = VoipSdkFactory.getVoipSdkapi() as IVoipMeetingApi
    val voip = VoipSdkFactory.getVoipSdkapi() as AbstractVoipSdkApi

    override fun initLayout(inflater: LayoutInflater?): View {
        return inflater!!.inflate(R.layout.voip_meeting_invite_fragment_layout, null)
    }

    override fun bindView() {
        val voipCallActivity = voipCallActivity
        val voipUI = voipCallActivity.voipUI
        VoipViewUtil.bindView(mRootView, voipUI.meetingTitleViewModel, R.id.voip_title_header)
        bindForceToAudio()
        bindVideoBackground()
        bindHostmanBtn()
        bindSlideUnlock()
        bindEndCall()
        bindInviteIndicator()
        bindNoteView()
    }

    private fun bindForceToAudio() {
        mRootView?.let {
            it.findViewById<ClickStyleLayout>(R.id.voip_answer_force_audio)?.apply{
                val visible = voip.isVideoMeeting && meeting.meetingInviteType == 0
                visibility = if (visible) View.VISIBLE else View.GONE
                if (visible) {
                    setOnClickListener {
                        try {
                            if (WeCastUtil.isCasting()) {
                                DialogUtil.showCommonDialog(getActivity(), null, "",
                                        WwUtil.getString(R.string.meeting_is_wecast_now),
                                        32767,
                                        WwUtil.getString(R.string.common_I_know), "", false, false,
                                        object : DialogInterface.OnClickListener {
                                            override fun onClick(di: DialogInterface?, i: Int) {
                                                voip.endCallByUser()
                                                (context as VoipCallActivity).finishNoDelay()
                                            }
                                        })
                                return@setOnClickListener
                            }
                        } catch (e: Throwable) {
                        }
                        voip.answerCall(getActivity(), true)
                        MeetingUtil.kvreport2("meeting_vtelegram_onlyaudio")
                        OSSLOG_CloudServiceOutContact.enter_metting().report()
                    }
                }
            }
        }
    }

    private fun bindVideoBackground() {
        if (voip.isVideoMeeting) {
            mRootView?.let {
                it.findViewById<View>(R.id.video_foreground_mask)?.apply {
                    visibility = View.VISIBLE
                }
            }
            mRootView?.let {
                it.findViewById<RelativeLayout>(R.id.video_background)?.apply{
                    val voipCallActivity = voipCallActivity
                    val voipUI = voipCallActivity!!.voipUI
                    visibility = View.VISIBLE

                    videoView = factory.inflateLayout(context, AccountUtil.getVid(), 0, 0, null)
                    addView(videoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    videoModel = (if (voip.isMeetingTencentCloudImpl) {
                        voip.ui()!!.captureViewModel
                    } else {
                        voip.ui()!!.captureViewModel
                    })
                    videoModel?.bindView(videoView)
                }
            }
        }
    }

    private fun bindHostmanBtn() {
        mRootView?.let {
            it.findViewById<ConfigurableTextView>(R.id.voip_answer)?.apply {
                setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        this@MeetingInviteFragment.answer(view.context)
                    }
                })
                setText(WwUtil.getString(if (CloudServiceUtil.isCouldServiceOpen()) R.string.voip_meeting_hostman_start else R.string.voip_meeting_hostman_start_old))
                val visible: Boolean = meeting.meetingInviteType == 1 && meeting.isMeetingHostMan
                visibility = if (visible) View.VISIBLE else View.GONE
                if (visible) {
                    mRootView?.let {
                        it.findViewById<ConfigurableTextView>(R.id.voip_end)?.apply {
                            setText(WwUtil.getString(R.string.voip_meeting_hostman_cancel))
                        }
                    }
                }
            }
        }
    }

    private fun answer(context: Context?) {
        if (meeting.meetingInviteType == 1) {
            MeetingUtil.kvreport("meeting_timeuppush_start_click")
        } else {
            MeetingUtil.kvreport("meeting_ogoingpush_enter_click")
            if (voip.isVideoMeeting) {
                MeetingUtil.kvreport2("meeting_vtelegram_enter")
            } else {
                MeetingUtil.kvreport2("meeting_atelegram_enter")
            }
        }
        try {
            if (WeCastUtil.isCasting()) {
                DialogUtil.showCommonDialog(getActivity(), null, "",
                        WwUtil.getString(R.string.meeting_is_wecast_now),
                        32767,
                        WwUtil.getString(R.string.common_I_know), "", false, false,
                        object : DialogInterface.OnClickListener {
                            override fun onClick(di: DialogInterface?, i: Int) {
                                voip.endCallByUser()
                                (context as VoipCallActivity).finishNoDelay()
                            }
                        })
                return
            }
        } catch (e: Throwable) {
        }
        voip.answerCall(getActivity(), false)
        OSSLOG_CloudServiceOutContact.enter_metting().report()
    }

    private fun bindSlideUnlock() {
        mRootView?.let {
            it.findViewById<SlideToActView>(R.id.slide_unlock)?.apply{
                val listener = object : SlideToActView.OnSlideCompleteListener, SlideToActView.OnSlideToActAnimationEventListener {
                    override fun onSlideComplete(v: SlideToActView) {
                        this@MeetingInviteFragment.answer(v.context)
                    }

                    override fun onSlideResetAnimationStarted(v: SlideToActView) {}

                    override fun onSlideCompleteAnimationStarted(v: SlideToActView, threshold: Float) {
                        vibrate(v.context, 150)
                    }

                    override fun onSlideCompleteAnimationEnded(v: SlideToActView) {}

                    override fun onSlideResetAnimationEnded(v: SlideToActView) {}
                }
                onSlideCompleteListener = listener
                onSlideToActAnimationEventListener = listener
                isSoundEffectsEnabled = false
                setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        vibrate(v.context, 15)
                    }
                })
                val visibility = mRootView?.findViewById<ConfigurableTextView>(R.id.voip_answer)?.visibility ?: View.GONE
                if (visibility == View.VISIBLE) {
                    this.visibility = View.GONE
                } else {
                    this.visibility = View.VISIBLE
                }
            }
        }
    }

    private fun bindEndCall() {
        mRootView?.let {
            it.findViewById<ConfigurableTextView>(R.id.voip_end)?.apply{
                setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        if (meeting.meetingInviteType == 1) {
                            MeetingUtil.kvreport("meeting_timeuppush_refuse_click")
                        } else {
                            MeetingUtil.kvreport("meeting_ogoingpush_refuse_click")
                            if (voip.isVideoMeeting) {
                                MeetingUtil.kvreport2("meeting_vtelegram_refuse")
                            } else {
                                MeetingUtil.kvreport2("meeting_atelegram_refuse")
                            }
                        }
                        voip.endCallByUser()
                        (context as VoipCallActivity).finishNoDelay()
                    }
                })
            }
        }
    }

    private fun bindInviteIndicator() {
        mRootView?.let {
            it.findViewById<PhotoImageView>(R.id.invite_avatar)?.apply {
                if (meeting.meetingInviteType == 0) {
                    val vid = voip.inviter?.vid
                    val user = if (vid != null) ConversationEngine.getInstance().getUser(vid) else null
                    if (user != null) {
                        setContact(user.photoUrl, R.drawable.contact_avatar_default)
                    } else {
                        val inviter = voip.inviter
                        var avatar = ""
                        if (inviter != null && inviter.headurl != null) {
                            avatar = inviter.headurl
                        }
                        setContact(avatar, R.drawable.contact_avatar_default)
                    }
                    visibility = View.VISIBLE
                } else {
                    visibility = View.GONE
                }
            }
        }
        if (meeting.meetingInviteType == 0) {
            voip.inviter?.let { inviter ->
                if (voip.inviter.corpid == AccountUtil.getCorpId()) {
                    val vid = voip.inviter.vid
                    val user = ConversationEngine.getInstance().getUser(vid)
                    if (user != null) {
                        mRootView?.let {
                            it.findViewById<ConfigurableTextView>(R.id.invite_name)?.apply {
                                text = user.displayName
                            }
                        }
                    } else {
                        mRootView?.let {
                            it.findViewById<ConfigurableTextView>(R.id.invite_name)?.apply {
                                text = MeetingMember(inviter).displayNameAtCorpSpan
                            }
                        }
                    }
                } else {
                    mRootView?.let {
                        it.findViewById<ConfigurableTextView>(R.id.invite_name)?.apply {
                            text = MeetingMember(inviter).displayNameAtCorpSpan
                        }
                    }
                }
            }
            mRootView?.let {
                it.findViewById<ConfigurableTextView>(R.id.invite_label)?.apply {
                    setCompoundDrawables(null, null, null, null)
                }
            }
            mRootView?.let {
                it.findViewById<ConfigurableTextView>(R.id.invite_label)?.apply {
                    text = " " + WwUtil.getString(R.string.voip_meeting_state_invite_from, VoipWordingUtil.getVideoMeetingOrAudioMeetingWording(voip.isVideoMeeting))
                }
            }
        } else {
            mRootView?.let {
                it.findViewById<ConfigurableTextView>(R.id.invite_label)?.apply {
                    val str = if (meeting.isMeetingHostMan) WwUtil.getString(R.string.voip_meeting_state_invite_start, VoipWordingUtil.getVideoMeetingOrAudioMeetingWording(voip.isVideoMeeting)) else VoipWordingUtil.autoString(R.string.voip_meeting_state_invite)
                    text = str
                }
            }
        }
        if (voip.isVideoMeeting) {
            mRootView?.let {
                it.findViewById<PhotoImageView>(R.id.invite_avatar)?.apply {
                    visibility = View.GONE
                }
            }
            val name: CharSequence? = mRootView?.findViewById<ConfigurableTextView>(R.id.invite_name)?.text
            if (name.isNullOrEmpty()) {
                mRootView?.let {
                    it.findViewById<ConfigurableTextView>(R.id.invite_label)?.apply {
                        setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_voip_meeting_video_list, 0, 0, 0)
                    }
                }
            } else {
                mRootView?.let {
                    it.findViewById<ConfigurableTextView>(R.id.invite_name)?.apply {
                        setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_voip_meeting_video_list, 0, 0, 0)
                    }
                }
            }
        }
    }

    private fun bindNoteView() {
        mRootView?.let {
            it.findViewById<ConfigurableTextView>(R.id.btn_expand)?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    updateDetailMembers()
                    updateDetailNote()
                    mRootView?.let {
                        it.findViewById<ViewSwitcher>(R.id.switcher)?.apply {
                            displayedChild = 1
                        }
                    }
                }
            })
        }
    }

    private fun updateDetailMembers() {
        try {
            if (voip.isExit) {
                return
            }
            val isNeedAttending = meeting.meetingInviteType == 0
            val hostmanVid = meeting.hostmanVid

            val meetingMemberList: MutableList<MeetingMember>? = meeting.meetingMemberList
            if (meeting.isManualOrder) {
                Collections.sort(meetingMemberList, MeetingMember.manualOrder as Comparator<MeetingMember>)
            } else {
                Collections.sort(meetingMemberList, MeetingMember.TalkingOrderAZ as Comparator<MeetingMember>)
            }
            val members: MutableList<String> = mutableListOf()
            meetingMemberList?.forEach {
                if (it.mergeinfo.vid == hostmanVid
                        || (isNeedAttending && !it.waiting && !it.attending)) {
                    return@forEach
                }
                val user = ConversationEngine.getInstance().getUser(it.mergeinfo.vid)
                if (user != null) {
                    members.add(user.displayName)
                } else {
                    members.add(it.displayName)
                }
            }
            mRootView?.let {
                it.findViewById<ConfigurableTextView>(R.id.detail_members)?.apply {
                    val builder = Joiner.on(WwUtil.getString(R.string.common_comma))
                    setText(builder.join(members))
                }
            }
        } catch (e: Throwable) {
        }
    }

    private fun updateDetailNote() {
        val detailNote = meeting.detailNote
        if (TextUtils.isEmpty(detailNote)) {
            mRootView?.let {
                it.findViewById<ConfigurableTextView>(R.id.label_note)?.apply {
                    visibility = View.GONE
                }
            }
            mRootView?.let {
                it.findViewById<ConfigurableTextView>(R.id.detail_note)?.apply {
                    visibility = View.GONE
                }
            }
        } else {
            mRootView?.let {
                it.findViewById<ConfigurableTextView>(R.id.label_note)?.apply {
                    visibility = View.VISIBLE
                }
            }
            mRootView?.let {
                it.findViewById<ConfigurableTextView>(R.id.detail_note)?.apply {
                    visibility = View.VISIBLE
                    text = detailNote
                }
            }
        }
    }

    fun vibrate(context: Context, time: Long) {
        try {
            val v = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
            if (v == null) {
                return
            }
            v.vibrate(time)
        } catch (e: Exception) {
        }
    }

    override fun onVoipEvent(event: VoipEvent?) {
        WwLog.log(Log.INFO, TAG, event.toString())
        try {
            if (videoModel is VoipMultiTalkVideoViewModel) {
                videoModel?.onVoipEvent(event)
            }
        } catch (e: Throwable) {
        }
        if (VoipEvent.STATE_MEMBER_CHANGE == event) {
            updateDetailMembers()
            return
        }
        if (VoipEvent.STATE_RESET == event) {
            if (voip.isExit) {
                return
            }
            mRootView?.let {
                it.findViewById<SlideToActView>(R.id.slide_unlock)?.apply{
                    resetSlider()
                }
            }
        }
    }
}
