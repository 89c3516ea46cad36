package com.tencent.mm.modelvoice;

/**
 * Front of the native silk voice decoder: one decoder state per process, initialised with a
 * whole silk file and then asked for one frame of PCM at a time.
 */
public class MediaRecorder {

    /** The sample rate the file was encoded at, read from its first byte. */
    public static native int SilkGetEncSampleRate(byte[] header);

    public static native int SilkDecInit(int sampleRate, byte[] data, int length);

    /** Decodes the next frame into out (length samples); 0 at the end of the data, negative on error. */
    public static native int SilkDoDec(byte[] out, short length);

    public static native int SilkDecUnInit();
}
