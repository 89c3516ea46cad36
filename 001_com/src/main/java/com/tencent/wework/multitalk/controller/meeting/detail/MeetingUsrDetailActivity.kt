package com.tencent.wework.multitalk.controller.meeting.detail

import android.content.Context
import android.content.Intent
import android.view.View
import com.google.protobuf.nano.MessageNano
import com.veltevio.wxwork.R
import com.tencent.qmui.alpha.QMUIAlphaTextView
import com.tencent.tpf.event.ITPFEventListener
import com.tencent.wework.common.utils.ThreadUtils
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.login.saas.LoginSaasManager
import com.tencent.wework.login.saas.LoginSaasParm
import com.tencent.wework.multitalk.controller.meeting.cloudmeeting.model.Meetinghelper
import com.tencent.wework.voip.api.IVoipMeetingCreateCallback
import com.tencent.weworklocal.foundation.model.pb.VoipConference
import com.tencent.weworklocal.foundation.utils.ModelConverterUtil

/**
 * The detail page an invited member sees: the meeting's details, and the button to enter it once
 * it has started.
 */
class MeetingUsrDetailActivity : VoipMeetingDetailBaseActivity(), ITPFEventListener {
    companion object {
        const val LOG_TAG = "MeetingUsrDetailActivity"
        private const val EXTRA_FROM_TYPE = "from_type"

        fun obtainIntent(context: Context, meetingInfo: VoipConference.MeetingAppoint): Intent {
            return obtainIntent(context, ModelConverterUtil.convertToSaasMeetingAppoint(meetingInfo))
        }

        /**
         * fromType tells which page opened this one.
         */
        @JvmOverloads
        fun obtainIntent(context: Context, meetingInfo: com.tencent.wework.foundation.model.pb.VoipConference.MeetingAppoint, fromType: Int = 0): Intent {
            val i = Intent()
            i.setClass(context, MeetingUsrDetailActivity::class.java)
            i.putExtra("meeting_data", MessageNano.toByteArray(meetingInfo))
            i.putExtra(EXTRA_FROM_TYPE, fromType)
            return i
        }
    }

    private var localMeetingId: Long = 0

    override fun initView() {
        super.initView()
        findViewById<QMUIAlphaTextView>(R.id.enter_voip_meeting).setOnClickListener(this)
        WwUtil.getEventCenter().registerEventListener(this, getTOPIC())
    }

    override fun updateView(meetingAppoint: VoipConference.MeetingAppoint?) {
        super.updateView(meetingAppoint)
        localMeetingId = meetingAppoint?.meetingId ?: 0
    }

    /**
     * The enter button shows while the meeting runs (1) or is ready to start (5); the state label
     * shows for the ended or cancelled states 2, 3 and 4.
     */
    override fun updateViewByMeetingStatus(meetingInfo: VoipConference.MeetingAppoint?) {
        meetingInfo ?: return
        super.updateViewByMeetingStatus(meetingInfo)
        val enterButton = findViewById<QMUIAlphaTextView>(R.id.enter_voip_meeting)
        enterButton.visibility = if (meetingInfo.status == 1 || meetingInfo.status == 5) View.VISIBLE else View.GONE
        enterButton.text = WwUtil.getString(R.string.voip_meeting_enter)
        findViewById<View>(R.id.voip_meeting_state)?.visibility =
            if (meetingInfo.status == 2 || meetingInfo.status == 3 || meetingInfo.status == 4) View.VISIBLE else View.GONE
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.enter_voip_meeting) {
            LoginSaasManager.getInstance().checkSaasLoginWithSence(this, loginSaasParamSence,
                object : LoginSaasManager.ISaasLoginCallback {
                    override fun onResult(resultCode: Int, type: Int, msg: String?, parm: LoginSaasParm?) {
                        if (resultCode == 0) {
                            enterVoipMeeting()
                        }
                    }
                })
        } else {
            super.onClick(v)
        }
    }

    private fun enterVoipMeeting() {
        val meetingInfo = getMeetingDataByIntent() ?: return
        Meetinghelper.enterVoipMeeting(localMeetingId, meetingInfo.providerType,
            object : IVoipMeetingCreateCallback {
                override fun onCreateStart() {
                    this@MeetingUsrDetailActivity.showProgress(WwUtil.getString(R.string.common_waiting), 300)
                }

                override fun onCreateFinish(errorCode: Int, errMsg: String?) {
                    ThreadUtils.runOnMainThread(Runnable {
                        this@MeetingUsrDetailActivity.dismissProgress()
                    })
                }
            })
    }

    // Refreshes the details when the changed meeting ids include the shown meeting
    override fun onTPFEvent(topic: String?, what: Int, arg1: Int, arg2: Int, obj: Any?) {
        if (topic != null && topic.startsWith("CLOUD_MEETING_TOPIC") && what == 102) {
            val meetingIds = obj as? LongArray ?: return
            if (meetingIds.contains(localMeetingId)) {
                updateMeetingInfo(getMeetingDataByIntent())
            }
        }
    }

    public override fun onRelease() {
        super.onRelease()
        WwUtil.getEventCenter().unregisterEventListener(this, getTOPIC())
    }

    override fun bottomLayoutResId(): Int {
        return R.layout.voip_meeting_detail_creater_layout
    }
}
