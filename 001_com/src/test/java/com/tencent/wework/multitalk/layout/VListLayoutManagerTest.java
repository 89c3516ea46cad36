package com.tencent.wework.multitalk.layout;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The vertical list of a call lays out one tile per member, none for an empty call.
 */
@RunWith(RobolectricTestRunner.class)
public class VListLayoutManagerTest {

    @Test
    public void anEmptyCallGetsNoTiles() {
        VListLayoutManager manager = new VListLayoutManager(null);

        assertEquals(0, manager.generateGridParams(null, 0, null).length);
    }
}
