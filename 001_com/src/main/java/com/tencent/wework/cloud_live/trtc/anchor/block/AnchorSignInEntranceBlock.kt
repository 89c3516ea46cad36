/*
 * Makes the anchor's sign-in entry view clickable. Each click asks LiveSignInViewModel for the
 * current living's sign-in task info, then opens LiveSignInActivity in a mode chosen from the
 * reply. The two helpers look up AnchorSignInFloatViewBlock through blockManager, so handling of
 * the reply depends on whether that float view is showing. On failure, the server message or a
 * generic failure text is toasted.
 */
package com.tencent.wework.cloud_live.trtc.anchor.block

import android.app.Activity
import android.view.View
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import com.google.protobuf.nano.MessageNano
import com.veltevio.wxwork.R
import com.tencent.wework.cloud_live.trtc.LiveSignInActivity
import com.tencent.wework.cloud_live.trtc.LiveVideoEngine
import com.tencent.wework.cloud_live.trtc.viewmodel.LiveSignInViewModel
import com.tencent.wework.common.block.BaseUiBlock
import com.tencent.wework.common.utils.ToastUtil
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.foundation.logic.GroupLiveService
import com.tencent.wework.foundation.model.pb.GroupliveCgi

/**
 * 主播签到入口
 */
class AnchorSignInEntranceBlock(view: View) : BaseUiBlock(view) {

    override fun onCreate(rootView: View) {
        super.onCreate(rootView)

        blockRootView?.let {
            it.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    // Clicks that arrive before the block has an activity are dropped.
                    if(activity == null) {
                        return
                    }

                    val req = GroupliveCgi.GetLivingSignInTaskInfoReq()
                    req.livingId = LiveVideoEngine.getInstance().livingId

                    LiveSignInViewModel.get(activity as FragmentActivity)
                        .getLivingSignInTaskInfo(req, object : GroupLiveService.GetLivingSignInTaskInfoCallback {
                            override fun onResult(errorCode: Int, errorMsg: String?, pb: GroupliveCgi.GetLivingSignInTaskInfoRsp?) {
                                if (errorCode == 0 && pb != null) {
                                    // Checks run in order. A task id of 0 opens mode 1; otherwise
                                    // svrStatus 0 opens mode 3 with the task id; otherwise mode 2
                                    // opens, passing the serialized reply only while the float
                                    // view is visible.
                                    if (pb.signinInfo != null && pb.signinInfo.taskId == 0L) {
                                        LiveSignInActivity.start(activity as Activity?, 1)
                                    } else if (pb.signinInfo != null && pb.signinInfo.svrStatus == 0) {
                                        LiveSignInActivity.start(activity as Activity?, 3, pb.signinInfo.taskId)
                                    } else if (isSignInFloatViewVisible) {
                                        LiveSignInActivity.start(activity as Activity?, 2, signInTaskInfo = MessageNano.toByteArray(pb))
                                        // Only this branch hides the float view; the other
                                        // branches leave it as it is.
                                        hideSignInFloatView()
                                    } else {
                                        LiveSignInActivity.start(activity as Activity?, 2)
                                    }
                                } else {
                                    // A null or empty server message falls back to the generic
                                    // failure string.
                                    if(errorMsg != null && errorMsg.isNotEmpty()) {
                                        ToastUtil.showToast(errorMsg, Toast.LENGTH_SHORT)
                                    } else {
                                        ToastUtil.showToast(WwUtil.getString(R.string.common_failed), Toast.LENGTH_SHORT)
                                    }
                                }
                            }
                        })
                }
            })
        }
    }

    /**
     * Gives false when there is no blockManager, no AnchorSignInFloatViewBlock is found, or the
     * found block is not a BaseUiBlock.
     */
    internal val isSignInFloatViewVisible: Boolean
        get() {
            val block = blockManager?.getTargetUiBlock(AnchorSignInFloatViewBlock::class.java)
            if (block is BaseUiBlock) {
                return block.isBlockRootViewVisible()
            }
            return false
        }

    /**
     * Does nothing when the float view block can't be found; otherwise it hides the block through
     * the block's own visibility setter.
     */
    internal fun hideSignInFloatView() {
        val block = blockManager?.getTargetUiBlock(AnchorSignInFloatViewBlock::class.java)
        if (block is BaseUiBlock) {
            block.setBlockViewVisibility(false);
        }
    }
}
