/*
 * Runs a polling loop that pulls decoded remote video frames and hands each one to a callback.
 * Frames come from the talk-room context or, when none is given, from VoipServiceByWx. Each frame
 * is copied into a per-stream buffer kept for the thread's life, so the callback gets one reused
 * object per member and mode. When a poll yields no frame and isTencentMeeting is true but
 * isTencentMeetingDataType is false, the pending ids set through setCurReqVideoVid are sent once
 * as a new video request and then cleared. The loop ends on forceStop or when VoipSdkFactory's API
 * reports it is no longer working.
 */
package com.tencent.wecall.talkroom.model;

import androidx.collection.SparseArrayCompat;

import com.tencent.wecall.voip.controller.SubCoreVoip;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.multitalk.model.VoipSdkFactory;
import com.tencent.wework.multitalk.model.VoipServiceByWx;

import java.util.Set;

/**
 * 多人视频解码线程
 */
public class MultiVideoThread extends Thread {
    private final static String TAG = "MultiVideoThread";
    /**
     * May be null, which switches both the frame source and the success test in onMultiVideoGot.
     */
    private ITalkRoomContext mContext;
    private ITalkRoomRemoteVideoCallBack mCallback2;
    /**
     * Pending video request, written by setCurReqVideoVid and read then cleared in
     * onMultiVideoGot, both under this object's lock.
     */
    private Set<Long> smallVideoVids;
    private long bigVideoVid = 0;

    /**
     * Single decode target reused by every poll, so its contents hold only until the next decode
     * call.
     */
    private TalkRoomContext.VideoDecodeInfo outInfo = new TalkRoomContext.VideoDecodeInfo(new int[4]);

    /**
     * volatile so that a forceStop from another thread is seen by the next loop check.
     */
    private volatile boolean mIsForceStop = false;

    /**
     * 创建多人视频解码线程
     *
     * @param context  语音对讲上下文对象
     * @param callback 连通后，回调
     */
    public MultiVideoThread(ITalkRoomContext context, ITalkRoomRemoteVideoCallBack callback) {
        super();
        mContext = context;
        mCallback2 = callback;
        setName(TAG);
    }

    /**
     * 强制停止
     */
    public void forceStop() {
        mIsForceStop = true;
        Log.w(TAG, "did forceStop");
    }

    @Override
    public void run() {
        Log.d(TAG, "MultiVideoThread start");
        if (mContext != null) {
            mContext.setVideoInCmd(true);
        }
      // Per-stream copies keyed by (remoteMode << 24) | memberId, so the same member in different
      // modes gets separate buffers.
      final SparseArrayCompat<TalkRoomContext.VideoDecodeInfo> outBuf = new SparseArrayCompat<>();
        while (true) {
            try {
	                if (mIsForceStop) {
	                    Log.w(TAG, "MultiVideoThread forceStop");
	                    break;
	                } else if (!VoipSdkFactory.getVoipSdkapi().isWorking()) {
	                    Log.w(TAG, "MultiVideoThread TalkRoomService not working");
	                    break;
	                }
	                if (mCallback2 != null) {
	                    if (mContext != null) {
	                        mContext.GetDecodeVideo(outInfo, 0);
	                    } else {
	                        VoipServiceByWx.getInstance().getDecodeVideo(outInfo);
	                    }
	                    // After a frame, polling resumes at once with no sleep, so queued frames
	                    // drain back to back; only empty polls wait 10 ms.
	                    if (onMultiVideoGot(outBuf, outInfo)) {
	                        continue;
	                    }
	                }
	                Thread.sleep(10);
            } catch (InterruptedException e) {
                Log.w(TAG, "MultiVideoThread run finish: ", e);
            } catch (Throwable e) {
                Log.w(TAG, "MultiVideoThread run err: ", e);
            }
        }
        outBuf.clear();

        Log.d(TAG, "MultiVideoThread end");
        if (mContext != null) {
            mContext.setVideoInCmd(false);
        }
    }

    /**
     * 当前请求小画面视频的员工user id
     */
    public synchronized void setCurReqVideoVid(Set<Long> smallVids, long bigVid) {
        bigVideoVid = bigVid;
        smallVideoVids = smallVids;
    }

