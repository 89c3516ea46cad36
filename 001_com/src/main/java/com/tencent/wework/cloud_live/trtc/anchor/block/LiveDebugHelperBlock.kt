package com.tencent.wework.cloud_live.trtc.anchor.block

import com.tencent.wework.common.block.BaseUiBlock

/**
 * Subclasses inherit a root view that consumes clicks.
 */
abstract class LiveDebugHelperBlock (id:Int):BaseUiBlock(id) {

    override fun initViews() {
        super.initViews()
        // Consumes clicks on the root view without further action.
        blockRootView?.setOnClickListener {
        }
    }

}
