/*
 * Draws a speech-bubble background behind an inflated notice about meeting join requests. The
 * bubble is a rounded rectangle with a downward wedge at its horizontal center, and both are
 * filled with one anti-aliased paint. The shapes live in three reusable fields that onDraw reads
 * but only adjustBackground fills, so nothing is drawn until adjustBackground has run. The two
 * setApplyMemberTxt overloads fill the same text view with either a count or a name.
 */
package com.tencent.wework.multitalk.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.RectF
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import com.veltevio.wxwork.R
import com.tencent.wework.common.utils.Log
import com.tencent.wework.common.utils.ViewUtil
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.common.views.BaseRelativeLayout

class MeetingApplyNotifyView : BaseRelativeLayout {
    private val backgroundPaint: Paint
    private val angleRect = RectF()
    private val roundCornerRect = RectF()
    private val angleDegree = PointF()

    companion object {
        const val TAG = "MeetingApplyNotifyView"

        // Converted to pixels once, when the class loads. It sets both the wedge's depth and how
        // far the rectangle stops short of the bottom.
        val ANGLE_SIZE = WwUtil.dip2px(4F)
        val ROUND_CORNER_RADIUS = WwUtil.dip2px(10F).toFloat()

    }

    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        backgroundPaint = Paint().apply {
            color = WwUtil.getColor(R.color.BU02)
            isAntiAlias = true
        }
    }

    override fun initLayout(inflater: LayoutInflater?): View? {
        return inflater?.inflate(R.layout.voip_meeting_apply_notify_layout, this)
    }

    override fun initView() {
        super.initView()
        // A ViewGroup skips onDraw by default, so without this call the bubble would never be
        // painted.
        setWillNotDraw(false)
        // Replaces any params the parent gave. Width wraps content, and height comes from the same
        // dimension resource that adjustBackground uses as the bubble height.
        layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, WwUtil.getDimen(R.dimen.voip_meeting_apply_notify_height))
    }

    public override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // The rectangle and the arc share one paint, so where they overlap they read as one filled
        // shape.
        canvas?.drawRoundRect(roundCornerRect, ROUND_CORNER_RADIUS, ROUND_CORNER_RADIUS, backgroundPaint)
        canvas?.drawArc(angleRect, angleDegree.x, angleDegree.y, true, backgroundPaint)
    }

    fun adjustBackground(offsetY: Int) {
        val defWidth = WwUtil.getDimen(R.dimen.voip_meeting_apply_notify_width)
        val defHeight = WwUtil.getDimen(R.dimen.voip_meeting_apply_notify_height)
        // Falls back to the dimension resource while measuredWidth is still 0, before the first
        // measure pass.
        val width = if (this@MeetingApplyNotifyView.measuredWidth > 0) this@MeetingApplyNotifyView.measuredWidth else defWidth
        Log.d(TAG, "onPostViewMeasured adjustBackground", this@MeetingApplyNotifyView.measuredWidth, width, defWidth, offsetY)
        val height = defHeight.toFloat()
        val centerHorizontalX = width / 2F
        val bottomY = height - ANGLE_SIZE
        // Android angles run clockwise from 3 o'clock, so a 90-degree sweep from -135 opens
        // straight up from the oval center, which sits ANGLE_SIZE below bottomY. With a radius of
        // 2×ANGLE_SIZE, the part below the rectangle is a triangle whose tip lands at bottomY +
        // ANGLE_SIZE = height. For example, with ANGLE_SIZE 8 and height 100, the rectangle ends
        // at 92 and the tip reaches 100, above a base 16 px wide.
        angleDegree.apply {
            set(-135f, 90f)
        }

        roundCornerRect.apply {
            set(0F, 0F, width.toFloat(), bottomY)
        }

        // The arc's wedge forms the arrow pointing down below the rounded rect
        angleRect.apply {
            set(
                    centerHorizontalX - ANGLE_SIZE * 2,
                    bottomY - ANGLE_SIZE,
                    centerHorizontalX + ANGLE_SIZE * 2,
                    bottomY + ANGLE_SIZE * 3)
        }
        // Hands offsetY and ANGLE_SIZE to ViewUtil.adjustMargin as margins of this view, once the
        // shapes are set.
        ViewUtil.adjustMargin(this@MeetingApplyNotifyView, 0, 0, offsetY, ANGLE_SIZE)
        Log.d(TAG, "adjustBackground roundCornerRect", roundCornerRect, "angleRect", angleRect, offsetY)


    }

    /**
     * The count is inserted into a format string resource, and the text view is looked up again on
     * every call.
     */
    fun setApplyMemberTxt(count: Int) {
        var applyInfoTxt = findViewById<TextView>(R.id.applyInfoTxt)
        applyInfoTxt.text = WwUtil.getString(R.string.voip_meeting_apply_notify, count)
    }

    /**
     * Writes the same text view as the count overload, so whichever overload runs last sets the
     * shown text.
     */
    fun setApplyMemberTxt(name: String) {
        var applyInfoTxt = findViewById<TextView>(R.id.applyInfoTxt)
        applyInfoTxt.text = WwUtil.getString(R.string.voip_meeting_apply_notify_someone, name)
    }
}
