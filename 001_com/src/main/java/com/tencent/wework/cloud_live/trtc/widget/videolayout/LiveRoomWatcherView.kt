/*
 * Watcher cell that inflates its layout into a 100 by 100 dp box with a round background.
 * WatcherListAdapter replaces that size with full width, 100 dp height and a 6 dp top margin.
 */
package com.tencent.wework.cloud_live.trtc.widget.videolayout

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout
import com.veltevio.wxwork.R
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.foundation.model.pb.GroupliveCgi

class LiveRoomWatcherView @kotlin.jvm.JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {
    init {
        init()
    }

    private fun init() {
        // dip2px turns 100 dp into pixels for the current screen density.
        layoutParams = LayoutParams(WwUtil.dip2px(100F), WwUtil.dip2px(100F))
        inflate(context, R.layout.view_live_room_watcher, this)
        background = WwUtil.getDrawable(R.drawable.live_watcher_round_bg)
    }

    fun setData(watcher: GroupliveCgi.Watcher) {}
}
