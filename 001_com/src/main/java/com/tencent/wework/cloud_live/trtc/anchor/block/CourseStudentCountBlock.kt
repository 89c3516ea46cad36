/*
 * Keeps the anchor's student-count view in step with online-count responses posted to the shared
 * whiteBoard under UPDATE_ONLINE_RSP. onCreate binds the root view as the count view. The observer
 * registered in initListeners then writes the response's total to it, or 0 when the response is
 * null, unless isSaleMode is set. The observer reads the lateinit view, so a response must not
 * arrive before onCreate has run, or the access throws.
 */
package com.tencent.wework.cloud_live.trtc.anchor.block

import android.view.View
import androidx.lifecycle.Observer
import com.tencent.wework.cloud_live.helper.LiveAbilityHelper
import com.tencent.wework.cloud_live.trtc.LiveVideoEngine
import com.tencent.wework.cloud_live.trtc.anchor.LiveAnchorConstants
import com.tencent.wework.cloud_live.trtc.views.widget.CourseStudentCountView
import com.tencent.wework.foundation.model.pb.GroupliveCgi

class CourseStudentCountBlock(id:Int):BaseLiveCountBlock(id) {

    private val TAG = "CourseStudentCountBlock"

    private var onlineInfo : GroupliveCgi.GetLivingOnlineRsp ?= null
    private lateinit var studentCountView : CourseStudentCountView

    override fun initListeners() {
        super.initListeners()
        whiteBoard?.with(LiveAnchorConstants.UPDATE_ONLINE_RSP, GroupliveCgi.GetLivingOnlineRsp::class.java)?.observe(object : Observer<GroupliveCgi.GetLivingOnlineRsp> {
            override fun onChanged(onlineInfo: GroupliveCgi.GetLivingOnlineRsp?) {
                this@CourseStudentCountBlock.onlineInfo = onlineInfo
                // The response is stored even in sale mode; only the view updates are skipped.
                if(this@CourseStudentCountBlock.isSaleMode){
                    return
                }
                if(onlineInfo != null) {
                    if (!LiveAbilityHelper.isSmallCallCategory(true)) {
                        studentCountView.updateUI(onlineInfo.total)
                    }
                }else {
                    if (!LiveAbilityHelper.isSmallCallCategory(true)) {
                        studentCountView.updateUI(0)
                    }
                }
                if (!LiveAbilityHelper.isSmallCallCategory(true)) {
                    studentCountView.newStudentCountViewShow(true)
                }
                // This call runs even for the small-call category. A missing config or category is
                // passed as 0.
                studentCountView.showAsGeneralLive(LiveVideoEngine.getInstance().livingConfig?.liveCategory?:0)
            }
        })
    }

    override fun onCreate(rootView: View) {
        super.onCreate(rootView)
        // Throws ClassCastException if the root view is not a CourseStudentCountView.
        studentCountView = blockRootView as CourseStudentCountView
        // Consumes clicks on the count view without further action.
        blockRootView?.setOnClickListener {
        }
    }
}
