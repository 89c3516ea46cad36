/*
 * Renders one collection-project row of a list: the amount, a description, an optional list of
 * product rows and a delete button, in light or dark colors. createViewHolder inflates the row
 * layout, and both bind overloads hand the item view to refreshInnerCellData, which rewrites the
 * row from data.folderItem.payInfo on every bind. For diffing, rows match by projectId when both
 * hold the same data class. Contents are always reported as changed, and each comparison returns a
 * fresh payload. The row does not wire deletion itself: onDeleteFunc receives the delete button
 * and the project id.
 */
package com.tencent.wework.cloud_live.cloudlive.views

import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.veltevio.wxwork.R
import com.tencent.wework.cloud_live.cloudlive.controller.LiveCollectionListFragment
import com.tencent.wework.common.list.BaseRecyclerCell
import com.tencent.wework.common.list.BaseViewHolder
import com.tencent.wework.common.utils.BaseWeworkStringUtil
import com.tencent.wework.common.utils.ViewUtil
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.common.utils.toUtf8String
import com.tencent.wework.common.utils.utf8String
import com.tencent.wework.foundation.model.pb.Externalpay
import com.tencent.wework.foundation.model.pb.ProductAlbum

class ProjectItemCell(data: LiveCollectionListFragment.ProjectItemData,
                      var isAnchor: Boolean,var colorMode:Int = COLOR_MODE_LIGHT,
                      var onDeleteFunc: ((View, String) -> Unit)?,
                      var onItemClickListener: View.OnClickListener? = null)
    : BaseRecyclerCell<LiveCollectionListFragment.ProjectItemData>(data) {
    /**
     * Only COLOR_MODE_LIGHT gets the light styling; any other colorMode value, not just
     * COLOR_MODE_DARK, takes the dark branch in refreshInnerCellData.
     */
    companion object {
        val COLOR_MODE_LIGHT = 0
        val COLOR_MODE_DARK = 1
    }
    override fun createViewHolder(parent: ViewGroup): BaseViewHolder {
        return inflateLayout(R.layout.live_collection_list_item_layout, parent)
    }

    override fun onBindViewHolder(viewHolder: BaseViewHolder) {
        val itemView = viewHolder.itemView
        // The listener is set only when it is non-null, so a null listener leaves a reused item
        // view with whatever click listener it already had.
        onItemClickListener?.let { itemView.setOnClickListener(it) }
        refreshInnerCellData(itemView)
    }

    override fun onBindViewHolder(viewHolder: BaseViewHolder, payloads: List<Any>) {
        super.onBindViewHolder(viewHolder, payloads)
        refreshInnerCellData(viewHolder.itemView)
    }

    /**
     * Always false, so a cell matched by areItemsTheSame is never treated as unchanged.
     */
    override fun areContentsTheSame(cell: BaseRecyclerCell<*>?): Boolean {
        return false
    }

    override fun areItemsTheSame(cell: BaseRecyclerCell<*>?): Boolean {
        // A projectId match counts only between ProjectItemCells whose data share a runtime class;
        // every other pairing falls back to the base class's rule.
        if (cell is ProjectItemCell && cell.data.javaClass == data.javaClass) {
            return cell.data.folderItem.projectId == data.folderItem.projectId
        }
        return super.areItemsTheSame(cell)
    }

    /**
     * A new, non-null object is returned for every comparison, and it carries no data.
     */
    override fun getChangePayload(cell: BaseRecyclerCell<*>): Any? {
        return Any()
    }

    private fun refreshInnerCellData(itemView: View) {
        // Background and both text colors are set in each branch on every bind, so a recycled view
        // cannot keep the other mode's colors.
        if (colorMode == COLOR_MODE_LIGHT) {
            itemView.setBackgroundResource(R.color.color_ffffffff)
            itemView.findViewById<TextView>(R.id.live_collection_money).setTextColor(itemView.context.resources
                    .getColor(R.color.text_black))
            itemView.findViewById<TextView>(R.id.live_collection_title).setTextColor(itemView.context.resources
                    .getColor(R.color.color_80000000_alpha_50))
        }else{
            itemView.setBackgroundResource(R.color.cloud_live_sales_list_item_dark_mode_bg)
            itemView.findViewById<TextView>(R.id.live_collection_money).setTextColor(itemView.context.resources
                    .getColor(R.color.cloud_live_sales_list_dark_mode_title))
            itemView.findViewById<TextView>(R.id.live_collection_title).setTextColor(itemView.context.resources
                    .getColor(R.color.cloud_live_sales_list_dark_mode_desc))
        }
        // Product rows from an earlier bind are cleared before any new ones are added.
        itemView.findViewById<LinearLayout>(R.id.live_collection_product_layout).removeAllViews()
        // With no payInfo the texts and the delete listener are cleared, and the rest of the
        // method does nothing more.
        if (data.folderItem.payInfo == null) {
            itemView.findViewById<TextView>(R.id.live_collection_money).text = null
            itemView.findViewById<TextView>(R.id.live_collection_title).text = null
            itemView.findViewById<ImageView>(R.id.del_btn).setOnClickListener(null)
        }
        // Bind real data.
        data.folderItem.payInfo?.let { payInfo: Externalpay.SpPayProjectInfo ->
            // Collection money.
            itemView.findViewById<TextView>(R.id.live_collection_money)
                    .text = WwUtil.getString(R.string.live_collection_project_real_money,
                    BaseWeworkStringUtil.formatAmount(payInfo.amount.toFloat() / 100F))
            // Default product description.
            val textViewTitle = itemView.findViewById<TextView>(R.id.live_collection_title)
            // The default text is set first, so it stays whenever the comment words are missing or
            // empty.
            textViewTitle.text = WwUtil.getString(R.string.live_collection_title_product_desc)
            // Product desc.
            payInfo.comment?.words?.let {
                // Empty words become null here, so the next let is skipped and the default
                // description remains.
                if (it.isEmpty()) {
                    return@let null
                }
                it
            }?.let {
                textViewTitle.text = it.utf8String()
            }
            // Number tips visable.
            ViewUtil.setViewVisibility(itemView.findViewById(R.id.live_collection_number_tips), isAnchor)
            itemView.findViewById<TextView>(R.id.live_collection_push).apply {
                ViewUtil.setViewVisibility(this, isAnchor)
                setOnClickListener {
                }
            }
            // The empty-to-null pattern is used again: empty product bytes skip parsing and add no
            // rows.
            payInfo.comment?.product?.let {
                if (it.isEmpty()) {
                    return@let null
                }
                it
            }?.let {

                // Product list.
                val productPictureAlbumDetailList: ProductAlbum.ProductPictureAlbumDetailList? =
                        try {
                            // Malformed product bytes yield null, and no product rows are then
                            // shown.
                            ProductAlbum.ProductPictureAlbumDetailList.parseFrom(it)
                        } catch (e: Exception) {
                            null
                        }
                // A null list adds no rows; an empty list also adds none but still clears the
                // layout.
                productPictureAlbumDetailList?.list?.let { productList ->
                    val productDisplayLinearLayout: LinearLayout = itemView.findViewById(R.id.live_collection_product_layout)
                    productDisplayLinearLayout.removeAllViews()

                    productList.forEach { product: ProductAlbum.ProductPictureAlbumDetail ->
                        // Product view.
                        val productDisplayView = LiveCollectionProductDisplayView(itemView.context,colorMode)

                        // Item name.
                        productDisplayView.getLine1TextView().text =
                                if (product.item != null && product.item.decription != null)
                                    // The first line is null when the item or its description is
                                    // missing.
                                    product.item.decription.toUtf8String() else null
                        // Item click.
                        productDisplayView.setOnClickListener {
                        }

                        // Dim the view while it is pressed.
                        productDisplayView.setOnTouchListener { _, event ->
                            when (event.action) {
                                // Pressing or dragging dims the view to 0.6; UP, CANCEL and any
                                // other action restore full opacity.
                                MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                                    productDisplayView.alpha = 0.6F
                                }
                                else -> {
                                    productDisplayView.alpha = 1F
                                }
                            }
                            // Returning false leaves the event unconsumed, so the view's own touch
                            // handling, and with it its click listener, still runs.
                            return@setOnTouchListener false
                        }

                        productDisplayLinearLayout.addView(productDisplayView,
                                ViewGroup.MarginLayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT,
                                        ViewGroup.LayoutParams.MATCH_PARENT
                                ).apply {
                                    // Each product row gets a 5dp top margin, converted to pixels.
                                    topMargin = WwUtil.dip2px(5F)
                                })
                    }
                }
            }
            itemView.findViewById<ImageView>(R.id.del_btn).apply {
                // This runs during the bind, not on a click: the callback gets the button and the
                // projectId and decides what to attach. It is not reached when payInfo is null.
                onDeleteFunc?.invoke(this,data.folderItem.projectId)
            }
        }
    }
}
