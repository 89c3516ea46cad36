package com.tencent.mm.plugin.appbrand.config;

import com.tencent.wework.statistics.SS;

/**
 * Counters of the mini-program kernel login, reported under id 79505889.
 */
public class KV_79505889 {
    private static final int ID = 79505889;

    public static void report(String item) {
        SS.addCommonRecordByVid(ID, item, 1);
    }
}
