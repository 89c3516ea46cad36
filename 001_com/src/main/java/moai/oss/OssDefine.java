package moai.oss;

import com.tencent.wework.common.utils.StatisticsUtil;
import com.tencent.wework.common.utils.WwUtil;

import unnamed.OssReporter;

/**
 * The oss log events the app reports: each is a log id and a task name. A line holds the corp id,
 * gid, task name, value and an extra field, as the other oss log lines of the app do.
 */
public enum OssDefine {
    LOGIN(80001091, "login"),
    LOGIN_REPORT(80001091, "login_report"),
    WAKEUP(StatisticsUtil.ID_WAKEUP, "wakeup"),
    SEND_MSG(StatisticsUtil.ID_C2C, "send_msg"),
    BRAND(StatisticsUtil.ID_WAKEUP, "brand"),
    PERFORMANCE_MONITOR(80000946, "performance_monitor"),
    DB_MONITOR(StatisticsUtil.ID_DATA_SIZE, "db_monitor"),
    DNS_RESOLVE_COST(StatisticsUtil.NETFLOW_ID, "dns_resolve_cost"),
    HTTP_DNS_RESOLVE(StatisticsUtil.NETFLOW_ID, "http_dns_resolve");

    private final int mLogId;
    private final String mTaskId;

    OssDefine(int logId, String taskId) {
        mLogId = logId;
        mTaskId = taskId;
    }

    public int logId() {
        return mLogId;
    }

    public String taskId() {
        return mTaskId;
    }

    public void report() {
        report("", "");
    }

    public void report(String value, String extra) {
        reportNew(WwUtil.sCorpid + "," + WwUtil.sGid + "," + mTaskId + "," + value + "," + extra);
    }

    /**
     * Sends params as they are, after the line's header.
     */
    public void reportNew(String params) {
        OssPattern pattern = OssPattern.DEFAULT;
        synchronized (pattern) {
            pattern.logId(mLogId);
            pattern.params(params);
            OssReporter.getInstance().report(pattern.build(), ReportType.NORMAL);
        }
    }
}
