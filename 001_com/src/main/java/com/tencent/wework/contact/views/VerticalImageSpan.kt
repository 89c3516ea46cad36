/*
 * Image span that centres its drawable on the text's vertical middle, with padding added before it
 * in both the measured width and the drawing.
 */
package com.tencent.wework.contact.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.text.style.ImageSpan
import com.tencent.wework.common.utils.WwUtil

class VerticalImageSpan(context: Context, resId: Int) : ImageSpan(context, resId) {

    private val padding = WwUtil.dip2px(4f)
    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        val drawable = drawable
        val rect = drawable.bounds
        val drawableHeight = rect.height()
        val fontMetricsInt = paint.fontMetricsInt
        if (fm != null) {
            // The text's centre is (ascent+descent)/2; e.g. ascent -20, descent 5 and height 30
            // give top -22 and bottom 8.
            fm.top = (fontMetricsInt.descent + fontMetricsInt.ascent - drawableHeight) / 2
            fm.ascent = fm.top
            fm.bottom = fm.ascent + drawableHeight
            fm.descent = fm.bottom
        }
        // Width is the drawable's right bound plus the padding.
        return rect.right + padding
    }

    override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        val fontMetricsInt = paint.fontMetricsInt
        val lineHeight: Int = fontMetricsInt.descent + fontMetricsInt.ascent
        val drawable = drawable
        val transY = y + (lineHeight - drawable.bounds.bottom) / 2f
        // Save and restore keep the translation from reaching later drawing.
        canvas.save()
        canvas.translate(x + padding, transY)
        this.drawable.draw(canvas)
        canvas.restore()
    }
}
