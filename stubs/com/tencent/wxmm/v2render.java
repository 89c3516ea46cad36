package com.tencent.wxmm;

import java.lang.ref.WeakReference;

/**
 * Stand-in for the call engine's video renderer (a native GL renderer that is not available
 * here); it draws nothing.
 */
public class v2render {
    private static final int ERROR_NOT_AVAILABLE = -1;

    /** The GL ES major version the renderer works with. */
    public static int getGLVersion() {
        return 2;
    }

    public int Init(int glVersion, WeakReference<?> owner, int id) {
        return ERROR_NOT_AVAILABLE;
    }

    public int setMode(int displayWidth, int displayHeight, int mode, int textureName) {
        return ERROR_NOT_AVAILABLE;
    }

    public int setParam(float brightness, float contrast, float saturation, int textureName) {
        return ERROR_NOT_AVAILABLE;
    }

    public int render8(byte[] frame, int width, int height, int flag, int textureName) {
        return ERROR_NOT_AVAILABLE;
    }

    public int render32(int[] frame, int width, int height, int flag, int textureName) {
        return ERROR_NOT_AVAILABLE;
    }

    public int Uninit(int textureName) {
        return 0;
    }
}
