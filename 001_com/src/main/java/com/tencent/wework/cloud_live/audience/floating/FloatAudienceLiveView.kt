/*
 * Shows a live stream in a floating window for a viewer, and sends all rendering through the
 * shared LiveAudienceRoomEngine singleton, which is also exposed as engine. resumeVideo either
 * starts CDN playback or binds the main user to videoLayout and a screen-share user to
 * shareScreenView, and the two availability callbacks keep those bindings current.
 * checkLivingOnlineInfo polls the room status and checkMicStatus polls the link-mic status, and
 * each one reschedules itself through mHandler using a delay from the server. A push observer,
 * added in inflateView and removed in onDetachedFromWindow, handles off-mic and disable pushes the
 * same way the polls do.
 */
package com.tencent.wework.cloud_live.audience.floating

import android.content.Context
import android.os.Bundle
import com.veltevio.wxwork.R
import com.tencent.android.support.util.StringUtil
import com.tencent.rtmp.ITXLivePlayListener
import com.tencent.rtmp.ui.TXCloudVideoView
import com.tencent.wework.cloud_live.audience.LiveAudienceRoomEngine
import com.tencent.wework.cloud_live.trtc.LiveVideoEngine
import com.tencent.wework.cloud_live.trtc.widget.floating.FloatLiveView
import com.tencent.wework.cloud_live.trtc.widget.floating.FloatLiveWindowManager
import com.tencent.wework.common.utils.Log
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.foundation.logic.GroupLiveService
import com.tencent.wework.foundation.model.pb.GroupliveCgi
import com.tencent.wework.foundation.observer.IGroupLiveServiceObserver
import com.tencent.wework.login.api.IAccount
import android.view.View

/**
 * 悬浮窗-看直播 View
 */
class FloatAudienceLiveView : FloatLiveView,ITXLivePlayListener {

    val TAG = "FloatAudienceLiveView"

    /**
     * Second render surface, for the shared-screen stream, looked up in initViews; while it is
     * null the ?. calls skip it.
     */
    private var shareScreenView: TXCloudVideoView? = null


    /**
     * Change observation is on only while the engine reports the anchor role.
     */
    override fun shouldObserveChange(): Boolean {
        return LiveAudienceRoomEngine.getInstance().isRoleAnchor
    }

    constructor(context: Context?, roomId:Long,userId: String) : super(context, roomId, userId)

    override fun inflateView() {
        super.inflateView()
        // Paired with removeObserver in onDetachedFromWindow; the observer reacts to mic push
        // messages.
        GroupLiveService.getGroupLiveService().addObserver(liveServiceObserver)
    }

    override fun resumeVideo() {
        // The base resume runs only for anchors; viewers skip it.
        if (LiveAudienceRoomEngine.getInstance().isRoleAnchor)
            super.resumeVideo()
        // In CDN mode, playback goes through doCdnPlay with this view as the play listener, and
        // the early return skips the per-user bindings and the anchor mic check below.
        if(LiveAudienceRoomEngine.getInstance().isCdnPlay){
            LiveAudienceRoomEngine.getInstance().doCdnPlay(engine.livingId,
                null,videoLayout,this)
            return
        }
        val mainUser = LiveAudienceRoomEngine.getInstance().mainUser
        val shareScreenUser = LiveAudienceRoomEngine.getInstance().shareScreenUser
        Log.d(TAG,"resumeVideo $mainUser  shareRemoteUser："+shareScreenUser?.userId)
        // 存在分享屏幕
        if (shareScreenUser != null) {
            // The share view is shown only while the engine holds a share user, and it is bound
            // with that user's own stream type; otherwise it is hidden.
            shareScreenView?.visibility = View.VISIBLE
            LiveAudienceRoomEngine.getInstance().remoteUserVideoAvailable(
                shareScreenUser.userId,
                shareScreenUser.streamType,
                shareScreenView
            )
        } else {
            shareScreenView?.visibility = View.GONE
        }

        // With no main user, nothing is bound to videoLayout.
        mainUser?.let {
            LiveAudienceRoomEngine.getInstance().remoteUserVideoAvailable(
                it.userId,
                it.streamType,
                videoLayout
            )
        }


        // Anchors restart the mic polling loop on every non-CDN resume.
        if (LiveAudienceRoomEngine.getInstance().isRoleAnchor)
            checkMicStatus()
    }

