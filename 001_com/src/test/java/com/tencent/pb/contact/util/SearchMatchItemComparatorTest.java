package com.tencent.pb.contact.util;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The order of search results that tie on every key before the call time. */
public class SearchMatchItemComparatorTest {

    private static SearchMatchItem item(long lastCallTime, String matched) {
        SearchMatchItem item = new SearchMatchItem();
        item.mLastCallTime = lastCallTime;
        item.mMatchedString = matched;
        return item;
    }

    @Test
    public void callTimesUnderASecondApartKeepTheOrderTransitive() {
        SearchMatchItemComparator comparator = new SearchMatchItemComparator();
        SearchMatchItem a = item(1000, "a");
        SearchMatchItem b = item(1600, "ab");
        SearchMatchItem c = item(2200, "abc");

        assertTrue(comparator.compare(a, b) < 0);
        assertTrue(comparator.compare(b, c) > 0);
        assertTrue(comparator.compare(a, c) > 0);
    }
}
