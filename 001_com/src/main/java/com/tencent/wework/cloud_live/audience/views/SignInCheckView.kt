/*
 * Draws a check mark that traces itself in over a short animation. The three-point mark is built
 * once at construction, using a size taken from a dimension resource rather than the view's
 * measured size, and a PathMeasure records its length. Each frame, onDraw copies the part of the
 * path from 0 up to length × animatorValue into dstPath and strokes it. startAnimation drives
 * animatorValue from 0 to 1 and redraws on each update. Until it is called, animatorValue stays 0
 * and no part of the mark is drawn.
 */
package com.tencent.wework.cloud_live.audience.views

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PathMeasure
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import com.veltevio.wxwork.R
import com.tencent.wework.common.utils.WwUtil

class SignInCheckView : View {
	private lateinit var paint: Paint
	private var ANIMATION_DURATION: Long = 300
	private var rightMarkValueAnimator: ValueAnimator? = null
	private lateinit var pathMeasure: PathMeasure
	private lateinit var dstPath: Path
	/**
	 * Side length in pixels that every point of the mark is scaled from.
	 */
	private var realSize = 0
	/**
	 * Fraction of the mark currently shown, from 0 to 1.
	 */
	private var animatorValue = 0f
	private var pathLength = 0f

	constructor(context: Context?) : super(context) {
		init()
	}

	constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
		init()
	}

	constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
		context,
		attrs,
		defStyleAttr
	) {
		init()
	}

	private fun init() {
		realSize = WwUtil.getDimen(
			R.dimen.sign_in_check_view_width
		)
		initPaint()
		initMarkPath()
	}

	private fun initPaint() {
		paint = Paint(Paint.ANTI_ALIAS_FLAG)
		paint.setColor(WwUtil.getColor(R.color.common_color_1))
		paint.setStyle(Paint.Style.STROKE)
		paint.setStrokeWidth(WwUtil.dip2px(4f).toFloat())
		paint.setStrokeJoin(Paint.Join.ROUND)
	}

	override fun onDraw(canvas: Canvas?) {
		super.onDraw(canvas)
		// dstPath is reused on every frame, so it is cleared before the new segment is added.
		dstPath.reset()
		dstPath.lineTo(0F, 0F)
		// With realSize 100, the strokes are about 28.3 and 46.1 long, about 74.4 in total. At
		// animatorValue 0.5 the stop is about 37.2, which passes the corner into the second
		// stroke.
		val stop = pathLength * animatorValue
		// Passing true starts the segment with a moveTo, so no line is drawn from the (0,0) point
		// added above.
		pathMeasure.getSegment(0f, stop, dstPath, true)
		canvas?.drawPath(dstPath, paint)
	}

	fun startAnimation() {
		// Builds a new 0-to-1 animator on every call, so each start draws the mark again from
		// empty.
		initMarkAnimator()
		rightMarkValueAnimator?.start()
	}

	private fun initMarkAnimator() {
		rightMarkValueAnimator = ValueAnimator.ofFloat(0f, 1f)
		rightMarkValueAnimator?.addUpdateListener {
			animatorValue = it.animatedValue as Float
			invalidate()
		}
		rightMarkValueAnimator?.setDuration(ANIMATION_DURATION)
		rightMarkValueAnimator?.setInterpolator(AccelerateDecelerateInterpolator())
	}

	private fun initMarkPath() {
		val path = Path()
		// Mark points are fractions of realSize: it runs down-right from (0.2, 0.5) to (0.4, 0.7),
		// then up-right to (0.75, 0.4).
		path.moveTo((realSize * 0.2).toFloat(), (realSize * 0.5).toFloat())
		path.lineTo((realSize * 0.4).toFloat(), (realSize * 0.7).toFloat())
		path.lineTo((realSize * 0.75).toFloat(), (realSize * 0.4).toFloat())
		pathMeasure = PathMeasure()
		// Not forced closed, so the measured length covers only the two strokes.
		pathMeasure.setPath(path, false)
		pathLength = pathMeasure.getLength()
		dstPath = Path()
	}

	override fun onDetachedFromWindow() {
		super.onDetachedFromWindow()
		if (rightMarkValueAnimator?.isRunning == true) {
			rightMarkValueAnimator?.cancel()
		}
	}
}