    override fun initViews(): View {
        val v = super.initViews()
        shareScreenView = v.findViewById(R.id.shareVideoView)

        return v
    }

    override val engine: LiveVideoEngine
        get() = LiveAudienceRoomEngine.getInstance()

    override fun onUserVideoAvailable(uid: String?, available: Boolean) {
        super.onUserVideoAvailable(uid, available)
        // Only the main user's camera stream is handled here, always with stream type 0 and
        // videoLayout; changes from other users go only to the base class.
        if (LiveAudienceRoomEngine.getInstance().isMainUser(uid)) { // 主屏用户
            if (available) {
                LiveAudienceRoomEngine.getInstance().remoteUserVideoAvailable(
                    uid,
                    0,
                    videoLayout
                )
            } else {
                LiveAudienceRoomEngine.getInstance()
                    .remoteUserVideoUnavailable(uid, 0)
            }
        }
    }

    override fun onUserSubStreamAvailable(uid: String?, available: Boolean) {
        super.onUserSubStreamAvailable(uid, available)
        // Returns unless a main user exists and its userId equals uid; a null mainUser or any
        // other uid ends the call before the share view is touched.
        val user = LiveAudienceRoomEngine.getInstance().mainUser?.run { if(userId!=uid) null else this }?:return
        if (available) {
            shareScreenView?.visibility= View.VISIBLE
            // The share user is stored on the engine before binding, so a later resumeVideo
            // rebinds the share view from it with stream type 2.
            LiveAudienceRoomEngine.getInstance().shareScreenUser = LiveVideoEngine.RemoteUser(uid,2)
            LiveAudienceRoomEngine.getInstance().remoteUserVideoAvailable(uid, 2, shareScreenView)
        } else {
            shareScreenView?.visibility = View.GONE
            LiveAudienceRoomEngine.getInstance().remoteUserVideoUnavailable(uid, 2)
            // Cleared after unbinding, so a later resumeVideo hides the share view.
            LiveAudienceRoomEngine.getInstance().shareScreenUser = null
        }
    }

    override fun finishAll() {
       // Closes the floating window first, then tears down the shared engine.
       FloatLiveWindowManager.getInstance().dismissFloatWindow()
        engine.destroy()
    }

