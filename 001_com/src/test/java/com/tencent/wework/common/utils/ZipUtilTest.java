package com.tencent.wework.common.utils;

import static org.junit.Assert.assertArrayEquals;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A short array that deflates to more bytes than it has comes back whole. */
@RunWith(RobolectricTestRunner.class)
public class ZipUtilTest {

    @Test
    public void aShortArrayInflatesBackToItself() {
        byte[] input = "a=1".getBytes(StandardCharsets.UTF_8);

        byte[] zipped = ZipUtil.zipArray(input);

        assertArrayEquals(input, ZipUtil.unZipArray(zipped, input.length));
    }
}
