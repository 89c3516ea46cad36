/*
 * Statistics reporter whose logging calls record nothing and always return false.
 */
package com.tencent.wework.common.api.impl;

import com.tencent.wework.api.account.StatisticsReport;

public class StatisticsReportDummy implements StatisticsReport {
    private static final String TAG = "StatisticsReportDummy";

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public boolean offlineKVLog(int id, String key, String value) {
        return false;
    }

    @Override
    public boolean ossLog(int id, String key, String value) {
        return false;
    }
}