    override fun checkLivingOnlineInfo() {
        Log.w(TAG,"checkLivingOnlineInfo()", engine.livingId)
        val req = GroupliveCgi.GetLivingOnlineReq()
        with(IAccount.get()){
            req.corpid = corpId
            req.id = vid
        }
        req.livingid = engine.livingId
        // Sends the status this view last knew, from the base class field liveStatus.
        req.livingStatus = liveStatus
        req.isWatcher = true
        GroupLiveService.getGroupLiveService().GetLivingOnline(req, object : GroupLiveService.IGetLiveOnlineRspCallback {
            override fun onResult(
                    errorCode: Int,
                    errorMessage: String?,
                    rsp: GroupliveCgi.GetLivingOnlineRsp?,
            ) {
                Log.w(
                        TAG,
                        "checkLivingOnlineInfo()->GetLivingOnline()->onResult:", errorCode,errorMessage,rsp != null
                )
                // Responses that arrive after the view has left its window are dropped, so no text
                // is set and no poll is rescheduled.
                if (detachedFromWindow) return
                if (errorCode == 0) {
                    if (rsp != null) {
                        Log.w(
                                TAG,
                                "checkLivingOnlineInfo()->GetLivingOnline()->onResult:", rsp.delaysec,rsp.total,
                                WwUtil.getLength(rsp.watchers),rsp.maxSeq,rsp.livingStatus
                        )
                        // Statuses 4 through 8 close the window and destroy the engine, which ends
                        // polling; a status not handled by any branch below also schedules
                        // nothing.
                        if (rsp.livingStatus == 4 || rsp.livingStatus == 5 || rsp.livingStatus == 6 || rsp.livingStatus == 7 || rsp.livingStatus == 8) {
                            // 观看端刷到了状态  直接关闭页面
                            finishAll()
                            return
                        }
                        // Statuses 1 and 3 keep polling: any pending message 1001 is replaced by
                        // one due delaysec seconds later (delaysec 5 gives 5000 ms), and lastDelay
                        // keeps the whole seconds.
                        if (rsp.livingStatus == 1 || rsp.livingStatus == 3) {
                            lastDelay = rsp.delaysec.toInt();
                            mHandler.removeMessages(1001)
                            mHandler.sendEmptyMessageDelayed(
                                    1001,
                                    (rsp.delaysec * 1000).toLong()
                            )
                            if (rsp.livingStatus == 1) {
                                if (LiveAudienceRoomEngine.getInstance().isLinking) {
                                    // While linked, the mic detail text is shown instead of the
                                    // living text that names the main user.
                                    liveTimeTv.text =
                                            WwUtil.getString(R.string.video_live_link_mic_detail_3)
                                } else {
                                    liveTimeTv.text =
                                            WwUtil.getString(
                                                    R.string.video_live_is_living1,
                                                    LiveAudienceRoomEngine.getInstance().mainUser.userName
                                            )
                                }
                                videoFrameLayout?.visibility = View.VISIBLE
                            } else if (rsp.livingStatus == 3) {
                                liveTimeTv.text = WwUtil.getString(R.string.cloud_live_pause_hint)
                                // Status 3 hides the video frame and status 1 shows it again.
                                videoFrameLayout?.visibility = View.GONE
                            }
                        } else if (rsp.livingStatus == 2) {
                            // Status 2 stops polling but leaves the window open with the end text.
                            mHandler.removeMessages(1001)
                            // 已结束
                            liveTimeTv.text =
                                    WwUtil.getString(R.string.video_live_is_end)
                        } else if (rsp.livingStatus == 999) {
                            // 用户直播间被禁用
                            LiveAudienceRoomEngine.getInstance().isOpen = false
                            // Handled the same way as push type 4 in the observer: mark the room
                            // closed, leave it, show the no-permission text and stop polling.
                            engine.exitRoom()
                            liveTimeTv.text =
                                    WwUtil.getString(R.string.cloud_live_no_permission)
                            mHandler.removeMessages(1001)
                        }
                    } else {
                        // A missing body or a nonzero error code is passed to
                        // liveCheckForException.
                        liveCheckForException()
                    }
                } else {
                    liveCheckForException()
                }
            }
        })
    }

