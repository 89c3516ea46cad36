/*
 * Shows a scheduled meeting's details with a start/enter button, a "more" menu for editing or
 * cancelling, and a refresh when meeting-change events arrive. The companion builds the launch
 * Intent by turning the appointment into protobuf bytes, and getMeetingDataByIntent returns the
 * appointment to the rest of the class. initView registers this activity on the event center and
 * onRelease unregisters it with the same topic, so the two calls must stay paired. updateView
 * stores localMeetingId, which the event handler and the cancel, create and enter calls all read.
 * updateViewByMeetingStatus chooses the button text, the state label and the top-bar menu from
 * status and meetingType.
 */
package com.tencent.wework.multitalk.controller.meeting.detail

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.google.protobuf.nano.MessageNano
import com.veltevio.wxwork.R
import com.tencent.qmui.alpha.QMUIAlphaTextView
import com.tencent.tpf.event.ITPFEventListener
import com.tencent.wework.common.utils.BaseDialogUtil
import com.tencent.wework.common.utils.DialogUtil
import com.tencent.wework.common.utils.ThreadUtils
import com.tencent.wework.common.utils.ViewUtil
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.common.views.AlphaImageView
import com.tencent.wework.common.views.BaseLinearLayout
import com.tencent.wework.common.views.TopBarView
import com.tencent.wework.foundation.callback.ICommonPbDataCallback
import com.tencent.wework.login.saas.LoginSaasManager
import com.tencent.wework.login.saas.LoginSaasParm
import com.tencent.wework.multitalk.controller.meeting.cloudmeeting.model.Meetinghelper
import com.tencent.wework.multitalk.controller.meeting.create.VoipMeetingCreateActivity
import com.tencent.wework.statistics.SS
import com.tencent.wework.voip.api.IVoipMeetingCreateCallback
import com.tencent.weworklocal.foundation.callback.CommonResultCallBack
import com.tencent.weworklocal.foundation.logic.PvMergeService
import com.tencent.weworklocal.foundation.model.pb.VoipConference
import com.tencent.weworklocal.foundation.utils.CloudServiceUtil
import com.tencent.weworklocal.foundation.utils.ModelConverterUtil

class MeetingCreaterDetailActivity : VoipMeetingDetailBaseActivity(), ITPFEventListener {
    companion object {
        const val LOG_TAG = "MeetingCreaterDetailActivity"
        /**
         * Converts the appointment into the other package's MeetingAppoint type and delegates to
         * the second overload, so both entry points fill the extra in the same way.
         */
        fun obtainIntent(context: Context, meetingInfo: VoipConference.MeetingAppoint): Intent  {
            var outerWorldObject =  ModelConverterUtil.convertToSaasMeetingAppoint(meetingInfo)
            return obtainIntent(context, outerWorldObject)
        }
        fun obtainIntent(context: Context, meetingInfo: com.tencent.wework.foundation.model.pb.VoipConference.MeetingAppoint): Intent  {
            val i = Intent()
            i.setClass(context, MeetingCreaterDetailActivity::class.java)
            // The appointment travels as protobuf nano bytes under the "meeting_data" key, so any
            // reader of this extra must use that exact key.
            i.putExtra("meeting_data", MessageNano.toByteArray(meetingInfo))
            return i
        }
    }
    
    override fun onTopBarViewButtonClicked(view: View?, buttonId: Int) {
        // The base class handles the click first; only RIGHT_BUTTON1 then opens the edit/cancel
        // list.
        super.onTopBarViewButtonClicked(view, buttonId)
        if (buttonId == TopBarView.ButtonID.RIGHT_BUTTON1){
            showDialog()
        }
    }

    override fun initView() {
        super.initView()
        findViewById<QMUIAlphaTextView>(R.id.enter_voip_meeting).setOnClickListener(this)
        // onRelease unregisters with getTOPIC() as well, so both calls must use the same topic
        // value for the listener to be removed.
        WwUtil.getEventCenter().registerEventListener(this, getTOPIC())
    }

    /**
     * Stays 0 until updateView runs and falls back to 0 for a null appointment; the event matcher
     * and the cancel, create and enter calls all receive this value.
     */
    private var localMeetingId: Long = 0

    override fun updateView(meetingAppoint: VoipConference.MeetingAppoint?) {
        super.updateView(meetingAppoint)
        localMeetingId = meetingAppoint?.meetingId ?: 0
    }

    // Top bar button 8 shows the "more" icon only when the meeting can still be changed
    private fun updateTopBar(showMore: Boolean) {
        getTopBar().setButton(TopBarView.ButtonID.RIGHT_BUTTON1, if (showMore) R.drawable.svg_topbar_icon_more else 0, 0)
    }

