/*
 * Sets up the end screen with one AnchorEndTitleBlock in loadBlocks; type passes unchanged to
 * BaseBlockManager.
 */
package com.tencent.wework.cloud_live.trtc.anchor

import com.tencent.wework.cloud_live.trtc.anchor.block.AnchorEndTitleBlock
import com.tencent.wework.common.block.BaseBlockManager

class LiveEndBlockManager(type: Int) : BaseBlockManager(type) {

    override fun loadBlocks() {
        addBlock(AnchorEndTitleBlock(2131363917))
    }

    companion object {
        val TYPE_COMMON = 0
        val TYPE_EDUCATION = 1
    }
}
