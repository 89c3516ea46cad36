/*
 * Drives one participant's video tile in a call through two render paths: an OpenGlView that
 * render32 and render8 feed with raw frames, and a GLSingleVideoView that is bound by stream id.
 * Subclasses call init to build the first path, and onBindGLVideoView2 attaches the second and
 * registers an event observer on it. setStreamId records the stream, updates the bound view and
 * resets a render-state machine. Callbacks from the second view then move that state forward on
 * the main thread until both a frame size and a first draw are seen, which makes isRenderReady
 * true. A pause/resume observer holds back stream updates while the activity is paused and replays
 * the last stream id on resume, and frame sizes pick a scale type that is cached per stream id in
 * a static map.
 */
package com.tencent.wework.multitalk.view;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.tencent.mm.plugin.voip.video.OpenGLJava2C;
import com.tencent.mm.plugin.voip.video.OpenGlRender;
import com.tencent.mm.plugin.voip.video.OpenGlView;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.wecall.talkroom.model.TalkRoomContext;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.ThreadUtils;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.VoipAccounts;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.multitalk.viewmodel.VoipLayoutViewModel;
import com.tencent.xcast.GLSingleVideoView;
import com.tencent.xcast.GLVideoView;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import org.jetbrains.annotations.NotNull;

abstract public class BaseVideoLayoutHolder implements IVoipLayoutHolder {

    private static final String TAG = "BaseVideoLayoutHolder";

    /**
     * Created in init; render32 and render8 push frames into it, so init must run before any frame
     * arrives.
     */
    private OpenGlRender glVideoRender;
    private OpenGlView glVideoView;
    /**
     * Built lazily by NullImageView and reused after that.
     */
    private ImageView mockImageView;

    /**
     * Null until onBindGLVideoView2 supplies a view; the observer and setStreamIdInternal check
     * for null before using it.
     */
    private GLSingleVideoView glVideoView2;
    /**
     * Cleared on activity pause and set on resume; while it is false, setStreamIdInternal only
     * records the id and leaves the view untouched.
     */
    private boolean glVideoVisibleToUser = true;

    /**
     * Holds the last id given to setStreamId, whether or not it was applied, so that resume can
     * replay a change that was skipped while paused.
     */
    private String lastStreamId;

    /**
     * 以 streamId 为 key 缓存自适应得到的 ScaleType，缓存不做清理
     */
    private static Map<String, ImageView.ScaleType> streamId2AutoScaleType = new ConcurrentHashMap<>();
    /**
     * Width/height threshold shared by all holders: a 640x360 frame (1.78) is fitted inside, a
     * 360x640 frame (0.56) is cropped to fill, and a ratio of exactly 1.2 leaves the scale type as
     * it is.
     */
    private static float videoAspectRatio = 1.2f;

