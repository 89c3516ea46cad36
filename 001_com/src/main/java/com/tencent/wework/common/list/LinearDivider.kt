package com.tencent.wework.common.list

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * A plain divider of one colour between the rows (or columns) of a linear list; none after the
 * last item.
 *
 * @param orientation LinearLayoutManager.VERTICAL for rows, HORIZONTAL for columns
 * @param thickness   the divider's thickness in pixels
 */
class LinearDivider(
    context: Context?,
    private val orientation: Int,
    private val thickness: Int,
    color: Int
) : RecyclerView.ItemDecoration() {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        this.color = color
        style = Paint.Style.FILL
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val count = parent.adapter?.itemCount ?: 0
        if (position == RecyclerView.NO_POSITION || position >= count - 1) {
            outRect.set(0, 0, 0, 0)
            return
        }
        if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, thickness)
        } else {
            outRect.set(0, 0, thickness, 0)
        }
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val count = parent.adapter?.itemCount ?: 0
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            if (position == RecyclerView.NO_POSITION || position >= count - 1) continue
            val params = child.layoutParams as RecyclerView.LayoutParams
            if (orientation == LinearLayoutManager.VERTICAL) {
                val top = child.bottom + params.bottomMargin + child.translationY.toInt()
                canvas.drawRect(parent.paddingLeft.toFloat(), top.toFloat(),
                    (parent.width - parent.paddingRight).toFloat(), (top + thickness).toFloat(), paint)
            } else {
                val left = child.right + params.rightMargin + child.translationX.toInt()
                canvas.drawRect(left.toFloat(), parent.paddingTop.toFloat(),
                    (left + thickness).toFloat(), (parent.height - parent.paddingBottom).toFloat(), paint)
            }
        }
    }
}
