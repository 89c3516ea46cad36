/*
 * Shows the meeting's shared video in a GLSingleVideoView and lets the user pan and zoom it. A
 * ZoomViewHelper built on the view's parent treats this object as its zoom target. It hands over
 * its matrix through setImageMatrix and reads the video's rectangle back through getDisplayRect
 * and the intrinsic sizes. When the frame size changes, computeViewPortRect fits the frame inside
 * the view, and requestRender maps that rectangle through the stored matrix and applies it as the
 * video bounds. Separately, updateView uses call and member state to decide whether the view is
 * shown and which stream it displays.
 */
package com.tencent.wework.multitalk.viewmodel;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.mm.plugin.voip.video.OpenGlRender;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.ThreadUtils;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.multitalk.data.VoipCallState;
import com.tencent.wework.multitalk.data.VoipEvent;
import com.tencent.wework.multitalk.model.AbstractVoipSdkApi;
import com.tencent.wework.multitalk.model.VoipMeetingManager;
import com.tencent.xcast.GLSingleVideoView;
import com.tencent.xcast.GLVideoView;

import java.lang.ref.WeakReference;

import org.jetbrains.annotations.NotNull;

import photoview.ZoomViewHelper;

/**
 * 在会议中的共享视频
 */
public class VoipMeetingShareVideoViewModel implements IVoipViewModel<GLSingleVideoView>,
        ZoomViewHelper.d, ZoomViewHelper.e, ZoomViewHelper.i {

    private static final String TAG = "VoipMeetingShareVideoViewModel";

    private final AbstractVoipSdkApi mSdkApi;

    private ZoomViewHelper zoomViewHelper;
    private View.OnClickListener mOnClickListener;

    private final RectF mTransformRect = new RectF();
    /**
     * Where the frame sits inside the view when unzoomed. It is empty until the first frame size
     * arrives, so the intrinsic sizes read 0 before then.
     */
    private final RectF mViewPortRect = new RectF();
    @Nullable
    private Matrix mTransformM = null;
    private int mImageW = 0, mImageH = 0;

    @NonNull
    private WeakReference<GLSingleVideoView> mGlVideoView = new WeakReference<>(null);

    public VoipMeetingShareVideoViewModel(AbstractVoipSdkApi sdkApi) {
        mSdkApi = sdkApi;
    }

    @Override
    public void bindView(GLSingleVideoView view) {
        if (view == null) {
            return;
        }

        // Rebinding the same view only refreshes it, so no second event listener or ZoomViewHelper
        // is created.
        if (mGlVideoView.get() == view) {
            updateView();
            return;
        }

        mGlVideoView = new WeakReference<>(view);
        view.setVideoViewEvent(glViewEvent);
        view.getVideoView().setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        zoomViewHelper = new ZoomViewHelper((View) view.getParent(), this);
        onConfig(zoomViewHelper);

        updateView();
    }

    /**
     * Subclasses can override this to change the zoom settings. Here the maximum scale is 4.5, and
     * this object is registered through both listener types, which route onViewTap and
     * onMatrixChanged back to it.
     */
    protected void onConfig(@NonNull ZoomViewHelper helper) {
        helper.setScaleType(ZoomViewHelper.ScaleType.CENTER_INSIDE);
        helper.cE(10);
        helper.setMaximumScale(4.5f);
        helper.q(0.75f);
        helper.af(false);

        helper.a((ZoomViewHelper.i) this);
        helper.a((ZoomViewHelper.e) this);
    }

    @Override
    public boolean hasDrawable() {
        return true;
    }

    @Override
    public void setScaleType(ZoomViewHelper.ScaleType scaleType) {
        // noop
    }

    /**
     * Always returns MATRIX, and setScaleType ignores its argument, so the scale type reported to
     * the helper never changes.
     */
    @Override
    public ZoomViewHelper.ScaleType getScaleType() {
        return ZoomViewHelper.ScaleType.MATRIX;
    }

    @Override
    public void setImageMatrix(Matrix matrix) {
        // The matrix is copied rather than kept, and the copy is allocated only once;
        // onMatrixChanged then renders with it.
        if (mTransformM == null) {
            mTransformM = new Matrix();
        }

        mTransformM.set(matrix);
    }

    @Override
    public void getDisplayRect(RectF rect) {
        if (rect != null) {
            rect.set(mViewPortRect);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return (int) mViewPortRect.width();
    }

    @Override
    public int getIntrinsicHeight() {
        return (int) mViewPortRect.height();
    }


    @Override
    public void updateView() {
        GLSingleVideoView glVideoView = mGlVideoView.get();
        if (glVideoView == null)
            return;
        boolean visible = false;
        try {
            long shareVid = getShareVid();
            int flag = mSdkApi.getVoipCallState();
            int memberState = mSdkApi.getMemberState(shareVid);
            // The view is shown only when every nested check passes; any failed check leaves
            // visible false. The flag values are tested against both the call state and the state
            // of the member whose vid is being shared.
            if (VoipCallState.containsFlag(flag, Integer.MIN_VALUE)
                    || VoipCallState.containsFlag(memberState, 128)) {
                if (mSdkApi.isWorking() && !VoipCallState.containsFlag(memberState, 4)) {
                    if (VoipCallState.containsFlag(flag, 8)) {
                        if (!(VoipCallState.containsFlag(memberState, 16)
                                || VoipCallState.containsFlag(memberState, 8)
                                || VoipCallState.containsFlag(flag, 32))) {
                            VoipMeetingManager.VideoInfo videoInfo = mSdkApi.getMeetingManager()
                                    .getShareVideoInfo();
                            // The mirror flag comes from the id of the stream being shown. A null
                            // id throws and falls into the catch.
                            String newViewId = videoInfo.streamId;
                            glVideoView.setViewId(newViewId);
                            glVideoView.getVideoView().setMirrorHorizontal(
                                    newViewId.contains("front") || newViewId.contains("前"));
                            glVideoView.setContentDescription(videoInfo.streamId);
                            requestRender();
                            visible = true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // 出错时保持当前的可见状态
            visible = glVideoView.getVisibility() == View.VISIBLE;
        } finally {
            // This runs on every path, including the exception path, so the visibility is set once
            // at the end of each update.
            if (visible) {
                ViewUtil.setViewVisible(glVideoView);
            } else {
                // Clearing the id means the next show starts with "". Mirroring is then taken
                // from the id of the stream being shown.
                glVideoView.setViewId("");
                ViewUtil.setViewGone(glVideoView);
            }
        }
    }

    private long getShareVid() {
        // Fetches the share info again on every call. A null manager or null info throws inside
        // updateView's try, which keeps the current visibility.
        return mSdkApi.getMeetingManager().getShareVideoInfo().vid;
    }

    @Override
    public void onVoipEvent(VoipEvent event) {
        // Only the two scene-change events refresh the view, and the refresh is posted to the main
        // thread.
        if (VoipEvent.STATE_SCENE_CHANGE_SHARE_DOC == event || VoipEvent.STATE_SCENE_CHANGE_SHARE_VIDEO == event) {
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    updateView();
                }
            });
        }
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
    }

    @Override
    public void onViewTap(View view, float x, float y) {
        // Forwards the tap with the tapped view only and drops the coordinates; with no listener
        // set, the tap is ignored.
        if (mOnClickListener != null) {
            mOnClickListener.onClick(view);
        }
    }

    @Override
    public void onMatrixChanged(RectF rect) {
        // The rect argument is not used; the render maps the viewport through the matrix stored by
        // setImageMatrix.
        requestRender();
    }

    private final GLVideoView.VideoViewEvent glViewEvent = new GLVideoView.VideoViewEvent() {
        @Override
        public void onDrawBegin(@NotNull GLVideoView glVideoView) {
        }

        @Override
        public void onDrawEnd(@NotNull GLVideoView glVideoView) {

        }

        @Override
        public void onImageSizeChange(@NotNull GLVideoView glVideoView, int w, int h) {
            Log.w(TAG, "onImageSizeChange w,h=", w, h);
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    GLSingleVideoView glVideoView1 = mGlVideoView.get();
                    // The frame size is applied only if the reporting view is still the bound
                    // view's inner video view, so a callback from a replaced view cannot overwrite
                    // the viewport; a render is requested either way.
                    if (glVideoView1 != null && glVideoView1.getVideoView() == glVideoView) {
                        computeViewPortRect(w, h);
                    }

                    requestRender();
                }
            });
        }
    };

    private void computeViewPortRect(int videoW, int videoH) {
        GLSingleVideoView videoView = mGlVideoView.get();
        if (videoView == null)
            return;
        // Only a change in frame size triggers a recompute; if the view is resized while the frame
        // size stays the same, the old rectangle is kept.
        if (videoW == mImageW && videoH == mImageH)
            return;

        GLVideoView glVideoView = videoView.getVideoView();
        int w = glVideoView.getMeasuredWidth();
        int h = glVideoView.getMeasuredHeight();
        // Fits the frame inside the view's measured size using CENTER_INSIDE, the same scale type
        // set in bindView and onConfig.
        OpenGlRender.computeViewPortRect(mViewPortRect, w, h, OpenGlRender.ScaleType.CENTER_INSIDE,
                videoW, videoH, false);

        mImageW = videoW;
        mImageH = videoH;
    }

    private void requestRender() {
        GLSingleVideoView videoView = mGlVideoView.get();
        if (videoView == null)
            return;
        final RectF transformRect;
        if (mTransformM != null) {
            mTransformM.mapRect(mTransformRect, mViewPortRect);
            transformRect = mTransformRect;
        } else {
            transformRect = mViewPortRect;
        }

        // For example, a viewport of (0,0,100,50) under a 2x scale matrix maps to (0,0,200,100),
        // which becomes the bounds after truncation to int. An empty rect, as before the first
        // frame size, sets no bounds but still requests layout.
        if (transformRect.width() > 0 && transformRect.height() > 0) {
            int l = (int) transformRect.left;
            int t = (int) transformRect.top;
            int r = (int) transformRect.right;
            int b = (int) transformRect.bottom;
            videoView.setVideoViewBounds(l, t, r, b);
        }
        videoView.requestLayout();
    }
}
