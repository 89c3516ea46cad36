/*
 * Reads four corner radii from a styled TypedArray and turns them into a rounded-rectangle Path.
 * Each getter reads the attribute indices of one layout's styleable. The layouts call a getter
 * once while constructing, keep the resulting CornerRadiusData, and pass it with their bounds to
 * setToPath whenever size or corners change. The object keeps no state of its own.
 */
package com.tencent.wework.uitest

import android.content.res.TypedArray
import android.graphics.Path
import android.graphics.RectF
import com.tencent.android.support.ui_foundation.R

object RoundedLayoueHelper {
    /**
     * encapsulate common methods
     */
    fun getCornerRadiusRelative(
            array: TypedArray
    ):CornerRadiusData{
        // The shared corner_radius is the fallback for every corner that has no attribute of its
        // own, and it is 0 when that attribute is absent too. For example, with corner_radius 8dp
        // and top_left_corner_radius 0, top-left is 0 and the other three are 8dp in pixels.
        val defaultRadius = array.getDimension(
                R.styleable.RoundedRelativeLayout_corner_radius, 0f)
        return CornerRadiusData(
                array.getDimension(
                        R.styleable.RoundedRelativeLayout_top_left_corner_radius,
                        defaultRadius),
                array.getDimension(
                        R.styleable.RoundedRelativeLayout_top_right_corner_radius,
                        defaultRadius),
                array.getDimension(
                        R.styleable.RoundedRelativeLayout_bottom_left_corner_radius,
                        defaultRadius),
                array.getDimension(
                        R.styleable.RoundedRelativeLayout_bottom_right_corner_radius,
                        defaultRadius)
        )
    }

    fun getCornerRadiusLinear(array: TypedArray
    ):CornerRadiusData{
        // Same fallback rule as above, reading the RoundedLinearLayout attribute indices.
        val defaultRadius = array.getDimension(
                R.styleable.RoundedLinearLayout_corner_radius, 0f)
        return CornerRadiusData(
                array.getDimension(
                        R.styleable.RoundedLinearLayout_top_left_corner_radius,
                        defaultRadius),
                array.getDimension(
                        R.styleable.RoundedLinearLayout_top_right_corner_radius,
                        defaultRadius),
                array.getDimension(
                        R.styleable.RoundedLinearLayout_bottom_left_corner_radius,
                        defaultRadius),
                array.getDimension(
                        R.styleable.RoundedLinearLayout_bottom_right_corner_radius,
                        defaultRadius)
        )
    }

    fun getCornerRadiusFrame(array: TypedArray
    ):CornerRadiusData{
        val defaultRadius = array.getDimension(
                R.styleable.RoundedFrameLayout_corner_radius, 0f)
        return CornerRadiusData(
                array.getDimension(
                        R.styleable.RoundedFrameLayout_top_left_corner_radius,
                        defaultRadius),
                array.getDimension(
                        R.styleable.RoundedFrameLayout_top_right_corner_radius,
                        defaultRadius),
                array.getDimension(
                        R.styleable.RoundedFrameLayout_bottom_left_corner_radius,
                        defaultRadius),
                array.getDimension(
                        R.styleable.RoundedFrameLayout_bottom_right_corner_radius,
                        defaultRadius)
        )
    }

    fun setToPath(cornerRadius: CornerRadiusData,
                  rectF:RectF,
                  path:Path
    ){
        path.apply {
            // Clears the previous contour, so repeated calls replace the shape instead of stacking
            // rounded rectangles in one path.
            reset()
            // The array holds an x,y radius pair per corner in the order top-left, top-right,
            // bottom-right, bottom-left. Both values of a pair are the same radius, so every
            // corner is a circular arc.
            addRoundRect(rectF, floatArrayOf(
                    cornerRadius.topLeftRadius, cornerRadius.topLeftRadius,
                    cornerRadius.topRightRadius, cornerRadius.topRightRadius,
                    cornerRadius.bottomRightRadius, cornerRadius.bottomRightRadius,
                    cornerRadius.bottomLeftRadius, cornerRadius.bottomLeftRadius
            ), Path.Direction.CW)
            close()
        }
    }
}
