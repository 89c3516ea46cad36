/*
 * Draws a floating icon from a background, a loading layer and a foreground image, and runs one
 * animator for its current state: a pulse for NORMAL, a spin for LOADING. setNormal and setLoading
 * switch which layer is visible, then replace the animator unless the requested state's animator
 * is already running. View and window lifecycle callbacks start, pause, resume or discard that
 * single animator. Layout inflation ends by entering NORMAL, so the pulse starts as soon as the
 * views exist.
 */
package com.tencent.wework.multitalk.view.floating;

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

import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.views.floating.FloatingViewGroup;
import com.tenpay.R;

public class FloatingStatedView extends FloatingViewGroup {

    /**
     * INIT is only the starting value; each setter writes its state only after building an
     * animator.
     */
    enum State {
        INIT,
        LOADING,
        NORMAL,
    }

    /**
     * Holds the one animator shared by both states; stopAnim sets it to null.
     */
    private Animator stateAnim;

    private View backgroundView;
    private View loadingView;
    private ImageView foregroundView;

    /**
     * Pixel margins applied to the root view on inflation; 0 on both means the layout's own
     * margins stay.
     */
    private int vMargin = 0;
    private int hMargin = 0;

    private State state = State.INIT;

    private final int backgroundId;
    private final int loadingId;
    private final int foregroundId;

    public FloatingStatedView(Context context, int backgroundId, int loadingId, int foregroundId, int yOffset) {
        super(context);
        if (mWmLayoutParams != null) {
            // The icon's pixel offset is subtracted from the window layout y, and only when the
            // parent created layout params.
            mWmLayoutParams.y -= yOffset;
        }
        this.backgroundId = backgroundId;
        this.loadingId = loadingId;
        this.foregroundId = foregroundId;
    }

    public FloatingStatedView(Context context, FloatingStatedIcon icon) {
        this(context, icon.backgroundId, icon.loadingId, icon.foregroundId, icon.yOffset);
        // These margins are assigned after the delegated constructor returns, so only an
        // inflateView that runs after that point sees them.
        vMargin = icon.vMargin;
        hMargin = icon.hMargin;
    }

    @Override
    public void inflateView() {
        View gv = LayoutInflater.from(getContext()).inflate(com.veltevio.wxwork.R.layout.floating_stated_view_layout, this, true);
        View _root = gv.findViewById(R.id.root_view);

        // Any failure, such as root params that are not MarginLayoutParams, is swallowed and the
        // margins are left unchanged.
        if (vMargin != 0 || hMargin != 0) {
            try {
                final ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) _root.getLayoutParams();
                mp.leftMargin = hMargin;
                mp.rightMargin = hMargin;
                mp.topMargin = vMargin;
                mp.bottomMargin = vMargin;
            } catch (Exception e) {
            }
        }

        backgroundView = _root.findViewById(com.veltevio.wxwork.R.id.background);
        foregroundView = (ImageView) _root.findViewById(com.veltevio.wxwork.R.id.foregorund);
        loadingView = _root.findViewById(com.veltevio.wxwork.R.id.loading);

        backgroundView.setBackgroundResource(backgroundId);
        // A loadingId of 0 clears the loading layer's background.
        loadingView.setBackgroundResource(loadingId);
        // With a foregroundId of 0 the image view keeps whatever the layout gave it.
        if (foregroundId != 0) {
            foregroundView.setImageResource(foregroundId);
        }

        setNormal();
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // Adding any child, including the inflated layout, starts the current animator if it is
        // idle.
        playAnim();
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        // Removing any child cancels and discards the animator; nothing can replay until setNormal
        // or setLoading builds a new one.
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
        // A running animator is left alone so repeated attach or add events do not restart it.
        if (stateAnim == null || stateAnim.isRunning()) {
            return;
        }
        // Cancel then reset start values so the animation begins again from its first frame rather
        // than where it stopped.
        stateAnim.cancel();
        stateAnim.setupStartValues();
        stateAnim.start();
    }

    private void resumeAnim() {
        if (stateAnim == null) {
            return;
        }
        // Errors from resume or pause are swallowed; visibility changes never throw here.
        try {
            stateAnim.resume();
        } catch (Throwable e) {
        }
    }

    private void pauseAnim() {
        if (stateAnim == null) {
            return;
        }
        try {
            stateAnim.pause();
        } catch (Throwable e) {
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
        // Visibility is switched before the early return, so calling setNormal again still
        // corrects the layers.
        ViewUtil.setViewVisible(backgroundView);
        ViewUtil.setViewGone(loadingView);

        // Keeping a running pulse avoids restarting it mid-cycle on repeated calls.
        if (isStateAnimRunning(State.NORMAL)) {
            return;
        }

        stopAnim();

        // Without a background drawable or view no animator is built, stateAnim stays null and
        // state keeps its previous value.
        if (backgroundId == 0 || backgroundView == null) {
            return;
        }

        // pulse the background: fade out while growing, then reverse
        {
            ValueAnimator va = ValueAnimator.ofFloat(0f, 1f);
            va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Frames before the background is laid out are skipped, leaving its alpha and
                    // scale untouched.
                    if (backgroundView.getWidth() <= 0) {
                        return;
                    }
                    float fraction = animation.getAnimatedFraction();
                    // Fraction 0 gives alpha 1 and scale 0.85, fraction 1 gives alpha 0.2 and
                    // scale 1.0; at 0.5 the layer is alpha 0.6, scale 0.925.
                    backgroundView.setAlpha(1f - 0.8f * fraction);
                    final float scale = 0.85f + 0.15f * fraction;
                    backgroundView.setScaleX(scale);
                    backgroundView.setScaleY(scale);
                }
            });
            va.setDuration(2000);
            va.setInterpolator(new AccelerateDecelerateInterpolator());
            // Repeat count -1 is infinite, and REVERSE plays each 2000 ms pass back, so one full
            // pulse takes 4 seconds.
            va.setRepeatCount(-1);
            va.setRepeatMode(ObjectAnimator.REVERSE);
            stateAnim = va;
        }

        state = State.NORMAL;
        playAnim();
    }

    public void setLoading() {
        // As in setNormal, the layers swap before the already-running check.
        ViewUtil.setViewGone(backgroundView);
        ViewUtil.setViewVisible(loadingView);

        if (isStateAnimRunning(State.LOADING)) {
            return;
        }

        stopAnim();

        if (loadingId == 0 || loadingView == null) {
            return;
        }

        // Thirty full turns over 60000 ms at a linear rate is one turn every 2 seconds; RESTART
        // jumps from 10800 degrees back to 0, which looks identical, so the spin appears
        // continuous.
        ObjectAnimator a = ObjectAnimator.ofFloat(loadingView, "rotation", 0f, 360f * 30);
        a.setInterpolator(new LinearInterpolator());
        a.setDuration(60000);
        a.setRepeatCount(ObjectAnimator.INFINITE);
        a.setRepeatMode(ObjectAnimator.RESTART);
        stateAnim = a;

        state = State.LOADING;
        playAnim();
    }

    /**
     * True only when the named state is current and its animator exists and reports running.
     */
    private boolean isStateAnimRunning(State state) {
        if (this.state != state) {
            return false;
        }
        if (stateAnim == null) {
            return false;
        }
        return stateAnim.isRunning();
    }

}
