package com.tencent.pb.paintpad.crop;

import android.animation.ValueAnimator;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.animation.DecelerateInterpolator;

import com.tencent.pb.paintpad.CropTool;

/**
 * After the image was dragged or pinched: brings its scale back within the tool's limits and
 * moves it back so it covers the board.
 */
public class StickRoundAnim extends GestureAnimation {
    private static final int DURATION = 200;
    private final CropTool mCropTool;
    private ValueAnimator mAnimator;

    public StickRoundAnim(CropTool cropTool) {
        mCropTool = cropTool;
    }

    @Override
    public void play() {
        cancel();
        float curScale = mCropTool.getCurScale();
        float targetScale = Math.max(mCropTool.getMinScale(), Math.min(mCropTool.getMaxScale(), curScale));
        final float scaleBy = curScale > 0 ? targetScale / curScale : 1f;
        RectF board = mCropTool.getBoardRect();
        final float pivotX = board.centerX();
        final float pivotY = board.centerY();
        Matrix target = new Matrix(mCropTool.getMainMatrix());
        target.postScale(scaleBy, scaleBy, pivotX, pivotY);
        RectF image = new RectF(mCropTool.getRawImageRect());
        target.mapRect(image);
        final float dx = offset(image.left, image.right, board.left, board.right);
        final float dy = offset(image.top, image.bottom, board.top, board.bottom);
        if (scaleBy == 1f && dx == 0f && dy == 0f) {
            return;
        }
        finish = false;
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(DURATION);
        mAnimator.setInterpolator(new DecelerateInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            float mLastFraction = 0f;
            float mLastScale = 1f;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (float) animation.getAnimatedValue();
                float scale = 1f + (scaleBy - 1f) * fraction;
                Matrix matrix = mCropTool.getMainMatrix();
                matrix.postScale(scale / mLastScale, scale / mLastScale, pivotX, pivotY);
                matrix.postTranslate(dx * (fraction - mLastFraction), dy * (fraction - mLastFraction));
                mLastScale = scale;
                mLastFraction = fraction;
                mCropTool.postInvalidate();
                if (fraction >= 1f) {
                    finish = true;
                }
            }
        });
        mAnimator.start();
    }

    /** How far to move [start, end] so that it covers [boundStart, boundEnd], or centre it there when smaller. */
    private static float offset(float start, float end, float boundStart, float boundEnd) {
        if (end - start < boundEnd - boundStart) {
            return (boundStart + boundEnd) / 2 - (start + end) / 2;
        }
        if (start > boundStart) {
            return boundStart - start;
        }
        if (end < boundEnd) {
            return boundEnd - end;
        }
        return 0f;
    }

    /** The image is being moved again: a running snap-back stops where it is. */
    public void reset() {
        cancel();
    }

    @Override
    public void cancel() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        finish = true;
    }
}
