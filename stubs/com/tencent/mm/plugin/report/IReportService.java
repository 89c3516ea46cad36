// Stand-in for the mini-program runtime's report service interface.
package com.tencent.mm.plugin.report;

import java.util.List;

public interface IReportService {
    void kvListStat(int id, List<String> list);

    void kvListStat(int id, List<String> list, boolean important, boolean reportNow);

    void kvStat(int id, String value);

    void kvStat(int id, String value, boolean important, boolean reportNow);

    void kvStat(int id, String value, boolean important, boolean reportNow, boolean silent);

    void kvStat(int id, boolean important, boolean reportNow, boolean silent, Object... values);

    void kvStat(int id, Object... values);

    void kvStatWithType(int id, int type, String value, boolean important, boolean reportNow);

    void kvStatWithType(int id, int type, String value, boolean important, boolean reportNow, boolean silent);

    void idkeyStat(long id, long key, long value, boolean important);

    void kvTypedStat(int id, boolean important, boolean reportNow, Object... values);
}
