/*
 * Statistics reporter that hands both kinds of log to OssLogManager. Only ossLog reports true.
 */
package com.tencent.wework.common.api.impl;

import com.tencent.moai.platform.GYOssLog.OssLogManager;
import com.tencent.wework.api.account.StatisticsReport;

public class StatisticsReportInMainProc implements StatisticsReport {
    private static final String TAG = "StatisticsReportInMainProc";

    @Override
    public boolean ossLog(int id, String key, String value) {
        OssLogManager.ossLogInfo(id, key, value);
        return true;
    }

    @Override
    public boolean offlineKVLog(int id, String key, String value) {
        OssLogManager.offlineLogKV(id, key, value);
        // The entry is still handed to OssLogManager, yet the method returns false.
        return false;
    }

    @Override
    public int getPriority() {
        return 1;
    }
}
