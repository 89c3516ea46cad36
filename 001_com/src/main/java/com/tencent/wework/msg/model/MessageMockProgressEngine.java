/*
 * Fakes upload progress for messages keyed by local id. trigger() adds an entry and starts a loop
 * that, every 100 ms on the main looper, advances each entry and recomputes a progress capped at
 * 0.99. Each tick then broadcasts an event without payload, so listeners read values back through
 * getMockProgress(). The loop keeps running while any entry exists, so entries must be dropped
 * with remove() for it to stop.
 */
package com.tencent.wework.msg.model;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.collection.LongSparseArray;

import com.tencent.wework.common.utils.WwUtil;

public class MessageMockProgressEngine implements Handler.Callback {

    private static final String TAG = "MessageUploadMockProgressEngine";

    static class MsgCode {
        // 更新进度
        public static final int MSG_CODE_UPDATE_PROGRESS = 100;
    }

    public static class EVENT_CODE {
        public static final int EVENT_CODE_MOCK_PROGRESS = 100;
    }

    public static class EVENT_TOPIC {
        public static final String EVENT_TOPIC_MOCK_PROGRESS = "event_topic_mock_progress";
    }

    protected static final int STORAGE_CLEAN_ID = -100;

    /**
     * Milliseconds between ticks; it matches the per-100 ms speed used by
     * getDefaultNetSpeedPer100Millis.
     */
    private static final int UPDATE_INTERVAL = 100;

    private static MessageMockProgressEngine sInstance;

    private LongSparseArray<MessageManager.FileUploadInfo> mUploadProgressCache = null;
    private Handler mHandler = null;

    protected MessageMockProgressEngine() {
        mUploadProgressCache = new LongSparseArray<>();
        mHandler = new Handler(Looper.getMainLooper(), this);
    }

    /**
     * Synchronized lazy singleton. The constructor is protected, so subclasses can also be created
     * directly.
     */
    public static synchronized MessageMockProgressEngine getInstance() {
        if (sInstance == null) {
           sInstance = new MessageMockProgressEngine();
        }
        return sInstance;
    }

    public boolean isProgress(long messageLocalId) {
        return mUploadProgressCache.get(messageLocalId) != null;
    }

    /**
     * An entry is created only once per id, seeded with 0, the size and the id, so a repeated
     * trigger does not restart progress. The tick is posted only if none is already queued, which
     * keeps a single loop running.
     */
    protected void doTrigger(long messageLocalId, long size) {
        if (mUploadProgressCache.get(messageLocalId) == null) {
            MessageManager.FileUploadInfo fileUploadInfo = new MessageManager.FileUploadInfo(0, size, messageLocalId);
            mUploadProgressCache.put(messageLocalId, fileUploadInfo);
        }

        if (!mHandler.hasMessages(MsgCode.MSG_CODE_UPDATE_PROGRESS)) {
            mHandler.sendEmptyMessage(MsgCode.MSG_CODE_UPDATE_PROGRESS);
        }
    }

    /**
     * Ids and sizes below 1 are ignored. doTrigger itself performs no such check.
     */
    public void trigger(long messageLocalId, long size) {
        if (messageLocalId < 1 || size < 1) {
            return;
        }

        doTrigger(messageLocalId, size);
    }

    /**
     * When the last entry is removed, the next tick finds the cache empty, sends no event and
     * stops rescheduling.
     */
    public void remove(long messageLocalId) {
        mUploadProgressCache.remove(messageLocalId);
    }

    /**
     * Returns -1 for an id that has no entry, which callers can use to tell "not tracked" apart
     * from a real progress value.
     */
    public float getMockProgress(long messageLocalId) {
        MessageManager.FileUploadInfo info = mUploadProgressCache.get(messageLocalId);

        if (info == null) {
            return -1.0F;
        }

        return info.getMockProgress();
    }

    /**
     * 40 * 1024 = 40960 bytes added per 100 ms tick.
     */
    protected long getDefaultNetSpeedPer100Millis() {
        return Math.round(40 * 1024F);
    }

    /**
     * Each tick adds 40960 to now, then sets progress to min(0.99, |atan((now + 40960) / total) /
     * (π/2)|). Example: with a total of 40960, the first tick gives now 40960 and atan(81920 /
     * 40960) = atan(2) ≈ 1.107, so progress is about 0.705. The value rises more and more slowly
     * toward 1 but never passes 0.99. The method returns true while any entry exists.
     */
    private boolean handleProgress() {
        boolean continueRun = false;

        for (int i = 0; i < mUploadProgressCache.size(); i++) {
            MessageManager.FileUploadInfo info = mUploadProgressCache.valueAt(i);

            info.setNow(info.getNow() + getDefaultNetSpeedPer100Millis());
            float p = Math.min(0.99F,
                    Math.abs((float)(Math.atan((info.getNow() + getDefaultNetSpeedPer100Millis()) * 1.0F / info.getTotal()) / (Math.PI / 2)))
            );

            info.setMockProgress(p);
        }

        if (mUploadProgressCache.size() > 0) {
            continueRun = true;
        }

        return continueRun;
    }

    @Override
    public boolean handleMessage(Message message) {
        boolean handled = false;

        switch (message.what) {
            case MsgCode.MSG_CODE_UPDATE_PROGRESS: {
                boolean cont = handleProgress();

                if (cont) {
                    // The event is sent after all entries are updated. The queued tick is removed
                    // before the next delayed one is posted, so at most one stays pending.
                    WwUtil.getEventCenter().dispatchEvent(EVENT_TOPIC.EVENT_TOPIC_MOCK_PROGRESS, EVENT_CODE.EVENT_CODE_MOCK_PROGRESS, 0, 0, null);
                    mHandler.removeMessages(MsgCode.MSG_CODE_UPDATE_PROGRESS);
                    mHandler.sendEmptyMessageDelayed(MsgCode.MSG_CODE_UPDATE_PROGRESS, UPDATE_INTERVAL);
                }
                handled = true;
                break;
            }
        }

        return handled;
    }
}
