/*
 * Joins three numbers and a string with commas and sends the line as an oss log record through a
 * StatisticsReport picked by process: the main-process reporter in the main process, a dummy
 * elsewhere.
 */
package com.tencent.wework.launch.wxapp;

import com.google.common.base.Joiner;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.wework.api.account.StatisticsReport;
import com.tencent.wework.common.api.impl.StatisticsReportDummy;
import com.tencent.wework.common.api.impl.StatisticsReportInMainProc;
import com.tencent.wework.common.utils.WwUtil;

public class WxAppKVEasyReport {

    private static final int IDKEY_LOG_ID_FOR_KV = 3000;

    private static final int WeAppLogReport_LogId = 80000344;
    private static final String WeAppLogReport_ItemName = "WeAppLogReport_Android";

    /**
     * Chosen once when the instance is created, from the process it is created in.
     */
    private final StatisticsReport proxy =
            WwUtil.isMainProc()
                    ? new StatisticsReportInMainProc()
                    : new StatisticsReportDummy();

    /**
     * Example: 1, 2, 3, "a,b" becomes "1,2,3,a|b". Guava's Joiner throws on a null element, so a
     * null s4 is caught and nothing is sent.
     */
    private void idkeyReport(final long i1, final long i2, final long i3, final String s4) {
        final String reportString;
        try {
            reportString = Joiner.on(",").join(
                    i1, i2, i3, replaceComma(s4)
            );
        } catch (final Exception ignore) {
            return;
        }

        if (reportString != null) {
            try {
                proxy.ossLog(WeAppLogReport_LogId, WeAppLogReport_ItemName, reportString);
            } catch (final Throwable ignore) {
            }
        }
    }
    /**
     * Keeps commas inside s4 from adding extra fields; null or empty input is returned unchanged.
     */
    private static String replaceComma(final String in) {
        if (TextUtil.isNullOrEmptyWithoutTrim(in)) {
            return in;
        }
        return in.replace(',', '|');
    }
}
