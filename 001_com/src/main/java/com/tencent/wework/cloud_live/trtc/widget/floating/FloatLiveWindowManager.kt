/*
 * Keeps one process-wide floating live-video window and ties its lifetime to a live engine chosen
 * by a role flag. getInstance builds the single manager lazily, and showFloatWindow creates a view
 * through the factory only when none is held, then registers this manager as its listener and
 * shows it. Hide and dismiss both drop the held view, so the next show builds a fresh one. The
 * view calls back into onLiveError and onFloatDismiss, which use the factory's role flag to either
 * reopen the matching room screen or destroy the matching engine.
 */
package com.tencent.wework.cloud_live.trtc.widget.floating

import android.app.Activity
import com.tencent.wework.cloud_live.audience.LiveAudienceRoomEngine
import com.tencent.wework.cloud_live.audience.LiveRoomAudienceResumeActivity
import com.tencent.wework.cloud_live.trtc.LiveRoomResumeActivity
import com.tencent.wework.cloud_live.trtc.LiveVideoEngine
import com.tencent.wework.common.utils.Log
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.common.views.floating.FloatingView
import java.lang.ref.WeakReference

class FloatLiveWindowManager(factory: FloatLiveViewFactory) :
    FloatLiveView.IFloatLiveViewListener {
    /**
     * The view currently held; null means no floating window, and isFloatWindowShow reports
     * exactly this.
     */
    private var mLiveFloatView: FloatingView? = null
    private var sContextRef = WeakReference<Activity?>(null)
    /**
     * Receives the room info and role flag in showFloatWindow; isRole() on it later picks the
     * engine in both callbacks, and a null factory counts as not role.
     */
    private var mFloatingViewFactory: FloatLiveViewFactory? = factory

    companion object {
        const val TAG = "FloatLiveWindowManager"

        @Volatile
        private var instance: FloatLiveWindowManager? = null

        /**
         * The first read skips the lock once an instance exists; the second read inside
         * synchronized stops two threads that both saw null from each building a manager.
         */
        fun getInstance(): FloatLiveWindowManager {
            return instance ?: synchronized(this) {
                instance ?: FloatLiveWindowManager(FloatLiveViewFactory()).also { instance = it }
            }
        }
    }

    fun showFloatWindow(roomId: Long, userId: String, isRoleAnchor: Boolean): FloatingView? {
        // Room info reaches the factory only when a new view is built, so calling again with
        // another roomId while a view is held reuses the old view.
        if (mLiveFloatView == null) {
            mFloatingViewFactory?.setRoomInfo(roomId, userId, isRoleAnchor)
            mLiveFloatView = mFloatingViewFactory?.create(WwUtil.APPLICATION_CONTEXT)
        }
        // The listener is set on every call, not only after creation; other FloatingView types get
        // no listener and so never trigger the callbacks below.
        if (mLiveFloatView is FloatLiveView) {
            (mLiveFloatView as FloatLiveView).setFloatVideoLayoutListener(this)
        }
        mLiveFloatView?.show()
        return mLiveFloatView
    }

    fun hideFloatWindow() {
        mLiveFloatView?.hide()
        // Clearing the reference makes isFloatWindowShow false and forces the next showFloatWindow
        // to build and configure a new view.
        mLiveFloatView = null
    }

    fun dismissFloatWindow() {
        mLiveFloatView?.dismiss()
        mLiveFloatView = null
    }

    val isFloatWindowShow: Boolean
        get() = mLiveFloatView != null

    /**
     * Closes the window before destroying the engine that matches the role flag.
     */
    override fun onLiveError() {
        dismissFloatWindow()
        if (mFloatingViewFactory?.isRole() == true) {
            LiveVideoEngine.getInstance().destroy()
        } else {
            LiveAudienceRoomEngine.getInstance().destroy()
        }
    }

    /**
     * In the resume branches the held view is not cleared, so isFloatWindowShow stays true while
     * the room activity starts; only the else branches drop the view and destroy the engine.
     */
    override fun onFloatDismiss() {
        if (mFloatingViewFactory?.isRole() == true) {
            Log.d(
                TAG,
                "onFloatDismiss isRole",
                LiveVideoEngine.getInstance().mTRTCParams,
                mLiveFloatView
            )
            if (LiveVideoEngine.getInstance().mTRTCParams != null) {//直播还在，跳转回直播间
                val intent = LiveRoomResumeActivity.obtainIntent(null)
                WwUtil.APPLICATION_CONTEXT.startActivity(intent)
            } else {//直播已不存在，释放资源
                Log.d(TAG, "LiveVideoEngine.getInstance().mTRTCParams == null")
                dismissFloatWindow()
                LiveVideoEngine.getInstance().destroy()
            }
        } else {
            Log.d(
                TAG, "onFloatDismiss notRole",
                LiveAudienceRoomEngine.getInstance().mTRTCParams, mLiveFloatView
            )
            if (LiveAudienceRoomEngine.getInstance().mTRTCParams != null) {//直播还在，跳转回直播间
                val intent = LiveRoomAudienceResumeActivity.obtainIntent(null)
                WwUtil.APPLICATION_CONTEXT.startActivity(intent)
            } else {
                //直播已不存在，释放资源
                Log.d(TAG, "LiveAudienceRoomEngine.getInstance().mTRTCParams == null")
                dismissFloatWindow()
                LiveAudienceRoomEngine.getInstance().destroy()
            }
        }
    }

}
