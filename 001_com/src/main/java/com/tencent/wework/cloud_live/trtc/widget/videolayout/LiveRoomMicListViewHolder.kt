/*
 * RecyclerView holder for the single mic-list row that WatcherListAdapter places at position 0.
 */
package com.tencent.wework.cloud_live.trtc.widget.videolayout

import androidx.recyclerview.widget.RecyclerView

class LiveRoomMicListViewHolder(itemView: LiveRoomMicListLayout) :
    RecyclerView.ViewHolder(itemView)
