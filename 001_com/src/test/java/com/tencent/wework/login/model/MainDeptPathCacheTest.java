package com.tencent.wework.login.model;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The main department path kept for a colleague belongs to the corp it was stored under.
 */
@RunWith(RobolectricTestRunner.class)
public class MainDeptPathCacheTest {
    @Test
    public void anotherCorpReadsItsOwnPathsAfterASwitch() {
        MainDeptPathCache.getInstance("2002").put("3003", "Acme/Sales");

        assertEquals("", MainDeptPathCache.getInstance("4004").get("3003"));
        assertEquals("Acme/Sales", MainDeptPathCache.getInstance("2002").get("3003"));
    }
}
