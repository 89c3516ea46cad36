/*
 * A LinearLayout row that inflates an appointment item layout and fills it from a SubscribeItem:
 * theme text, a category icon, a live-state label and a description line. Each constructor calls
 * init, which sets full-width layout params, top padding, centering and a white background, then
 * inflates the child views into this row. setData finds those children by id and sets their text,
 * image, colour and visibility. When the item, its subscribeInfo or its liveConfig is null,
 * setData changes nothing.
 */
package com.tencent.wework.cloud_live.liveappointment.views

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.veltevio.wxwork.R
import com.tencent.wework.cloud_live.liveappointment.utils.LiveAppointmentUtil
import com.tencent.wework.common.utils.toUtf8String
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.common.views.ConfigurableTextView
import com.tencent.wework.foundation.model.pb.GroupliveCgi

class LivingAppointmentItemView : LinearLayout {
  constructor(context: Context?) : super(context) {
    init()
  }

  constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
    init()
  }

  constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs,
      defStyleAttr) {
    init()
  }

  fun setData(item: GroupliveCgi.SubscribeItem?) {
    // When this guard fails, every child view keeps whatever an earlier setData call left, because
    // nothing is reset here.
    if (item != null && item.subscribeInfo != null && item.liveConfig != null) {
      findViewById<ConfigurableTextView>(R.id.subjectTxt).text = item.liveConfig.theme?.toUtf8String()

      val liveCategory: Int = item.liveConfig.liveCategory

      var iconDrawable: Drawable? = null
      // Categories 1, 2 and 3 pick the small-course, normal-course and class title icons. Any
      // other value leaves iconDrawable null, so no icon is shown.
      when (liveCategory) {
        1 -> {
          iconDrawable = ContextCompat.getDrawable(context,
              R.drawable.cloud_live_small_course_title_icon)
        }
        2 -> {
          iconDrawable = ContextCompat.getDrawable(context,
              R.drawable.cloud_live_normal_course_title_icon)
        }
        3 -> {
          iconDrawable = ContextCompat.getDrawable(context,
              R.drawable.cloud_live_class_title_icon)
        }
      }
      // The icon is hidden first so a row that earlier showed an icon loses it when the new
      // category has none.
      findViewById<ImageView>(R.id.liveCategoryIcon).visibility = View.GONE
      if (iconDrawable != null) {
        findViewById<ImageView>(R.id.liveCategoryIcon).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.liveCategoryIcon).setImageDrawable(iconDrawable)
      }

      LiveAppointmentUtil.getStartTime(item)
      LiveAppointmentUtil.getEndTime(item)

      // Live status wins first: a living item shows green in-progress text. Otherwise
      // subscribeStatus 5 shows orange ready text. For example, an item that is not living and has
      // status 3 hides the label.
      findViewById<ConfigurableTextView>(R.id.liveStateTxt).visibility = View.VISIBLE
      if (LiveAppointmentUtil.isLiving(item)) {
        findViewById<ConfigurableTextView>(R.id.liveStateTxt).text = WwUtil.getString(
            R.string.cloud_live_appointment_living_is_progress)
        findViewById<ConfigurableTextView>(R.id.liveStateTxt).setTextColor(
            Color.parseColor("#56C158"))
        findViewById<ConfigurableTextView>(R.id.liveStateTxt).visibility = View.VISIBLE
      } else {
        if (item.subscribeInfo != null && item.subscribeInfo.subscribeStatus == 5) {
          findViewById<ConfigurableTextView>(R.id.liveStateTxt).text = WwUtil.getString(
              R.string.cloud_live_appointment_living_is_ready_to_progress)
          findViewById<ConfigurableTextView>(R.id.liveStateTxt).setTextColor(
              Color.parseColor("#FB8118"))
          findViewById<ConfigurableTextView>(R.id.liveStateTxt).visibility = View.VISIBLE
        } else {
          findViewById<ConfigurableTextView>(R.id.liveStateTxt).visibility = View.GONE
        }
      }
      // An empty liveDesc, as judged by WwUtil.isEmpty, hides the description row. Otherwise the
      // text is decoded and put into the cloud_live_appointment_brief string.
      if (WwUtil.isEmpty(item.subscribeInfo.liveDesc)) {
        findViewById<ConfigurableTextView>(R.id.subscribeCntTxt).visibility = View.GONE
      } else {
        findViewById<ConfigurableTextView>(R.id.subscribeCntTxt).visibility = View.VISIBLE
        findViewById<ConfigurableTextView>(R.id.subscribeCntTxt).text = WwUtil.getString(
            R.string.cloud_live_appointment_brief, item.subscribeInfo.liveDesc.toUtf8String())
      }
    }
  }

  private fun init() {
    layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
        LinearLayout.LayoutParams.WRAP_CONTENT)
    // The 8dp top padding is converted to pixels, which spaces rows stacked in a list.
    setPadding(0, WwUtil.dip2px(8f), 0, 0)
    gravity = Gravity.CENTER
    // Inflating with this as the root attaches the layout's views as children, which the
    // findViewById calls in setData rely on.
    inflate(context, R.layout.item_view_live_appointment, this)
    setBackgroundColor(WwUtil.getColor(com.tencent.R.color.white))
  }

}
