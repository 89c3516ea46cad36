package com.tencent.wework.cloud_live.trtc.widget

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import com.veltevio.wxwork.R
import com.tencent.wework.common.utils.WwUtil

/**
 * The anchor's beauty panel at the bottom of the live room: one slider (0 to 100) each for
 * smoothing, whitening and rosiness, and a close button. Slider moves are reported at once.
 */
class BeautySettingWindow(private val activity: Activity) {

    interface IBeautySettingClickListener {
        fun onSkinBarChange(progress: Int)

        fun onWhiteBarChange(progress: Int)

        fun onRuddinessBarChange(progress: Int)

        fun onCloseClick(window: BeautySettingWindow)
    }

    private val dialog = Dialog(activity)

    fun buildDialog(listener: IBeautySettingClickListener, skinLevel: Int, whiteLevel: Int, ruddinessLevel: Int): BeautySettingWindow {
        val padding = WwUtil.dip2px(16f)
        val content = LinearLayout(activity)
        content.orientation = LinearLayout.VERTICAL
        content.setPadding(padding, padding, padding, padding)
        content.setBackgroundColor(Color.WHITE)

        addBar(content, R.string.cloud_live_beauty_skin, skinLevel) { listener.onSkinBarChange(it) }
        addBar(content, R.string.cloud_live_beauty_white, whiteLevel) { listener.onWhiteBarChange(it) }
        addBar(content, R.string.cloud_live_beauty_ruddiness, ruddinessLevel) { listener.onRuddinessBarChange(it) }

        val close = TextView(activity)
        close.setText(R.string.common_close)
        close.gravity = Gravity.CENTER
        close.setPadding(0, padding, 0, 0)
        close.setOnClickListener { listener.onCloseClick(this) }
        content.addView(close, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))

        dialog.setContentView(content)
        // Closing by back or outside tap goes through the same path as the close button.
        dialog.setOnCancelListener { listener.onCloseClick(this) }
        dialog.window?.let {
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            it.setGravity(Gravity.BOTTOM)
            it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        return this
    }

    private fun addBar(parent: LinearLayout, titleRes: Int, level: Int, onChange: (Int) -> Unit) {
        val title = TextView(activity)
        title.setText(titleRes)
        parent.addView(title, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))

        val bar = SeekBar(activity)
        bar.max = 100
        bar.progress = level
        bar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    onChange(progress)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
        parent.addView(bar, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    fun show() {
        if (!activity.isFinishing) {
            dialog.show()
        }
    }

    fun dismiss() {
        dialog.dismiss()
    }
}
