package com.tencent.wework.colleague.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

/**
 * One value animation from a start to an end value; listeners hear each value and the end.
 */
public class AnimUtil {

    public interface UpdateListener {
        void progress(float progress);
    }

    public interface EndListener {
        void endUpdate(Animator animator);
    }

    private ValueAnimator mValueAnimator;
    private UpdateListener mUpdateListener;
    private EndListener mEndListener;

    /**
     * A new animation replaces the previous one, which is cancelled.
     */
    public void setValueAnimator(float start, float end, long duration) {
        if (mValueAnimator != null) {
            mValueAnimator.cancel();
        }
        mValueAnimator = ValueAnimator.ofFloat(start, end);
        mValueAnimator.setDuration(duration);
        mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (mUpdateListener != null) {
                    mUpdateListener.progress((Float) animation.getAnimatedValue());
                }
            }
        });
        mValueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (mEndListener != null) {
                    mEndListener.endUpdate(animation);
                }
            }
        });
    }

    public void addUpdateListener(UpdateListener listener) {
        mUpdateListener = listener;
    }

    public void addEndListner(EndListener listener) {
        mEndListener = listener;
    }

    public void startAnimator() {
        if (mValueAnimator != null) {
            mValueAnimator.start();
        }
    }
}
