/*
 * Adds to RecyclerView.ViewHolder a per-holder cache of child views by id and a one-shot callback
 * that runs when the holder is recycled.
 */
package com.tencent.wework.common.list

import android.util.SparseArray
import android.view.View
import androidx.annotation.IdRes
import androidx.recyclerview.widget.RecyclerView

open class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val views = SparseArray<View>()

    /**
     * Looks the id up with findViewById once and reuses the stored view afterwards; the cast to T
     * is unchecked.
     */
    fun <T : View> getView(@IdRes id: Int): T {
        var view = views[id]
        if (null == view) {
            view = itemView.findViewById<View>(id)
            views.put(id, view)
        }
        return view as T
    }

    internal var onViewRecycledListener: OnViewRecycledListener? = null

    /** Sets the listener told once when this holder is recycled. */
    fun setOnViewRecycledListener(listener: OnViewRecycledListener?) {
        onViewRecycledListener = listener
    }
    fun onViewRecycled() {
        onViewRecycledListener?.onViewRecycled()
        onViewRecycledListener = null
    }
}
