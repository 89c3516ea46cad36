/*
 * Implements the IReportService reporting interface around a WxAppKVEasyReport handed in at
 * construction. Every kvStat, kvListStat, kvStatWithType, kvTypedStat and idkeyStat override has
 * an empty body, so any caller reporting through this object gets back immediately with nothing
 * recorded or forwarded.
 */
package com.tencent.wework.launch.wxapp;

import com.tencent.mm.plugin.report.IReportService;

import java.util.List;

public class WxAppReportService implements IReportService {
    private static final String TAG = "WxAppReportService";

    private final WxAppKVEasyReport KVEasyReport;

    public WxAppReportService(final WxAppKVEasyReport report) {
        this.KVEasyReport = report;
    }

    /**
     * Each overload in this class returns without reading its arguments, so the id, value lists
     * and important/reportNow/silent flags have no effect on behaviour.
     */
    @Override
    public void kvListStat(int id, List<String> list) {
    }

    @Override
    public void kvListStat(int id, List<String> list, boolean important, boolean reportNow) {
    }

    @Override
    public void kvStat(int id, String value) {
    }

    @Override
    public void kvStat(int id, String value, boolean important, boolean reportNow) {
    }

    @Override
    public void kvStat(int id, String value, boolean important, boolean reportNow, boolean silent) {
    }

    @Override
    public void kvStat(int id, boolean important, boolean reportNow, boolean silent, Object... values) {
    }

    @Override
    public void kvStat(int id, Object... values) {
    }

    @Override
    public void kvStatWithType(int id, int type, String value, boolean important, boolean reportNow) {
    }

    @Override
    public void kvStatWithType(int id, int type, String value, boolean important, boolean reportNow, boolean silent) {
    }

    @Override
    public void idkeyStat(long id, long key, long value, boolean important) {
    }

    @Override
    public void kvTypedStat(int id, boolean important, boolean reportNow, Object... values) {
    }
}