    override fun onClick(v: View?) {
        when(v?.id) {
            R.id.enter_voip_meeting -> {
                // A confirm dialog appears only when the cloud service is closed, status is 0 and
                // meetingType is not 1; every other case enters directly. The !! calls require the
                // intent to carry meeting data.
                if (!CloudServiceUtil.isCouldServiceOpen() && getMeetingDataByIntent()!!.status == 0 && getMeetingDataByIntent()!!.meetingType != 1) {
                    DialogUtil.showCommonDialog(this, WwUtil.getString(R.string.voip_meeting_invite_attendance_into_meeting), null,
                        WwUtil.getString(R.string.voip_meeting_start), WwUtil.getString(R.string.common_cancel),
                        object : DialogInterface.OnClickListener{
                            override fun onClick(dialog: DialogInterface?, which: Int) {
                                // The positive button goes on to the login check and the meeting
                                // start. The negative button only dismisses the dialog. Any other
                                // button does nothing here.
                                when(which) {
                                    DialogInterface.BUTTON_NEGATIVE ->{
                                        dialog?.dismiss()
                                    }
                                    DialogInterface.BUTTON_POSITIVE ->{
                                        onClickEnterMeeting()
                                    }
                                }
                            }
                        })
                } else {
                    onClickEnterMeeting()
                }
            }
            else ->{
                // Any other clicked view goes to the base class.
                super.onClick(v)
            }
        }
    }

    // Refreshes the details when the changed meeting ids include the shown meeting
    override fun onTPFEvent(topic: String?, what: Int, arg1: Int, arg2: Int, obj: Any?) {
        // Only event 102 under a topic starting with "CLOUD_MEETING_TOPIC" triggers a refresh. The
        // 103 event that the cancel path sends on that topic fails this check.
        if (topic != null && topic.startsWith("CLOUD_MEETING_TOPIC") && what == 102) {
            // A null obj, or one that is not a LongArray, ends the handler without a refresh.
            val meetingIds = obj as? LongArray ?: return
            for (l in meetingIds) {
                if (l == localMeetingId) {
                    // The refresh reloads from the intent's appointment, not from the event
                    // payload. The break allows at most one refresh per event: with ids [7, 42,
                    // 42] and localMeetingId 42, updateMeetingInfo runs once.
                    updateMeetingInfo(getMeetingDataByIntent())
                    break
                }
            }
        }
    }

    private fun showDialog() {
        // The list order must match the when branches below: position 0 opens the edit screen and
        // position 1 asks to cancel.
        val dialogItemList = arrayListOf(WwUtil.getString(R.string.voip_meeting_change_info),
            WwUtil.getString(R.string.voip_meeting_cancel))
        BaseDialogUtil.showCommonListDialog(this, null, dialogItemList, object : DialogInterface.OnClickListener {
            override fun onClick(di: DialogInterface?, i: Int) {
                when(i) {
                    0 -> {
                        // Opens the create screen with the current appointment for editing. This
                        // activity stays open behind it.
                        startActivity(VoipMeetingCreateActivity.obtainIntent(this@MeetingCreaterDetailActivity, getMeetingDataByIntent()))
                    }
                    1 -> {
                        BaseDialogUtil.showCommonDialog(
                            this@MeetingCreaterDetailActivity, null, WwUtil.getString(R.string.voip_meeting_cancle_meeting_title),
                            WwUtil.getString(R.string.voip_meeting_cancle_sure), WwUtil.getString(R.string.voip_meeting_cancle_not_sure),
                            object : DialogInterface.OnClickListener {
                                override fun onClick(dialog: DialogInterface?, which: Int) {
                                    when (which) {
                                        DialogInterface.BUTTON_POSITIVE -> {
                                            // The flag picks between two PvMergeService classes.
                                            // Both receive the same id and providerType, and on
                                            // success both send the same two events and then call
                                            // onFinish.
                                            if ( !WwUtil.IWWUTIL_DELEGATE.ww248CloudService() ) {
                                                val instance: PvMergeService = PvMergeService.getInstance()
                                                instance.cancelMeetingAppoint(localMeetingId, getMeetingDataByIntent()!!.providerType,
                                                    object : CommonResultCallBack {
                                                        override fun onResult(errorCode: Int) {
                                                            // The error code goes to the helper before the
                                                            // success check, so failures are handled only there.
                                                            // This callback type has no message, so an empty one
                                                            // is passed.
                                                            Meetinghelper.handleVoipMeetingErrorCode(errorCode, "")
                                                            if (errorCode == 0) {
                                                                // On success the code dispatches event 110 first,
                                                                // then CLOUD_MEETING_TOPIC 103 with the meeting id
                                                                // as payload, and only then closes the screen
                                                                // through onFinish.
                                                                WwUtil.getEventCenter().dispatchEvent("event_topic_message_item_voice_appoint_mode_change", 110, 0, 0, "")
                                                                WwUtil.getEventCenter().dispatchEvent("CLOUD_MEETING_TOPIC",
                                                                    103, 0, 0, localMeetingId)
                                                                onFinish()
                                                            }
                                                        }
                                                    })
                                            } else {
                                                val instance = com.tencent.wework.foundation.logic.PvMergeService.getInstance()
                                                instance.cancelMeetingAppoint(localMeetingId, getMeetingDataByIntent()!!.providerType,
                                                    object : ICommonPbDataCallback {
                                                        override fun onResult(errorCode: Int, errorMessage: String?, data: ByteArray?) {
                                                            // This callback supplies its own errorMessage, which
                                                            // the helper receives in place of the empty string
                                                            // used in the other branch.
                                                            Meetinghelper.handleVoipMeetingErrorCode(errorCode, errorMessage)
                                                            if (errorCode == 0) {
                                                                WwUtil.getEventCenter().dispatchEvent("event_topic_message_item_voice_appoint_mode_change", 110, 0, 0, "")
                                                                WwUtil.getEventCenter().dispatchEvent("CLOUD_MEETING_TOPIC",
                                                                    103, 0, 0, localMeetingId)
                                                                onFinish()
                                                            }
                                                        }
                                                    })
                                            }
                                        }
                                        DialogInterface.BUTTON_NEGATIVE -> {
                                            // Declining only closes the confirm dialog. No cancel
                                            // request is sent.
                                            dialog?.dismiss()
                                        }
                                    }
                                }
                            })
                    }
                    else -> {}
                }
            }
        })
    }

