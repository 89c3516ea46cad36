package com.tencent.mm.plugin.voip.video;

/**
 * Frame flags the Java side hands to the native GL renderer with each frame: the rotation (two
 * bits under FLAG_ROTATE_MASK) and the colour-format and edge options.
 */
public class OpenGLJava2C {
    public static final int FLAG_ROTATE_0 = 0x0;
    public static final int FLAG_ROTATE_90_CW = 0x1;
    public static final int FLAG_ROTATE_180_CW = 0x2;
    public static final int FLAG_ROTATE_270_CW = 0x3;
    public static final int FLAG_ROTATE_MASK = 0x3;

    public static final int FLAG_GLES20_COLOR_NV12 = 0x10;
    public static final int FLAG_GLES20_YV12_EDGE = 0x20;
}
