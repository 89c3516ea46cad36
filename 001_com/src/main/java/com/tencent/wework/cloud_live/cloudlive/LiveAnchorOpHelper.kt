/*
 * Builds and runs the anchor's operation menu for one audience member in a live stream.
 * showMoreOperationMenuDialog reads the member's state from the LiveVideoEngine singleton,
 * collects the operation codes that apply, and starts LiveAnchorOperateAudienceActivity with those
 * codes and a callback. When a code is picked, the callback sends it to a private handler: some
 * send a request at once (camera and mic through LinkMicViewModel, invite and comment permission
 * through GroupLiveService), forbid-comment and kick-off ask for confirmation first, and the
 * big-screen codes post an event. A successful request ends in a bridge listener that closes the
 * menu activity and then tells the caller's LiveAnchorOpListener which operation was done.
 */
package com.tencent.wework.cloud_live.cloudlive

import android.app.Activity
import android.content.DialogInterface
import android.text.TextUtils
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import com.veltevio.wxwork.R
import com.tencent.wework.cloud_live.helper.LiveAbilityHelper
import com.tencent.wework.cloud_live.trtc.LiveVideoEngine
import com.tencent.wework.cloud_live.trtc.miccontrolop.IAudienceSpeechingCallback
import com.tencent.wework.cloud_live.trtc.miccontrolop.LiveAnchorOperateAudienceActivity
import com.tencent.wework.cloud_live.trtc.viewmodel.LinkMicViewModel
import com.tencent.wework.common.utils.BaseDialogUtil
import com.tencent.wework.common.utils.Log
import com.tencent.wework.common.utils.ToastUtil
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.foundation.logic.GroupLiveService
import com.tencent.wework.foundation.model.pb.GroupliveCgi
import com.tencent.android.support.util.Log as BaseLog

object LiveAnchorOpHelper {

    /**
     * Log tag for this object; some handlers log under other literal tags instead.
     */
    private const val TAG = "LiveAnchorOpHelper"

    /**
     * Operation codes shared by the menu list, the activity's callback and
     * LiveAnchorOpListener.onFinished; each code names one action, and the ON/OFF pairs differ
     * only in direction.
     */
    const val OFF_MIC = 0
    const val ON_MIC = 1
    const val OFF_CAM = 2
    const val ON_CAM = 3
    const val SWITCH_BIG = 4
    const val CANCEL_BIG = 5
    const val OPEN_COMMENT = 6
    const val FORBIDDEN_COMMENT = 7
    const val KICK_OFF = 8
    const val INVITE = 9
    const val FINISH_SPEECH = 10