    private boolean onMultiVideoGot(
            SparseArrayCompat<TalkRoomContext.VideoDecodeInfo> outBuf,
            TalkRoomContext.VideoDecodeInfo decInfo) {
        // With a context, only ret == 1 counts as a frame; the VoipServiceByWx path accepts any
        // ret of 1 or more. Example: ret 2 is delivered only when mContext is null.
        boolean isOnMultiVideoGotSucc =
                null != mContext ? (1 == decInfo.ret) : (decInfo.ret >= 1);
        if (isOnMultiVideoGotSucc) {
            // Example key: remoteMode 1 and memberId 5 give 0x01000005.
            TalkRoomContext.VideoDecodeInfo preOut = outBuf.get((decInfo.remoteMode << 24) | decInfo.memberId);
            if (preOut == null) {
                // Buffers are sized from the first non-empty frame for this key. A later, longer
                // frame reallocates the buffer before the copy.
                preOut = new TalkRoomContext.VideoDecodeInfo(null);
                preOut.memberId = decInfo.memberId;
                if (!WwUtil.isEmpty(decInfo.outData)) {
                    preOut.outData = new int[decInfo.outData.length];
                }
                if (!WwUtil.isEmpty(decInfo.outData2)) {
                    preOut.outData2 = new byte[decInfo.outData2.length];
                }
                outBuf.put((decInfo.remoteMode << 24) | decInfo.memberId, preOut);
            }

            preOut.flag = decInfo.flag;
            preOut.h = decInfo.h;
            preOut.w = decInfo.w;
            // Buffers only grow, so after a shorter frame the tail of outData or outData2 still
            // holds data from an earlier, longer one.
            preOut.outLenght = decInfo.outLenght;
            preOut.remoteMode = decInfo.remoteMode;

            if (!WwUtil.isEmpty(decInfo.outData)) {
                if (preOut.outData == null || preOut.outData.length < decInfo.outData.length) {
                    preOut.outData = new int[decInfo.outData.length];
                }
                System.arraycopy(decInfo.outData, 0, preOut.outData, 0, decInfo.outData.length);
            }
            if (!WwUtil.isEmpty(decInfo.outData2)) {
                if (preOut.outData2 == null || preOut.outData2.length < decInfo.outData2.length) {
                    preOut.outData2 = new byte[decInfo.outData2.length];
                }
                System.arraycopy(decInfo.outData2, 0, preOut.outData2, 0, decInfo.outData2.length);
            }
            // The callback gets the same per-key object on every frame of that stream, so anything
            // it keeps is overwritten by the next frame.
            mCallback2.onVideoDecodeReady(preOut);
        } else {
            /**
             * 判断是否是多人会议，如果是则向服务器发请求
             */
            if (SubCoreVoip.getTalkRoomService().isTencentMeeting()
                    && !SubCoreVoip.getTalkRoomService().isTencentMeetingDataType()) {
                /**
                 * 如果大画面和小画面都为空，说明不需要再取画面了，否则就是当前员工的大画面id不为0，或者小画面列表不为0
                 * 会继续重新请求画面
                 */
                if (SubCoreVoip.getTalkRoomService().isWorking()) {
                    // Holds the lock so setCurReqVideoVid cannot change the ids between the check,
                    // the request and the reset.
                    synchronized (this) {
                    if (bigVideoVid != 0 || (smallVideoVids != null && smallVideoVids.size() > 0)) {
                        Log.w(TAG, "onMultiVideoGot  ret: ", decInfo.ret,
								" bigVideoVid: ", bigVideoVid, " smallVideoVids: ", smallVideoVids);
                        SubCoreVoip.getTalkRoomService().requestVideo(smallVideoVids, bigVideoVid, false);
                        /**
                         * 重置掉当前请求数据，等待下次线程对其赋值，防止重复请求
                         */
                        bigVideoVid = 0;
                        smallVideoVids = null;
                    }
                    }
                }
            }
        }

        return isOnMultiVideoGotSucc;
    }

}
