package com.tencent.wecall.talkroom.model;

import android.util.SparseArray;

import com.tencent.wework.common.utils.WwLog;

/**
 * The statistics of a call: the events of the devices and the network, and the reports of a
 * shared document or video, kept field by field until sent.
 */
public class TalkStatReport {
    private static final String TAG = "TalkStatReport";

    /** Numbered fields of one report. */
    public static class StatReport {
        private final String mName;
        private final SparseArray<Long> mValues = new SparseArray<>();

        public StatReport(String name) {
            mName = name;
        }

        public synchronized void put(int key, long value) {
            mValues.put(key, value);
        }

        public synchronized void incr(int key, long delta) {
            mValues.put(key, mValues.get(key, 0L) + delta);
        }

        public synchronized int intValue(int key) {
            return mValues.get(key, 0L).intValue();
        }

        public synchronized void clear() {
            mValues.clear();
        }

        @Override
        public synchronized String toString() {
            StringBuilder sb = new StringBuilder(mName);
            for (int i = 0; i < mValues.size(); i++) {
                sb.append(i == 0 ? ":" : ",").append(mValues.keyAt(i)).append('=').append(mValues.valueAt(i));
            }
            return sb.toString();
        }
    }

    /** Device start failures of the current talk: bit 0x1 the recorder, bit 0x2 the player. */
    public int deviceFailed;
    private int mStopStatus;

    /** Why the current talk stopped, for the report sent when it ends. */
    public void setStopStatus(int stopStatus) {
        mStopStatus = stopStatus;
    }

    public int getStopStatus() {
        return mStopStatus;
    }

    /** Starts the report of a new talk. */
    public void reset() {
        deviceFailed = 0;
        mStopStatus = 0;
    }

    @Override
    public String toString() {
        return "stopStatus=" + mStopStatus + ",deviceFailed=" + deviceFailed;
    }

    public static final StatReport shareDocReport = new StatReport("shareDoc");
    public static final StatReport shareVideoReport = new StatReport("shareVideo");

    /** Starts the share reports of a room: fields 0, 1 and 2 are its group, room id and room key. */
    public static void setupShareDocReport(String groupId, int roomId, long roomKey) {
        for (StatReport report : new StatReport[]{shareDocReport, shareVideoReport}) {
            report.clear();
            report.put(0, groupId == null ? 0 : groupId.hashCode());
            report.put(1, roomId);
            report.put(2, roomKey);
        }
    }

    /** Writes out the share report of the document (or of the video) and starts it anew. */
    public static void sendShareDocReport(boolean isSelfShare, boolean isDoc) {
        StatReport report = isDoc ? shareDocReport : shareVideoReport;
        WwLog.i(TAG, "share report self: ", isSelfShare, " ", report);
        report.clear();
    }

    public static void sendDeviceStat(int errorCode) {
        WwLog.w(TAG, "device stat: ", errorCode);
    }

    public static void sendNetSceneStat(int errorCode) {
        WwLog.w(TAG, "net scene stat: ", errorCode);
    }
}
