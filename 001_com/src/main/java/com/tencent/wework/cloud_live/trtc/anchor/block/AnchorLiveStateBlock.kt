/*
 * Shows the anchor's live status text with elapsed time, rewritten on every LIVE_TIMER_TICK posted
 * to the shared whiteBoard. initViews uses the root view as the label only when it is a TextView.
 * initListeners then subscribes to the tick, and each tick picks a text format by call category,
 * checked in a fixed order.
 */
package com.tencent.wework.cloud_live.trtc.anchor.block

import android.widget.TextView
import com.veltevio.wxwork.R
import com.tencent.wework.cloud_live.helper.LiveAbilityHelper
import com.tencent.wework.cloud_live.trtc.LiveVideoEngine
import com.tencent.wework.cloud_live.trtc.anchor.LiveAnchorConstants
import com.tencent.wework.common.utils.WwUtil

/**
 * 直播中状态栏，如：直播中 08:00 样式，时间每秒刷新
 */
class AnchorLiveStateBlock(id: Int) : LiveDebugHelperBlock(id) {
    private var stateTxt: TextView? = null

    override fun initViews() {
        super.initViews()

        val view = blockRootView
        if (view is TextView) {
            stateTxt = view
        }
    }

    override fun initListeners() {
        super.initListeners()

        // The `!!` throws if no whiteBoard exists when listeners are set up. The tick's payload is
        // ignored, and the time string is read from LiveVideoEngine on each tick instead.
        whiteBoard!!
            .with(LiveAnchorConstants.LIVE_TIMER_TICK)
            ?.observe { _ ->
                if (LiveAbilityHelper.isNormalCallCategory(true)) {
                    // Only the normal-call category shows the bare time string. Small-call, corp
                    // training and every other category wrap the time in their own string
                    // resource.
                    stateTxt?.text = LiveVideoEngine.getInstance().liveTimeCountString
                } else if (LiveAbilityHelper.isSmallCallCategory(true)) {
                    stateTxt?.text = WwUtil.getString(R.string.cloud_live_course_state_and_time,
                        LiveVideoEngine.getInstance().liveTimeCountString)

                } else if (LiveAbilityHelper.isCorpTraining(true)) {
                    stateTxt?.text = WwUtil.getString(R.string.cloud_live_training_state_and_time,
                        LiveVideoEngine.getInstance().liveTimeCountString)
                } else {
                    stateTxt?.text = WwUtil.getString(R.string.cloud_live_state_and_time,
                        LiveVideoEngine.getInstance().liveTimeCountString)
                }
            }
    }
}
