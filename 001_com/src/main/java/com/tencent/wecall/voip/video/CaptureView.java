package com.tencent.wecall.voip.video;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The surface the camera preview of a call is drawn on; a CaptureRender bound to it gets its
 * surface events.
 */
public class CaptureView extends com.tencent.wework.camera.CaptureView {

    public CaptureView(Context context) {
        super(context);
    }

    public CaptureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CaptureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
