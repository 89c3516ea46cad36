/*
 * Shows a network-quality label driven by integer quality values posted on the whiteBoard under
 * LIVE_NETWORK_QUALITY_CHANGE. The root view is used as the label only if it is a TextView.
 */
package com.tencent.wework.cloud_live.trtc.anchor.block

import android.view.View
import android.widget.TextView
import com.veltevio.wxwork.R
import com.tencent.wework.cloud_live.trtc.anchor.LiveAnchorConstants
import com.tencent.wework.common.block.BaseUiBlock

/**
 * 网络状态
 */
class AnchorNetworkBlock(id: Int) : BaseUiBlock(id) {
    private var networkTxt: TextView? = null

    override fun initViews() {
        super.initViews()
        blockRootView?.let {
            if (it is TextView) {
                networkTxt = it
            }
        }
    }

    override fun initListeners() {
        super.initListeners()

        whiteBoard?.with(LiveAnchorConstants.LIVE_NETWORK_QUALITY_CHANGE, Int::class.java)
            ?.observe {
                networkTxt?.visibility = View.VISIBLE
                // Values of 4 and above show the bad-signal text, so 4 or 5 give bad and 3 gives
                // normal. The label is made visible on every update, whatever the value.
                if (it >= 4) {
                    networkTxt?.setText(R.string.cloud_live_sign_bad)
                } else {
                    networkTxt?.setText(R.string.cloud_live_sign_normal)
                }
            }
    }
}