    /**
     * Each callback first checks that the sender is still the video view of the currently bound
     * glVideoView2, so events from a view that has since been replaced are ignored; state changes
     * are posted to the main thread.
     */
    private final GLVideoView.VideoViewEvent glVideoViewObserver = new GLVideoView.VideoViewEvent() {

        @Override
        public void onDrawBegin(@NotNull GLVideoView glVideoView) {
            if (!checkBindView(glVideoView)) {
                return;
            }

            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    setGl2RenderState(Gl2RenderState.DRAW_READY);
                    requestGl2RenderVisible();
                }
            });
        }

        @Override
        public void onDrawEnd(@NotNull GLVideoView glVideoView) {
            if (!checkBindView(glVideoView)) {
                return;
            }
        }

        @Override
        public void onImageSizeChange(@NotNull GLVideoView glVideoView, int width, int height) {

            if (!checkBindView(glVideoView)) {
                return;
            }

            // A positive size marks SIZE_READY; if DRAW_READY was already reached,
            // setGl2RenderState combines the two into READY.
            if (width > 0 && height > 0) {
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        setGl2RenderState(Gl2RenderState.SIZE_READY);
                    }
                });
            }

            // A zero height would make the ratio below infinite or NaN, so such sizes stop here.
            if (width == 0 || height == 0) {
                return;
            }

            float vr = (width * 1f / height);

            if (vr > videoAspectRatio) {
                postScaleType(glVideoView, vr, videoAspectRatio, ImageView.ScaleType.CENTER_INSIDE);
            } else if (vr < videoAspectRatio) {
                postScaleType(glVideoView, vr, videoAspectRatio, ImageView.ScaleType.CENTER_CROP);
            }

        }

        // Stores the chosen type under the view id even when auto-resize is off, so a later stream
        // switch with auto-resize on can apply it at once. The live view changes only when
        // mAutoResize is set. If the view already has that type, nothing is cached.
        private void postScaleType(
                @NotNull GLVideoView glVideoView, final float r, final float videoAspectRatio, final ImageView.ScaleType scaleType) {
            if (glVideoView.getScaleType() == scaleType) {
                return;
            }

            final String ov = glVideoView.getViewId();
            streamId2AutoScaleType.put(ov, scaleType);

            if (!mAutoResize) {
                return;
            }

            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    Log.w(TAG, "postScaleType wh, r=", r, videoAspectRatio, ov, scaleType);
                    glVideoView.setScaleType(scaleType);
                }
            });

        }

        private boolean checkBindView(GLVideoView glVideoView) {
            // The do/while(false) serves as a block to break out of; the result is true only when
            // both views are non-null and the sender is the bound view's inner video view.
            do {
                if (glVideoView == null) {
                    break;
                }

                if (glVideoView2 == null) {
                    break;
                }

                if (glVideoView != glVideoView2.getVideoView()) {
                    break;
                }

                return true;
            } while (false);

            return false;
        }
    };

    /**
     * Off by default. It gates both live scale changes in postScaleType and the replay of cached
     * types in setStreamIdInternal.
     */
    private boolean mAutoResize = false;

    @NonNull
    private Gl2RenderState gl2RenderState = Gl2RenderState.IDLE;

    /**
     * stage orders the states. SIZE_READY and DRAW_READY share stage 2, so neither can replace the
     * other, and reaching the second of them yields READY. IDLE's negative stage lets it be set
     * from any state.
     */
    enum Gl2RenderState {
        IDLE(-1), STREAM_READY(1), SIZE_READY(2), DRAW_READY(2), READY(3);

        public final int stage;

        Gl2RenderState(int stage) {
            this.stage = stage;
        }
    }

    /**
     * setStreamId resets it to 0 when the stream becomes empty; subclasses may read or set it.
     */
    protected long firstDrawBeginTime = 0;

    /**
     * Registered on glVideoView2 each time setStreamIdInternal applies a stream.
     */
    private final ViewLifecycleCallback lifecycleObserver =
            new ViewLifecycleCallback() {
                @Override
                public void onActivityPaused(Activity activity) {
                    Log.w(TAG, "onActivityPaused:", activity, glVideoVisibleToUser);
                    glVideoVisibleToUser = false;
                }

                @Override
                public void onActivityResumed(Activity activity) {

                    try {
                        Log.w(
                                TAG,
                                "onActivityResumed:",
                                activity,
                                glVideoVisibleToUser,
                                lastStreamId);

                        // Set before the replay, because setStreamIdInternal returns early while
                        // this flag is false.
                        glVideoVisibleToUser = true;

                        if (!TextUtil.isNullOrEmptyWithTrim(lastStreamId)) {
                            // force is true because the view may already carry this id; without
                            // it, the resume replay would be skipped as unchanged.
                            setStreamIdInternal(lastStreamId, true);
                        }

                    } catch (Throwable ignored) {

                    }
                }
            };

    /**
     * Prefers the byte buffer outData2 over the int buffer outData. A null info or two empty
     * buffers draw nothing, and any exception from rendering is swallowed.
     */
    public void initVideoFrame(TalkRoomContext.VideoDecodeInfo decodeInfo) {
        try {
            if (decodeInfo == null) {
                return;
            }

            if (!WwUtil.isEmpty(decodeInfo.outData2)) {
                render8(
                        decodeInfo.outData2,
                        decodeInfo.w,
                        decodeInfo.h,
                        decodeInfo.border,
                        decodeInfo.remoteMode,
                        decodeInfo.flag);
            } else if (!WwUtil.isEmpty(decodeInfo.outData)) {
                render32(
                        decodeInfo.outData,
                        decodeInfo.w,
                        decodeInfo.h,
                        decodeInfo.border,
                        decodeInfo.remoteMode,
                        decodeInfo.flag);
            }
        } catch (Exception ignored) {

        }
    }

    // 设置视频透明度
    @Override
    public void setVideoAlpha(float videoAlpha) {

        // Makes both views visible, because init leaves the first one at alpha 0 and callers use
        // this to fade it in.
        glVideoView.setVisibility(View.VISIBLE);
        glVideoView.setAlpha(videoAlpha);

        if (glVideoView2 != null) {
            glVideoView2.setVisibility(View.VISIBLE);
            glVideoView2.setAlpha(videoAlpha);
        }
    }

    @Override
    public boolean render32(int[] pix, int width, int height, int border, int remoteMode, int flag) {
        // Returns false without drawing when video may not be opened or bit 8 is set, for example
        // remoteMode 9 is skipped while remoteMode 1 is drawn.
        if (!VoipLayoutViewModel.canOpenVideo()) {
            return false;
        }

        // 带 0x8 标志位的帧不绘制
        if ((remoteMode & 8) != 0) {
            return false;
        }

        // The alpha change is posted to the main thread, but drawFrame32 runs on the caller's
        // thread. Setting alpha to 1 undoes the transparent start set in init.
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                glVideoView.setAlpha(1.0f);
            }
        });

        glVideoRender.drawFrame32(pix, width, height, border, flag);
        return true;
    }

    // remoteMode 为 0 时由渲染器旋转 90 度绘制，否则按 NV12 格式绘制
    @Override
    public boolean render8(byte[] yuv, int width, int height, int border, int remoteMode, int flag) {
        if (!VoipLayoutViewModel.canOpenVideo()) {
            return false;
        }

        if ((remoteMode & 8) != 0) {
            return false;
        }

        // Only this branch restores alpha to 1. In both branches the caller's flag bits are kept,
        // and the rotate or NV12 bit is ORed in, so remoteMode 2 takes the NV12 path.
        if (remoteMode == 0) {
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    glVideoView.setAlpha(1.0f);
                }
            });
            glVideoRender.drawFrame8(
                    yuv, width, height, border, flag | OpenGLJava2C.FLAG_ROTATE_90_CW);
        } else {
            glVideoRender.drawFrame8(
                    yuv, width, height, border, flag | OpenGLJava2C.FLAG_GLES20_COLOR_NV12);
        }

        return true;
    }

    public static void dump(
            int[] pix, final int width, final int height, final int border, final int remoteMode) {
        // Four int header fields plus one int per pixel, each 4 bytes (Integer.SIZE / Byte.SIZE).
        // For 100 pixels that is (4 + 100) * 4 = 416 bytes, written in ByteBuffer's default
        // big-endian order to a fixed file path.
        ByteBuffer buffer = ByteBuffer.allocate((4 + pix.length) * (Integer.SIZE / Byte.SIZE));
        buffer.putInt(width);
        buffer.putInt(height);
        buffer.putInt(border);
        buffer.putInt(remoteMode);
        for (int i = 0; i != pix.length; ++i) {
            buffer.putInt(pix[i]);
        }
        FileUtil.writeFile("/sdcard/framebuffer", buffer.array());
    }

    @Override
    public OpenGlView glVideoView() {
        return glVideoView;
    }

    /**
     * Creates a renderer keyed by the member id, starts it in center-crop, and redraws only when a
     * frame is requested. The view is left visible but fully transparent until a frame sets alpha
     * to 1.
     */
    protected void init(final OpenGlView glview, final long memberId) {
        glVideoView = glview;
        glVideoRender = new OpenGlRender(glVideoView, String.valueOf(memberId), false);
        glVideoRender.setScaleType(OpenGlRender.ScaleType.CENTER_CROP);
        glVideoView.setRenderer(glVideoRender);
        glVideoView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        glVideoView.setVisibility(View.VISIBLE);
        glVideoView.setAlpha(0.0f);
    }

    protected ImageView NullImageView() {
        if (mockImageView == null) {
            // Uses the application context, so the placeholder is not tied to any activity.
            mockImageView = new ImageView(WwUtil.APPLICATION_CONTEXT);
        }
        return mockImageView;
    }

    @Nullable
    @Override
    public GLSingleVideoView glVideoView2() {
        return glVideoView2;
    }

    @Override
    public void onBindGLVideoView2(GLSingleVideoView glVideoView2) {
        // Passing null unbinds the view, and the observer then ignores all events. A bound view
        // starts in center-crop and reports its events to glVideoViewObserver.
        this.glVideoView2 = glVideoView2;

        if (glVideoView2 != null) {
            glVideoView2.getVideoView().setScaleType(ImageView.ScaleType.CENTER_CROP);
            glVideoView2.getVideoView().setVideoViewEvent(glVideoViewObserver);
        }
    }

    protected void requestGl2RenderVisible() {
        // Called from onDrawBegin on the main thread, so the avatar is hidden once the first frame
        // of the current stream is drawn.
        ViewUtil.setViewInvisible(avatarView());
    }

    @Override
    public void setAutoResize(boolean autoResize) {
        mAutoResize = autoResize;
    }

    @Override
    public boolean isRenderReady() {
        return gl2RenderState == Gl2RenderState.READY;
    }

    /**
     * 状态只按阶段前进，IDLE 可随时回退；SIZE_READY 与 DRAW_READY 都到达后进入 READY
     */
    private boolean setGl2RenderState(Gl2RenderState renderState) {

        // Returns whether the state changed. From STREAM_READY (1), SIZE_READY (2) is accepted as
        // a higher stage. A following DRAW_READY has the same stage and turns the state into READY
        // (3). A later SIZE_READY (2) is lower than 3 and is rejected.
        if (gl2RenderState == renderState) {
            return false;
        }

        if (renderState.stage < 0) {
            Log.d(
                    TAG, "setGl2RenderState: ", this, lastStreamId, gl2RenderState, renderState);
            gl2RenderState = renderState;
            return true;
        }

        if (renderState.stage > gl2RenderState.stage) {
            Log.d(
                    TAG, "setGl2RenderState: ", this, lastStreamId, gl2RenderState, renderState);
            gl2RenderState = renderState;
            return true;
        } else if (renderState.stage == gl2RenderState.stage) {
            if ((gl2RenderState == Gl2RenderState.SIZE_READY
                            && renderState == Gl2RenderState.DRAW_READY)
                    || (gl2RenderState == Gl2RenderState.DRAW_READY
                            && renderState == Gl2RenderState.SIZE_READY)) {
                Log.d(
                        TAG,
                        "setGl2RenderState: ",
                        this,
                        lastStreamId,
                        gl2RenderState,
                        renderState,
                        Gl2RenderState.READY);
                gl2RenderState = Gl2RenderState.READY;
                return true;
            }
        }

        return false;
    }

    @Override
    public void setStreamId(String streamId) {
        // A null id is treated as empty. isNewSource must be computed before setStreamIdInternal
        // overwrites lastStreamId, or every id would look the same as the last one.
        streamId = streamId == null ? "" : streamId;
        boolean empty = TextUtils.isEmpty(streamId);
        boolean isNewSource = !streamId.equals(lastStreamId);

        setStreamIdInternal(streamId, false);

        // 空流回到 IDLE；新流先重置为 IDLE 再进入 STREAM_READY
        if (empty) {
            setGl2RenderState(Gl2RenderState.IDLE);
        } else if (isNewSource) {
            // Going to IDLE first drops any SIZE_READY, DRAW_READY or READY left over from the old
            // stream. Without it, STREAM_READY (stage 1) would be rejected as a lower stage.
            setGl2RenderState(Gl2RenderState.IDLE);
            setGl2RenderState(Gl2RenderState.STREAM_READY);
        } else {
            // For the same stream, STREAM_READY is accepted only from IDLE, so repeating the
            // current id keeps any progress already made.
            setGl2RenderState(Gl2RenderState.STREAM_READY);
        }

        if (empty) {
            firstDrawBeginTime = 0;
        }

        // A stage of 1 or lower means nothing has been drawn yet for this stream; once drawing has
        // started, the avatar is left as it is.
        if (gl2RenderState.stage <= Gl2RenderState.STREAM_READY.stage) {
            // 尚未开始绘制时，非本人显示头像
            boolean selfStreamId = memberId() == VoipAccounts.getVid();
            if (selfStreamId) {
                return;
            }

            ViewUtil.setViewVisible(avatarView());
        }
    }

    private void setStreamIdInternal(String streamId, boolean force) {
        // The id is recorded before the early returns, so a paused or unbound holder can still
        // replay it later.
        lastStreamId = streamId;

        if (!glVideoVisibleToUser) {
            return;
        }

        if (glVideoView2 == null) {
            return;
        }

        streamId = (streamId == null ? "" : streamId);

        // Work is skipped when the view already shows this id, unless force is set, as it is on
        // resume.
        if (force || !TextUtil.equalsString(glVideoView2.getViewId(), streamId)) {

            if (mAutoResize) {
                // The scale type cached by postScaleType for this stream is applied before the id
                // switch, so the new stream starts with its last known fit.
                final ImageView.ScaleType type = streamId2AutoScaleType.get(streamId);
                if (type != null && glVideoView2.getVideoView().getScaleType() != type) {
                    glVideoView2.getVideoView().setScaleType(type);
                }
            }

            // When video may not be opened, the view gets an empty id while lastStreamId keeps the
            // real one for a later replay.
            if (!VoipLayoutViewModel.canOpenVideo()) {
                glVideoView2.setViewId("");
            } else {
                glVideoView2.setViewId(streamId);
            }

            // Mirrors the picture when the id contains "front" or the escaped character marker.
            glVideoView2
                    .getVideoView()
                    .setMirrorHorizontal(
                            streamId.contains("front") || streamId.contains("\u524d"));
            Log.d(
                    TAG,
                    "setStreamId: ",
                    glVideoView.getContext(),
                    glVideoVisibleToUser,
                    streamId);
            // For member 42, stream "abc" gives "abc-42", and a blank or whitespace-only id gives
            // "empty-stream-42".
            glVideoView2.setContentDescription(
                    TextUtil.isNullOrEmptyWithTrim(streamId)
                            ? "empty-stream-" + memberId()
                            : streamId + "-" + memberId());
            glVideoView2.setVisibility(View.VISIBLE);
            glVideoView2.requestLayout();
            lifecycleObserver.observe(glVideoView2);
        }
    }
}
