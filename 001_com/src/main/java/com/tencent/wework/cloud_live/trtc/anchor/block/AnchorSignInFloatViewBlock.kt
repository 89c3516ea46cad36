/*
 * Floating sign-in info view for the anchor. It caches each sign-in reply posted on the whiteBoard
 * under SIGN_IN_UPDATE. When a reply carries sign-in info, it shows itself and refreshes its
 * contents. A click opens LiveSignInActivity from the cached reply. A measure listener, when its
 * callback fires, records the width and adjusts the background on the main thread after a 10 ms
 * delay.
 */
package com.tencent.wework.cloud_live.trtc.anchor.block

import android.app.Activity
import android.view.View
import androidx.lifecycle.Observer
import com.google.protobuf.nano.MessageNano
import com.tencent.wework.cloud_live.trtc.LiveSignInActivity
import com.tencent.wework.cloud_live.trtc.anchor.LiveAnchorConstants
import com.tencent.wework.cloud_live.trtc.views.widget.SignInInfoFloatView
import com.tencent.wework.common.block.BaseUiBlock
import com.tencent.wework.common.utils.Log
import com.tencent.wework.common.utils.ThreadUtils
import com.tencent.wework.common.utils.ViewUtil
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.foundation.model.pb.GroupliveCgi

/**
 * 签到信息浮动窗口
 */
class AnchorSignInFloatViewBlock(id: Int) : BaseUiBlock(id) {
    internal val TAG = "AnchorSignInFloatViewBlock"
    /**
     * Latest reply from the whiteBoard, null until one arrives. Clicks are ignored while this
     * reply or its sign-in info is null.
     */
    private var signInTaskInfo: GroupliveCgi.GetLivingSignInTaskInfoRsp? = null

    internal var viewWidth = 0
    private val mMeasureListener: ViewUtil.IOnPostViewMeasureListener = object : ViewUtil.IOnPostViewMeasureListener {
        override fun onPostViewMeasured(width: Int, h: Int) {
            Log.w(TAG, "onPostViewMeasured", "width", width, "h", h)
            ThreadUtils.runOnMainThread(Runnable {
                // The left edge is the longer screen side minus 58dp minus the measured width. For
                // example, at 3x density, 2400 − 174 − 300 = 1926 px.
                val left = screenWidth() - WwUtil.dip2px(58F) - width
                viewWidth = width
                (blockRootView as SignInInfoFloatView).adjustBackground(WwUtil.dip2px(25F), left)
            }, 10)
        }
    }

    override fun onCreate(rootView: View) {
        super.onCreate(rootView)

        blockRootView?.let {
            it.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    val pb = signInTaskInfo
                    if(activity == null || pb == null || pb.signinInfo == null) {
                        return;
                    }

                    // svrStatus 1 opens mode 2 with the serialized reply and hides this view. Any
                    // other status opens mode 3 with just the task id.
                    if(pb.signinInfo.svrStatus == 1) {
                        LiveSignInActivity.start(activity as Activity?, 2, signInTaskInfo = MessageNano.toByteArray(pb))

                        blockRootView?.visibility = View.GONE
                    } else {
                        LiveSignInActivity.start(activity as Activity?, 3, pb.signinInfo.taskId)
                    }
                }
            })
        }
    }

    override fun initListeners() {
        whiteBoard?.with(LiveAnchorConstants.SIGN_IN_UPDATE, GroupliveCgi.GetLivingSignInTaskInfoRsp::class.java)?.observe(Observer<GroupliveCgi.GetLivingSignInTaskInfoRsp> {
            signInTaskInfo = it

            // Replies without sign-in info are still cached, but they leave visibility and
            // contents unchanged.
            if(it != null) {
                if(it.signinInfo != null) {
                    blockRootView?.visibility = View.VISIBLE

                    if(blockRootView is SignInInfoFloatView) {
                        (blockRootView as SignInInfoFloatView).updateView(it)
                    }
                }
            }
        })
    }

    /**
     * Uses the larger of screen width and height, so the value is the same in portrait and
     * landscape.
     */
    internal fun screenWidth(): Int {
        return Math.max(WwUtil.getScreenWidth(), WwUtil.getScreenHeight())
    }

    override fun isBlockRootViewVisible(): Boolean = ViewUtil.isViewVisible(blockRootView)
}
