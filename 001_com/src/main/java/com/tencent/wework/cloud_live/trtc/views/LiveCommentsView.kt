/*
 * Comment button that inflates its own layout and hides itself when there is nothing to show.
 * setCommentsCount decides visibility and label text from the counts and a class-category check,
 * and setLeftDrawable sets the label's icon.
 */
package com.tencent.wework.cloud_live.trtc.views

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.veltevio.wxwork.R
import com.tencent.wework.cloud_live.helper.LiveAbilityHelper
import com.tencent.wework.common.utils.WwUtil

class LiveCommentsView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr, defStyleRes) {

    init {
        init()
    }

    private fun init() {
        View.inflate(context, R.layout.live_comments_view, this)
    }

    fun setCommentsCount(totalCount: Int, unReadCount: Int) {
        // Shown only when there is at least one comment and isClassCategory(true) holds, so
        // totalCount 0 always hides it. Example: total 5 with unread 0 gives the plain label;
        // total 5 with unread 3 formats the count string with 3.
        if (totalCount > 0 && LiveAbilityHelper.isClassCategory(true)) {
            visibility = View.VISIBLE
            if (unReadCount == 0) {
                findViewById<TextView>(R.id.comments_text).text = WwUtil.getString(R.string.cloud_live_comments_text)
            } else {
                findViewById<TextView>(R.id.comments_text).text = WwUtil.getString(R.string.cloud_live_comments_count, unReadCount)
            }
        } else {
            visibility = View.GONE
        }
    }

    /*
    * 设置左侧图标
    * */
    fun setLeftDrawable(drawable: Drawable?) {
        // Puts the drawable on the left at its intrinsic size and clears the other three sides;
        // null removes the icon.
        findViewById<TextView>(R.id.comments_text).setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
    }
}