    override fun checkMicStatus() {
        super.checkMicStatus()
        val req = GroupliveCgi.GetMICStatusReq()
        // With no valid living id this returns before any MSG_MIC_STATUS_CHECK message is queued, so mic polling
        // stops here.
        if(engine.getLivingId()<=0) return
        req.livingId = engine.getLivingId()
        // The SDK user id is sent as UTF-8 bytes; mic pushes are matched against it after decoding
        // it the same way.
        req.sdkUserid = StringUtil.utf8Bytes(engine.sdkUserId)
        GroupLiveService.getGroupLiveService()
            .GetMICStatus(req, object : GroupLiveService.IGetMICStatusRspCallback {
                override fun onResult(errorCode: Int, serverCode: Int, errorMessage: String?,rsp:GroupliveCgi.GetMICStatusRsp?) {
                    com.tencent.android.support.util.Log.d(
                        TAG,
                        "GetMICStatus ",
                        "errCode ", errorCode,
                        "serverCode ", serverCode,
                        "micStatus ", rsp?.micStatus ?: ""
                    )
                    if (errorCode == 0 && rsp != null) {
                        // Any mic status other than 5 resets the link state and calls offMic;
                        // offMic cancels pending checks, but the lines below queue a new one.
                        if (5 != rsp.micStatus) {
                            // 下麦了
                            com.tencent.android.support.util.Log.d(TAG, "checkMicStatus, off mic: ", rsp.micStatus)
                            LiveAudienceRoomEngine.getInstance().currentLinkMicState = 0
                            offMic()
                        }
                        // A zero or negative delay keeps the previous interval, which starts at 5
                        // seconds.
                        if (rsp.delaysec > 0) {
                            lastMicDelay = rsp.delaysec
                        }

                        mHandler.removeMessages(FloatLiveView.MsgCode.MSG_MIC_STATUS_CHECK)
                        // Int times Long gives milliseconds; with lastMicDelay 5 the next check is
                        // due in 5000 ms.
                        mHandler.sendEmptyMessageDelayed(
                            FloatLiveView.MsgCode.MSG_MIC_STATUS_CHECK,
                            lastMicDelay * 1000.toLong()
                        )
                    }else{
                        // A failed request retries after the last known interval instead of
                        // stopping.
                        mHandler.removeMessages(FloatLiveView.MsgCode.MSG_MIC_STATUS_CHECK)
                        mHandler.sendEmptyMessageDelayed(
                            FloatLiveView.MsgCode.MSG_MIC_STATUS_CHECK,
                            lastMicDelay * 1000.toLong()
                        )
                    }
                }
            })
    }

    private fun offMic() {
        LiveAudienceRoomEngine.getInstance().isLinking = false
        mHandler.removeMessages(FloatLiveView.MsgCode.MSG_MIC_STATUS_CHECK)
        // Asks the engine to switch role, passing the view's context and these flags.
        engine.switchRole(context,null,false,false)

    }

    /**
     * Seconds between mic checks; it is overwritten only by positive delays from the server.
     */
    private var lastMicDelay = 5

    private val liveServiceObserver = object : IGroupLiveServiceObserver {
        override fun OnGroupLiveMicPush(data: ByteArray?) {
            Log.d(TAG, "OnGroupLiveMicPush" + WwUtil.isEmpty(data))
            try {
                // Any exception from parsing or from the handling below is caught and logged and
                // is not rethrown.
                val pack = GroupliveCgi.MICPushMessage.parseFrom(data)
                val sdkUserid = engine.sdkUserId
                Log.d(TAG,
                    "OnGroupLiveMicPush: " + pack.pushType + " - " + sdkUserid
                )
                // Type 3 goes off mic only when the pushed SDK user id, decoded as UTF-8, equals
                // this engine's; pushes for other users are ignored.
                if (pack.pushType == 3) {
                    // 下麦
                    if (StringUtil.utf8String(pack.sdkUserid) == sdkUserid) {
                        LiveAudienceRoomEngine.getInstance().currentLinkMicState = 0
                        offMic()
                    }
                } else if (pack.pushType == 4) {
                    // 被禁用
                    LiveAudienceRoomEngine.getInstance().isOpen = false
                    // Type 4 leaves the room and stops status polling but keeps the window open
                    // with the no-permission text.
                    engine.exitRoom()
                    liveTimeTv.text =
                            WwUtil.getString(R.string.cloud_live_no_permission)
                    mHandler.removeMessages(1001)
                }
                Log.d(TAG, "receive push data ", pack)
            } catch (e: Exception) {
                com.tencent.android.support.util.Log.w(TAG, e)
            }
        }

    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Unregisters the observer added in inflateView.
        GroupLiveService.getGroupLiveService().removeObserver(liveServiceObserver)
    }

    /**
     * Play events from CDN playback are only logged, and onNetStatus ignores network stats.
     */
    override fun onPlayEvent(event: Int, params: Bundle?) {
        Log.d(TAG,"p0 $event p1: $params")
    }

    override fun onNetStatus(status: Bundle?) {
    }

    /**
     * No local preview surface is offered.
     */
    override val localPreviewView: TXCloudVideoView?
        get() = null

    /**
     * Does nothing on tick.
     */
    override fun onTick() {

    }

}
