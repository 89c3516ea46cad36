/*
 * Cell that follows the lifecycle of its item view's context while it is bound. Each bind, with or
 * without payloads, re-registers it as an observer when that context is a LifecycleOwner, and
 * recycling unregisters it. Lifecycle events are dispatched to open hooks that subclasses
 * override.
 */
package com.tencent.wework.common.list.cell

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.tencent.wework.common.list.BaseRecyclerCell
import com.tencent.wework.common.list.BaseViewHolder

abstract class LifecycleCell<DATA>(data: DATA) : BaseRecyclerCell<DATA>(data),
        LifecycleEventObserver {

    /**
     * Lifecycle events of the bound context arrive here and go to the matching hook below.
     * (DefaultLifecycleObserver is not on this build's lifecycle version.)
     */
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        // ON_ANY falls into else and is ignored.
        when (event) {
            Lifecycle.Event.ON_CREATE -> onCreate(source)
            Lifecycle.Event.ON_START -> onStart(source)
            Lifecycle.Event.ON_RESUME -> onResume(source)
            Lifecycle.Event.ON_PAUSE -> onPause(source)
            Lifecycle.Event.ON_STOP -> onStop(source)
            Lifecycle.Event.ON_DESTROY -> onDestroy(source)
            else -> {
            }
        }
    }

    open fun onCreate(owner: LifecycleOwner) {}
    open fun onStart(owner: LifecycleOwner) {}
    open fun onResume(owner: LifecycleOwner) {}
    open fun onPause(owner: LifecycleOwner) {}
    open fun onStop(owner: LifecycleOwner) {}
    open fun onDestroy(owner: LifecycleOwner) {}

    override fun onBindViewHolder(viewHolder: BaseViewHolder) {
        val context = viewHolder.itemView.context
        if (context is LifecycleOwner) {
            val lifecycle = context.lifecycle
            // Removing first keeps at most one registration per cell. Re-adding makes the registry
            // replay events up to the current state, so hooks such as onCreate, onStart and
            // onResume can run again on every bind.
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

    override fun onViewRecycled() {
        // Reads the context from the holder the cell still references; if that holder is null or
        // the context is not a LifecycleOwner, nothing is removed.
        val context = viewHolder?.itemView?.context
        if (context is LifecycleOwner) {
            context.lifecycle.removeObserver(this)
        }
        super.onViewRecycled()
    }
}
