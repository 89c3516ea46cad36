/*
 * Draws the background for member join-request info as a full-width rounded rectangle with an
 * upward wedge above it, at an x the caller chooses. adjustBackground sets both shape rects,
 * adjusts the info container's margins by the wedge size and invalidates. onDraw only paints what
 * those rects currently hold, and setApplyInfo replaces the shown text.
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
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.veltevio.wxwork.R
import com.tencent.wework.common.utils.Log
import com.tencent.wework.common.utils.ViewUtil
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.common.views.BaseRelativeLayout

class MeetingMemberCtrlApplyInfoView : BaseRelativeLayout {

    private val backgroundPaint: Paint
    private val angleRect = RectF()
    private val roundCornerRect = RectF()
    private val angleDegree = PointF()

    companion object {
        const val TAG = "MeetingMemberCtrlApplyInfoView"

        // Wedge size in pixels, computed once when the class loads.
        val ANGLE_SIZE = WwUtil.dip2px(7F)
        val ROUND_CORNER_RADIUS = WwUtil.dip2px(10F).toFloat()

    }

    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        backgroundPaint = Paint().apply {
            color = WwUtil.getColor(R.color.voip_meeting_member_ctrl_apply_background_color)
            isAntiAlias = true
        }
    }

    override fun initLayout(inflater: LayoutInflater?): View? {
        return inflater?.inflate(R.layout.voip_meeting_member_ctrl_apply_info_layout, this)
    }

    override fun initView() {
        super.initView()
        // Without this call, the ViewGroup would skip onDraw and the background would never
        // appear.
        setWillNotDraw(false)
        // Fills the parent's width, with a height from the same resource that adjustBackground
        // uses for the rectangle's bottom.
        layoutParams = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            WwUtil.getDimen(R.dimen.voip_meeting_member_apply_info_view_height))
    }

    public override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // The arc is painted before the rectangle, in the same paint, so the overlap merges into
        // one shape.
        canvas?.drawArc(angleRect, angleDegree.x, angleDegree.y, true, backgroundPaint)
        canvas?.drawRoundRect(roundCornerRect, ROUND_CORNER_RADIUS, ROUND_CORNER_RADIUS, backgroundPaint)
    }

    /**
     * offsetX is the x of the wedge tip in this view's coordinates.
     */
    fun adjustBackground(offsetX: Float) {
        var height = WwUtil.getDimen(R.dimen.voip_meeting_member_apply_info_view_height)
        // Screen width minus the margin on each side; the measured width is not used.
        val width = WwUtil.getScreenWidth() - WwUtil.getDimen(R.dimen.voip_meeting_member_apply_info_view_margin) - WwUtil.getDimen(R.dimen.voip_meeting_member_apply_info_view_margin)
        // A sweep from 45 to 135 degrees opens downward from the oval center at (offsetX, 0), so
        // the wedge tip touches the top edge. The rectangle begins at ANGLE_SIZE, where the wedge
        // is 2×ANGLE_SIZE wide. For example, with ANGLE_SIZE 14 the rectangle's top is at 14 and
        // the wedge base there spans 28 px around offsetX.
        angleDegree.apply {
            set(45f, 90f)
        }

        roundCornerRect.apply {
            set(0F, ANGLE_SIZE.toFloat(), width.toFloat(), height.toFloat())
        }

        // The arc's wedge forms the arrow pointing up above the rounded rect
        angleRect.apply {
            set(
                offsetX - ANGLE_SIZE * 2,
                -ANGLE_SIZE * 2F,
                offsetX + ANGLE_SIZE * 2,
                ANGLE_SIZE * 2F)
        }

        findViewById<LinearLayout>(R.id.applyInfoContainer)
            .run {
                // Passes ANGLE_SIZE in ViewUtil.adjustMargin's second slot for the info container,
                // with MATCH_PARENT in the other three.
                ViewUtil.adjustMargin(this, ViewGroup.LayoutParams.MATCH_PARENT, ANGLE_SIZE, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            }

        Log.d(TAG, "adjustBackground roundCornerRect", roundCornerRect, "angleRect", angleRect)
        invalidate()
    }

    fun setApplyInfo(info : String){
        // The text is shown exactly as given, with no formatting applied.
        findViewById<TextView>(R.id.applyInfoTxt).run {
            text = info
        }
    }
}
