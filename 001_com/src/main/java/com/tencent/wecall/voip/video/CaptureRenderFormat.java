package com.tencent.wecall.voip.video;

import com.tencent.mm.plugin.voip.video.OpenGLJava2C;

/**
 * The flags a captured frame is handed on with: how it is to be turned, and whether it is to be
 * mirrored (the front camera's frames).
 */
public class CaptureRenderFormat {
    public static final int FLAG_Angle90 = OpenGLJava2C.FLAG_ROTATE_90_CW;
    public static final int FLAG_Angle270 = OpenGLJava2C.FLAG_ROTATE_270_CW;
    public static final int FLAG_Mirror = 0x4;
}