    /**
     * Works out which operations apply to audienceModel and opens the menu activity with them;
     * returns without showing anything if the member is on the big screen or no operation applies.
     */
    fun showMoreOperationMenuDialog(
            activity: FragmentActivity,
            audienceModel: AudienceModel,
            listener: LiveAnchorOpListener
    ) {
        val isSelf = TextUtils.equals(audienceModel.userId, LiveVideoEngine.getInstance().sdkUserId)
        val currentBigUserId = LiveVideoEngine.getInstance().currentBigUserId
        // This is a prefix match, so any member whose userId begins the big-screen id is skipped,
        // not only an exact match.
        if (currentBigUserId.startsWith(audienceModel.userId)) {
            // 大屏位置的用户，无法做任何操作
            return
        }
        val codeArray = arrayListOf<Int>()
        // The same engine query serves both states: the boolean picks camera (true) or microphone
        // (false).
        val isVideoOpen =
                LiveVideoEngine.getInstance().isVideoOpen(audienceModel.userId, true)
        val isMicOpen =
                LiveVideoEngine.getInstance().isVideoOpen(audienceModel.userId, false)

        // The anchor's own entry gets none of these audience controls; only the big-screen option
        // below can apply to it.
        if (!isSelf) {
            // Invite is offered only when the live config has a positive abilityFlag and the
            // member's mic status is 0; a missing config counts as 0 and hides it.
            if (((LiveVideoEngine.getInstance().livingConfig?.abilityFlag ?: 0) > 0) && LiveVideoEngine.getInstance().getMicStatus(audienceModel.id) == 0) {
                codeArray.add(INVITE)
            }

            // While comments are forbidden for everyone, neither per-member comment option is
            // offered.
            if (!LiveVideoEngine.getInstance().isForbiddenAllComment) {
                if (LiveVideoEngine.getInstance().isMemberForbiddenComment(audienceModel.id)) {
                    codeArray.add(OPEN_COMMENT)
                } else {
                    codeArray.add(FORBIDDEN_COMMENT)
                }
            }

            // Camera and mic each add exactly one code, the one that flips the current state.
            if (isVideoOpen) {
                codeArray.add(OFF_CAM)
            } else {
                codeArray.add(ON_CAM)
            }
            if (isMicOpen) {
                codeArray.add(OFF_MIC)
            } else {
                codeArray.add(ON_MIC)
            }
            // Codes are added in a fixed order, which is the order the activity receives them in.
            // Example: another member with video on, mic off, comments allowed, no abilityFlag
            // gives [FORBIDDEN_COMMENT, OFF_CAM, ON_MIC, KICK_OFF], that is [7, 2, 1, 8].
            codeArray.add(KICK_OFF)
        }

        val livingConfig = LiveVideoEngine.getInstance().livingConfig
        // The big-screen option needs a config whose flag passes canBigVideo, plus open video or
        // mic, or the anchor itself. Continuing the example above, a passing flag appends
        // SWITCH_BIG and gives [7, 2, 1, 8, 4].
        if (livingConfig != null && LiveAbilityHelper.canBigVideo(livingConfig.abilityFlag) && (isVideoOpen || isMicOpen || isSelf)) {
            if (isSelf) {
                codeArray.add(CANCEL_BIG)
            } else {
                codeArray.add(SWITCH_BIG)
            }
        }

        // Wraps the caller's listener so the menu activity passed in is finished before the caller
        // hears of the result; all handlers except postSwitch report through this bridge.
        val listenerBridge = object : LiveAnchorOpListener {
            override fun onFinished(activity: FragmentActivity, operation: Int) {
                activity.finish()
                listener.onFinished(activity, operation)
            }
        }
        val ops = codeArray.toIntArray()
        Log.d(TAG, "ops: " + ops.contentToString(), isSelf, audienceModel.userId, LiveVideoEngine.getInstance().sdkUserId, audienceModel)
        // Logging comes first, so an empty list is still logged. For the anchor itself without
        // big-screen ability the list is empty and no activity starts.
        if (codeArray.isEmpty()) {
            return
        }
        WwUtil.startActivitySafely(
                LiveAnchorOperateAudienceActivity.obtainIntent(
                        activity,
                        ops,
                        audienceModel,
                        object : IAudienceSpeechingCallback() {
                            // Called by the menu activity with the chosen code; the cast assumes
                            // that activity is a FragmentActivity, which every handler needs.
                            override fun onOperation(thisActivity: Activity, code: Int) {
                                val thiz = thisActivity as FragmentActivity
                                Log.d(TAG, code)
                                when (code) {
                                    ON_MIC -> {
                                        openAudio(thiz, audienceModel, true, listenerBridge)
                                    }
                                    OFF_MIC -> {
                                        openAudio(thiz, audienceModel, false, listenerBridge)
                                    }
                                    ON_CAM -> {
                                        openVideo(thiz, audienceModel, true, listenerBridge)
                                    }
                                    OFF_CAM -> {
                                        openVideo(thiz, audienceModel, false, listenerBridge)
                                    }
                                    INVITE -> {
                                        //邀请连麦
                                        onInviteLinkMic(thiz, audienceModel, listenerBridge)
                                    }
                                    OPEN_COMMENT -> {
                                        handleOperateCommentAuth(thiz, audienceModel, true, listenerBridge)
                                    }
                                    FORBIDDEN_COMMENT -> {
                                        onForbiddenCommentClicked(thiz, audienceModel, listenerBridge)
                                    }
                                    KICK_OFF -> {
                                        onKickoutClicked(thiz, audienceModel, listenerBridge)
                                    }
                                    // Both big-screen codes post the same event; what the receiver
                                    // does with it decides between cancelling and swapping.
                                    CANCEL_BIG -> {
                                        //取消大小屏
                                        postSwitch(thiz, audienceModel)
                                    }
                                    SWITCH_BIG -> {
                                        //大小屏置换
                                        postSwitch(thiz, audienceModel)
                                    }
                                }
                            }
                        }
                )
        )
    }

