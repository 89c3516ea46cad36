/*
 * A list row that shows one meeting entry: title, type icon, opener, time, invited members and a
 * state label. Each constructor calls initView, which inflates the row layout into this
 * LinearLayout and binds every lateinit view before any setter can run. The setters work
 * independently of each other and each one rewrites its own view, so a recycled row can be filled
 * again without clearing it first.
 */
package com.tencent.wework.multitalk.controller.meeting.cloudmeeting.view

import android.content.Context
import android.text.SpannableStringBuilder
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.veltevio.wxwork.R
import com.tencent.wework.common.utils.EllipsizeUtil
import com.tencent.wework.common.utils.ViewUtil
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.common.views.ConfigurableTextView

class CloudOverMeetingListItemView : LinearLayout {

    /**
     * Hidden, rather than left blank, when there is no title.
     */
    private lateinit var titleView: ConfigurableTextView
    private lateinit var contentView //会议类型：视频或者语音
            : ConfigurableTextView
    private lateinit var timeTitleView: ConfigurableTextView
    private lateinit var attendanceView: ConfigurableTextView
    private lateinit var stateView: ConfigurableTextView
    private lateinit var mIntItorView: ConfigurableTextView
    private lateinit var divider: View

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView()
    }

    constructor(
        context: Context, attrs: AttributeSet, defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        initView()
    }

    /**
     * Inflating with attachToRoot = true makes the layout's views children of this row. The ids
     * come from three different R classes, so each must exist in that layout.
     */
    private fun initView() {
        val view = LayoutInflater.from(context)
                .inflate(R.layout.cloud_invite_list_item_view, this, true)
        titleView = view.findViewById(com.tencent.R.id.title)
        contentView = view.findViewById(com.tencent.R.id.content)
        timeTitleView = view.findViewById(R.id.time_title)
        attendanceView = view.findViewById(R.id.attendance_text)
        stateView = view.findViewById(R.id.state)
        mIntItorView = view.findViewById(R.id.initiator_text)
        divider = view.findViewById(com.tenpay.R.id.divider)
    }

    /**
     * Visibility is set on both branches, so a recycled row that was hidden shows its title again.
     */
    fun setTitle(title: CharSequence?) {
        if (title == null || title.isEmpty()) {
            ViewUtil.setViewVisibility(titleView, false)
        } else {
            ViewUtil.setViewVisibility(titleView, true)
            titleView.text = title
        }
    }

    fun setContent(content: CharSequence?) {
        contentView.text = content
    }

    /**
     * A value of 1 puts the video icon in the end (right) slot. Any other value, including 0 or
     * negative numbers, shows the voice icon.
     */
    fun setMeetingTypeDrawable(videoType: Int) {
        if (videoType == 1) {
            contentView.setCompoundDrawablesWithIntrinsicBounds(
                0,
                0, R.drawable.voip_meeting_video, 0
            )
        } else {
            contentView.setCompoundDrawablesWithIntrinsicBounds(
                0,
                0, R.drawable.voip_meeting_voice, 0
            )
        }
    }

    /**
     * A null name leaves just the prefix label.
     */
    fun setOpener(userName: CharSequence?) {
        val builder = SpannableStringBuilder(
            WwUtil.getString(R.string.cloud_open_member_text)
        )
        builder.append(userName ?: "")
        mIntItorView.text = builder
    }

    fun setTimeTitle(time: CharSequence) {
        timeTitleView.text = time
    }

    /**
     * The text is set right away, so the full list shows until the async ellipsize callback
     * replaces it, and a null result keeps the full text. memberSize, 0 by default, is formatted
     * into the omit suffix; for example, 12 gives the suffix built from 12.
     */
    fun setAppointMember(memberText: CharSequence, memberSize: Int? = 0) {
        val spannable = SpannableStringBuilder(
            WwUtil.getString(R.string.cloud_invite_member_text)
        )
        if (memberText.isEmpty()) {
            spannable.append(WwUtil.getString(R.string.voip_meeting_member_enter_detail_none))
        } else {
            spannable.append(memberText)
        }
        attendanceView.text = spannable
        EllipsizeUtil.ellipsizeAsync(spannable, attendanceView, WwUtil.getString(
                R.string.voip_meeting_member_ellipsize_omit_without_arrow,
                memberSize), object : EllipsizeUtil.IOnEllipsize {
            override fun onFinished(ellipsized: CharSequence?) {
                if (ellipsized != null) {
                    attendanceView.text = ellipsized
                }
            }
        })
    }

    /**
     * MMS_NONE hides the label. Any other style shows it with that style's own color and text.
     */
    fun setState(style: CommonCloudMeetingItemView.StateStyle) {
        when (style) {
            CommonCloudMeetingItemView.StateStyle.MMS_NONE -> {
                ViewUtil.setViewVisibility(stateView, false)
            }
            else -> {
                ViewUtil.setViewVisibility(stateView, true)
                ViewUtil.setViewVisibility(stateView, true)
                stateView.setTextColor(style.texxtColor)
                stateView.text = style.state
            }
        }
    }

    /**
     * Plain Int constants in a companion, read as StateType.NOT_DEAL and so on. The values run
     * from -1 to 3.
     */
    interface StateType {
        companion object {
            val NOT_DEAL = -1       //未处理
            val WAIT_DEAL = 0       //待处理
            val REFUSE_DEAL = 1     //已拒绝
            val ACCEPT_DEAL = 2     //已接受
            val CANCEL_DETAL = 3    //已取消
        }
    }
}
