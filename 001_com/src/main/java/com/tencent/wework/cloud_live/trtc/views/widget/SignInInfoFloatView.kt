/*
 * Shows a sign-in status bubble: a rounded body with a downward arrow behind content inflated from
 * sign_in_info_float_view_layout. No drawable paints the background. onDraw paints it from two
 * rects and an angle pair, which adjustBackground computes, so adjustBackground must run before
 * the shape appears, best after measurement. updateView reads a GetLivingSignInTaskInfoRsp and
 * fills the status and info texts, showing the count larger and in colour through spans.
 */
package com.tencent.wework.cloud_live.trtc.views.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.RectF
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import com.veltevio.wxwork.R
import com.tencent.wework.common.utils.Log
import com.tencent.wework.common.utils.ViewUtil
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.common.views.BaseRelativeLayout
import com.tencent.wework.common.views.ConfigurableTextView
import com.tencent.wework.foundation.model.pb.GroupliveCgi

class SignInInfoFloatView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseRelativeLayout(context, attrs, defStyleAttr) {

    companion object {
        const val TAG = "SignInInfoFloatView"

        /**
         * ANGLE_SIZE is both the arrow's height and half its base width, and the rounded body is
         * shortened by the same amount.
         */
        val ANGLE_SIZE = WwUtil.dip2px(7f)    // 下方三角箭头的大小
        val ROUND_CORNER_RADIUS = WwUtil.dip2px(4f).toFloat()
    }

    private val backgroundPaint = Paint().apply {
        color = WwUtil.getColor(R.color.common_color_1)
        isAntiAlias = true
    }

    /**
     * These rects and the angle pair start empty, so onDraw paints nothing visible until
     * adjustBackground fills them.
     */
    private val angleRect = RectF()
    private val roundCornerRect = RectF()
    /**
     * x holds the arc's start angle and y its sweep; the pair is not a point.
     */
    private val angleDegree = PointF()

    override fun initLayout(inflater: LayoutInflater?): View? {
        return inflater?.inflate(R.layout.sign_in_info_float_view_layout, this)
    }

    override fun initView() {
        super.initView()
        // A layout skips onDraw while willNotDraw is set; without clearing it, the background
        // shape would never be painted.
        setWillNotDraw(false)
        layoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            WwUtil.getDimen(R.dimen.sign_in_info_float_view_height).toInt()
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawRoundRect(roundCornerRect, ROUND_CORNER_RADIUS, ROUND_CORNER_RADIUS, backgroundPaint)
        canvas.drawArc(angleRect, angleDegree.x, angleDegree.y, true, backgroundPaint)
    }

    fun adjustBackground(offsetY: Int, leftMargin: Int) {
        val minWidth = WwUtil.getDimen(R.dimen.sign_in_info_float_view_min_width)
        val contentViewHeight = WwUtil.getDimen(R.dimen.sign_in_info_float_view_content_height).toInt()
        // measuredWidth is 0 before the first measure, so the minimum width stands in.
        val viewWidth = if (measuredWidth > 0) measuredWidth else minWidth

        Log.d(
            TAG, "onPostViewMeasured adjustBackground",
            measuredWidth, viewWidth, minWidth, offsetY
        )

        // 圆角矩形的宽、高
        val roundCornerWidth = viewWidth.toFloat()
        // The arrow is a 90-degree pie slice from -135 to -45 degrees with radius 2*ANGLE_SIZE,
        // centred at x = offsetY and y = roundCornerHeight + ANGLE_SIZE. Its arc lies inside the
        // body, so only a downward triangle shows below the body; the tip is at the content height
        // and the base is 2*ANGLE_SIZE wide. Example: with ANGLE_SIZE 7dp and 40dp content, the
        // body is 33dp tall and the tip sits 7dp below it, offsetY pixels from the left.
        val roundCornerHeight = contentViewHeight.toFloat() - ANGLE_SIZE
        // 圆角矩形的左上角起点坐标，实际为（0，0），不需要设置
        // 圆角矩形的右下角终点坐标
        val roundCornerBottom = roundCornerHeight

        // 三角形的角度
        angleDegree.set(-135F, 90F)

        // 矩形坐标
        roundCornerRect.set(0f, 0f, roundCornerWidth, roundCornerHeight)

        // 三角形坐标
        angleRect.set(
            (offsetY - ANGLE_SIZE * 2).toFloat(),
            roundCornerHeight - ANGLE_SIZE,
            (ANGLE_SIZE * 2 + offsetY).toFloat(),
            roundCornerBottom + ANGLE_SIZE * 3
        )

        // 设置理想偏移位置
        ViewUtil.adjustMargin(
            this, leftMargin, 0, 0,
            WwUtil.getDimen(R.dimen.sign_in_info_float_view_bottom_margin)
        )
        Log.d(
            TAG,
            "adjustBackground roundCornerRect",
            roundCornerRect,
            "angleRect",
            angleRect,
            offsetY
        )
        // requestLayout lets the margins set by adjustMargin take effect; onDraw uses the new
        // rects the next time the view draws.
        requestLayout()
    }

