/*
 * Shows the video a call member is sharing in an OpenGlView and lets the user zoom and pan it.
 * bindView keeps the view weakly, builds an OpenGlRender for the sharing member through
 * initRender, draws a first frame, then attaches a ZoomViewHelper. The helper sends its matrices
 * back through setImageMatrix and reads the size it may move from the renderer's viewport rect.
 * Later frames arrive through onVoipEvent and updateView, which read the share vid's decoded frame
 * from mSdkApi and hand it to render32. initRender reads glVideoView, so it relies on bindView
 * having set it first.
 */
package com.tencent.wework.multitalk.viewmodel;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.opengl.GLSurfaceView;
import android.view.View;

import com.tencent.mm.plugin.voip.video.OpenGLJava2C;
import com.tencent.mm.plugin.voip.video.OpenGlRender;
import com.tencent.mm.plugin.voip.video.OpenGlView;
import com.tencent.wecall.talkroom.model.TalkRoomContext;
import com.tencent.wecall.talkroom.model.TalkStatReport;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.multitalk.data.VoipCallState;
import com.tencent.wework.multitalk.data.VoipEvent;
import com.tencent.wework.multitalk.model.AbstractVoipSdkApi;

import java.lang.ref.WeakReference;
import java.util.Arrays;

import photoview.ZoomViewHelper;

/**
 * Acts as the zoom helper's target in place of an image view. getScaleType always reports MATRIX
 * and setScaleType ignores its input, so the helper always positions the video through a matrix.
 */
