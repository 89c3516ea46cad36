package com.tencent.pb.paintpad.crop;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.animation.DecelerateInterpolator;

import com.tencent.pb.paintpad.CropTool;

/**
 * After a side of the crop box was dragged: zooms the box, with the image under it, back to the
 * largest box the tool allows and moves it to the middle.
 */
public class CropActionUpAnim extends GestureAnimation {
    private static final int DURATION = 300;
    private final CropTool mCropTool;
    private ValueAnimator mAnimator;
    private Animator.AnimatorListener mListener;
    private long mDelayStart = 0;
    private float mScale = 1f;
    private RectF mBoxRect;
    private float mTransX;
    private float mTransY;

    public CropActionUpAnim(CropTool cropTool) {
        mCropTool = cropTool;
    }

    /** The delay before the next play; cancel sets it back to none. */
    public void setDelayStart(long delay) {
        mDelayStart = delay;
    }

    /**
     * @param scale  how much to zoom the box about its centre
     * @param boxRect the box; it is changed along with the image
     * @param transX  how far to move its centre
     */
    public void setValue(float scale, RectF boxRect, float transX, float transY) {
        mScale = scale;
        mBoxRect = boxRect;
        mTransX = transX;
        mTransY = transY;
    }

    /** Whether it has passed its start delay. */
    public boolean isStarted() {
        return mAnimator != null && mAnimator.isRunning();
    }

    public void addListener(Animator.AnimatorListener listener) {
        mListener = listener;
    }

    public void removeListener() {
        mListener = null;
    }

    @Override
    public void play() {
        if (mBoxRect == null) {
            return;
        }
        finish = false;
        final float pivotX = mBoxRect.centerX();
        final float pivotY = mBoxRect.centerY();
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setStartDelay(mDelayStart);
        mAnimator.setDuration(DURATION);
        mAnimator.setInterpolator(new DecelerateInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            float mLastFraction = 0f;
            float mLastScale = 1f;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (float) animation.getAnimatedValue();
                float scale = 1f + (mScale - 1f) * fraction;
                Matrix step = new Matrix();
                step.postScale(scale / mLastScale, scale / mLastScale, pivotX + mTransX * mLastFraction, pivotY + mTransY * mLastFraction);
                step.postTranslate(mTransX * (fraction - mLastFraction), mTransY * (fraction - mLastFraction));
                mCropTool.getMainMatrix().postConcat(step);
                step.mapRect(mBoxRect);
                mLastScale = scale;
                mLastFraction = fraction;
                mCropTool.postInvalidate();
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean mCancelled = false;

            @Override
            public void onAnimationStart(Animator animation) {
                if (mListener != null) {
                    mListener.onAnimationStart(animation);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mCancelled = true;
                finish = true;
                if (mListener != null) {
                    mListener.onAnimationCancel(animation);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                finish = true;
                if (!mCancelled && mListener != null) {
                    mListener.onAnimationEnd(animation);
                }
            }
        });
        mAnimator.start();
    }

    @Override
    public void cancel() {
        if (mAnimator != null) {
            ValueAnimator animator = mAnimator;
            mAnimator = null;
            animator.cancel();
        }
        mDelayStart = 0;
        finish = true;
    }
}
