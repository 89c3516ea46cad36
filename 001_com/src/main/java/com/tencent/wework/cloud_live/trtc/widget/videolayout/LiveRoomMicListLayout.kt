/*
 * Vertical container that inflates the mic list layout into itself and hands out its child views
 * by id. The other-mics row, the own-mic row, the own video view and the wait view are looked up
 * on each access rather than cached. The attach and detach overrides only log, to trace when the
 * row enters or leaves a window.
 */
package com.tencent.wework.cloud_live.trtc.widget.videolayout

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.LinearLayout
import com.veltevio.wxwork.R
import com.tencent.android.support.util.Log
import com.tencent.wework.cloud_live.audience.views.CustomizeCloudVideoView
import com.tencent.wework.cloud_live.trtc.views.WwWaitVideoView

class LiveRoomMicListLayout @kotlin.jvm.JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    private val TAG = "LiveRoomMicListLayout"

    init {
        init()
    }

    private fun init() {
        // These wrap-content params are replaced when WatcherListAdapter assigns RecyclerView
        // params before using this view as item 0.
        layoutParams = LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        orientation = VERTICAL
        // Passing this as the root attaches the inflated views as children of this layout, which
        // the getters below search.
        inflate(context, R.layout.layout_live_room_mic_list, this)
    }

    fun getOtherMicsLayout(): LinearLayout {
        return findViewById(R.id.othersVideoLayout)
    }

    val mySelfMicsLayout: LinearLayout
        get() = findViewById(R.id.mySelfVideoLayout)
    val myMicVideoView: CustomizeCloudVideoView
        get() = findViewById(R.id.myMicVideoView)

  val waitView: WwWaitVideoView
       get() = findViewById(R.id.waitCloudVideoView)

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        Log.d(TAG, "onAttachedToWindow = LiveRoomMicListLayout")
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        Log.d(TAG, "onDetachedFromWindow = LiveRoomMicListLayout")
    }

}
