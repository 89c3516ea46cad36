package com.tencent.youtu.sdkkit.uicommon;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * Stand-in for the face liveness SDK's camera preview surface.
 */
public class CircleMaskSurfaceView extends SurfaceView {

    public CircleMaskSurfaceView(Context context) {
        super(context);
    }

    public CircleMaskSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
