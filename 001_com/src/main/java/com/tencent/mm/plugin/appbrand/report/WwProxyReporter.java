package com.tencent.mm.plugin.appbrand.report;

import com.tencent.luggage.reporter.ISmcKVReportService;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.statistics.SS;

/**
 * The host's side of the mini-program runtime's key-value reports: each record the runtime
 * reports is counted once in the app's own statistics under the runtime's log id, with the
 * record's text as the item.
 */
public class WwProxyReporter implements ISmcKVReportService {
    private static final String TAG = "WwProxyReporter";

    @Override
    public void kvStat(int id, String value) {
        WwLog.d(TAG, "kvStat", id, value);
        SS.addCommonRecordByVid(id, value, 1);
    }
}
