/*
 * Floating icon with two display states. In the normal state the background view pulses in alpha
 * and scale; in the loading state the background is hidden and a separate view spins. Only one
 * animator exists at a time, held in stateAnim along with the state it belongs to. Switching state
 * stops the old animator before building a new one, and asking for a state whose animator is
 * already running keeps that animator. Lifecycle callbacks start the animator when content is
 * added or the window attaches, pause and resume it with visibility, and discard it when content
 * is removed or the window detaches.
 */
package com.tencent.wework.wedoc.view.floatview;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.tencent.wework.common.utils.ViewUtil;
import com.tenpay.R;

public class FloatingPreviewView extends DocFloatingViewGroup {

    /**
     * Drawable resource ids, where 0 means none; a state whose id is 0 gets no animation.
     */
    private final int backgroundId;
    private final int loadingId;
    private final int foregroundId;
    private View backgroundView;
    private View loadingView;
    private ImageView foregroundView;
    private Animator stateAnim;
    /**
     * Margins applied to the layout's root view in inflateView. They stay at zero unless the float
     * icon description supplies them.
     */
    private int vMargin = 0;
    private int hMargin = 0;

    enum State {
        INIT, // 初始状态
        LOADING, // 加载中
        NORMAL, // 正常
    }

    /**
     * Records which state stateAnim belongs to. It is not changed when setNormal or setLoading
     * return early because of a missing view or id.
     */
    private State state = State.INIT;

    public FloatingPreviewView(@NonNull Context context, int backgroundId, int loadingId,
                               int foregroundId, int yOffset) {
        super(context);
        if(null != mWmLayoutParams) {
            // Moves the window up from the template's start position, so it sits yOffset higher
            // than 150 dp above the bottom.
            mWmLayoutParams.y -= yOffset;
        }
        this.backgroundId = backgroundId;
        this.loadingId = loadingId;
        this.foregroundId = foregroundId;
    }

    public FloatingPreviewView(@NonNull Context context, @NonNull WeDocFloatIcon weDocFloatIcon) {
        this(context, weDocFloatIcon.getBackgroundId(), weDocFloatIcon.getLoadingId(), weDocFloatIcon.getForegroundId(), weDocFloatIcon.getYOffset());
        // Assigned after the delegated constructor but before attachToWindow calls inflateView,
        // which is the only place these are read.
        this.vMargin = weDocFloatIcon.getVMargin();
        this.hMargin = weDocFloatIcon.getHMargin();
    }

    @Override
    protected void inflateView() {
        // Inflating with attachToRoot set to true adds the layout to this view and returns this
        // view. This triggers onViewAdded before any animator exists.
        View contentView = LayoutInflater.from(getContext()).inflate(com.veltevio.wxwork.R.layout.floating_stated_view_layout, this, true);
        View rootView = contentView.findViewById(R.id.root_view);
        if (vMargin != 0 || hMargin != 0) {
            try {
                // If the root's params are not margin params, the cast fails and the margins are
                // silently skipped.
                MarginLayoutParams marginLayoutParams = (MarginLayoutParams) rootView.getLayoutParams();
                marginLayoutParams.leftMargin = hMargin;
                marginLayoutParams.rightMargin = hMargin;
                marginLayoutParams.topMargin = vMargin;
                marginLayoutParams.bottomMargin = vMargin;
            } catch (Exception e) {
            }
        }
        backgroundView = rootView.findViewById(com.veltevio.wxwork.R.id.background);
        foregroundView = rootView.findViewById(com.veltevio.wxwork.R.id.foregorund);
        loadingView = rootView.findViewById(com.veltevio.wxwork.R.id.loading);
        backgroundView.setBackgroundResource(backgroundId);
        loadingView.setBackgroundResource(loadingId);
        // With id 0, the foreground keeps whatever image the layout defines.
        if (foregroundId != 0) {
            foregroundView.setImageResource(foregroundId);
        }
        // The icon starts in the normal state as soon as its views exist.
        setNormal();
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        playAnim();
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        // Removing content discards the animator, so only a later setNormal or setLoading brings
        // the animation back.
        stopAnim();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        playAnim();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching from the window, as happens after removal by dismiss, also discards the
        // animator.
        stopAnim();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == View.VISIBLE) {
            resumeAnim();
        } else {
            pauseAnim();
        }
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == View.VISIBLE) {
            resumeAnim();
        } else {
            pauseAnim();
        }
    }

    private void playAnim() {
        // A running animator is left alone. Otherwise it is cancelled, reset to its start values,
        // and started again from the beginning.
        if (stateAnim == null || stateAnim.isRunning()) {
            return;
        }
        stateAnim.cancel();
        stateAnim.setupStartValues();
        stateAnim.start();
    }

    private void resumeAnim() {
        if (stateAnim == null) {
            return;
        }
        // Any error from resume, and from pause below, is swallowed.
        try {
            stateAnim.resume();
        } catch (Throwable ignore) {
        }
    }

    private void pauseAnim() {
        if (stateAnim == null) {
            return;
        }
        try {
            stateAnim.pause();
        } catch (Throwable ignore) {
        }
    }

    private void stopAnim() {
        if (stateAnim == null) {
            return;
        }
        stateAnim.cancel();
        stateAnim = null;
    }

    public void setNormal() {
        ViewUtil.setViewVisible(backgroundView);
        ViewUtil.setViewGone(loadingView);

        if (isStateAnimRunning(State.NORMAL)) {
            return;
        }
        // Any loading animator is stopped even if no background animation can be built below.
        stopAnim();

        if (backgroundId == 0 || backgroundView == null) {
            return;
        }

        // Pulse: alpha goes from 1 to 0.2 and scale from 0.85 to 1 over 2 s, then reverses,
        // repeating forever. At fraction 0.5, alpha is 0.6 and scale is 0.925.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Skips frames until the background has been laid out.
                if (backgroundView.getWidth() <= 0) {
                    return;
                }
                float fraction = animation.getAnimatedFraction();
                backgroundView.setAlpha(1f - 0.8f * fraction);
                float scale = 0.85f + 0.15f * fraction;
                backgroundView.setScaleX(scale);
                backgroundView.setScaleY(scale);
            }
        });
        animator.setDuration(2000);
        animator.setInterpolator(new AccelerateDecelerateInterpolator()); //在ValueAnimator调用的时候可以传入值是一个TimeInterpolator接口类型的变量，这个时候我们就改变动画的播放效果
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.REVERSE);

        stateAnim = animator;
        state = State.NORMAL;
        playAnim();
    }

    public void setLoading() {
        ViewUtil.setViewGone(backgroundView);
        ViewUtil.setViewVisible(loadingView);

        if (isStateAnimRunning(State.LOADING)) {
            return;
        }

        stopAnim();
        if (loadingId == 0 || loadingView == null) {
            return;
        }

        // Thirty full turns over 60 s gives one turn every 2 s at constant speed. Because 10800
        // degrees is a multiple of 360, each restart continues without a visible jump.
        ObjectAnimator animator = ObjectAnimator.ofFloat(loadingView, "rotation", 0, 360 * 30);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(60000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);

        stateAnim = animator;
        state = State.LOADING;
        playAnim();
    }

    /**
     * True only when the requested state is the current one and its animator exists and is
     * running; otherwise the caller stops the old animator and builds a new one.
     */
    private boolean isStateAnimRunning(FloatingPreviewView.State state) {

        if (this.state != state) {
            return false;
        }
        if (stateAnim == null) {
            return false;
        }
        return stateAnim.isRunning();
    }
}
