package com.tencent.wework.cloud_live.trtc.views.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.veltevio.wxwork.R
import com.tencent.wework.cloud_live.helper.LiveAbilityHelper
import com.tencent.wework.common.utils.WwUtil

/**
 * The anchor's count of who is watching: students for a class, the audience for other lives.
 */
class CourseStudentCountView : LinearLayout {
    private var count = 0
    private var liveCategory = 0

    constructor(context: Context?) : super(context) {
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    private fun init() {
        orientation = LinearLayout.HORIZONTAL
        background = WwUtil.getDrawable(R.drawable.live_room_big_circle_bg)
        setPadding(WwUtil.dip2px(20f), 0, WwUtil.dip2px(20f), 0)
        View.inflate(context, R.layout.view_member_count, this)
        findViewById<View>(R.id.salesTotalCountTxt).visibility = View.GONE
        findViewById<View>(R.id.salesOnlineCountTxt).visibility = View.GONE
        findViewById<View>(R.id.memberCountSalesTotalWrap).visibility = View.GONE
        findViewById<View>(R.id.memberCountSalesOnlineWrap).visibility = View.GONE
    }

    fun updateUI(count: Int) {
        this.count = count
        refresh()
    }

    fun newStudentCountViewShow(show: Boolean) {
        visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * Words the count for the live's category: a class counts students, other lives the audience.
     */
    fun showAsGeneralLive(liveCategory: Int) {
        this.liveCategory = liveCategory
        refresh()
    }

    private fun refresh() {
        val text = findViewById<TextView>(R.id.memberCountTxt)
        text.text = if (count <= 0) {
            WwUtil.getString(if (LiveAbilityHelper.isClassCategory(liveCategory)) R.string.cloud_live_watching_student_empty else R.string.cloud_live_watching_audience_empty)
        } else {
            WwUtil.getString(R.string.cloud_live_watching, count.toString())
        }
    }
}
