/*
 * View holder that caches findViewById results in a SparseArray keyed by view id. getViewOften
 * fills the cache on a miss, while getViewInCache and hasId only read the cache and never trigger
 * a lookup.
 */
package com.tencent.wework.wedoc.tcntdoc2.collect.cell

import android.util.SparseArray
import android.view.View
import androidx.annotation.IdRes
import com.tencent.wework.common.list.BaseViewHolder

class CollectViewHolder(itemView: View) : BaseViewHolder(itemView) {
    private val views = SparseArray<View>()

    fun <T : View> getViewOften(@IdRes id: Int): T {
        var view = views[id]

        if (view == null) {
            view = itemView.findViewById(id)
            views.put(id, view)
        }

        return view as T
    }

    fun <T : View> getViewInCache(@IdRes id: Int): T? {
        return views[id] as T?
    }

    fun hasId(@IdRes id: Int): Boolean {
        return views.indexOfKey(id) >= 0
    }
}
