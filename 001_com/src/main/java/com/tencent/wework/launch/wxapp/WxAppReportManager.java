/*
 * Records counter events with a count of 1. report writes directly in the calling process under a
 * fixed log id; the two client methods send a ReportTask, a MainProcessTask that carries log id,
 * key and a pb flag through a Parcel and records in the main process. Failures while sending or
 * recording are swallowed.
 */
package com.tencent.wework.launch.wxapp;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.mm.plugin.appbrand.ipc.MainProcessTask;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.statistics.SS;

public class WxAppReportManager {

    private static final int logid = 79503285;

    private static final String TAG = "WxAppReportManager";

    public static void report(String key) {
        Log.w(TAG, "report key:" + key);
        SS.addCommonRecordByVid(logid, key, 1);
    }

    /**
     * execAsync returns without waiting; isPb stays false, so the plain record method runs.
     */
    public static void kvreportInClient(int logid, String key) {
        try {
            ReportTask task = new ReportTask();
            task.logid = logid;
            task.key = key;
            task.execAsync();
        } catch (Throwable ignore) {
        }
    }

    /**
     * Same as kvreportInClient but selects the pb record method; a failure here prints its stack
     * trace.
     */
    public static void kvRecordPbInClient(int logid, String key) {
        try {
            ReportTask task = new ReportTask();
            task.isPb = true;
            task.logid = logid;
            task.key = key;
            task.execAsync();
        } catch (Throwable ignore) {
            ignore.printStackTrace();
        }
    }

    static class ReportTask extends MainProcessTask implements Parcelable {

        boolean isPb;
        int logid;
        String key;

        private ReportTask() {
        }

        /**
         * Must read the flag byte, int and string after the superclass data in the same order
         * writeToParcel writes them; changing one side alone misaligns every later field.
         */
        @Override
        public void parseFromParcel(Parcel source) {
            super.parseFromParcel(source);
            isPb = source.readByte() != 0;
            logid = source.readInt();
            key = source.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeByte((byte) (isPb ? 1 : 0));
            dest.writeInt(logid);
            dest.writeString(key);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void runInMainProcess() {
            try {
                if (isPb) {
                    SS.addCommonRecordPbByVid(logid, key, 1);
                } else {
                    SS.addCommonRecordByVid(logid, key, 1);
                }
            } catch (Throwable ignore) {
            }
        }

        /**
         * Builds through the private constructor and parseFromParcel, so superclass fields are
         * restored too.
         */
        public static final Creator<ReportTask> CREATOR = new Creator<ReportTask>() {
            @Override
            public ReportTask createFromParcel(Parcel in) {
                ReportTask task = new ReportTask();
                task.parseFromParcel(in);
                return task;
            }

            @Override
            public ReportTask[] newArray(int size) {
                return new ReportTask[size];
            }
        };
    }
}
