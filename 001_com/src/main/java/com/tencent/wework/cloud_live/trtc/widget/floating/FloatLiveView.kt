/*
 * Anchor-side floating live window built on BaseFloatLiveView. It inflates its layout, restarts
 * the local preview inside it, and rewrites the state-and-time label on every timer tick. A click
 * becomes onFloatDismiss for the listener. A main-looper handler polls the live's online status,
 * first after 200 ms and then at the interval the server returns, and calls finishAll once the
 * server reports an ending status. The detachedFromWindow flag and the handler purge stop this
 * polling once the view leaves the window.
 */
package com.tencent.wework.cloud_live.trtc.widget.floating

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.veltevio.wxwork.R
import com.tencent.rtmp.ui.TXCloudVideoView
import com.tencent.wework.cloud_live.helper.LiveAbilityHelper
import com.tencent.wework.common.utils.Log
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.foundation.logic.GroupLiveService
import com.tencent.wework.foundation.model.pb.GroupliveCgi
import com.tencent.wework.login.api.IAccount
import java.lang.ref.WeakReference
import kotlin.math.abs

open class FloatLiveView constructor(context: Context?, private var roomId: Long = -1, private var userId: String = "") : BaseFloatLiveView(context), View.OnClickListener {

    lateinit var liveTimeTv: TextView
    private var lastClickTime = 0L
    protected var detachedFromWindow = false
    private var mContext: Context? = context
    /**
     * Retry interval in seconds after a failed check. It starts at 5 and is replaced by delaysec
     * from each response whose status is 1 or 3.
     */
    var lastDelay = 5
    lateinit var mHandler: Handler

    init {
        // Converts 80 dp to pixels and sets it as the window's vertical offset.
        mWmLayoutParams.y = WwUtil.dip2px(80f)
    }

