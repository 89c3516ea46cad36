/*
 * Lists render devices by name in a RecyclerView and marks at most one row as picked with a check
 * image. The pick is kept in two ways. The picked device's uuid is compared on bind, so a recycled
 * or rebound row shows the right mark. The last shown check view is hidden on a click, so the old
 * mark clears without a full refresh. A click first notifies the registered listener, then moves
 * the mark.
 */
package com.tencent.weworklocal.dlna.views.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.veltevio.wxwork.R
import com.tencent.edu.arm.armscreenlib.model.RenderDeviceModel

class DMRSearchListAdapter(private val mContext: Context, private val renderDeviceList: List<RenderDeviceModel>) : RecyclerView.Adapter<DMRSearchListAdapter.DMCSearchListViewHolder>() {

    /**
     * Check image of the last clicked row; it is hidden on the next click before the new row's
     * image is shown.
     */
    private var currentPickView: View? = null

    private var mOnItemClickListener: OnItemClickListener? = null

    /**
     * Uuid of the last clicked device, compared with each row's uuid on bind.
     */
    private var currentPickRenderUuid: String = ""

    class DMCSearchListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val dlnaItemRoot: LinearLayout = itemView.findViewById(R.id.dlnaItemRoot)
        val renderNameTextView: TextView = itemView.findViewById(R.id.renderNameTextView)
        val renderChooseImageView: ImageView = itemView.findViewById(R.id.renderChooseImageView)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DMCSearchListViewHolder {
        return DMCSearchListViewHolder(LayoutInflater.from(mContext).inflate(R.layout.dmr_search_list_item, parent, false))
    }

    override fun getItemCount(): Int {
        return renderDeviceList.size
    }

    override fun onBindViewHolder(holder: DMCSearchListViewHolder, position: Int) {
        val renderDeviceModel = renderDeviceList[position]
        holder.renderNameTextView.text = renderDeviceModel.name

        // Every bind sets this value, so recycled holders never keep a stale mark. INVISIBLE
        // rather than GONE keeps the row's layout the same whether or not it is picked.
        holder.renderChooseImageView.visibility =
                if (currentPickRenderUuid == renderDeviceModel.uuid && !needCancelCheck()) View.VISIBLE else View.INVISIBLE

        holder.dlnaItemRoot.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The listener gets the position captured at bind time and is called before the
                // pick state changes.
                mOnItemClickListener?.onItemClick(position, v)

                currentPickRenderUuid = renderDeviceModel.uuid
                if (currentPickView != null) {
                    currentPickView?.visibility = View.INVISIBLE
                }
                holder.renderChooseImageView.visibility = View.VISIBLE
                currentPickView = holder.renderChooseImageView
            }
        })
    }

    interface OnItemClickListener {
        fun onItemClick(position: Int, view: View)
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.mOnItemClickListener = onItemClickListener
    }

    /**
     * Linear scan that returns true when no device in the list carries the picked uuid, so no row
     * should show a check.
     */
    private fun needCancelCheck(): Boolean {
        for (renderDeviceModel in renderDeviceList) {
            if (renderDeviceModel.uuid == currentPickRenderUuid) {
                return false
            }
        }
        return true
    }

}
