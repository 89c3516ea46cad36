/*
 * Binds a plain string to a reader-list section header row, putting the cell's data straight into
 * the header text view.
 */
package com.tencent.wework.wedoc.controller.cell

import android.view.View
import android.view.ViewGroup
import com.veltevio.wxwork.R
import com.rockerhieu.emojicon.EmojiconTextView
import com.tencent.wework.common.list.BaseRecyclerCell
import com.tencent.wework.common.list.BaseViewHolder

public class DocReaderHeaderCell constructor(data: String) : BaseRecyclerCell<String?>(data) {
    override fun createViewHolder(parent: ViewGroup): BaseViewHolder {
        return inflateLayout(R.layout.online_reader_user_header, parent)
    }

    override fun onBindViewHolder(viewHolder: BaseViewHolder) {
        val giveMeAView: View = viewHolder.itemView
        val titleTextView: EmojiconTextView = giveMeAView.findViewById(R.id.header_text)
        // A null data value leaves the header text empty.
        titleTextView.text = data
    }
}