    /**
     * Sends the member to the event center under the big-screen switch topic and closes the menu
     * at once. No server reply is awaited, and the caller's listener is not called.
     */
    private fun postSwitch(activity: FragmentActivity, audienceModel: AudienceModel) {
        WwUtil.getEventCenter().dispatchEvent(
                "EVENT_TOPIC_POST_SWITCH_BIG",
                0,
                0,
                0,
                createMicMember(audienceModel)
        )
        activity.finish()
    }


    /**
     * Asks LinkMicViewModel to turn the member's camera on or off, with request value 9 when open
     * is true and 8 when it is false.
     */
    private fun openVideo(
            activity: FragmentActivity,
            audienceModel: AudienceModel,
            open: Boolean,
            listener: LiveAnchorOpListener
    ) {
        LinkMicViewModel.get(activity)
                .controlMicMember(
                        createMicMember(audienceModel),
                        if (open) {
                            9
                        } else {
                            8
                        },
                        object : GroupLiveService.IControlMICRspCallback {
                            override fun onResult(code: Int, subCode: Int, descrip: String?, rsp: GroupliveCgi.ControlMICRsp?) {
                                Log.d(TAG, "openVideo: ", code, subCode, descrip, rsp)
                                // On success the listener gets ON_CAM or OFF_CAM, matching the
                                // direction asked for. On failure the menu stays open and a toast
                                // appears only if the server sent a description.
                                if (code == 0) {
                                    if (open) {
                                        listener.onFinished(activity, ON_CAM)
                                    } else {
                                        listener.onFinished(activity, OFF_CAM)
                                    }
                                } else if (!TextUtils.isEmpty(descrip)) {
                                    ToastUtil.showToast(descrip, Toast.LENGTH_SHORT)
                                }
                                BaseLog.d(TAG, "showSmallClassDialog: ", code, subCode, descrip, rsp)
                            }
                        }
                )

    }

    /**
     * Same flow as openVideo but for the microphone: request value 7 to open, 6 to close, and
     * ON_MIC or OFF_MIC reported on success.
     */
    private fun openAudio(activity: FragmentActivity, audienceModel: AudienceModel, open: Boolean, listener: LiveAnchorOpListener) {
        LinkMicViewModel.get(activity)
                .controlMicMember(
                        createMicMember(audienceModel),
                        if (open) {
                            7
                        } else {
                            6
                        },
                        object : GroupLiveService.IControlMICRspCallback {
                            override fun onResult(code: Int, subCode: Int, descrip: String?, rsp: GroupliveCgi.ControlMICRsp?) {
                                Log.d(TAG, "openAudio: ", code, subCode, descrip, rsp)
                                if (code == 0) {
                                    if (open) {
                                        listener.onFinished(activity, ON_MIC)
                                    } else {
                                        listener.onFinished(activity, OFF_MIC)
                                    }
                                } else if (!TextUtils.isEmpty(descrip)) {
                                    ToastUtil.showToast(descrip, Toast.LENGTH_SHORT)
                                }
                                BaseLog.d(TAG, "showSmallClassDialog: ", code, subCode, descrip, rsp)
                            }
                        }
                )
    }

