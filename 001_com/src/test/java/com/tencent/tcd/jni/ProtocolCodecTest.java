package com.tencent.tcd.jni;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ProtocolCodecTest {

    /** A double entry is read back, and the entry after it is read from the right offset. */
    @Test
    public void decodesDoubleAndTheEntryAfterIt() throws Exception {
        byte[] frame = new ProtocolCodec.Encoder2().writeDouble(2.5).writeInt(7).finish();
        ProtocolCodec.Decoder decoder = new ProtocolCodec.Decoder(frame);
        assertEquals(2.5, decoder.readValue());
        assertEquals(7, decoder.readValue());
    }
}
