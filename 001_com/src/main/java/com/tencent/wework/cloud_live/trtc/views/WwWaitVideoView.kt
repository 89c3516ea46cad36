package com.tencent.wework.cloud_live.trtc.views

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * The place a linked-mic member's video takes in the mic list while it has not arrived yet.
 */
class WwWaitVideoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr)
