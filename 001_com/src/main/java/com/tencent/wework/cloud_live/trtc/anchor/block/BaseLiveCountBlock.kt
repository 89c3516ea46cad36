/*
 * Base block that gives subclasses isSaleMode, re-read from LiveVideoEngine's living sales info on
 * every access.
 */
package com.tencent.wework.cloud_live.trtc.anchor.block

import com.tencent.wework.cloud_live.trtc.LiveVideoEngine
import com.tencent.wework.common.block.BaseUiBlock

abstract class BaseLiveCountBlock(id: Int) : BaseUiBlock(id) {
    protected val isSaleMode: Boolean
        get() = LiveVideoEngine.getInstance().checkHasLivingSalesInfo()
}
