package com.tencent.android.support.util;

import static org.junit.Assert.assertEquals;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class DateTimeUtilTest {

    /** Sixty whole minutes make one hour. */
    @Test
    public void sixtyMinutesSplitAsOneHour() {
        AtomicInteger h = new AtomicInteger();
        AtomicInteger mm = new AtomicInteger();
        AtomicInteger ss = new AtomicInteger();
        DateTimeUtil.getDuration(3605, h, mm, ss);
        assertEquals(1, h.get());
        assertEquals(0, mm.get());
        assertEquals(5, ss.get());
    }
}
