package com.tencent.wework.multitalk.controller.meeting.cloudmeeting.view

import android.content.Context
import android.text.SpannableStringBuilder
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.veltevio.wxwork.R
import com.tencent.wework.common.utils.ViewUtil
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.common.views.ConfigurableTextView

/**
 * A row of the meeting list: the day and weekday on the left, then the theme with its video or
 * voice icon, the time, who started it, the note, the first attachment and the meeting's state.
 * It inflates cloud_meeting_common_item_view into itself.
 */
class CommonCloudMeetingItemView : LinearLayout {

    /**
     * The state label of a meeting: its color and text. MMS_NONE shows no label.
     */
    enum class StateStyle(val texxtColor: Int, val state: String) {
        MMS_NONE(0, ""),
        MS_IS_READY_TO_PROGRESS(WwUtil.getColor(R.color.common_blue_text_color), WwUtil.getString(R.string.cloud_meeting_state_ready)),
        MS_IS_PROGRESS(WwUtil.getColor(R.color.green_text_color), WwUtil.getString(R.string.cloud_meeting_state_in_progress)),
        MMS_REFUSE(WwUtil.getColor(R.color.common_gray_text_color), WwUtil.getString(R.string.cloud_meeting_state_refused)),
        MS_QUIT(WwUtil.getColor(R.color.common_gray_text_color), WwUtil.getString(R.string.cloud_meeting_state_quit))
    }

    private lateinit var dateView: ConfigurableTextView
    private lateinit var weekendView: ConfigurableTextView
    private lateinit var titleView: ConfigurableTextView
    private lateinit var timeTitleView: ConfigurableTextView
    private lateinit var initiatorView: ConfigurableTextView
    private lateinit var remarkView: ConfigurableTextView
    private lateinit var attachView: ConfigurableTextView
    private lateinit var stateView: ConfigurableTextView

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

    private fun initView() {
        val view = LayoutInflater.from(context).inflate(R.layout.cloud_meeting_common_item_view, this, true)
        dateView = view.findViewById(R.id.meeting_date)
        weekendView = view.findViewById(R.id.meeting_weekend)
        titleView = view.findViewById(R.id.meeting_title)
        timeTitleView = view.findViewById(R.id.meeting_time_title)
        initiatorView = view.findViewById(R.id.meeting_initiator)
        remarkView = view.findViewById(R.id.meeting_remark)
        attachView = view.findViewById(R.id.meeting_attach)
        stateView = view.findViewById(R.id.meeting_state)
    }

    fun setTitle(title: CharSequence?) {
        titleView.text = title
    }

    /**
     * Only 1 gets the video icon. Any other value gets the voice icon, drawn after the theme.
     */
    fun setMeetingTypeDrawable(videoType: Int) {
        titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
            if (videoType == 1) R.drawable.voip_meeting_video else R.drawable.voip_meeting_voice, 0)
    }

    fun setInitiator(userName: CharSequence?) {
        val builder = SpannableStringBuilder(WwUtil.getString(R.string.cloud_open_member_text))
        builder.append(userName)
        initiatorView.text = builder
    }

    fun setTimeTitle(time: CharSequence?) {
        timeTitleView.text = time
    }

    fun setDateAndWeekend(date: CharSequence?, weekend: CharSequence?) {
        dateView.text = date
        weekendView.text = weekend
    }

    /**
     * An empty note hides its line.
     */
    fun setRemark(remark: CharSequence?) {
        ViewUtil.setViewVisibility(remarkView, !remark.isNullOrEmpty())
        remarkView.text = remark
    }

    /**
     * Shows the first attachment's name, and the count when there are more; none hides the line.
     */
    fun setAttach(firstName: CharSequence?, count: Int) {
        if (count <= 0 || firstName.isNullOrEmpty()) {
            ViewUtil.setViewVisibility(attachView, false)
            return
        }
        ViewUtil.setViewVisibility(attachView, true)
        attachView.text = if (count > 1) WwUtil.getString(R.string.cloud_meeting_attach_more, firstName, count) else firstName
    }

    fun setState(style: StateStyle) {
        if (style == StateStyle.MMS_NONE) {
            ViewUtil.setViewVisibility(stateView, false)
        } else {
            ViewUtil.setViewVisibility(stateView, true)
            stateView.setTextColor(style.texxtColor)
            stateView.text = style.state
        }
    }
}