    override fun updateViewByMeetingStatus(meetingInfo: VoipConference.MeetingAppoint?) {
        // A null appointment skips everything, including the base class update.
        meetingInfo?.let {
            super.updateViewByMeetingStatus(it)
            meetingInfo?.apply {
                bottomLayout?.visibility = View.VISIBLE
                // The state label starts hidden on every update and is shown again only for status
                // 2, 3 or 4 in the fallback branch.
                findViewById<TextView>(R.id.voip_meeting_state)?.visibility = View.GONE
                when(status) {
                    5 -> {
                        findViewById<QMUIAlphaTextView>(R.id.enter_voip_meeting).visibility = View.VISIBLE
                        findViewById<QMUIAlphaTextView>(R.id.enter_voip_meeting).text = WwUtil.getString(R.string.voip_meeting_enter)
                    }
                    0 -> {
                        // For status 0, meetingType 1 gets the "start immediately" text. Other
                        // types show "enter" when the cloud service is open and "start meeting"
                        // when it is closed, which matches the case that onClick confirms first.
                        if (meetingType == 1) run {
                            findViewById<QMUIAlphaTextView>(R.id.enter_voip_meeting).visibility = View.VISIBLE
                            findViewById<QMUIAlphaTextView>(R.id.enter_voip_meeting).text = WwUtil.getString(R.string.voip_meeting_creater_start_meeting_immediately)
                        } else {
                            findViewById<QMUIAlphaTextView>(R.id.enter_voip_meeting).visibility = View.VISIBLE
                            if (CloudServiceUtil.isCouldServiceOpen()) {
                                findViewById<QMUIAlphaTextView>(R.id.enter_voip_meeting).text = WwUtil.getString(R.string.voip_meeting_enter)
                            } else {
                                findViewById<QMUIAlphaTextView>(R.id.enter_voip_meeting).text = WwUtil.getString(R.string.voip_meeting_start_meeting)
                            }
                        }
                    }
                    1 ->{
                        // Only status 1 changes the button's background, left icon and text
                        // colour. The other branches set text and visibility only.
                        findViewById<QMUIAlphaTextView>(R.id.enter_voip_meeting).background = WwUtil.getDrawable(R.drawable.cloud_live_detail_anchor_wait_start_enter_background)
                        findViewById<QMUIAlphaTextView>(R.id.enter_voip_meeting).setCompoundDrawablesWithIntrinsicBounds(R.drawable.cloud_live_detail_anchor_wait_start_enter, 0, 0,0)
                        findViewById<QMUIAlphaTextView>(R.id.enter_voip_meeting).visibility = View.VISIBLE
                        findViewById<QMUIAlphaTextView>(R.id.enter_voip_meeting).text =  WwUtil.getString(R.string.voip_meeting_enter)
                        findViewById<QMUIAlphaTextView>(R.id.enter_voip_meeting).setTextColor(WwUtil.getColor(R.color.BK100))
                    }
                    else -> {
                        // Every status other than 0, 1 or 5 hides the share bottom layout and
                        // applies the detail padding. The state label becomes visible only for 2,
                        // 3 or 4.
                        if (status == 4 || status == 2
                            || status == 3) {
                            findViewById<TextView>(R.id.voip_meeting_state)?.visibility = View.VISIBLE
                        }
                        findViewById<LinearLayout>(R.id.voipMeetingShareBottomLayout).visibility = View.GONE
                        ViewUtil.setPadding(findViewById<BaseLinearLayout>(R.id.main_layout),WwUtil.getDimen(R.dimen.voip_meeting_detail_content_h_padding), 0,
                            WwUtil.getDimen(R.dimen.voip_meeting_detail_content_h_padding), WwUtil.getDimen(R.dimen.voip_meeting_detail_content_bottom_padding))
                    }
                }
                // Examples: status 0 with type 2 gives true; status 0 with type 1 gives false;
                // status 5 gives true; status 1 gives false.
                updateTopBar(status == 0 && meetingType !=1 ||
                status == 5)
                // When this delegate flag is on, the invitation icon is hidden whatever the
                // status.
                if(WwUtil.IWWUTIL_DELEGATE.ww255SaasServiceLoginOptimization()){
                    findViewById<AlphaImageView>(R.id.meetingInvitation).visibility = View.GONE
                }
            }
        }
    }

