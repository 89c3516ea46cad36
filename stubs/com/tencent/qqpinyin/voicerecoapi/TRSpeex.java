package com.tencent.qqpinyin.voicerecoapi;

/**
 * Stand-in for the Speex voice codec (a native codec that is not available here). Starting it
 * fails, and encoding or decoding throws.
 */
public class TRSpeex {
    private static final int ERROR_NOT_AVAILABLE = -1;

    public int speexInit() {
        return ERROR_NOT_AVAILABLE;
    }

    public byte[] speexEncode(byte[] data, int offset, int length) {
        throw new IllegalStateException("speex codec not available");
    }

    public int speexDecodeInit() {
        return ERROR_NOT_AVAILABLE;
    }

    public byte[] speexDecode(byte[] data, int offset, int length) {
        throw new IllegalStateException("speex codec not available");
    }

    public int speexRelease() {
        return 0;
    }
}
