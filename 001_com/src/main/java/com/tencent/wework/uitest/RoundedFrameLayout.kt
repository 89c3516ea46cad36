/*
 * Clips this frame's own drawing and its children to a rounded rectangle. The clip path is rebuilt
 * from cornerRadiusData and the current size whenever onSizeChanged or setCorners runs. Both draw
 * passes apply the clip between save and restoreToCount, so it does not leak into later drawing on
 * the shared canvas.
 */
package com.tencent.wework.uitest

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.FrameLayout
import com.tencent.android.support.ui_foundation.R

open class RoundedFrameLayout : FrameLayout {

    private var rectF = RectF(0f, 0f, 0f, 0f)
    private val path = Path()
    val cornerRadiusData: CornerRadiusData

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
            context, attrs, defStyleAttr ) {
        cornerRadiusData = if(attrs != null){
            context.obtainStyledAttributes(attrs, R.styleable.RoundedFrameLayout, 0, 0)
                    .let{typedArray ->
                        RoundedLayoueHelper.getCornerRadiusLinear(typedArray).apply {
                            typedArray.recycle()
                        }
                    }
        }else{
            CornerRadiusData(0f,0f,0f,0f)
        }
    }

    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0)
    constructor(context: Context) : this(context, null, 0)


    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Until the first size change the rect is 0×0, so a path built earlier encloses nothing.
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
     * Takes the corners clockwise (top-left, top-right, bottom-right, bottom-left), unlike the
     * CornerRadiusData constructor, which lists bottom-left before bottom-right. Changing the
     * data's fields directly skips resetPath, so the clip keeps its old shape until the next size
     * change.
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
