/*
 * Grid tile for one collection template. createViewHolder inflates the item and gives both cover
 * views the same fixed size. onBindViewHolder sets the title, picks which cover is visible, loads
 * the remote cover image and wires the tile click. The cell holds a TemplateCellListener and
 * passes its TemplateData back when the tile is tapped.
 */
package com.tencent.wework.wedoc.tcntdoc2.collect.cell

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.veltevio.wxwork.R
import com.tencent.wework.common.list.BaseRecyclerCell
import com.tencent.wework.common.list.BaseViewHolder
import com.tencent.wework.common.utils.ViewUtil
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.common.views.PhotoImageView
import com.tencent.wework.wedoc.tcntdoc2.collect.listener.TemplateCellListener
import com.tencent.wework.wedoc.tcntdoc2.collect.model.TemplateData

class TemplateCell(
        data: TemplateData,
        private val listener: TemplateCellListener
) : BaseRecyclerCell<TemplateData>(data) {
    companion object {
        /**
         * Width splits the screen width minus R.dimen.dp76 into three columns using integer
         * division. For example, 1080 px with a 228 px dimen gives 852 / 3 = 284 px. The value is
         * computed once, when the companion is initialized.
         */
        private val COVER_WIDTH = (WwUtil.getScreenWidth() - WwUtil.getDimen(R.dimen.dp76)) / 3
        /**
         * Height keeps a 1.18 ratio to the width and is truncated, so 284 * 1.18 = 335.12 becomes
         * 335 px.
         */
        private val COVER_HEIGHT = (COVER_WIDTH * 1.18f).toInt()
    }

    override fun createViewHolder(parent: ViewGroup): BaseViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.doc_collect_template_item, parent, false)
        val viewHolder = CollectViewHolder(itemView)

        (viewHolder.getView(R.id.item_template_cover) as PhotoImageView)
            .layoutParams = LinearLayout.LayoutParams(COVER_WIDTH, COVER_HEIGHT)

        (viewHolder.getView(R.id.local_template_cover) as ImageView)
            .layoutParams = LinearLayout.LayoutParams(COVER_WIDTH, COVER_HEIGHT)

        return viewHolder
    }

    override fun onBindViewHolder(viewHolder: BaseViewHolder) {
        (viewHolder.getView(R.id.item_template_name) as TextView).text = data.title

        // The sentinel empty-collect entry shows the local cover and hides the remote one, and
        // every other template does the reverse. Both views are set on each bind because holders
        // are reused.
        val isEmptyCollect = data.isEmptyCollect()
        ViewUtil.setViewVisibility(viewHolder.getView(R.id.local_template_cover), isEmptyCollect)
        ViewUtil.setViewVisibility(viewHolder.getView(R.id.item_template_cover), !isEmptyCollect)

        // Only templates with a non-empty cover URL start an image load.
        if (!isEmptyCollect && data.coverUrl.isNotEmpty()) {
            (viewHolder.getView(R.id.item_template_cover) as PhotoImageView).setImage(data.coverUrl)
        }

        // The click listener is replaced on every bind, so it reports this row's data rather than
        // the data the recycled view was first bound to.
        viewHolder.itemView.setOnClickListener {
            listener.onItemClick(data)
        }
    }

}