    fun updateView(signInTask: GroupliveCgi.GetLivingSignInTaskInfoRsp) {
        // A new builder is made on each call, so spans from earlier updates never carry over;
        // setSignedInfoTxt appends to this same builder.
        val signInfoSpan = SpannableStringBuilder()

        // The task counts as in progress only when svrStatus is not 1 and the unread count is
        // either hidden or nonzero. Example: svrStatus 2, hideUnreadCnt false and unreadCnt 0 fall
        // to the ended branch and show everyone signed in.
        if (signInTask.signinInfo.svrStatus != 1
            && (signInTask.signinInfo.hideUnreadCnt || signInTask.unreadCnt != 0)
        ) {
            // 签到进行中，显示已签到人数
            findViewById<ConfigurableTextView>(R.id.signInStatusTxt).text = WwUtil.getString(R.string.cloud_live_float_sign_in_status_ing)

            setSignedInfoTxt(signInfoSpan, signInTask)
        } else {
            // 签到已结束
            findViewById<ConfigurableTextView>(R.id.signInStatusTxt).text = WwUtil.getString(R.string.cloud_live_float_sign_in_status_over)

            // When the unread count is hidden, the ended state still shows the signed-in count,
            // and the return skips the unread handling.
            if(signInTask.signinInfo.hideUnreadCnt){
                setSignedInfoTxt(signInfoSpan, signInTask)
                return
            }

            if (signInTask.unreadCnt == 0) {
                findViewById<ConfigurableTextView>(R.id.signInInfoTxt).text = WwUtil.getString(R.string.cloud_live_float_all_signed_in)
                findViewById<ConfigurableTextView>(R.id.signInInfoTxt).setTextColor(
                    WwUtil.getColor(
                        R.color.common_color_34
                    )
                )
                findViewById<ConfigurableTextView>(R.id.signInInfoTxt).setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.ic_sign_in_float_all_signed, 0, 0, 0
                )
            } else {
                findViewById<ConfigurableTextView>(R.id.signInInfoTxt).text = WwUtil.getString(
                    R.string.cloud_live_sign_in_task_over_desc,
                    signInTask.unreadCnt
                )
                signInfoSpan.append(WwUtil.getString(R.string.cloud_live_unsigned_in))
                signInfoSpan.append(WwUtil.getString(R.string.blank_space))
                // numStart and numEnd bracket only the digits, so with unreadCnt 12 the colour and
                // the 16sp size cover just the two characters "12".
                val numStart = signInfoSpan.length
                signInfoSpan.append(signInTask.unreadCnt.toString())
                val numEnd = signInfoSpan.length
                // With INCLUSIVE_EXCLUSIVE, the space and person label appended after the number
                // do not take its style.
                signInfoSpan.setSpan(
                    ForegroundColorSpan(WwUtil.getColor(R.color.common_color_44)),
                    numStart,
                    numEnd,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
                signInfoSpan.setSpan(
                    AbsoluteSizeSpan(WwUtil.sp2px(16f)),
                    numStart,
                    numEnd,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
                signInfoSpan.append(WwUtil.getString(R.string.blank_space))
                signInfoSpan.append(WwUtil.getString(R.string.cloud_live_float_person))
                findViewById<ConfigurableTextView>(R.id.signInInfoTxt).text = signInfoSpan
                // Clearing the drawables removes the all-signed icon that an earlier update may
                // have set.
                findViewById<ConfigurableTextView>(R.id.signInInfoTxt).setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    0,
                    0
                )
            }
        }
    }

    /**
     * Appends the signed-in label, then readCnt styled like the unread number but in
     * common_color_34, then the person label. It then shows the result with no icon. Callers pass
     * an empty builder.
     */
    private fun setSignedInfoTxt(
        signInfoSpan: SpannableStringBuilder,
        signTask: GroupliveCgi.GetLivingSignInTaskInfoRsp
    ) {
        signInfoSpan.append(WwUtil.getString(R.string.cloud_live_signed_in))
        signInfoSpan.append(WwUtil.getString(R.string.blank_space))
        val numStart = signInfoSpan.length
        signInfoSpan.append(signTask.readCnt.toString())
        val numEnd = signInfoSpan.length
        signInfoSpan.setSpan(
            ForegroundColorSpan(WwUtil.getColor(R.color.common_color_34)),
            numStart,
            numEnd,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        signInfoSpan.setSpan(
            AbsoluteSizeSpan(WwUtil.sp2px(16f)),
            numStart,
            numEnd,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        signInfoSpan.append(WwUtil.getString(R.string.blank_space))
        signInfoSpan.append(WwUtil.getString(R.string.cloud_live_float_person))
        findViewById<ConfigurableTextView>(R.id.signInInfoTxt).text = signInfoSpan
        findViewById<ConfigurableTextView>(R.id.signInInfoTxt).setCompoundDrawablesWithIntrinsicBounds(
            0,
            0,
            0,
            0
        )
    }
}
