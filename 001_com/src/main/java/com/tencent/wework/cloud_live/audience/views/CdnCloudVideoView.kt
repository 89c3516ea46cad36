/*
 * Wraps the cloud video player view in a FrameLayout that fills its RelativeLayout parent. Each
 * constructor applies the match-parent params and inflates cdn_cloud_video_view into itself.
 */
package com.tencent.wework.cloud_live.audience.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout

import com.veltevio.wxwork.R
import com.tencent.rtmp.ui.TXCloudVideoView

class CdnCloudVideoView : FrameLayout {

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(
        context,
        attrs
    ) {
        init()
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        init()
    }

    private fun init() {
        layoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT
        )

        View.inflate(
            context,
            R.layout.cdn_cloud_video_view,
            this
        )
    }

    /**
     * Looks up the player view by id on every access; it needs init to have inflated the layout
     * first.
     */
    val cloudVideoView: TXCloudVideoView
        get() = findViewById(R.id.videoView)
}
