/*
 * Singleton helper that tracks whether the floating call view is force-shown and which drawer task
 * id is bound to it, and asks DrawerManager to bring that task, or a conversation's last-shown
 * task, to the front. showFloatingView(true) sets a sticky force flag that only
 * hideFloatingView(true) clears. While the flag is set, moveBindTaskToFront and
 * checkAndInjectCloseButtonOnTopBar are allowed to act. setHolder has to be called first, because
 * showing and hiding go through the nullable slide holder and do nothing without it.
 * moveLastTaskToFront binds the task it moves, so a later moveBindTaskToFront reuses that id.
 */
package com.tencent.wework.msg.model

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.ColorDrawable
import android.view.View
import com.tencent.android.support.util.Log
import com.tencent.qmui.R
import com.tencent.wework.common.utils.ViewUtil
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.common.views.TopBarView
import com.tencent.wework.drawer.controller.DrawerBottom
import com.tencent.wework.drawer.controller.DrawerManager

/**
 * The constructor is private, so callers reach the single shared instance through INSTANT.
 */
class ToolPanelFloatingHelper private constructor() {


    private var mHolder: ToolPanelFloatingActionHolder? = null
    private var mSlideHolder: ToolPanelFloatingActionHolder? = null

    /**
     * Sticky: once set by showFloatingView(true), it stays set until hideFloatingView(true). A
     * plain hide leaves it set.
     */
    private var mIsForceShow = false
    /**
     * 0 means no task is bound; only positive ids are ever moved to the front.
     */
    private var mTaskId = 0

    fun setHolder(holder: ToolPanelFloatingActionHolder, slideHolder: ToolPanelFloatingActionHolder) {
        mHolder = holder
        mSlideHolder = slideHolder
    }

    fun dragMove(x: Int) {

    }

    /**
     * A false argument only shows the view if it was forced earlier. For example, show(true)
     * followed by show(false) shows it both times, while show(false) alone does nothing.
     */
    fun showFloatingView(force: Boolean) {
        if (force) {
            mIsForceShow = true
        }

        if (mIsForceShow) {
            mSlideHolder?.showFloatingCallView(0)
        }
    }

    fun moveBindTaskToFront(context: Context?) {
        if (context == null) {
            return
        }
        // A DrawerBottom context returns early, before any task is moved.
        if (context is DrawerBottom) {
            Log.d(TAG, "moveBindTaskToFront", "context is DrawerBottom")
            return
        }
        Log.d(TAG, "moveBindTaskToFront", mIsForceShow, mTaskId)
        if (mIsForceShow && mTaskId > 0) {
            DrawerManager.manager.moveTaskToFront(context, mTaskId)
        }
    }

    /**
     * Looks up the conversation's last task. If its id is positive, brings it forward, records it
     * again as the conversation's last task, binds it here and returns true. A null context
     * returns false without the lookup.
     */
    fun moveLastTaskToFront(context: Context?, conversationId: Long): Boolean {
        if (context == null) {
            return false
        }
        val lastTaskId = DrawerManager.manager.getLastShowTaskId(conversationId)
        if (lastTaskId > 0) {
            DrawerManager.manager.moveTaskToFront(context, lastTaskId)
            DrawerManager.manager.setLastShowTaskId(lastTaskId, conversationId)
            bindTaskId(lastTaskId)
            Log.d(TAG, "moveLastTaskToFront lastTaskId", lastTaskId)
            return true
        }
        return false
    }

    fun getLastTaskBitmap(conversationId: Long): Bitmap? {
        // A bitmap is returned only when the conversation has a last task, but getLastTaskBitmap
        // itself is not given the conversation id.
        return if (DrawerManager.manager.getLastShowTaskId(conversationId) > 0) {
            DrawerManager.manager.getLastTaskBitmap()
        } else null
    }

    /*直接拿到任务id内的businessid*/
    fun getLastTaskBusinessId(conversationId: Long): Long {
        val lastTaskId = DrawerManager.manager.getLastShowTaskId(conversationId)
        if (lastTaskId > 0) {
            return DrawerManager.manager.getBussinessIdFromTaskId(lastTaskId)
        }
        // Returns 0 when the conversation has no last task.
        return 0
    }

    fun hideFloatingView(dimiss: Boolean) {
        mSlideHolder?.let {
            // Dismissing clears the force flag. Hiding keeps it, so a later
            // showFloatingView(false) can bring the view back.
            if (dimiss) {
                mIsForceShow = false
                it.dismissFloatingCallView()
            } else {
                it.hideFloatingCallView()
            }
        }

    }

    fun bindTaskId(taskId: Int) {
        mTaskId = taskId
    }

    fun getBindTaskId(): Int {
        return mTaskId
    }

    fun checkAndInjectCloseButtonOnTopBar(activity: Activity) {
        // Acts only while force-shown and only when this activity's task is in DrawerManager's
        // task list.
        if (mIsForceShow && DrawerManager.manager.inTaskList(activity.taskId)) {
            val taskNum = DrawerManager.getTaskRunningActivityNum(activity, activity.taskId)
            // Returns when the task runs fewer than two activities.
            if (taskNum < 2) {
                return
            }
            // Tries the known top bar ids in order, then a tagged view inside the content view,
            // then any TopBarView found by searching the decor view. The first non-null result
            // wins.
            val topBarView: TopBarView? = activity.findViewById(R.id.top_bar_view)
                    ?: activity.findViewById(com.tencent.wework.drawer.R.id.doc_topbar)
                        ?: activity.findViewById(R.id.top_nav_bar)
                            ?: activity.findViewById(com.veltevio.wxwork.R.id.doc_preview_topbar)
                                ?: activity.findViewById<View>(android.R.id.content).findViewWithTag("meeting_create_topbar")
                                    ?: ViewUtil.findViewRecursive(activity.window?.decorView,
                                        TopBarView::class.java) as? TopBarView
            if (topBarView != null && !topBarView.isSearchMode) {
                // Skips search mode. The light panel drawable is chosen only when the background
                // is a ColorDrawable matching the standard top-bar color. Any other color or
                // drawable type gets the dark one.
                if (topBarView.background is ColorDrawable) {
                    val bgColor = (topBarView.background as ColorDrawable).color
                    if (bgColor == WwUtil.getColor(com.veltevio.wxwork.R.color.top_bar_bacground_color)) {
                        WwUtil.getDrawable(com.veltevio.wxwork.R.drawable.top_bar_back_panel)
                    } else {
                        WwUtil.getDrawable(com.veltevio.wxwork.R.drawable.top_bar_back_panel_dark)
                    }

                } else {
                    WwUtil.getDrawable(com.veltevio.wxwork.R.drawable.top_bar_back_panel_dark)
                }
            }
        }


    }

    companion object {
        const val TAG: String = "ToolPanelFloatingHelper"

        /**
         * Created once on first access, with synchronized initialization.
         */
        val INSTANT: ToolPanelFloatingHelper by lazy (LazyThreadSafetyMode.SYNCHRONIZED) { ToolPanelFloatingHelper() }
        const val eventTopic = "MessageListToolPanel"

        const val eventCodeEnterApp = 1
        const val eventCodeBackToPanel = 2
        const val eventCodePreBackToMsg = 3
        const val eventCodeBackToMsg = 4
    }
}
