/*
 * Shows an invitation guide as a bubble drawn under inflated invite and add-member buttons, with a
 * downward wedge that can sit at any horizontal position. The caller runs adjustBackground with
 * the arrow's x position. That call sizes the rounded rectangle to the screen width minus two
 * margins, places the wedge, adjusts the button container's margins by the wedge size and requests
 * a redraw. hide() then plays a grow, shrink and fade animation pivoted on the arrow tip, and sets
 * the view GONE when it ends. Whether the invite button is visible is decided from
 * CloudServiceUtil during initView.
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
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.DecelerateInterpolator
import android.view.animation.ScaleAnimation
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.veltevio.wxwork.R
import com.tencent.wework.common.utils.Log
import com.tencent.wework.common.utils.ViewUtil
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.common.views.BaseRelativeLayout
import com.tencent.weworklocal.foundation.utils.CloudServiceUtil

class MeetingInviteGuideView : BaseRelativeLayout {

    private val backgroundPaint: Paint
    private val angleRect = RectF()
    private val roundCornerRect = RectF()
    private val angleDegree = PointF()

    companion object {
        const val TAG = "MeetingInviteGuideView"

        // Wedge size in pixels, computed once when the class loads.
        val ANGLE_SIZE = WwUtil.dip2px(7F)
        val ROUND_CORNER_RADIUS = WwUtil.dip2px(10F).toFloat()

    }

    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        backgroundPaint = Paint().apply {
            color = WwUtil.getColor(R.color.voip_meeting_ctrl_bg)
            isAntiAlias = true
        }
    }

    override fun initLayout(inflater: LayoutInflater?): View? {
        return inflater?.inflate(R.layout.voip_meeting_invite_guide_layout, this)
    }

    override fun initView() {
        super.initView()
        // Needed because a ViewGroup skips onDraw by default.
        setWillNotDraw(false)
        layoutParams = RelativeLayout.LayoutParams(
                WwUtil.getDimen(R.dimen.voip_meeting_apply_notify_width),
                WwUtil.getDimen(R.dimen.voip_meeting_invite_guide_height))
        // Checked only once, in initView, so later changes in the service state do not update the
        // button.
        if(CloudServiceUtil.isCouldServiceOpen()){
            findViewById<ClickStyleLayout>(R.id.mask_btn_invite).visibility = View.VISIBLE
        }else{
            findViewById<ClickStyleLayout>(R.id.mask_btn_invite).visibility = View.GONE
        }
    }

    public override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // Both rects are empty until adjustBackground fills them, so before that call only the
        // child views show.
        canvas?.drawRoundRect(roundCornerRect, ROUND_CORNER_RADIUS, ROUND_CORNER_RADIUS, backgroundPaint)
        canvas?.drawArc(angleRect, angleDegree.x, angleDegree.y, true, backgroundPaint)
    }

    fun adjustBackground(offsetX: Float) {
        val height = WwUtil.getDimen(R.dimen.voip_meeting_invite_guide_height)
        // Screen width minus the guide margin on each side, for example 1080 − 2×32 = 1016 px; the
        // view's measured width is not consulted.
        val width = WwUtil.getScreenWidth() - WwUtil.getDimen(R.dimen.voip_meeting_invite_guide_margin) - WwUtil.getDimen(R.dimen.voip_meeting_invite_guide_margin)
        val bottomY = height.toFloat() - ANGLE_SIZE
        // A 90-degree sweep from -135 opens upward from an oval center ANGLE_SIZE below bottomY,
        // so the wedge tip lands at the full height and offsetX becomes the tip's x.
        angleDegree.apply {
            set(-135f, 90f)
        }

        roundCornerRect.apply {
            set(0F, 0F, width.toFloat(), bottomY)
        }

        // The arc's wedge forms the arrow pointing down below the rounded rect
        angleRect.apply {
            set(
                    offsetX - ANGLE_SIZE * 2,
                    bottomY - ANGLE_SIZE,
                    offsetX + ANGLE_SIZE * 2,
                    bottomY + ANGLE_SIZE * 3)
        }
        findViewById<LinearLayout>(R.id.meeting_invite_btn_container)
                .run {
                    // Passes ANGLE_SIZE to ViewUtil.adjustMargin as one of the button container's
                    // margins, with MATCH_PARENT in two of the other slots.
                    ViewUtil.adjustMargin(this, ViewGroup.LayoutParams.MATCH_PARENT, 0, ViewGroup.LayoutParams.MATCH_PARENT, ANGLE_SIZE)
                }

        Log.d(TAG, "adjustBackground roundCornerRect", roundCornerRect, "angleRect", angleRect)
        // The rects changed outside of drawing, so a redraw is requested.
        invalidate()
    }

    fun hide() {
        // A view that is already GONE is left alone. Otherwise every call starts a freshly built
        // AnimationSet.
        if (visibility == View.GONE) {
            return
        }
        startAnimation(animationAlphaScale)
    }

    /**
     * Looked up on every access and cast to ClickStyleLayout, so the layout must hold that type
     * under this id.
     */
    val inviteBtn: View
        get() = findViewById(R.id.mask_btn_invite) as ClickStyleLayout

    val addMemberBtn: View
        get() = findViewById(R.id.mask_btn_add_meeting_member) as ClickStyleLayout

    /**
     * Built anew on every read. The set idles for 600 ms, grows to 1.03 over 100 ms, then from 700
     * ms shrinks from 1.03 to 0.4 while fading to transparent over 300 ms, finishing at 1000 ms.
     */
    private val animationAlphaScale: AnimationSet
        get() {

            val animSet = AnimationSet(true)

            // The pivot x is the wedge center as a fraction of the bubble width, so a wedge at 762
            // in a 1016 bubble gives 0.75. The pivot y of 1.0 is the bottom edge, so the bubble
            // collapses toward its arrow tip. This relies on the rects set by adjustBackground.
            val rate = (angleRect.left + angleRect.right) / 2 / roundCornerRect.right
            val scaleAnimation1 = ScaleAnimation(1.0f, 1.03f, 1.0f, 1.03f, Animation.RELATIVE_TO_SELF, rate, Animation.RELATIVE_TO_SELF, 1.0f)// 缩放动画
            with(scaleAnimation1) {
                startOffset = 600
                duration = 100
                interpolator = DecelerateInterpolator()       //减速插补器
                fillAfter = true
            }
            animSet.addAnimation(scaleAnimation1)
            // Starts at 1.03, where the first scale ends, so the size does not jump between the
            // two steps.
            val scaleAnimation2 = ScaleAnimation(1.03f, 0.4f, 1.03f, 0.4f, Animation.RELATIVE_TO_SELF, rate, Animation.RELATIVE_TO_SELF, 1.0f)// 缩放动画
            with(scaleAnimation2) {
                startOffset = 700
                duration = 300
                interpolator = DecelerateInterpolator()
            }
            animSet.addAnimation(scaleAnimation2)
            val alphaAnimation = AlphaAnimation(1f, 0f)
            with(alphaAnimation) {
                startOffset = 700
                duration = 300
                interpolator = DecelerateInterpolator()
            }

            animSet.addAnimation(alphaAnimation)
            animSet.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationRepeat(animation: Animation?) {

                }

                override fun onAnimationEnd(animation: Animation?) {
                    // The view leaves layout only here, after the fade has already made it
                    // transparent.
                    visibility = View.GONE
                }

                override fun onAnimationStart(animation: Animation?) {

                }

            })
            return animSet
        }

}
