package com.tencent.tbs.reader.minifile.miniqb.uifw2.base.ui.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.TimeInterpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * Animates named properties of a target object.
 */
public class PropertyAnimator implements Animation {

    private final ObjectAnimator animator;
    private final List<AnimatorListener> listeners = new ArrayList<AnimatorListener>();
    private AnimationStep step = new AnimationStep(1);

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
        animator.setInterpolator(interpolator);
    }

    /**
     * The frame step; the property is then set every step.frames frames, which the frame delay
     * gives.
     */
    public void setStep(AnimationStep step) {
        this.step = step;
        animator.setFrameDelay(ObjectAnimator.getFrameDelay() * step.frames);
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
