/*
 * RecyclerView holder for one LiveRoomWatcherView; WatcherListAdapter casts to it when binding
 * positions above 0.
 */
package com.tencent.wework.cloud_live.trtc.widget.videolayout

import androidx.recyclerview.widget.RecyclerView

class LiveRoomWatcherViewHolder(itemView: LiveRoomWatcherView) : RecyclerView.ViewHolder(itemView)
