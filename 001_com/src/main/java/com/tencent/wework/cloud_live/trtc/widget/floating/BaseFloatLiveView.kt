/*
 * Base floating live-video window that ties a view to the shared LiveVideoEngine. inflateView
 * registers a voip lifecycle observer, a LiveTimer callback, the engine listener and a screen
 * on/off receiver, and onDetachedFromWindow undoes each of these registrations. TRTC room
 * callbacks arrive here and are mostly passed on to the engine, which updates remote user views,
 * the mic/video list and the cloud mix parameters. Voip lifecycle events and screen broadcasts
 * start or stop the local preview, but only when a subclass makes shouldObserveChange return true.
 * Errors become a long toast plus an onLiveError call on the weakly held listener.
 */
package com.tencent.wework.cloud_live.trtc.widget.floating

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.FrameLayout
import android.widget.Toast
import com.tencent.rtmp.ui.TXCloudVideoView
import com.tencent.trtc.TRTCCloudDef
import com.tencent.trtc.TRTCStatistics
import com.tencent.wework.cloud_live.trtc.LiveVideoEngine
import com.tencent.wework.cloud_live.trtc.listener.ILiveShowDialog
import com.tencent.wework.cloud_live.trtc.listener.ILiveShowListener
import com.tencent.wework.cloud_live.trtc.sdkadapter.TRTCCloudManagerListener
import com.tencent.wework.cloud_live.trtc.utils.LiveTimer
import com.tencent.wework.common.utils.Log
import com.tencent.wework.common.utils.ToastUtil
import com.tencent.wework.common.views.floating.FloatingViewGroup
import com.tencent.wework.foundation.logic.GroupLiveService
import com.tencent.wework.foundation.model.pb.GroupliveCgi
import com.tencent.wework.multitalk.data.VoipLifecycle
import java.lang.ref.WeakReference
import java.util.ArrayList

abstract class BaseFloatLiveView constructor(context: Context?) : FloatingViewGroup(context), ILiveShowDialog, ILiveShowListener, TRTCCloudManagerListener, LiveTimer.ITimerCallback {

    companion object {
        const val TAG = "FloatLiveView"
    }

    protected lateinit var videoLayout: TXCloudVideoView
    lateinit var videoFrameLayout: FrameLayout
    /**
     * Sent as livingStatus in FloatLiveView's online check. The lifecycle observer sets it to 1 on
     * ON_STOP and to 3 on ON_START.
     */
    protected var liveStatus = 1

    /**
     * Held weakly so the floating view does not keep its host listener alive. It stays null until
     * FloatLiveView.setFloatVideoLayoutListener sets it, and every call through it is skipped
     * while it is null or cleared.
     */
    protected var mWefListener: WeakReference<FloatLiveView.IFloatLiveViewListener>? = null

    private val mLiveTimer = LiveTimer()

    /**
     * Each registration made here is removed in onDetachedFromWindow. Subclasses call super first,
     * so the engine listener and onCreate are in place before their own setup starts a preview.
     */
    override fun inflateView() {
        voipLifecycle.observe()
        mLiveTimer.addTimerCallback(this, true)
        engine.setListener(context, null, this)
        engine.onCreate(context, this)
        engine.registerReceiver(context, mLockScreenReceiver)
    }

    /**
     * By default every read returns the shared singleton. It is open so that a subclass can supply
     * a different engine to all calls in this class.
     */
    open val engine: LiveVideoEngine
        get() = LiveVideoEngine.getInstance()

