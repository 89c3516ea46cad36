package com.tencent.mm.plugin.voip.video;

import android.content.Context;
import android.util.AttributeSet;

import opengl.GLTextureView;

/**
 * The view an OpenGlRender draws call video into; the render asks it for a redraw when a new frame
 * is ready.
 */
public class OpenGlView extends GLTextureView {

    public OpenGlView(Context context) {
        super(context);
    }

    public OpenGlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onRequestRender() {
        requestRender();
    }
}