    /**
     * Builds the member record that the mic-control calls and the big-screen event expect. The id
     * and type come from the model, and the SDK user id is stored as the bytes of userId, which
     * Kotlin's toByteArray encodes as UTF-8.
     */
    private fun createMicMember(audienceModel: AudienceModel): GroupliveCgi.MICMember {
        val micMember = GroupliveCgi.MICMember()
        micMember.id = audienceModel.id
        micMember.type = audienceModel.type
        micMember.sdkUserid = audienceModel.userId.toByteArray()
        return micMember
    }


    /**
     * Sends a comment-permission change for the member in the current living id. isAllow picks
     * status 3 with the allow tip and OPEN_COMMENT, or status 4 with the forbid tip and
     * FORBIDDEN_COMMENT.
     */
    private fun handleOperateCommentAuth(activity: FragmentActivity, audienceModel: AudienceModel, isAllow: Boolean, listener: LiveAnchorOpListener) {
        var op = OPEN_COMMENT
        var resultTips = WwUtil.getString(R.string.cloud_live_allow_comment_succ_tips)
        val status: Int
        if (isAllow) {
            resultTips = WwUtil.getString(R.string.cloud_live_allow_comment_succ_tips)
            status = 3
            op = OPEN_COMMENT
        } else {
            resultTips = WwUtil.getString(R.string.cloud_live_forbidden_comment_succ_tips)
            status = 4
            op = FORBIDDEN_COMMENT
        }

        val req = GroupliveCgi.ControlCommentReq()
        req.livingid = LiveVideoEngine.getInstance().livingId
        req.status = status
        req.userId = audienceModel.id

        Log.d(
                "CloudLiveAudienceListFragment",
                "handleOperateCommentAuth()",
                req.status,
                req.livingid,
                req.userId
        )

        GroupLiveService.getGroupLiveService().ControlComment(
                req,
                object : GroupLiveService.IControlCommentsRspCallback {
                    override fun onResult(
                            code: Int,
                            subCode: Int,
                            message: String?,
                            rsp: GroupliveCgi.ControlCommentRsp?
                    ) {
                        Log.d(
                                "CloudLiveAudienceListFragment",
                                "handleOperateCommentAuth()->ControlComment->onResult:",
                                code,
                                subCode,
                                message
                        )
                        // The engine's local forbidden-comment cache is set from the requested
                        // direction, so the next menu build offers the opposite comment option.
                        LiveVideoEngine.getInstance().addToForbiddenLocalCache(
                                req.userId,
                                !isAllow
                        )
                        // Only a zero code closes the menu and shows the success tip; any other
                        // code keeps it open and shows the generic failure text.
                        if (code == 0) {
                            listener.onFinished(activity, op)
                            ToastUtil.showLongToastAtMainThread(resultTips)
                        } else {
                            ToastUtil.showLongToastAtMainThread(
                                    WwUtil.getString(R.string.common_failed)
                            )
                        }
                    }
                }
        )
    }

