/*
 * Shows a list of live categories as rows and tracks which one the user picked. The list starts
 * with four fixed categories and updateData can replace them. Each row is built as a Holder, which
 * fills in the icon, title and optional subtitle. A tap stores the row's uniqueId as
 * currentSelectionId, reports it through selectionCallback, then redraws every row so the check
 * mark moves.
 */
package com.tencent.wework.cloud_live.cloudlive.views

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.veltevio.wxwork.R
import com.tencent.wework.cloud_live.cloudlive.model.LiveCategoryType
import com.tencent.wework.common.utils.WwUtil

/**
 * currentSelectionId is matched against each row's uniqueId to place the check mark. Check marks
 * only appear while fromType is 1.
 */
class LiveCategorySelectionListAdapter(
    private var currentSelectionId: Int = -1,
    private var fromType: Int = 1
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Called with the tapped row's uniqueId and then its liveCategory. When it is null, a tap
     * still updates the selection and redraws.
     */
    var selectionCallback: ((Int, Int) -> Unit)? = null

    private val dataList = arrayListOf(
        LiveCategoryType.UNIVERSAL_LIVE,
        LiveCategoryType.BIG_CLASS_LIVE,
        LiveCategoryType.SMALL_CLASS_LIVE,
        LiveCategoryType.PRODUCT_LIVE
    )

    /**
     * This only swaps the backing list and does not notify the adapter, so the caller must refresh
     * it before the new rows appear.
     */
    fun updateData(liveCategoryDataList: List<LiveCategoryType>) {
        dataList.clear()
        dataList.addAll(liveCategoryDataList)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = Holder(LayoutInflater.from(parent.context).inflate(R.layout.live_category_list_item, parent, false))

    override fun getItemCount(): Int = dataList.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // onCreateViewHolder only ever creates Holder, so this check passes for every row it
        // builds.
        if (holder is Holder) {
            holder.onBind(dataList[position])
        }
    }

    inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val iconView = itemView.findViewById<ImageView>(R.id.view_icon)
        private val titleView = itemView.findViewById<TextView>(R.id.view_title)
        private val subTitleView = itemView.findViewById<TextView>(R.id.view_sub_title)
        private val selectionView = itemView.findViewById<ImageView>(R.id.view_selection)

        fun onBind(actionType: LiveCategoryType) {
            iconView.setImageResource(actionType.iconResId)
            titleView.text = WwUtil.getString(actionType.title)
            // A subTitle of 0 or less means the category has no subtitle. The view is then GONE
            // rather than left blank, so it takes no space.
            if (actionType.subTitle > 0) {
                subTitleView.text = WwUtil.getString(actionType.subTitle)
                subTitleView.visibility = View.VISIBLE
            } else {
                subTitleView.visibility = View.GONE
            }
            // The check mark is only shown for the current selection when fromType is 1
            selectionView.visibility =
                if (actionType.uniqueId == currentSelectionId && fromType == 1) View.VISIBLE else View.GONE
            // The listener is set again on every bind so that a recycled row reports the item it
            // now shows, not the one it showed before.
            itemView.setOnClickListener {
                currentSelectionId = actionType.uniqueId
                selectionCallback?.invoke(actionType.uniqueId, actionType.liveCategory)
                // Every row is redrawn because the previously checked row must lose its mark, and
                // its position is not tracked.
                notifyDataSetChanged()
            }
        }
    }

}
