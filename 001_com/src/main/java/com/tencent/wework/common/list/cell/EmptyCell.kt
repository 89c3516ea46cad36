/*
 * Filler cell that, after each bind, stretches a plain View to the RecyclerView height left over
 * below the first headerCount cells and their first item decoration's offsets. The height is read
 * in a posted task so that the views have been laid out, and subclasses get the result through
 * onHeightSet.
 */
package com.tencent.wework.common.list.cell

import android.graphics.Rect
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.tencent.wework.common.list.BaseRecyclerCell
import com.tencent.wework.common.list.BaseViewHolder

open class EmptyCell : BaseRecyclerCell<Any>(Any()) {
    /**
     * Number of leading adapter cells treated as headers. A value of 0 makes the cell as tall as
     * the RecyclerView, and a value above the cell count makes subList throw.
     */
    var headerCount = 0
    protected open val emptyViewHeight: Int
        get() {
            val parentHeight = recyclerView?.height ?: 0
            if (headerCount == 0) {
                return parentHeight
            }

            val viewHolders = adapter?.cells?.subList(0, headerCount)?.map {
                it.viewHolder?.itemView?.height ?: 0
            }
            val headersHeight = viewHolders?.sum()

            var headerSpaces = 0
            if ((recyclerView?.itemDecorationCount ?: 0) > 0) {
                val decor = recyclerView?.getItemDecorationAt(0)
                val outRect = Rect()
                val state = RecyclerView.State()
                for (i in 0..headerCount) {
                    val itemView = adapter?.getItem(i)?.viewHolder?.itemView ?: continue
                    decor?.getItemOffsets(outRect, itemView, recyclerView!!, state)
                    headerSpaces += outRect.top + outRect.bottom
                }
            }

            // For example, a 1000px RecyclerView with headers of 120px and 80px and offsets
            // totalling 16px gives 1000 - 200 - 16 = 784.
            val emptyHeight = parentHeight - (headersHeight ?: 0) - headerSpaces
            Log.v("EmptyCell", "emptyHeight:$parentHeight - $headersHeight - $headerSpaces = $emptyHeight")
            return emptyHeight
        }

    override fun createViewHolder(parent: ViewGroup): BaseViewHolder {
        val view = View(parent.context)
        return BaseViewHolder(view)
    }

    override fun getType(): Int {
        return Int.MAX_VALUE - 1
    }

    override fun onBindViewHolder(viewHolder: BaseViewHolder) {
        val itemView = viewHolder.itemView
        itemView.post {
            val emptyHeight = emptyViewHeight
            // A result of 0 or less keeps the current layout params, yet onHeightSet still
            // receives that value.
            if (emptyHeight > 0) {
                val params = itemView.layoutParams
                params.height = emptyHeight
                itemView.layoutParams = params
            }

            onHeightSet(viewHolder, emptyHeight)
        }
    }

    protected open fun onHeightSet(viewHolder: BaseViewHolder, itemHeight: Int): Unit {

    }
}
