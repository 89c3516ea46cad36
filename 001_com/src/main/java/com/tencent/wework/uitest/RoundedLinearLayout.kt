/*
 * Gives a LinearLayout rounded corners. Radii come from the RoundedLinearLayout XML attributes,
 * and the path is recomputed on every size change and on setCorners. draw and dispatchDraw each
 * clip to that path inside a save/restore pair: one covers the background and the view's own
 * content, the other covers the children.
 */
package com.tencent.wework.uitest

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.LinearLayout
import com.tencent.android.support.ui_foundation.R

open class RoundedLinearLayout : LinearLayout {
    private var rectF = RectF(0f, 0f, 0f, 0f)
    private val path = Path()
    val cornerRadiusData: CornerRadiusData

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        cornerRadiusData = if (attrs != null) {
            context.obtainStyledAttributes(attrs, R.styleable.RoundedLinearLayout, 0, 0)
                    .let { typedArray ->
                        RoundedLayoueHelper.getCornerRadiusLinear(typedArray).apply {
                            typedArray.recycle()
                        }
                    }
        } else {
            CornerRadiusData(0f, 0f, 0f, 0f)
        }
    }
    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0)
    constructor(context: Context) : this(context, null, 0)


    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        rectF = RectF(0f, 0f, w.toFloat(), h.toFloat())
        resetPath()
    }


    override fun draw(canvas: Canvas) {
        val checkpoint = canvas.save()
        canvas.clipPath(path)
        super.draw(canvas)
        canvas.restoreToCount(checkpoint)

    }

    override fun dispatchDraw(canvas: Canvas) {

        val checkpoint = canvas.save()
        canvas.clipPath(path)
        super.dispatchDraw(canvas)
        canvas.restoreToCount(checkpoint)
    }

    /**
     * Parameters run clockwise, so bottomRight comes before bottomLeft here, the reverse of
     * CornerRadiusData's constructor order.
     */
    fun setCorners(
            topLeft: Float, topRight: Float,
            bottomRight: Float, bottomLeft: Float
    ) {
        cornerRadiusData.topLeftRadius = topLeft
        cornerRadiusData.topRightRadius = topRight
        cornerRadiusData.bottomRightRadius = bottomRight
        cornerRadiusData.bottomLeftRadius = bottomLeft
        resetPath()


    }

    private fun resetPath() {
        RoundedLayoueHelper.setToPath(cornerRadiusData, rectF, path)
    }

}
