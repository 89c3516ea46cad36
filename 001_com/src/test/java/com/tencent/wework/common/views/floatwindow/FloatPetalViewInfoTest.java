package com.tencent.wework.common.views.floatwindow;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Floating pages are ordered by the time they were floated. */
@RunWith(RobolectricTestRunner.class)
public class FloatPetalViewInfoTest {

    @Test
    public void pagesFloatedAtTheSameTimeCompareAsEqual() {
        FloatPetalViewInfo first = new FloatPetalViewInfo("https://a.example/", "A", null, 1000L, 0, 0);
        FloatPetalViewInfo second = new FloatPetalViewInfo("https://b.example/", "B", null, 1000L, 0, 0);

        assertEquals(0, first.compareTo(second));
        assertEquals(0, second.compareTo(first));
    }
}
