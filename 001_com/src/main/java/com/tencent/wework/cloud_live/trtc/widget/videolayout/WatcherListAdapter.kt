/*
 * Feeds a RecyclerView whose first item is an externally supplied mic list layout and whose other
 * items are one watcher cell per entry in watcherList. The item count is the list size plus one,
 * so an empty list still shows the mic row. Position p above 0 binds watcher p-1 and wires a click
 * that converts it into a mic member for the listener. micListLayout has to be set before item 0
 * is created.
 */
package com.tencent.wework.cloud_live.trtc.widget.videolayout

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.tencent.wework.cloud_live.audience.views.CustomizeCloudVideoView
import com.tencent.wework.common.utils.Log
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.foundation.model.pb.GroupliveCgi

class WatcherListAdapter() :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var watcherList: MutableList<GroupliveCgi.Watcher> = ArrayList()
    private val TAG = "WatcherListAdapter"

    /**
     * Keeps the caller's list object itself and makes no notify call, so the RecyclerView shows
     * changes only once the caller triggers a refresh.
     */
    fun setData(list: MutableList<GroupliveCgi.Watcher>) {
        watcherList = list
    }

    var micListLayout: LiveRoomMicListLayout? = null

    var listener: CustomizeCloudVideoView.IVideoLayoutListener? = null

    /**
     * 0麦位layout
     * 1旁听人员
     */
    override fun getItemViewType(position: Int): Int {// 如果是第一项显示可滚动的麦位，其他为旁听人
        // Position 0 gives TYPE_MIC; position 3 gives TYPE_WATCHER and later binds watcherList[2].
        return if (position == 0) {
            TYPE_MIC
        } else {
            TYPE_WATCHER
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == TYPE_MIC) {
            Log.d(TAG, "onCreateViewHolder:  TYPE_MIC")
            micListLayout?.setLayoutParams(
                RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.WRAP_CONTENT
                )
            )
            micListLayout?.setMinimumHeight(WwUtil.dip2px(1F))
            val holder = LiveRoomMicListViewHolder(
                micListLayout!!
            )
            // Keeping this holder out of the recycle pool stops the one shared layout from being
            // handed to another position.
            holder.setIsRecyclable(false)
            return holder
        } else {
            val context = parent.context
            val itemView = LiveRoomWatcherView(context)
            // The cell becomes full width and 100 dp tall with a 6 dp top margin, replacing the
            // square params set in its own init.
            val dip2px = WwUtil.dip2px(100F)
            val layoutParams =
                RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, dip2px)
            layoutParams.topMargin = WwUtil.dip2px(6F)
            itemView.layoutParams = layoutParams
            return LiveRoomWatcherViewHolder(itemView)
        }
    }

    override fun getItemCount(): Int {
        return watcherList!!.size + 1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Position 0 is the mic row, which has no watcher data to bind.
        if (position <= 0) {
            return
        }
        val index = position - 1
        // Skips binding when the list holds fewer entries than the position implies, for example
        // position 5 with only 3 watchers.
        if (index >= watcherList!!.size) {
            return
        }
        val watcher = watcherList!![index]
        // The watcher is captured at bind time, but listener is read when the click happens, so a
        // listener assigned later still receives it.
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (listener != null) {
                    // The watcher id goes out twice, inside the mic member and as a decimal
                    // string, with MODE_NONE as the mode.
                    listener!!.onClick(createMicMember(watcher), watcher.id.toString() + "", CustomizeCloudVideoView.MODE_NONE)
                }
            }
        })
        // Positions above 0 always come from the watcher branch of onCreateViewHolder, which this
        // cast relies on.
        val watcherView = (holder as LiveRoomWatcherViewHolder).itemView as LiveRoomWatcherView
        watcherView.setData(watcher)
    }

    /**
     * Copies id, type, corpid and profile; sdkUserid becomes the UTF-8 bytes of the id's decimal
     * string, so id 42 gives the bytes of "42".
     */
    private fun createMicMember(watcher: GroupliveCgi.Watcher): GroupliveCgi.MICMember {
        val micMember = GroupliveCgi.MICMember()
        micMember.id = watcher.id
        micMember.type = watcher.type
        micMember.sdkUserid = watcher.id.toString().toByteArray()
        micMember.corpid = watcher.corpid
        micMember.profile = watcher.profile
        return micMember
    }

    companion object {
        val TYPE_MIC = 0
        val TYPE_WATCHER = 1
    }
}
