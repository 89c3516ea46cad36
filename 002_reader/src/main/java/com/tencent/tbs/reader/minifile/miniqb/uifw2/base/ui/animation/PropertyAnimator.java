package com.tencent.tbs.reader.minifile.miniqb.uifw2.base.ui.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.TimeInterpolator;
import android.view.animation.AccelerateDecelerateInterpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * Animates named properties of a target object.
 */
public class PropertyAnimator implements Animation {

    private final ObjectAnimator animator;
    private final List<AnimatorListener> listeners = new ArrayList<AnimatorListener>();
    private AnimationStep step = new AnimationStep(1);
    private TimeInterpolator interpolator = new AccelerateDecelerateInterpolator();

    private PropertyAnimator(ObjectAnimator animator) {
        this.animator = animator;
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                for (AnimatorListener listener : new ArrayList<AnimatorListener>(listeners)) {
                    listener.onAnimationEnd(PropertyAnimator.this);
                }
            }
        });
    }

    public static PropertyAnimator of(Object target, PropertyValue... values) {
        PropertyValuesHolder[] holders = new PropertyValuesHolder[values.length];
        for (int i = 0; i < values.length; i++) {
            holders[i] = values[i].holder;
        }
        return new PropertyAnimator(ObjectAnimator.ofPropertyValuesHolder(target, holders));
    }

    public void setDuration(long duration) {
        animator.setDuration(duration);
    }

    public void setInterpolator(TimeInterpolator interpolator) {
        this.interpolator = interpolator;
        animator.setInterpolator(stepped());
    }

    private TimeInterpolator stepped() {
        final TimeInterpolator base = interpolator;
        final int frames = step.frames;
        return new TimeInterpolator() {
            @Override
            public float getInterpolation(float input) {
                long duration = animator.getDuration();
                if (frames > 1 && duration > 0 && input < 1f) {
                    float period = (float) ObjectAnimator.getFrameDelay() * frames / duration;
                    input = (float) Math.floor(input / period) * period;
                }
                return base != null ? base.getInterpolation(input) : input;
            }
        };
    }

    /**
     * The frame step; the property then changes every step.frames frames, which the
     * interpolator gives.
     */
    public void setStep(AnimationStep step) {
        this.step = step;
        animator.setInterpolator(stepped());
    }

    public void addListener(AnimatorListener listener) {
        listeners.add(listener);
    }

    public void removeListener(AnimatorListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void start() {
        animator.start();
    }

    @Override
    public void cancel() {
        animator.cancel();
    }

    @Override
    public boolean isRunning() {
        return animator.isRunning();
    }
}
