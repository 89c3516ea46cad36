/*
 * Wraps one data item as a list cell that builds its own view holder, binds itself to it and
 * answers diff questions. Binding keeps the holder and registers the cell as its recycle listener,
 * so recycling or onDestroyView drops that reference again. The diff mode a subclass returns
 * decides whether identity and content checks look at the class alone or at the data.
 */
package com.tencent.wework.common.list

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

abstract class BaseRecyclerCell<DATA>(data: DATA) : OnViewRecycledListener{

    var data: DATA

    var viewHolder: BaseViewHolder? = null

    var adapter: BaseRecyclerAdapter<out BaseRecyclerCell<*>>? = null
    var recyclerView: RecyclerView? = null

    init {
        this.data = data
    }
/**
 * 类型的唯一标识，请使用约定的hashCode
 * */
    open fun getType(): Int {
        // Every instance of the same subclass returns the same value, so the type is per class,
        // not per item.
        return this.javaClass.hashCode()
    }

    /*
    从ViewHolder移除自身
     */
    override fun onViewRecycled() {
        // After this, updateData no longer rebinds a holder that may already show another cell.
        viewHolder = null
    }

    fun bindViewHolder(viewHolder: BaseViewHolder) {
        bindViewHolder(viewHolder, null)
    }

    fun bindViewHolder(viewHolder: BaseViewHolder, payloads: List<Any>?) {
        this.viewHolder = viewHolder
        viewHolder.setOnViewRecycledListener(this)
        // An empty payload list is handled like no payload and triggers a full bind.
        if (payloads == null || payloads.isEmpty()) {
            onBindViewHolder(viewHolder)
        } else {
            onBindViewHolder(viewHolder, payloads)
        }

    }

    abstract fun createViewHolder(parent: ViewGroup): BaseViewHolder
    protected abstract fun onBindViewHolder(viewHolder: BaseViewHolder)

    protected open fun onBindViewHolder(viewHolder: BaseViewHolder, payloads: List<Any>) {

    }

    fun updateData(data: DATA) {
        this.data = data
        // 强制刷新
        viewHolder?.apply {
            onBindViewHolder(this)
        }
    }

    internal open fun onDestroyView() {
        this.viewHolder = null
        this.adapter = null
        this.recyclerView = null
    }

    /**
     * 是否为同一个Item的不同状态
     */
    open fun areItemsTheSame(cell: BaseRecyclerCell<*>?): Boolean {
        if (cell == null) {
            return false
        }
        if (this.javaClass != cell.javaClass) {
            return false
        }
        // In UNIQUE mode any two cells of the same class count as the same item.
        if (getDiffMode()== DiffMode.UNIQUE){
            return true
        }
       // Both cells share a class here, so if the other cell implements IDiffId this one does too.
       return if (this.data is IDiffId){
            (this.data as IDiffId).getDiffId() == (cell.data as IDiffId).getDiffId()
        }else if (cell is IDiffId){
            (this as IDiffId).getDiffId() == cell.getDiffId()
        }else if (this.data != null && this.data == cell.data) {
            true
        } else {
            false
        }
    }

    open protected fun getDiffMode(): DiffMode? {
        return DiffMode.DATA
    }

    /**
     * 判断内容是否相同
     */
    open fun areContentsTheSame(cell: BaseRecyclerCell<*>?): Boolean {
        if (cell == null) {
            return false
        }
        return when(this.getDiffMode()){
            // Contents then match on class alone, so changed data by itself never counts as a
            // content change.
            DiffMode.UNIQUE -> {
                this.javaClass == cell.javaClass
            }
            else -> {
                isDataEquals(cell.data)
            }
        }
    }

    /**
     * 判断data是否相同
     */
    protected open fun isDataEquals(b: Any?): Boolean {
        return (this.data == b)
    }

    protected open fun inflateLayout(@LayoutRes layoutRes: Int, parent: ViewGroup): BaseViewHolder {
        val inflate = LayoutInflater.from(parent.context).inflate(layoutRes, parent, false)
        return BaseViewHolder(inflate)
    }

    open fun getChangePayload(cell: BaseRecyclerCell<*>): Any? {
        return null
    }

    /*
    捕捉到进入屏幕时调用此方法
     */
    open fun onViewAttachedToWindow(holder: BaseViewHolder) {
        //empty
    }
}
