/*
 * Renders a view into a new Bitmap, optionally measuring and laying it out at a fixed size first.
 */
@file:JvmName("ViewExtKt")

package com.tencent.wework.common.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View

fun View.draw2Bitmap(width: Int, height: Int, config: Bitmap.Config = Bitmap.Config.RGB_565): Bitmap? {
    // Exact measure specs and a layout at the origin give the view this size before it is drawn.
    measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
    layout(0, 0, width, height)
    return draw2Bitmap(config)
}

fun View.draw2Bitmap(config: Bitmap.Config = Bitmap.Config.RGB_565): Bitmap? {
    // A zero width or height makes createBitmap throw; the error is logged and null is returned.
    val bitmap = try {
        Bitmap.createBitmap(width, height, config)
    } catch (e: Exception) {
        Log.e("draw2Bitmap", e)
        return null
    }
    val canvas = Canvas(bitmap)
    draw(canvas)
    return bitmap
}
