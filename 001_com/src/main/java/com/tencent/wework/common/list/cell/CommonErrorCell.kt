/*
 * Error-state cell showing an EmptyView that fills its parent, with a network error text and
 * image. Each bind then passes that view to the config lambda, which config() may replace.
 */
package com.tencent.wework.common.list.cell

import android.view.ViewGroup
import com.tencent.wework.basemodel.R
import com.tencent.wework.common.list.BaseViewHolder
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.common.views.EmptyView

class CommonErrorCell(var config: (EmptyView) -> Unit) : ErrorCell() {
    override fun createViewHolder(parent: ViewGroup): BaseViewHolder {
        val view = EmptyView(parent.context, null)
        view.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        )
        // These defaults are set once when the holder is made, not on bind, so whatever config
        // changes stays on the view when the holder is bound again.
        view.setDescText(WwUtil.getString(R.string.network_connect_error_please_check_net))
        view.setEmptyImage(WwUtil.getDrawable(R.drawable.web_err_info))
        return BaseViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: BaseViewHolder) {
        super.onBindViewHolder(viewHolder)
        val emptyView = viewHolder.itemView as EmptyView
        config.invoke(emptyView)
    }

    fun config(config: (EmptyView) -> Unit) {
        this.config = config
    }
}