    private fun onClickEnterMeeting() {
        // Entering is gated on the SaaS login check for loginSaasParamSence. Only resultCode 0
        // continues to create or enter; any other result ends the flow with no further action
        // here.
        LoginSaasManager.getInstance().checkSaasLoginWithSence(this, loginSaasParamSence,
            object : LoginSaasManager.ISaasLoginCallback {
                override fun onResult(resultCode: Int, type: Int, msg: String?, parm: LoginSaasParm?) {
                    if (resultCode == 0) run {
                        createOrEnterVoipMeeting()
                    }
                }
            })
    }

    private fun createOrEnterVoipMeeting() {
        // Status 0 creates the meeting and any other status enters it. A missing appointment also
        // falls to the enter branch, whose !! calls require the data to be present.
        if (getMeetingDataByIntent()?.status == 0) run {
            if (getMeetingDataByIntent()?.meetingType != 1) run {
                // The statistics record is written only when the host starts a meeting whose
                // meetingType is not 1.
                SS.addCommonRecordPbByVid(79505634, "meeting_host_benter", 1)
            }
            Meetinghelper.createVoipMeeting(localMeetingId, getMeetingDataByIntent()!!.providerType, getMeetingDataByIntent()!!.meetingType,
                object : IVoipMeetingCreateCallback {
                    override fun onCreateStart() {
                        // Both callbacks call showProgress with the same waiting text and 300.
                        this@MeetingCreaterDetailActivity.showProgress(WwUtil.getString(R.string.common_waiting), 300)
                    }

                    override fun onCreateFinish(errorCode: Int, errMsg: String?) {
                        // onCreateFinish may arrive off the main thread, so the dismissal is
                        // posted there. errorCode and errMsg are not examined in this class.
                        ThreadUtils.runOnMainThread( Runnable {
                            this@MeetingCreaterDetailActivity.dismissProgress()
                        })
                    }
                })
        } else {
            Meetinghelper.enterVoipMeeting(localMeetingId, getMeetingDataByIntent()!!.providerType,
                object : IVoipMeetingCreateCallback {
                    override fun onCreateStart() {
                        this@MeetingCreaterDetailActivity.showProgress(WwUtil.getString(R.string.common_waiting), 300)
                    }

                    override fun onCreateFinish(errorCode: Int, errMsg: String?) {
                        // Mirrors the create path: the dismissal is posted to the main thread,
                        // whatever error code arrives.
                        ThreadUtils.runOnMainThread( Runnable {
                            this@MeetingCreaterDetailActivity.dismissProgress()
                        })
                    }
                })
        }
    }

    override fun setMeetingProgressInfo(meetingInfo: VoipConference.MeetingAppoint) {
        // Status 5 always shows the fixed MS_IS_READY_TO_PROGRESS style. Every other status uses
        // the base class computation.
        if (meetingInfo.status != 5) run {
            super.setMeetingProgressInfo(meetingInfo)
        } else {
            updateMeetingProgressInfo(VoipMeetingDetailBaseActivity.StateStyle.MS_IS_READY_TO_PROGRESS)
        }
    }

    public override fun onRelease() {
        super.onRelease()
        // Removes the listener that initView registered, using the same getTOPIC() value.
        WwUtil.getEventCenter().unregisterEventListener(this, getTOPIC())
    }

    override fun bottomLayoutResId(): Int {
        // Supplies the bottom layout to the base class. The ids this class looks up with
        // findViewById, such as enter_voip_meeting, must exist in the resulting view hierarchy.
        return R.layout.voip_meeting_detail_creater_layout
    }
}
