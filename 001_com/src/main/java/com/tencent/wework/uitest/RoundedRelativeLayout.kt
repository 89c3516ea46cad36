/*
 * Gives a RelativeLayout rounded corners by clipping to a path that RoundedLayoueHelper builds
 * from cornerRadiusData and the view's bounds. The radii are read once from the
 * RoundedRelativeLayout attributes at construction. After that, only setCorners or a size change
 * rebuilds the path, and both draw overrides clip to it with a balanced save and restoreToCount.
 */
package com.tencent.wework.uitest

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.RelativeLayout
import com.tencent.android.support.ui_foundation.R

open class RoundedRelativeLayout : RelativeLayout {

    private var rectF = RectF(0f, 0f, 0f, 0f)
    private val path = Path()
    val cornerRadiusData: CornerRadiusData

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
            context, attrs, defStyleAttr ) {
            // read the corner radii from the XML attributes, all zero when there are none
            cornerRadiusData = if(attrs != null){
                context.obtainStyledAttributes(attrs, R.styleable.RoundedRelativeLayout, 0, 0)
                        .let{typedArray ->
                            RoundedLayoueHelper.getCornerRadiusRelative(typedArray).apply {
                                typedArray.recycle()
                            }
                        }
            }else{
                CornerRadiusData(0f,0f,0f,0f)
            }
    }

    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0)
    constructor(context: Context) : this(context, null, 0)


    /**
     * New bounds need a new rect; resetPath reuses the same Path object, which setToPath resets
     * before adding the rounded rectangle.
     */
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

    /**
     * draw clips the background and the view's own content; this override applies the same clip to
     * the children it dispatches.
     */
    override fun dispatchDraw(canvas: Canvas) {

        val checkpoint = canvas.save()
        canvas.clipPath(path)
        super.dispatchDraw(canvas)
        canvas.restoreToCount(checkpoint)
    }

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