    /**
     * Forbidding comments needs confirmation. The dialog title carries the member's name, and only
     * the positive button goes on to handleOperateCommentAuth with isAllow false; cancel leaves
     * the menu open.
     */
    private fun onForbiddenCommentClicked(activity: FragmentActivity, audienceModel: AudienceModel, listener: LiveAnchorOpListener) {
        BaseDialogUtil.showCommonDialog(
                activity,
                WwUtil.getString(
                        R.string.cloud_live_forbidden_comment_dialog_title,
                        audienceModel.getUserName()
                ),
                WwUtil.getString(R.string
                        .cloud_live_forbidden_comment_dialog_content),
                WwUtil.getString(R.string.cloud_live_forbidden_comment_positive_btn_label),
                WwUtil.getString(R.string.common_cancel),
                object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface?, which: Int) {
                        when (which) {
                            DialogInterface.BUTTON_POSITIVE -> {
                                handleOperateCommentAuth(
                                        activity,
                                        audienceModel,
                                        false,
                                        listener
                                )
                            }
                        }
                    }
                }
        )
    }

    /**
     * Kick-off also needs confirmation. The dialog has no title and puts the member's name in the
     * message, and only the positive button calls handleKickoutAudience.
     */
    private fun onKickoutClicked(activity: FragmentActivity, audienceModel: AudienceModel, listener: LiveAnchorOpListener) {
        BaseDialogUtil.showCommonDialog(
                activity,
                null,
                WwUtil.getString(
                        R.string.cloud_live_small_class_kickout_dialog_title,
                        audienceModel.getUserName()
                ),
                WwUtil.getString(R.string.cloud_live_kickout_positive_btn_label),
                WwUtil.getString(R.string.common_cancel),

                object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface?, which: Int) {
                        when (which) {
                            DialogInterface.BUTTON_POSITIVE -> {
                                handleKickoutAudience(
                                        activity,
                                        audienceModel,
                                        listener
                                )
                            }
                        }
                    }
                }
        )
    }

    /**
     * Invites the member to link mic by sending a ControlMICReq with op 2 straight to
     * GroupLiveService, not through LinkMicViewModel.
     */
    private fun onInviteLinkMic(activity: FragmentActivity, audienceModel: AudienceModel, listener: LiveAnchorOpListener) {
        val req = GroupliveCgi.ControlMICReq()
        req.id = audienceModel.id
        req.type = audienceModel.type
        req.livingId = LiveVideoEngine.getInstance().livingId
        req.op = 2
        GroupLiveService.getGroupLiveService().ControlMIC(
                req,
                object : GroupLiveService.IControlMICRspCallback {
                    override fun onResult(code: Int, subCode: Int, descrip: String?, rsp: GroupliveCgi.ControlMICRsp?) {
                        Log.d(
                                "onInviteLinkMic",
                                "ControlMIC->onResult: ",
                                code,
                                subCode,
                                descrip
                        )
                        // A toast shows whenever code or subCode is nonzero, and a null
                        // description becomes an empty string. So code 0 with a nonzero subCode
                        // both shows the message and closes the menu as INVITE.
                        if (code != 0 || subCode != 0) {
                            ToastUtil.showLongToastAtMainThread(descrip ?: "")
                        }
                        if (code == 0) {
                            listener.onFinished(activity, INVITE)
                        }
                    }
                }
        )
    }

    /**
     * Sends a kick-off request for the member in the current living id. Only a zero code shows the
     * success tip and reports KICK_OFF; any other code shows the generic failure text and keeps
     * the menu open.
     */
    private fun handleKickoutAudience(
            activity: FragmentActivity,
            audienceModel: AudienceModel,
            listener: LiveAnchorOpListener
    ) {
        val req = GroupliveCgi.KickOffReq()
        req.livingId = LiveVideoEngine.getInstance().livingId
        req.userId = audienceModel.id

        Log.d(
                "CloudLiveAudienceListFragment",
                "handleKickoutAudience()",
                req.livingId,
                req.userId
        )
        GroupLiveService.getGroupLiveService().KickOffAudience(
                req,
                object : GroupLiveService.IKickOffRspCallback {
                    override fun onResult(
                            code: Int,
                            subCode: Int,
                            message: String?,
                            rsp: GroupliveCgi.KickOffRsp?
                    ) {
                        Log.d(
                                "CloudLiveAudienceListFragment",
                                "handleKickoutAudience()->KickOffAudience->onResult:",
                                code,
                                subCode,
                                message
                        )
                        if (code == 0) {
                            ToastUtil.showLongToastAtMainThread(
                                    WwUtil.getString(R.string.cloud_live_kickout_succ_tips)
                            )
                            listener.onFinished(activity, KICK_OFF)
                        } else {
                            ToastUtil.showLongToastAtMainThread(
                                    WwUtil.getString(R.string.common_failed)
                            )
                        }
                    }
                }
        )
    }

}
