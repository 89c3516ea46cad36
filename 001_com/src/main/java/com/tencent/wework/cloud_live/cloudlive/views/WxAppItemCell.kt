/*
 * Binds one WxAppItemData entry of a collection list into a recycler row. createViewHolder
 * inflates the row layout. The full bind and the payload bind both end in refreshInnerCellData,
 * which applies the light or dark colours, shows the anchor-only controls, sets the title from
 * pageName and passes the delete button and appid to onDeleteFunc. In diffing, rows match by appid
 * and their content is always reported as changed.
 */
package com.tencent.wework.cloud_live.cloudlive.views

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.veltevio.wxwork.R
import com.tencent.wework.cloud_live.cloudlive.controller.LiveCollectionListFragment
import com.tencent.wework.common.list.BaseRecyclerCell
import com.tencent.wework.common.list.BaseViewHolder
import com.tencent.wework.common.utils.ViewUtil
import com.tencent.wework.common.utils.utf8String
import com.tencent.wework.common.views.PhotoImageView

/**
 * isAnchor decides whether the number tip and the push button are visible, and colorMode selects
 * the colour branch in refreshInnerCellData.
 */
class WxAppItemCell(data: LiveCollectionListFragment.WxAppItemData,
                    var isAnchor: Boolean,
                    var colorMode: Int = COLOR_MODE_LIGHT,
                    var onDeleteFunc: ((View, String) -> Unit)?,
                    var onItemClickListener: View.OnClickListener? = null) : BaseRecyclerCell<LiveCollectionListFragment.WxAppItemData>(data) {

    companion object {
        /**
         * Only COLOR_MODE_LIGHT is compared directly; any other value, COLOR_MODE_DARK included,
         * takes the dark branch.
         */
        val COLOR_MODE_LIGHT: Int = 0x00
        val COLOR_MODE_DARK: Int = 0x01
    }

    override fun createViewHolder(parent: ViewGroup): BaseViewHolder {
        return inflateLayout(R.layout.live_collection_list_wxapp_item_layout, parent)
    }

    override fun onBindViewHolder(viewHolder: BaseViewHolder) {
        val itemView = viewHolder.itemView
        itemView.setOnClickListener {

        }
        refreshInnerCellData(itemView)
    }

    override fun areContentsTheSame(cell: BaseRecyclerCell<*>?): Boolean {
        // Because this always returns false, every row that areItemsTheSame matches is treated as
        // changed and rebound on each diff.
        return false
    }

    override fun areItemsTheSame(cell: BaseRecyclerCell<*>?): Boolean {
        // Two cells match only when both are WxAppItemCell, their data has the same runtime class
        // and contentEquals finds the appids equal; otherwise the base class decides.
        if ((cell is WxAppItemCell) && (cell.data::class.java == this.data::class.java)) {
            return cell.data.folderItem.appid!!.contentEquals(this.data.folderItem.appid)
        }
        return super.areItemsTheSame(cell)
    }

    override fun getChangePayload(cell: BaseRecyclerCell<*>): Any? {
        // A new non-null object is returned for every comparison, so each change carries a
        // payload.
        return Any()
    }

    override fun onBindViewHolder(viewHolder: BaseViewHolder, payloads: List<Any>) {
        // The payload bind runs the base class's handling first and then refreshes the same fields
        // as the full bind.
        super.onBindViewHolder(viewHolder, payloads)
        val itemView = viewHolder.itemView
        refreshInnerCellData(itemView)
    }

    private fun refreshInnerCellData(itemView: View) {

        //暗黑模式
        if (colorMode == COLOR_MODE_LIGHT) {
            // The light branch sets only the background and title colour; drag_bar is made visible
            // and given the jump icon only in the dark branch.
            itemView.setBackgroundResource(R.color.color_ffffffff)
            itemView.findViewById<TextView>(R.id.live_collection_title).setTextColor(itemView.context.resources.getColor(R.color.text_black))
        } else {
            itemView.setBackgroundResource(R.color.cloud_live_sales_list_item_dark_mode_bg)
            itemView.findViewById<TextView>(R.id.live_collection_title).setTextColor(itemView.context.resources.getColor(R.color.cloud_live_sales_list_dark_mode_title))
            itemView.findViewById<ImageView>(R.id.drag_bar).run {
                ViewUtil.setViewVisibility(this, true)
                setImageResource(R.drawable.live_wxapp_jump_icon)
            }
        }
        // The number tip is visible only when isAnchor is true.
        ViewUtil.setViewVisibility(itemView.findViewById<TextView>(R.id.live_collection_number_tips), isAnchor)

        itemView.findViewById<TextView>(R.id.live_collection_push).run {
            ViewUtil.setViewVisibility(this, isAnchor)
            setOnClickListener { }
        }
        if (data.folderItem.pageFileid != null) {
            itemView.findViewById<PhotoImageView>(R.id.cover_img)
        }
        // The title is set from pageName, and cleared when pageName is absent.
        data.folderItem.pageName?.run {
            val line1 = itemView.findViewById<TextView>(R.id.live_collection_title)
            line1.text = utf8String()
        } ?: run { itemView.findViewById<TextView>(R.id.live_collection_title).text = "" }
        // The delete button is given no listener here; it is passed, with the appid decoded as
        // UTF-8, to onDeleteFunc, and the call is skipped when onDeleteFunc is null.
        itemView.findViewById<ImageView>(R.id.del_btn).run {
            onDeleteFunc?.invoke(this, this@WxAppItemCell.data.folderItem.appid.utf8String())
        }
    }
}
