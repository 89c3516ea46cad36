/*
 * Contract for a GLSingleVideoView-based renderer: binding that view, reporting readiness, setting
 * a stream id and switching automatic resizing.
 */
package com.tencent.wework.multitalk.view;

import com.tencent.xcast.GLSingleVideoView;

import javax.annotation.Nullable;

public interface IVoipVideoRender2 {

    @Nullable
    GLSingleVideoView glVideoView2();

    void onBindGLVideoView2(GLSingleVideoView glVideoView2);

    boolean isRenderReady();

    void setStreamId(String streamId);

    void setAutoResize(boolean off);
}
