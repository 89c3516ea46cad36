package com.tencent.pb.pstn.controller;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;

/**
 * Moves the band of light across a ShimmerTextView again and again until cancelled.
 */
public class Shimmer {
    private static final long DURATION = 1500;
    private ObjectAnimator mAnimator;
    private ShimmerTextView mView;
    private Runnable mPending;

    public void start(final ShimmerTextView view) {
        cancel();
        mView = view;
        Runnable animate = new Runnable() {
            @Override
            public void run() {
                view.setShimmering(true);
                mAnimator = ObjectAnimator.ofFloat(view, "gradientX", 0f, view.getWidth());
                mAnimator.setRepeatCount(ValueAnimator.INFINITE);
                mAnimator.setDuration(DURATION);
                mAnimator.start();
            }
        };
        if (view.getWidth() > 0) {
            animate.run();
        } else {
            mPending = animate;
            view.post(animate);
        }
    }

    public void cancel() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        if (mView != null) {
            if (mPending != null) {
                mView.removeCallbacks(mPending);
                mPending = null;
            }
            mView.setShimmering(false);
        }
    }
}
