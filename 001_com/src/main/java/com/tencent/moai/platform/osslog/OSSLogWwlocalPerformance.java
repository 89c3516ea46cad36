package com.tencent.moai.platform.osslog;

import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;

import moai.oss.OssPattern;
import moai.oss.ReportType;

import unnamed.OssReporter;

/**
 * Sends directory and search timing events under log id 80000946. Each public method picks a key
 * and a value and passes them to report. report prefixes the corp id and gid, builds the record
 * with OssPattern, logs it at debug level and queues it through OssReporter as a NORMAL report.
 */
public class OSSLogWwlocalPerformance {

    public static final String TAG = "OSSLogWwlocalPerformance";
    private static final int LogID = 80000946;
    /**
     * Static flag, so the root department load time is sent at most once for as long as the class
     * stays loaded.
     */
    private static boolean hasReported = false;

    public static void report_root_department_load_time(long duration, String data) {
        if (!hasReported) {
            report("root_department_load_time", duration, data);
            hasReported = true;
        }
    }

    public static void report_sub_department_load_time(long duration, String data) {
        report("sub_department_load_time", duration, data);
    }

    public static void report_search_load_time(long duration) {
        report("search_load_time", duration, "1");
    }

    public static void report_search_result_click(boolean hit) {
        // A hit is reported as 0 and a miss as 1.
        long a = 1;
        if (hit) {
            a = 0;
        }
        report("search_result_click", a, "1");
    }

    public static void report_connect_server_error() {
        report("connect_server_error", 1, "");
    }

    /**
     * Fields follow the order corp id, gid, key, value, data. For example, a search load time of
     * 120 gives "…,search_load_time,120,1".
     */
    private static void report(String key, long valueOrDuration, String data) {
        OssPattern pattern = new OssPattern();
        pattern.logId(LogID);
        pattern.params(String.format("%d,%d,%s,%d,%s",
                WwUtil.sCorpid, WwUtil.sGid, key, valueOrDuration, data
        ));
        String report = pattern.build();
        WwLog.d(TAG, "report", report);
        OssReporter.getInstance().report(report, ReportType.NORMAL);
    }
}
