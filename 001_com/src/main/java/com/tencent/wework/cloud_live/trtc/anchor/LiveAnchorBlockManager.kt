/*
 * Builds the anchor live screen out of seven blocks, each created with one R.id value and
 * registered through addBlock inside loadBlocks. The type argument is not read here and goes
 * unchanged to the BaseBlockManager constructor.
 */
package com.tencent.wework.cloud_live.trtc.anchor

import com.veltevio.wxwork.R
import com.tencent.wework.cloud_live.trtc.anchor.block.AnchorLiveStateBlock
import com.tencent.wework.cloud_live.trtc.anchor.block.AnchorNetworkBlock
import com.tencent.wework.cloud_live.trtc.anchor.block.AnchorSignInFloatViewBlock
import com.tencent.wework.cloud_live.trtc.anchor.block.CourseStudentCountBlock
import com.tencent.wework.cloud_live.trtc.anchor.block.LiveBottomBarBlock
import com.tencent.wework.cloud_live.trtc.anchor.block.LiveSaleCountBlock
import com.tencent.wework.cloud_live.trtc.anchor.block.TrtcLayoutBlock
import com.tencent.wework.common.block.BaseBlockManager

class LiveAnchorBlockManager(type: Int) : BaseBlockManager(type) {

    /**
     * Blocks are added in the listed order, from the video layout block first to the sales count
     * block last.
     */
    override fun loadBlocks() {
        addBlock(TrtcLayoutBlock(R.id.trtc_video_view_layout))
        addBlock(LiveBottomBarBlock(R.id.bottomBar))
        addBlock(AnchorSignInFloatViewBlock(R.id.signInFloatView))
        addBlock(CourseStudentCountBlock(R.id.courseStudentCountView))
        addBlock(AnchorLiveStateBlock(R.id.stateTxt))
        addBlock(AnchorNetworkBlock(R.id.signTxt))
        addBlock(LiveSaleCountBlock(R.id.saleCountView))
    }

    /**
     * Plain val rather than const val, so Kotlin reads these through companion getters.
     */
    companion object {
        val TYPE_COMMON = 0
        val TYPE_EDUCATION = 1
    }
}