public class VoipShareVideoViewModel
        implements IVoipViewModel<OpenGlView>,
        ZoomViewHelper.d,
        ZoomViewHelper.e,
        ZoomViewHelper.i {
    private static final String TAG = "VoipShareVideoViewModel";

    private AbstractVoipSdkApi mSdkApi;
    /**
     * A weak reference, so the view model does not keep the view alive; it stays null until the
     * first bindView.
     */
    public WeakReference<OpenGlView> glVideoView;
    /**
     * Made only in initRender while a share is active; while it is null, frames, matrices and
     * display-rect queries are all skipped.
     */
    public OpenGlRender glVideoRender;
    private ZoomViewHelper zoomViewHelper;

    private View.OnClickListener mOnClickListener;

    public VoipShareVideoViewModel(AbstractVoipSdkApi sdkApi) {
        this.mSdkApi = sdkApi;
    }

    @Override
    public void bindView(OpenGlView view) {
        // A null view leaves any earlier binding as it was.
        if (view == null) {
            return;
        }
        // A renderer tied to a different view is dropped so that initRender builds a new one for
        // this view; rebinding the same view keeps the renderer.
        if (glVideoRender != null && glVideoView.get() != view) {
            glVideoRender = null;
        }
        glVideoView = new WeakReference<>(view);

        // The renderer must exist before updateView and initVideoFrame, because both draw only
        // through it; if no share is active it stays null and neither draws.
        initRender();
        updateView();
        initVideoFrame();

        // On the first bind this field is still null while the calls above run, and render32
        // catches the exception its zoom update then throws.
        zoomViewHelper = new ZoomViewHelper(view, this);

        //设置scaletype
        zoomViewHelper.setScaleType(ZoomViewHelper.ScaleType.CENTER_INSIDE);

        zoomViewHelper.cE(18);

        // 最大缩放值
        zoomViewHelper.setMaximumScale(4.5f);

        zoomViewHelper.q(0.75f);

        zoomViewHelper.af(false);

        // Registers this object for two of the helper's callback interfaces, so tap and matrix
        // changes come back here.
        zoomViewHelper.a((ZoomViewHelper.i) this);
        zoomViewHelper.a((ZoomViewHelper.e) this);
    }

    @Override
    public ZoomViewHelper.ScaleType getScaleType() {
        return ZoomViewHelper.ScaleType.MATRIX;
    }

    @Override
    public void setScaleType(ZoomViewHelper.ScaleType scaleType) {
        // do nothing
    }

    /**
     * Sends the helper's matrix to the renderer; onMatrixChanged then asks the view to redraw with
     * it.
     */
    @Override
    public void setImageMatrix(Matrix matrix) {
        if (glVideoRender != null) {
            glVideoRender.setTransformM(matrix);
        }
    }

    /**
     * Always true, so the helper treats the view as having content even before a frame has
     * arrived.
     */
    @Override
    public boolean hasDrawable() {
        return true;
    }

    /**
     * Copies the renderer's viewport rect; with no renderer, result is left as it was.
     */
    @Override
    public void getDisplayRect(RectF result) {
        if (result != null && glVideoRender != null) {
            result.set(glVideoRender.mViewPortRect);
        }
    }

    /**
     * Returns -1 with no renderer, otherwise the viewport width cut to an int, so 719.6 becomes
     * 719.
     */
    @Override
    public int getIntrinsicWidth() {
        if (glVideoRender == null) {
            return -1;
        } else {
            return (int) glVideoRender.mViewPortRect.width();
        }
    }

    @Override
    public int getIntrinsicHeight() {
        if (glVideoRender == null) {
            return -1;
        } else {
            return (int) glVideoRender.mViewPortRect.height();
        }
    }

    /**
     * Draws only after every gate passes: the view is bound, the share member's state has flag 128
     * but not 4, the SDK is working, the call is TALK_READY and not HOLD_ON, and the member has
     * neither flag 16 nor 8. It then draws only if the member has flag 2 and a frame is ready. Any
     * SDK exception is caught and the view keeps its last frame.
     */
    @Override
    public void updateView() {
        if (glVideoView == null || glVideoView.get() == null) {
            return;
        }

        try {
            long shareVid = mSdkApi.getShareVid();
            int memberState = mSdkApi.getMemberState(shareVid);
            if (!VoipCallState.containsFlag(memberState, 128)) {
                return;
            }
            if (!mSdkApi.isWorking() || VoipCallState.containsFlag(memberState, 4)) {
                return;
            }
            int callState = mSdkApi.getVoipCallState();
            if (!VoipCallState.containsFlag(callState, VoipCallState.FLAG_STATE_VOIP_TALK_READY)) {
                return;
            }
            boolean isClosed = VoipCallState.containsFlag(memberState, 16);
            boolean isPrepared = VoipCallState.containsFlag(memberState, 8);

            boolean isCallEnding = VoipCallState.containsFlag(callState, VoipCallState.FLAG_STATE_VOIP_HOLD_ON);

            if (isCallEnding || isClosed || isPrepared) {
                return;
            }
            if (VoipCallState.containsFlag(memberState, 2) && mSdkApi.isVideoFrameReady(shareVid)) {
                TalkRoomContext.VideoDecodeInfo video32 = mSdkApi.getVideoFrame(shareVid);
                render32(video32.outData, video32.w, video32.h, video32.remoteMode, video32.flag);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Uses the same flag-128 test as the first gate in updateView.
     */
    public boolean isShareVideo() {
        long shareVid = mSdkApi.getShareVid();
        return VoipCallState.containsFlag(mSdkApi.getMemberState(shareVid), 128);
    }

    /**
     * Unlike updateView, this skips the call-state gates and draws the SDK's cached frame, so a
     * newly bound view shows the last frame at once; with no cached frame the view stays blank.
     */
    public void initVideoFrame() {
        try {
            if (!isShareVideo()) {
                return;
            }

            TalkRoomContext.VideoDecodeInfo video32 = mSdkApi.getCachedVideoFrame(mSdkApi.getShareVid());
            if (video32 == null) {
                return;
            }
            render32(video32.outData, video32.w, video32.h, video32.remoteMode, video32.flag);
        } catch (Exception e) {
        }
    }

    /**
     * Member changes and frame-ready events run the full updateView gate again. Pre-engine-closed
     * clears the renderer's buffer. Every other event is ignored.
     */
    @Override
    public void onVoipEvent(VoipEvent event) {
        if (VoipEvent.STATE_MEMBER_CHANGE == event || VoipEvent.STATE_VIDEO_FRAME_READY == event) {
            updateView();
        } else if (VoipEvent.STATE_ON_PRE_ENGINE_CLOSED == event) {
            if (glVideoRender != null) {
                glVideoRender.clearFrameBuffer();
            }
        }
    }

    /**
     * remoteScale receives the frame's remoteMode. Frames without bit 8 are logged and dropped.
     * The others are drawn with the YV12 edge flag added, and then the zoom helper is refreshed
     * unless its awU field is set.
     */
    private void render32(int[] frame, int width, int height, int remoteScale, int flag) {
        if (glVideoRender != null) {
            if ((remoteScale & 8) == 0) {
                WwLog.w(TAG, "render32 filter w,h=", width, height, remoteScale, flag);
                return;
            }
            TalkStatReport.shareVideoReport.put(4, 0);
            flag |= OpenGLJava2C.FLAG_GLES20_YV12_EDGE;
            glVideoRender.drawFrame32(frame, width, height, 0, flag);
            try {
                if (!zoomViewHelper.awU) {
                    zoomViewHelper.update();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Does nothing if a renderer already exists or no share is active.
     */
    public void initRender() {
        if (glVideoRender == null) {
            if (!isShareVideo()) {
                return;
            }
            long[] vids = mSdkApi.getOrderedMemberVids(false, true, null);
            long shareVid = mSdkApi.getShareVid();

            // sharePos is used only in the failure log below; it equals vids.length when the share
            // vid is not in the ordered list.
            int sharePos = 0;
            for (; sharePos < vids.length; sharePos++) {
                if (vids[sharePos] == shareVid) {
                    break;
                }
            }
            if (glVideoView.get() != null) {
                glVideoRender = new OpenGlRender(glVideoView.get(), String.valueOf(shareVid), false);
                glVideoRender.setScaleType(OpenGlRender.ScaleType.MATRIX);
                // With RENDERMODE_WHEN_DIRTY, the view draws only when requestRender is called,
                // here and in onMatrixChanged.
                glVideoRender.setFrameCached(true);
                glVideoView.get().setRenderer(glVideoRender);
                glVideoView.get().setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
                glVideoView.get().requestRender();
            } else {
                WwLog.w(TAG, "bindView init glVideoRender fail:", Arrays.toString(vids), shareVid, sharePos);
            }
        }
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
    }


    /**
     * Tap coordinates are ignored; any tap counts as a click on the view. With no listener it does
     * nothing.
     */
    @Override
    public void onViewTap(View view, float x, float y) {
        if (mOnClickListener != null) {
            mOnClickListener.onClick(view);
        }
    }

    /**
     * Needed because the view renders only on request; without it, a zoom change would not show
     * until the next frame.
     */
    @Override
    public void onMatrixChanged(RectF rect) {
        if (glVideoView != null && glVideoView.get() != null) {
            glVideoView.get().requestRender();
        }
    }
}
