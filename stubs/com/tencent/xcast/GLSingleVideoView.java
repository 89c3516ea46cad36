package com.tencent.xcast;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the cast engine's single video view: a frame holding one GL video view, which it
 * places within the bounds given.
 */
public class GLSingleVideoView extends FrameLayout {
    private final GLVideoView videoView;

    public GLSingleVideoView(Context context) {
        this(context, null);
    }

    public GLSingleVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new GLVideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public GLVideoView getVideoView() {
        return videoView;
    }

    public String getViewId() {
        return videoView.getViewId();
    }

    public void setViewId(String viewId) {
        videoView.setViewId(viewId);
    }

    public void setVideoViewEvent(GLVideoView.VideoViewEvent event) {
        videoView.setVideoViewEvent(event);
    }

    /** Places the video view at left, top, right, bottom within this view. */
    public void setVideoViewBounds(int left, int top, int right, int bottom) {
        LayoutParams params = new LayoutParams(right - left, bottom - top);
        params.leftMargin = left;
        params.topMargin = top;
        videoView.setLayoutParams(params);
    }
}
