/*
 * Bridges a LiveTimer to the whiteBoard. Between START_LIVE_TIMER and STOP_LIVE_TIMER events, the
 * block is registered as a timer callback, and each onTick posts LIVE_TIMER_TICK for other blocks
 * to observe. A view lifecycle callback bound to the root view in onCreate also unregisters the
 * block when the activity is destroyed, so ticks stop even without a stop event.
 */
package com.tencent.wework.cloud_live.trtc.anchor.block

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import com.tencent.wework.cloud_live.trtc.anchor.LiveAnchorConstants
import com.tencent.wework.cloud_live.trtc.utils.LiveTimer
import com.tencent.wework.common.block.BaseBlock
import com.tencent.wework.multitalk.view.ViewLifecycleCallback

class LiveTimerBlock : BaseBlock(), LiveTimer.ITimerCallback {

    /**
     * Each block instance owns its own LiveTimer.
     */
    private var liveTimer = LiveTimer()

    private val lifecycleObserver = object : ViewLifecycleCallback() {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle) {
            super.onActivityCreated(activity, savedInstanceState)
        }

        override fun onActivityResumed(activity: Activity) {
            super.onActivityResumed(activity)
        }

        override fun onActivityDestroyed(activity: Activity) {
            super.onActivityDestroyed(activity)
            // Unregisters from the timer so it stops calling onTick on a block whose activity is
            // gone.
            liveTimer.removeTimerCallback(this@LiveTimerBlock)
        }

        override fun skipOnActive(): Boolean {
            return false
        }
    }

    override fun onCreate(rootView: View) {
        super.onCreate(rootView)
        lifecycleObserver.observe(rootView)
    }


    override fun initListeners() {
        super.initListeners()
        whiteBoard?.with(LiveAnchorConstants.START_LIVE_TIMER)?.observe(object : Observer<Any> {
            override fun onChanged(t: Any?) {
                liveTimer.addTimerCallback(this@LiveTimerBlock, true)
            }

        })
        whiteBoard?.with(LiveAnchorConstants.STOP_LIVE_TIMER)?.observe(object : Observer<Any> {
            override fun onChanged(t: Any?) {
                liveTimer.removeTimerCallback(this@LiveTimerBlock)
            }

        })
    }

    override fun onTick() {
        // Posts the key without a value, so a tick carries no elapsed time.
        whiteBoard?.putValue(LiveAnchorConstants.LIVE_TIMER_TICK)
    }



}