    override fun inflateView() {
        super.inflateView()
        // This must come before resumeVideo, because localPreviewView returns the lateinit
        // videoLayout, which is assigned only in initViews.
        initViews()
        resumeVideo()
        setOnClickListener(this)
        // The handler is bound to the main looper, so the polls and mic checks run on the UI
        // thread.
        mHandler = object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                when (msg.what) {
                    MsgCode.MSG_MIC_STATUS_CHECK -> checkMicStatus()
                    // periodic living-online check
                    1001 -> checkLivingOnlineInfo()
                }
            }
        }
        // The first online check is posted 200 ms after inflation. Each later check is scheduled
        // from the previous result.
        mHandler.sendEmptyMessageDelayed(1001, 200)
    }

    override val localPreviewView: TXCloudVideoView?
        get() = videoLayout

    open fun initViews(): View {
        val inflater = LayoutInflater.from(context)
        // With attachToRoot true, the layout's children are added to this view, and the returned
        // root is this view itself.
        val layoutView = inflater.inflate(R.layout.float_live_view_layout, this, true)
        videoLayout = layoutView.findViewById(R.id.float_live_video_view)
        liveTimeTv = layoutView.findViewById(R.id.float_live_time_tv)
        videoFrameLayout = layoutView.findViewById(R.id.videoFrameLayout)
        return layoutView
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        detachedFromWindow = true
        // mHandler is lateinit, so reading it before inflateView has run throws. The exception is
        // caught and logged so detaching still completes. Otherwise this drops every pending poll
        // and mic check.
        try {
            mHandler.removeCallbacksAndMessages(null)
        } catch (e: Exception){
            Log.d(TAG, "onDetachedFromWindow: ${e.message}")
        }
        Log.d(TAG, "onDetachedFromWindow:")
    }

    override fun onTick() {
        val config = engine.getLivingConfig()
        // A null config is treated as category 0, which selects the training or normal label
        // through LiveAbilityHelper.
        if (LiveAbilityHelper.isCorpTraining(config?.liveCategory ?: 0)) {
            liveTimeTv.text = WwUtil.getString(R.string.cloud_live_train_state_and_time, engine.getLiveTimeCountString())
        } else {
            liveTimeTv.text = WwUtil.getString(R.string.cloud_live_state_and_time, engine.getLiveTimeCountString())
        }
    }

    fun setFloatVideoLayoutListener(listener: IFloatLiveViewListener?) {
        mWefListener = if (listener == null) null else WeakReference(listener)
    }

    /**
     * lastClickTime is updated even for an ignored click. Clicks at 1000 ms and then 1030 ms give
     * a span of 30, so the second click is dropped. The first click ever is compared against 0, so
     * it always passes. abs also drops clicks whose timestamp lands just before the previous one.
     */
    override fun onClick(v: View?) {
        val curTime = System.currentTimeMillis()
        val span = curTime - lastClickTime
        lastClickTime = curTime
        Log.d(TAG, "dTime: ", span)
        if (abs(span) < 50) return

        mWefListener?.get()?.onFloatDismiss()
    }

    open fun resumeVideo() {
        engine.stopLocalPreview()
        startLocalPreview()
    }

    /**
     * The request carries the account's corp id and vid, the living id and the current liveStatus.
     * The result callback decides whether to finish the live, reschedule at the server interval,
     * or retry at lastDelay.
     */
    open fun checkLivingOnlineInfo() {
        Log.w(TAG, "checkLivingOnlineInfo()", engine.getLivingId())
        val req = GroupliveCgi.GetLivingOnlineReq()
        req.corpid = IAccount.get().getCorpId()
        req.id = IAccount.get().getVid()
        req.livingid = engine.getLivingId()
        req.livingStatus = liveStatus
        req.isWatcher = false
        GroupLiveService.getGroupLiveService().GetLivingOnline(req, object : GroupLiveService.IGetLiveOnlineRspCallback {
            override fun onResult(i: Int, s: String?, rsp: GroupliveCgi.GetLivingOnlineRsp?) {
                Log.w(TAG, "checkLivingOnlineInfo()->GetLivingOnline()->onResult:", i, s, (rsp != null))
                // Once detached, the response is ignored, so a late reply neither reschedules
                // polling nor finishes the live.
                if (detachedFromWindow) return
                if (i == 0) {
                    if (rsp != null) {
                        Log.w(TAG, "checkLivingOnlineInfo()->GetLivingOnline()->onResult:", rsp.delaysec, rsp.total, WwUtil.getLength(rsp.watchers), rsp.maxSeq, rsp.livingStatus)
                        // Statuses 4 to 8 end the live through finishAll, and no further poll is
                        // scheduled.
                        if (rsp.livingStatus == 4 || rsp.livingStatus == 5 || rsp.livingStatus == 6 || rsp.livingStatus == 7 || rsp.livingStatus == 8) {
                            finishAll()
                            return
                        } else if (rsp.livingStatus == 1 || rsp.livingStatus == 3) {
                            lastDelay = rsp.delaysec
                            // Removing first keeps at most one pending poll in the queue.
                            mHandler.removeMessages(1001)
                            mHandler.sendEmptyMessageDelayed(1001, (rsp.delaysec * 1000).toLong())
                        }
                    } else {
                        liveCheckForException()
                    }
                } else {
                    liveCheckForException()
                }
            }
        });
    }

    /**
     * Used for both a non-zero result code and a null response. It retries after the last known
     * interval, for example 5 s (5000 ms) before any successful response.
     */
    open fun liveCheckForException() {
        mHandler.removeMessages(1001)
        mHandler.sendEmptyMessageDelayed(1001, lastDelay.toLong() * 1000)
    }

    object MsgCode {
        const val MSG_MIC_STATUS_CHECK = 103
    }

    /**
     * Subclass hook run for MSG_MIC_STATUS_CHECK. It is empty here, and nothing in this class
     * posts that message.
     */
    protected open fun checkMicStatus() {
    }

    /**
     * onFloatDismiss fires on a non-debounced click, and onLiveError fires from showErrorDialog.
     */
    interface IFloatLiveViewListener {
        fun onFloatDismiss()
        fun onLiveError()
    }
}
