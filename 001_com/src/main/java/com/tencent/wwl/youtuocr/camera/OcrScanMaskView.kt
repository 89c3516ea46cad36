/*
 * Draws a scan overlay: a mask over everything outside a rectangular viewfinder, plus corner
 * brackets at the viewfinder's four corners. The paints and pixel sizes are prepared once, in the
 * constructor. The viewfinder geometry comes only from setFrameViewSize; until that call every
 * bound is 0 and the mask covers almost the whole view. onDraw draws the brackets first and then
 * the mask, and both read the same four stored fields.
 */
package com.tencent.wwl.youtuocr.camera

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

import com.veltevio.wxwork.R

import unnamed.ViewUtil as ResourceUtils

class OcrScanMaskView : View {
    private var frameLineWidth = 0f         // 取景框线宽
    /**
     * Length in pixels of each arm of a corner bracket: 15dp converted at the screen density.
     */
    private var frameLineLength = 0         // 取景框边长
    private lateinit var framePaint: Paint  // 取景框画笔
    private lateinit var frameLinePaint: Paint // 取景框内部线画笔
    private lateinit var maskPaint: Paint   // 遮罩画笔

    /**
     * Outer width from which the padding is subtracted on both sides; a width of 1080 with padding
     * 60 gives a frame from x 60 to x 1020.
     */
    private var frameViewWidth = 0          // 取景框宽
    /**
     * Height of the viewfinder itself; its bottom edge is at frameViewPaddingTop plus this value.
     */
    private var frameViewHeight = 0         // 取景框高
    private var frameViewPaddingHorizontal = 0  //  取景框的横边距
    private var frameViewPaddingTop = 0         //  取景框的顶部边距

    constructor(context: Context): this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initPaint()
    }

    /**
     * 初始化 画笔
     */
    private fun initPaint() {
        frameLineWidth = ResourceUtils.dip2px(context, 3f).toFloat()
        frameLineLength = ResourceUtils.dip2px(context, 15f)

        framePaint = Paint().apply {
            color = ResourceUtils.getColor(context, R.color.ocr_scan_frame_color)
            // SQUARE caps extend each line half a stroke past its end points, so the two arms of a
            // bracket meet in a filled corner.
            strokeCap = Paint.Cap.SQUARE
            strokeWidth = frameLineWidth
        }

        frameLinePaint = Paint().apply {
            color = ResourceUtils.getColor(context, R.color.ocr_frame_scan_mask)
            strokeCap = Paint.Cap.BUTT
            strokeWidth = frameLineWidth
        }

        maskPaint = Paint().apply {
            this.style = Paint.Style.FILL
            color = ResourceUtils.getColor(context, R.color.ocr_frame_scan_mask)
        }
    }

    /**
     *  绘制取景框
     */
    private fun drawFrame(canvas: Canvas, width: Int, height: Int) {
        // Each corner is two lines leaving the same point, one horizontal and one vertical, each
        // frameLineLength long; with a frame starting at x 60 and 45px arms, the top-left bracket
        // spans x 60 to 105.
        val left = frameViewPaddingHorizontal.toFloat()
        val leftH = frameViewPaddingHorizontal + frameLineLength.toFloat()
        val right = width - frameViewPaddingHorizontal.toFloat()
        val rightH = right - frameLineLength

        val top = frameViewPaddingTop.toFloat()
        val topH = frameViewPaddingTop + frameLineLength.toFloat()
        // Here height is frameViewHeight, so adding the top padding gives the y coordinate of the
        // bottom edge.
        val bottom = height + top
        val bottomH = bottom - frameLineLength

        // top left
        canvas.drawLine(left, top, leftH, top, framePaint)
        canvas.drawLine(left, top, left, topH, framePaint)
        // bottom left
        canvas.drawLine(left, bottom, left, bottomH, framePaint)
        canvas.drawLine(left, bottom, leftH, bottom, framePaint)
        // top right
        canvas.drawLine(right, top, rightH, top, framePaint)
        canvas.drawLine(right, top, right, topH, framePaint)
        // bottom right
        canvas.drawLine(right, bottom, rightH, bottom, framePaint)
        canvas.drawLine(right, bottom, right, bottomH, framePaint)
    }

    /**
     *  绘制取景框里面的线
     */
    private fun drawFrameLine(canvas: Canvas, width: Int, height: Int) {
        val left = frameViewPaddingHorizontal.toFloat()
        val leftH = left + frameLineLength
        val right = width - frameViewPaddingHorizontal.toFloat()
        val rightH = right - frameLineLength

        val top = frameViewPaddingTop.toFloat()
        val topH = top + frameLineLength
        val bottom = height + frameViewPaddingTop.toFloat()
        val bottomH = bottom - frameLineLength

        // top
        canvas.drawLine(leftH, top, rightH, top, frameLinePaint)
        // bottom
        canvas.drawLine(leftH, bottom, rightH, bottom, frameLinePaint)
        // left
        canvas.drawLine(left, topH, left, bottomH, frameLinePaint)
        //  right
        canvas.drawLine(right, topH, right, bottomH, frameLinePaint)
    }

    /**
     *  绘制遮罩
     */
    private fun drawMask(canvas: Canvas, width:Int, height: Int) {
        // The clear area is widened by half the stroke on every side, so it includes the full
        // thickness of the brackets; with a 9px stroke and padding 60, the brackets span x 55.5 to
        // 64.5 and the left mask ends at 55.5.
        val t = frameLineWidth / 2
        val left = frameViewPaddingHorizontal - t
        val right = frameViewWidth - frameViewPaddingHorizontal + t
        val top = frameViewPaddingTop - t
        val bottom = frameViewPaddingTop + frameViewHeight + t

        // top
        canvas.drawRect(0f, 0f, width.toFloat(), top, maskPaint)
        // left
        canvas.drawRect(0f, top, left, bottom, maskPaint)
        // right
        canvas.drawRect(right, top, width.toFloat(), bottom, maskPaint)
        // bottom
        canvas.drawRect(0f, bottom, width.toFloat(), height.toFloat(), maskPaint)
    }

    /**
     *  设置取景框的大小
     * @param width 宽
     * @param height 高
     * @param paddingHorizontal 左右边距
     * @param paddingTop 顶部边距
     */
    fun setFrameViewSize(width: Int, height: Int, paddingHorizontal: Int, paddingTop: Int) {
        // These values are only stored; no redraw is requested here, so the new frame appears on
        // the next draw.
        frameViewWidth = width
        frameViewHeight = height
        frameViewPaddingHorizontal = paddingHorizontal
        frameViewPaddingTop = paddingTop
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        // The mask stops exactly at the outer corner of the square-capped brackets, so the two do
        // not overlap.
        canvas?.let {
            drawFrame(it, frameViewWidth, frameViewHeight)
            drawMask(it, width, height)
        }
    }
}