    /**
     * startLocalPreview passes this to the engine as the preview target, so it must be ready
     * before the first preview starts.
     */
    abstract val localPreviewView: TXCloudVideoView?

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        voipLifecycle.unobserve()
        mLiveTimer.removeTimerCallback(this)
        engine.onDestroy(context, this)
        engine.unRegisterReceiver(context, mLockScreenReceiver)
    }

    /**
     * Reacts only to ON_STOP, which resumes the preview, and ON_START, which stops it. Both also
     * update liveStatus, and any other event just goes to super.
     */
    private val voipLifecycle: VoipLifecycle = object : VoipLifecycle() {
        override fun onEvent(event: VoipLifecycle.Event) {
            super.onEvent(event)
            // The base implementation returns false, so nothing below runs unless a subclass opts
            // in.
            if (!shouldObserveChange()) return

            val msg = "voipLifecycle onEvent:  - " + event.name
            Log.d(TAG, msg)
            if (event == VoipLifecycle.Event.ON_STOP) {
                liveStatus = 1
                startLocalPreview()
            } else if (event == VoipLifecycle.Event.ON_START) {
                liveStatus = 3
                stopLocalPreview()
            }
        }
    }

    /**
     * Registered through the engine in inflateView. Screen-on restarts the local preview and
     * screen-off stops it, subject to the same shouldObserveChange gate.
     */
    private val mLockScreenReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (!shouldObserveChange()) return

            val action = intent.action
            Log.d(TAG, "mLockScreenReceiver onEvent: ", " - ", action)
            if (TextUtils.equals(action, Intent.ACTION_SCREEN_ON)) {
                startLocalPreview()
            } else if (TextUtils.equals(action, Intent.ACTION_SCREEN_OFF)) {
                stopLocalPreview()
            }
        }
    }

    open fun startLocalPreview() {
        engine.startLocalPreview(context, localPreviewView)
    }

    protected open fun shouldObserveChange(): Boolean {
        return false
    }

    override fun stopLocalPreview() {
        engine.stopLocalPreview()
    }

    /**
     * The end report's result is only logged. The float window is dismissed before the engine is
     * destroyed. FloatLiveView calls this when a poll returns an ending status.
     */
    override fun finishAll() {
        GroupLiveService.getGroupLiveService().MarkEndAndGetLiveStat(engine.getLivingId()) { i: Int, s: String?, rsp: GroupliveCgi.GetNativeLivingInfoRsp? -> Log.d(TAG, "onDestroy()->MarkEndAndGetLiveStat->onResult:", i, s) }
        FloatLiveWindowManager.getInstance().dismissFloatWindow()
        engine.destroy()
    }

    /**
     * Clears the leaving user's video at stream index 0, then recomputes the cloud mix so the user
     * is dropped from it.
     */
    override fun onUserExit(userId: String?, reason: Int) {
        engine.remoteUserVideoUnavailable(userId, 0)
        engine.onRemoteVideoChanged(userId, 0, false)
        engine.updateCloudMixtureParams()
    }

    override fun onError(errCode: Int, errMsg: String?, extraInfo: Bundle?) {
        engine.onError(errCode, errMsg, extraInfo, this)
    }

    override fun showErrorDialog(msg: String) {
        showErrorDialog(null, msg)
    }

    override fun showErrorDialog(title: String?, msg: String) {
        showErrorDialog(title, msg, null, true)
    }

    /**
     * Every overload ends here. title, okMsg and shouldFinish are not used, so each error shows
     * msg as a long toast and notifies onLiveError if the listener is still alive.
     */
    override fun showErrorDialog(title: String?, msg: String, okMsg: String?, shouldFinish: Boolean) {
        ToastUtil.showToast(msg, Toast.LENGTH_LONG)
        mWefListener?.get()?.onLiveError()
    }

    override fun onWarning(errCode: Int, errMsg: String?, extraInfo: Bundle?) {

    }

    override fun onUserEnter(userId: String?) {
        doOnUserEntered(userId)
        engine.updateCloudMixtureParams()
    }

    /**
     * The mic/video list is updated in both cases. Only when video becomes available is the remote
     * view registered and the big stream added to the mix with the flag true. When video goes
     * away, the remote view is left as it is.
     */
    override fun onUserVideoAvailable(userId: String?, available: Boolean) {
        engine.updateMicVideoList(userId, available, true)
        engine.updateRemoteUsers(userId, 0, available)
        if (available) {
            doOnUserEntered(userId)
            engine.updateRemoteMixParams(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, true)
        }
    }

    override fun onUserSubStreamAvailable(userId: String?, available: Boolean) {
        engine.onRemoteVideoChanged(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SUB, available)
    }

    /**
     * Audio becoming available also registers the user and adds the big stream to the mix, here
     * with the flag false. The mic/video list is updated afterwards in either case.
     */
    override fun onUserAudioAvailable(userId: String?, available: Boolean) {
        if (available) {
            doOnUserEntered(userId)
            engine.updateRemoteMixParams(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, false)
        }
        engine.updateMicVideoList(userId, available, false)
    }

    /**
     * Shared by the enter, video-available and audio-available callbacks. It registers the remote
     * user at index 0 and marks that user's video as present.
     */
    private fun doOnUserEntered(userId: String?) {
        engine.remoteUserVideoAvailable(userId, 0, null)
        engine.onRemoteVideoChanged(userId, 0, true)
    }

    /**
     * The remaining TRTC callbacks are deliberately left empty here.
     */
    override fun onEnterRoom(elapsed: Long) {}
    override fun onExitRoom(reason: Int) {}
    override fun onFirstVideoFrame(userId: String?, streamType: Int, width: Int, height: Int) {}
    override fun onUserVoiceVolume(userVolumes: ArrayList<TRTCCloudDef.TRTCVolumeInfo>?, totalVolume: Int) {}
    override fun onConnectOtherRoom(userID: String?, err: Int, errMsg: String?) {}
    override fun onDisConnectOtherRoom(err: Int, errMsg: String?) {}
    override fun onNetworkQuality(localQuality: TRTCCloudDef.TRTCQuality?, remoteQuality: ArrayList<TRTCCloudDef.TRTCQuality>?) {}
    override fun onStatistics(statics: TRTCStatistics?) {}
    override fun onConnectionLost() {}
    override fun onRecvCustomCmdMsg(userID: String?, cmdID: Int, seq: Int, message: ByteArray?) {}
    override fun onRecvSEIMsg(userId: String?, data: ByteArray?) {}
    override fun onConnectionRecovery() {}

    override fun onAudioEffectFinished(effectId: Int, code: Int) {}

}
