package com.tencent.wecall.audio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AudioBufferTest {

    /** Drained empty mid-array, a write longer than the space up to the array end wraps round. */
    @Test
    public void writeAfterDrainWrapsRoundTheArrayEnd() {
        AudioBuffer buffer = new AudioBuffer();
        buffer.AudioBufferInit(10);
        buffer.WriteToBuffer(new byte[]{1, 2, 3, 4, 5, 6}, 6);
        buffer.ReadFromBuffer(new byte[6], 6);

        assertEquals(0, buffer.WriteToBuffer(new byte[]{7, 8, 9, 10, 11}, 5));
        byte[] out = new byte[5];
        assertEquals(0, buffer.ReadFromBuffer(out, 5));
        assertArrayEquals(new byte[]{7, 8, 9, 10, 11}, out);
    }
}
