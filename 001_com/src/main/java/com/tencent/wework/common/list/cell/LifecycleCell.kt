package com.tencent.wework.common.list.cell

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.tencent.wework.common.list.BaseRecyclerCell
import com.tencent.wework.common.list.BaseViewHolder

/**
 * Observes the lifecycle of the bound view's context, but only when that context is a
 * LifecycleOwner.
 */
abstract class LifecycleCell<DATA>(data: DATA) : BaseRecyclerCell<DATA>(data),
        DefaultLifecycleObserver {

    override fun onBindViewHolder(viewHolder: BaseViewHolder) {
        val context = viewHolder.itemView.context
        if (context is LifecycleOwner) {
            val lifecycle = context.lifecycle
            // Removing first means repeated binds leave just one registration.
            lifecycle.removeObserver(this)
            context.lifecycle.addObserver(this)
        }
    }

    override fun onBindViewHolder(viewHolder: BaseViewHolder, payloads: List<Any>) {
        super.onBindViewHolder(viewHolder, payloads)
        val context = viewHolder.itemView.context
        if (context is LifecycleOwner) {
            val lifecycle = context.lifecycle
            lifecycle.removeObserver(this)
            context.lifecycle.addObserver(this)
        }
    }

    /**
     * Detaching on recycle means the old context's lifecycle stops calling back into this cell.
     */
    override fun onViewRecycled() {
        val context = viewHolder?.itemView?.context
        if (context is LifecycleOwner) {
            context.lifecycle.removeObserver(this)
        }
        super.onViewRecycled()
    }
}
