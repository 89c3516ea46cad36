/*
 * A placeholder list cell whose item is a fresh Any. It inflates link_mic_empty_cell, binds
 * nothing, and reports DiffMode.UNIQUE for the list's diffing.
 */
package com.tencent.wework.cloud_live.trtc

import android.view.ViewGroup
import com.veltevio.wxwork.R
import com.tencent.wework.common.list.BaseRecyclerCell
import com.tencent.wework.common.list.BaseViewHolder
import com.tencent.wework.common.list.DiffMode

internal class LinkMicEmptyCell : BaseRecyclerCell<Any>(Any()) {

    override fun onBindViewHolder(holder: BaseViewHolder) {
    }

    override fun createViewHolder(parent: ViewGroup): BaseViewHolder {
        return inflateLayout(R.layout.link_mic_empty_cell, parent)
    }

    override fun getDiffMode(): DiffMode? {
        return DiffMode.UNIQUE
    }
}
