package com.tencent.wework.common.list

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import java.util.concurrent.atomic.AtomicBoolean

/**
 * A RecyclerView adapter over a list of cells: each cell brings its own view type, view holder
 * and binding, so the adapter only keeps the list and tells the view about changes.
 *
 * Changes made through the adapter's methods notify the view at once. Between [beginChange] and
 * [endChange] they only change the list, and [endChange] tells the view once (by diffing the old
 * and new lists when asked to).
 */
open class BaseRecyclerAdapter<CELL : BaseRecyclerCell<*>> : RecyclerView.Adapter<BaseViewHolder>() {

    /** The cells, in display order. Changing it directly needs a notify call afterwards. */
    val cells: MutableList<CELL> = ArrayList()

    /** Set while a batch of changes is open; per-item notifications are skipped then. */
    val beginChange = AtomicBoolean(false)

    private var snapshot: List<CELL>? = null
    private var attachedRecyclerView: RecyclerView? = null

    /** Opens a batch: the following changes are reported together by [endChange]. */
    fun beginChange() {
        if (beginChange.compareAndSet(false, true)) {
            snapshot = ArrayList(cells)
        }
    }

    /**
     * Closes the batch.
     *
     * @param diff report the batch as the item moves, inserts, removals and changes between the
     *     list before [beginChange] and now; otherwise as one data set change
     */
    @JvmOverloads
    fun endChange(diff: Boolean = false) {
        if (!beginChange.compareAndSet(true, false)) {
            return
        }
        val old = snapshot
        snapshot = null
        if (diff && old != null) {
            dispatchDiff(old, ArrayList(cells))
        } else {
            notifyDataSetChanged()
        }
    }

    private fun dispatchDiff(old: List<CELL>, new: List<CELL>) {
        DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            override fun getOldListSize() = old.size
            override fun getNewListSize() = new.size
            override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                val a = old[oldItemPosition]
                val b = new[newItemPosition]
                return a === b || a.areItemsTheSame(b)
            }

            override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                val a = old[oldItemPosition]
                val b = new[newItemPosition]
                return a === b || a.areContentsTheSame(b)
            }

            override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
                return new[newItemPosition].getChangePayload(old[oldItemPosition])
            }
        }).dispatchUpdatesTo(this)
    }

    private fun attach(cell: CELL) {
        cell.adapter = this
        cell.recyclerView = attachedRecyclerView
    }

    /** The cell at the position, or null when the position is outside the list. */
    fun getItem(position: Int): CELL? {
        return if (position in cells.indices) cells[position] else null
    }

    fun indexOf(cell: BaseRecyclerCell<*>?): Int = if (cell == null) -1 else cells.indexOf(cell)

    fun contains(cell: BaseRecyclerCell<*>?): Boolean = cell != null && cells.contains(cell)

    fun add(cell: CELL) {
        attach(cell)
        cells.add(cell)
        if (!beginChange.get()) notifyItemInserted(cells.size - 1)
    }

    fun add(index: Int, cell: CELL) {
        val at = index.coerceIn(0, cells.size)
        attach(cell)
        cells.add(at, cell)
        if (!beginChange.get()) notifyItemInserted(at)
    }

    fun addAll(list: Collection<CELL>) {
        if (list.isEmpty()) return
        val start = cells.size
        list.forEach { attach(it) }
        cells.addAll(list)
        if (!beginChange.get()) notifyItemRangeInserted(start, list.size)
    }

    fun addAll(index: Int, list: Collection<CELL>) {
        if (list.isEmpty()) return
        val at = index.coerceIn(0, cells.size)
        list.forEach { attach(it) }
        cells.addAll(at, list)
        if (!beginChange.get()) notifyItemRangeInserted(at, list.size)
    }

    /** Replaces the cell at the index. */
    fun set(index: Int, cell: CELL) {
        if (index !in cells.indices) return
        attach(cell)
        cells[index] = cell
        if (!beginChange.get()) notifyItemChanged(index)
    }

    /** @return whether the cell was in the list */
    fun remove(cell: BaseRecyclerCell<*>?): Boolean {
        val index = indexOf(cell)
        if (index < 0) return false
        removeAt(index)
        return true
    }

    /** The same as [removeAt]. */
    fun remove(position: Int): CELL? = removeAt(position)

    /** Removes the cells from [fromPosition] to [toPosition], both included. */
    fun remove(fromPosition: Int, toPosition: Int) {
        val from = fromPosition.coerceAtLeast(0)
        val to = toPosition.coerceAtMost(cells.size - 1)
        if (from > to) return
        for (i in to downTo from) {
            cells.removeAt(i)
        }
        if (!beginChange.get()) notifyItemRangeRemoved(from, to - from + 1)
    }

    fun removeAt(index: Int): CELL? {
        if (index !in cells.indices) return null
        val removed = cells.removeAt(index)
        if (!beginChange.get()) notifyItemRemoved(index)
        return removed
    }

    fun clear() {
        val count = cells.size
        cells.clear()
        if (!beginChange.get() && count > 0) notifyItemRangeRemoved(0, count)
    }

    /** Replaces all cells, reporting the difference to the old list. */
    fun setData(list: List<CELL>) {
        val old = ArrayList(cells)
        list.forEach { attach(it) }
        cells.clear()
        cells.addAll(list)
        if (!beginChange.get()) dispatchDiff(old, ArrayList(cells))
    }

    /**
     * Replaces all cells.
     *
     * @param notify tell the view at once (as one data set change); pass false inside a
     *     [beginChange] batch, whose [endChange] reports it
     */
    @JvmOverloads
    fun set(list: List<CELL>, notify: Boolean = true) {
        list.forEach { attach(it) }
        cells.clear()
        cells.addAll(list)
        if (notify && !beginChange.get()) notifyDataSetChanged()
    }

    /** Re-binds the cell's row. */
    fun notifyCellChanged(cell: BaseRecyclerCell<*>?, payload: Any? = null) {
        val index = indexOf(cell)
        if (index >= 0 && !beginChange.get()) notifyItemChanged(index, payload)
    }

    override fun getItemCount(): Int = cells.size

    override fun getItemViewType(position: Int): Int = cells[position].getType()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val cell = cells.firstOrNull { it.getType() == viewType }
            ?: throw IllegalStateException("no cell of view type $viewType")
        return cell.createViewHolder(parent)
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val cell = cells[position]
        attach(cell)
        cell.bindViewHolder(holder)
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int, payloads: MutableList<Any>) {
        val cell = cells[position]
        attach(cell)
        cell.bindViewHolder(holder, payloads)
    }

    override fun onViewRecycled(holder: BaseViewHolder) {
        super.onViewRecycled(holder)
        holder.onViewRecycled()
    }

    override fun onViewAttachedToWindow(holder: BaseViewHolder) {
        super.onViewAttachedToWindow(holder)
        getItem(holder.adapterPosition)?.onViewAttachedToWindow(holder)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        attachedRecyclerView = recyclerView
        cells.forEach { it.recyclerView = recyclerView }
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        if (attachedRecyclerView === recyclerView) attachedRecyclerView = null
    }

    /** Detaches every cell from its view; call when the owning view is destroyed. */
    open fun onDestroyView() {
        cells.forEach { it.onDestroyView() }
        attachedRecyclerView = null
    }
}
