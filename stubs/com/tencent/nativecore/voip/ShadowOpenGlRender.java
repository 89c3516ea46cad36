package com.tencent.nativecore.voip;

import com.tencent.mm.plugin.voip.video.OpenGlRender;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The native core's stand-in for the native methods of {@link OpenGlRender}, the GL frame renderer
 * of calls (libmm_gl_disp, which can't be had, so there is none to load): no renderer starts, and
 * what is handed to it draws nothing.
 */
@Implements(OpenGlRender.class)
public class ShadowOpenGlRender {
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected int Init(int ver) {
        return -1;
    }

    @Implementation
    protected int setMode(int dispW, int dispH, int mode, int ctexName) {
        return 0;
    }

    @Implementation
    protected int setCircle(boolean shapeCircle, int ctexName) {
        return 0;
    }

    @Implementation
    protected int setParam(float mBrightness, float mContrast, float mSaturation, int ctexName) {
        return 0;
    }

    @Implementation
    protected int updateSurfaceSize(int width, int height, int ctexName) {
        return 0;
    }

    @Implementation
    protected int render8(byte[] frameData, int width, int height, int flag, int ctexName, int x) {
        return 0;
    }

    @Implementation
    protected int render32(int[] frameData32, int width, int height, int flag, int ctexName, int x) {
        return 0;
    }

    @Implementation
    protected int Uninit(int ctexName) {
        return 0;
    }
}
