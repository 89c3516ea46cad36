/*
 * Empty-state cell whose view is an EmptyView sized to match its parent. Each bind first runs
 * EmptyCell's posted height sizing and then hands the EmptyView to the config lambda, which
 * config() may swap.
 */
package com.tencent.wework.common.list.cell

import android.view.ViewGroup
import com.tencent.wework.common.list.BaseViewHolder
import com.tencent.wework.common.views.EmptyView

class CommonEmptyCell(var config: (EmptyView) -> Unit) : EmptyCell() {
    override fun createViewHolder(parent: ViewGroup): BaseViewHolder {
        val view = EmptyView(parent.context, null)
        view.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        )
        return BaseViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: BaseViewHolder) {
        super.onBindViewHolder(viewHolder)
        // The cast holds because createViewHolder here always builds an EmptyView.
        val emptyView = viewHolder.itemView as EmptyView
        config.invoke(emptyView)
    }

    fun config(config: (EmptyView) -> Unit) {
        this.config = config
    }
}
