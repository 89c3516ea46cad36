/*
 * Anchor-side title block that only runs the inherited debug-helper view setup.
 */
package com.tencent.wework.cloud_live.trtc.anchor.block

/**
 * 主播端最上面标题的UI
 */
class AnchorEndTitleBlock(id: Int) : LiveDebugHelperBlock(id) {
    override fun initViews() {
        super.initViews()
    }
}
