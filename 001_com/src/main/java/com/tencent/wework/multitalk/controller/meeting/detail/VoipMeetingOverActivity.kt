/*
 * Specialises VoipMeetingDetailBaseActivity through its hook methods. It records a click stat,
 * makes member links tappable without a highlight, hides the share bar and resets the padding. It
 * also shows the meeting duration when the status is 2. The companion builds the launching Intent
 * by serializing the appointment into the meeting_data extra, converting the weworklocal type
 * first.
 */
package com.tencent.wework.multitalk.controller.meeting.detail

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.google.protobuf.nano.MessageNano
import com.veltevio.wxwork.R
import com.tencent.qmui.widget.textview.LinkTouchMovementMethod
import com.tencent.wework.common.utils.ViewUtil
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.common.views.BaseLinearLayout
import com.tencent.wework.multitalk.controller.VoipMeetingReport
import com.tencent.weworklocal.foundation.model.pb.VoipConference
import com.tencent.weworklocal.foundation.utils.ModelConverterUtil

/**
 * 会议结束后的详情页面
 */
class VoipMeetingOverActivity : VoipMeetingDetailBaseActivity() {

    override fun initData(context: Context?, attrs: AttributeSet?) {
        super.initData(context, attrs)

        val data = getMeetingDataByIntent()
        // The stat is recorded only when the intent yields data and its status is 2.
        if (data != null && data.status == 2) {
            VoipMeetingReport.addCommonRecordByVid(VoipMeetingReport.MEETING_ENDEDDETAIL_CLICK)
        }
    }

    override fun initView() {
        super.initView()

        findViewById<TextView>(R.id.members).run {
            // Lets the members text handle link taps; the pressed background is dropped, and the
            // transparent highlight colour hides the selection tint.
            movementMethod = LinkTouchMovementMethod.getInstanceWithoutPressedBg()
            highlightColor = WwUtil.getColor(com.tenpay.R.color.transparent)
        }

    }

    override fun updateViewByMeetingStatus(meetingInfo: VoipConference.MeetingAppoint?) {
        super.updateViewByMeetingStatus(meetingInfo)

        // When meetingInfo is null, nothing beyond the base class update happens.
        meetingInfo?.let {
            // 会议结束的布局要去掉底部的分享布局
            findViewById<LinearLayout>(R.id.voipMeetingShareBottomLayout)?.let { view ->
                view.visibility = View.GONE
            }

            // Top padding is set to zero; left and right share the horizontal dimension, and the
            // bottom uses its own dimension.
            ViewUtil.setPadding(
                findViewById<BaseLinearLayout>(R.id.main_layout),
                WwUtil.getDimen(R.dimen.voip_meeting_detail_content_h_padding),
                0,
                WwUtil.getDimen(R.dimen.voip_meeting_detail_content_h_padding),
                WwUtil.getDimen(R.dimen.voip_meeting_detail_content_bottom_padding)
            )

            // Duration is shown only for status 2, the same value that gates the report in
            // initData.
            if (it.status == 2) {
                setMeetingDurationInfo(it)
            }
        }
    }

    override fun bottomLayoutResId(): Int {
        return R.layout.voip_meeting_over_detail_layout
    }

    override fun isEllipsizeWithOmit(data: VoipConference.MeetingAppoint): Boolean {
        return false
    }
    companion object {
        /**
         * 构造打开会议结束详情页的Intent
         */
        fun obtainIntent(
            activity: Context,
            meetingInfo: VoipConference.MeetingAppoint?
        ): Intent {
            // Converts the weworklocal appointment to the other package's type, then delegates, so
            // both overloads build the same extra.
            return obtainIntent(activity, ModelConverterUtil.convertToSaasMeetingAppoint(meetingInfo))
        }

        /**
         * 构造打开会议结束详情页的Intent
         */
        fun obtainIntent(
            activity: Context,
            meetingInfo: com.tencent.wework.foundation.model.pb.VoipConference.MeetingAppoint?
        ): Intent {
            val intent = Intent().also {
                it.setClass(activity, VoipMeetingOverActivity::class.java)
                // The appointment travels as nano-protobuf bytes under "meeting_data"; any reader
                // must parse that key with the same message type.
                it.putExtra(
                    "meeting_data",
                    MessageNano.toByteArray(meetingInfo)
                )
            }
            return intent
        }
    }

}
