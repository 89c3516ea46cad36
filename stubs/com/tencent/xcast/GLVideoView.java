package com.tencent.xcast;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * Stand-in for the cast engine's GL video view (a video renderer that is not available here): a
 * plain view that keeps its stream id, scale type and mirroring; no frame is ever drawn, so no
 * draw event is sent.
 */
public class GLVideoView extends View {
    private String viewId = "";
    private ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_CROP;
    private boolean mirrorHorizontal;
    private VideoViewEvent videoViewEvent;

    public interface VideoViewEvent {
        void onDrawBegin(GLVideoView view);

        void onDrawEnd(GLVideoView view);

        void onImageSizeChange(GLVideoView view, int width, int height);
    }

    public GLVideoView(Context context) {
        super(context);
    }

    public GLVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getViewId() {
        return viewId;
    }

    public void setViewId(String viewId) {
        this.viewId = viewId;
    }

    public ImageView.ScaleType getScaleType() {
        return scaleType;
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    public void setMirrorHorizontal(boolean mirror) {
        mirrorHorizontal = mirror;
    }

    public void setVideoViewEvent(VideoViewEvent event) {
        videoViewEvent = event;
    }
}
