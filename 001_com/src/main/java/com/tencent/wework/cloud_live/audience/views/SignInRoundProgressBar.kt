package com.tencent.wework.cloud_live.audience.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.veltevio.wxwork.R
import com.tencent.wework.common.utils.WwUtil

/**
 * The ring around the sign-in button that fills as the sign-in time runs out: progress out of max
 * is drawn clockwise from the top over a light track.
 */
class SignInRoundProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val strokeWidth = WwUtil.dip2px(3f).toFloat()
    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = this@SignInRoundProgressBar.strokeWidth
        color = Color.argb(0x33, 0xff, 0xff, 0xff)
    }
    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = this@SignInRoundProgressBar.strokeWidth
        strokeCap = Paint.Cap.ROUND
        color = WwUtil.getColor(R.color.common_blue_text_color)
    }
    private val oval = RectF()

    var max: Int = 100
        set(value) {
            field = if (value > 0) value else 1
            invalidate()
        }

    var progress: Int = 0
        set(value) {
            field = value.coerceIn(0, max)
            invalidate()
        }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val half = strokeWidth / 2
        oval.set(paddingLeft + half, paddingTop + half, width - paddingRight - half, height - paddingBottom - half)
        canvas.drawArc(oval, 0f, 360f, false, trackPaint)
        canvas.drawArc(oval, -90f, 360f * progress / max, false, progressPaint)
    }
}
