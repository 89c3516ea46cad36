/*
 * Floating view with two animated looks: a normal state where the background pulses in alpha and
 * scale, and a loading state where a separate view spins. setNormal and setLoading swap which view
 * is visible and replace the single shared stateAnim, recording the state so that repeated calls
 * leave a running animation alone. Window and view lifecycle callbacks pause, resume, restart or
 * drop that animator. Once detach or child removal has dropped it, only another setNormal or
 * setLoading creates a new one.
 */
package com.tencent.wework.common.views.floating;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.tencent.android.support.ui_foundation.R;
import com.tencent.wework.common.utils.ViewUtil;

public class FloatingStatedView extends FloatingViewGroup {
    enum State {
        INIT,       //初始化
        LOADING,    //loading态
        NORMAL,     //正常态
    }

    /** 加载动画资源 */
    final private int backgroundId;            //底
    final private int loadingId;               //loading
    final private int foregroundId;            //前景

    /* 控制外边距 */
    private int vMargin = 0;
    private int hMargin = 0;

    private View backgroundView;
    private ImageView foregroundView;
    private View loadingView;

    private State state = State.INIT;

    // ValueAnimator或者ObjectAnimator
    private Animator stateAnim;

    public FloatingStatedView(final Context context,
                              final int backgroundId,
                              final int loadingId,
                              final int foregroundId,
                              final int yOffset) {
        super(context);
        // Moves the window up by yOffset, which FloatingStatedIcon has already converted to pixels
        // when the model constructor is used.
        if (mWmLayoutParams != null) {
            // 按y偏移上移
            mWmLayoutParams.y -= yOffset;
        }
        this.backgroundId = backgroundId;
        this.loadingId = loadingId;
        this.foregroundId = foregroundId;
    }

    public FloatingStatedView(final Context context, final FloatingStatedIcon model) {
        this(context, model.backgroundId, model.loadingId, model.foregroundId, model.yOffset);
        // Margins are copied after the chained constructor returns; inflateView reads them when it
        // applies the root margins.
        this.vMargin = model.vMargin;
        this.hMargin = model.hMargin;
    }

    @Override
    protected void inflateView() {
        final View view = LayoutInflater.from(getContext()).inflate(
                R.layout.common_floating_stated_view_layout, this, true);

        // 外边距
        final View root_view = view.findViewById(R.id.root_view);
        // Margins are touched only when one is non-zero; if the root's layout params are not
        // MarginLayoutParams, the cast fails and the margins are silently left as laid out.
        if (vMargin != 0 || hMargin != 0) {
            try {
                final ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) root_view.getLayoutParams();
                lp.leftMargin = hMargin;
                lp.rightMargin = hMargin;
                lp.topMargin = vMargin;
                lp.bottomMargin = vMargin;
            } catch (Exception ex) {
            }
        }

        backgroundView = root_view.findViewById(R.id.background);
        foregroundView = (ImageView) root_view.findViewById(R.id.foregorund);
        loadingView = root_view.findViewById(R.id.loading);
        backgroundView.setBackgroundResource(backgroundId);
        loadingView.setBackgroundResource(loadingId);
        // A zero foreground id keeps whatever image the layout sets.
        if (0 != foregroundId) {
            foregroundView.setImageResource(this.foregroundId);
        }
        // Each inflate starts in the normal state with the pulse animation.
        setNormal();
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // Replays the current animator if it is not running, and does nothing once stopAnim has
        // cleared it.
        playAnim();
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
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
        // Cancels and drops the animator, so a later attach does not restart it until a state
        // setter builds a new one.
        stopAnim();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);

        // A hidden window pauses the animator instead of cancelling it, so it continues from the
        // same point when shown again.
        if (View.VISIBLE == visibility) {
            resumeAnim();
        } else {
            pauseAnim();
        }
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        if (View.VISIBLE == visibility) {
            resumeAnim();
        } else {
            pauseAnim();
        }
    }

    private void playAnim() {
        if (stateAnim == null) {
            return;
        }

        // A running animator is left alone so it does not jump back to its start; a stopped one is
        // cancelled, reset to its start values and started again.
        if (!stateAnim.isRunning()) {
            stateAnim.cancel();
            stateAnim.setupStartValues();
            stateAnim.start();
        }
    }

    private void resumeAnim() {
        if (stateAnim == null) {
            return;
        }

        try {
            // Errors from pause and resume are ignored, which leaves the animator as it was.
            stateAnim.resume();
        } catch (Throwable ex) {
        }
    }

    private void pauseAnim() {
        if (stateAnim == null) {
            return;
        }

        try {
            stateAnim.pause();
        } catch (Throwable ex) {
        }
    }

    private void stopAnim() {
        if (stateAnim == null) {
            return;
        }

        stateAnim.cancel();
        // Clearing the field turns each later play, pause or resume call into a no-op until a
        // setter assigns a new animator.
        stateAnim = null;
    }

    public void setNormal() {
        // Visibility is switched before the running check, so repeated calls still correct which
        // view shows.
        ViewUtil.setViewVisible(backgroundView);
        ViewUtil.setViewGone(loadingView);

        if (isStateAnimRunning(State.NORMAL)) {
            return;
        }

        stopAnim();
        // Without a background resource or view, no animation runs and state keeps its old value,
        // because stopAnim has already cleared the previous animator.
        if (0 == backgroundId || null == backgroundView) {
            return;
        }

        final ValueAnimator updater = ValueAnimator.ofFloat(0, 1);
        updater.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(final ValueAnimator animator) {
                // view尚未布局时跳过
                if (backgroundView.getWidth() <= 0) {
                    return;
                }
                float anim_offset = animator.getAnimatedFraction();
                // At fraction 0 alpha is 1.0 and scale 0.85, at 0.5 alpha is 0.6 and scale 0.925,
                // and at 1 alpha is 0.2 and scale 1.0.
                backgroundView.setAlpha(1.f - 0.8f * anim_offset);
                float decay = 0.85f + anim_offset * 0.15f;
                backgroundView.setScaleX(decay);
                backgroundView.setScaleY(decay);
            }
        });

        updater.setDuration(2000); //2.0 sec
        updater.setInterpolator(new AccelerateDecelerateInterpolator());
        // Infinite repeats with REVERSE make each 2 second pass run back and forth, so the
        // background keeps fading while growing and then returns.
        updater.setRepeatCount(ValueAnimator.INFINITE);
        updater.setRepeatMode(ObjectAnimator.REVERSE);
        stateAnim = updater;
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
        if (0 == loadingId || null == loadingView) {
            return;
        }

        // Spins from 0 to 30 full turns over 60 seconds at linear speed, one turn every 2 seconds;
        // RESTART jumps from 10800 degrees back to 0, the same angle, so the loop shows no jump.
        final ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(loadingView, "rotation", 0f, 30 * 360f);
        objectAnimator.setInterpolator(new LinearInterpolator());
        objectAnimator.setDuration(1000 * 60);
        objectAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        objectAnimator.setRepeatMode(ObjectAnimator.RESTART);
        stateAnim = objectAnimator;
        state = State.LOADING;
        playAnim();
    }

    /**
     * True only when the given state is current and its animator exists and is running; a stopped
     * or dropped animator lets the setter rebuild it.
     */
    private boolean isStateAnimRunning(final State anim_state) {
        if (state != anim_state) {
            return false;
        }
        if (null == stateAnim) {
            return false;
        }
        return stateAnim.isRunning();
    }
}
