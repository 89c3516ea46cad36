/*
 * Loading-more footer that keeps LoadingMoreCell's view type and empty bind but inflates
 * item_view_common_loading as its view.
 */
package com.tencent.wework.common.list.cell

import android.view.ViewGroup
import com.tencent.wework.basemodel.R
import com.tencent.wework.common.list.BaseViewHolder

class CommonLoadingMoreCell : LoadingMoreCell() {
    override fun createViewHolder(parent: ViewGroup): BaseViewHolder = inflateLayout(
            R.layout.item_view_common_loading,
            parent
    )
}
