package com.tencent.qmui.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.TouchDelegate;
import android.view.View;

/**
 * Stand-in for the QMUI kit's view helper.
 */
public class QMUIViewHelper {

    /**
     * True where the platform adds the line spacing extra below the last line too (before 5.0),
     * so callers take it off again.
     */
    public static boolean getIsLastLineSpacingExtraError() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
    }

    public static int generateViewId() {
        return View.generateViewId();
    }

    public static void setBackgroundKeepingPadding(View view, Drawable drawable) {
        int left = view.getPaddingLeft();
        int top = view.getPaddingTop();
        int right = view.getPaddingRight();
        int bottom = view.getPaddingBottom();
        view.setBackground(drawable);
        view.setPadding(left, top, right, bottom);
    }

    public static void setBackgroundKeepingPadding(View view, int backgroundResId) {
        setBackgroundKeepingPadding(view, view.getContext().getDrawable(backgroundResId));
    }

    public static void setPaddingTop(View view, int paddingTop) {
        view.setPadding(view.getPaddingLeft(), paddingTop, view.getPaddingRight(), view.getPaddingBottom());
    }

    /** Widens the view's touch area by the given pixels on every side, through its parent. */
    public static void expendTouchArea(final View view, final int expendSize) {
        final View parent = (View) view.getParent();
        if (parent == null) {
            return;
        }
        parent.post(new Runnable() {
            @Override
            public void run() {
                Rect rect = new Rect();
                view.getHitRect(rect);
                rect.left -= expendSize;
                rect.top -= expendSize;
                rect.right += expendSize;
                rect.bottom += expendSize;
                parent.setTouchDelegate(new TouchDelegate(rect, view));
            }
        });
    }

    /**
     * Animates the view's background colour from bgColor to alphaColor and back, repeatCount
     * times, each way taking the duration; the animator is kept as the view's tag under the id
     * and the end action runs when it ends.
     */
    public static ValueAnimator playViewBackgroundAnimation(final View view, int bgColor, int alphaColor, long duration,
            int repeatCount, final int setAnimTagId, final Runnable endAction) {
        final Drawable originalBackground = view.getBackground();
        ValueAnimator animator = ValueAnimator.ofInt(bgColor, alphaColor);
        animator.setEvaluator(new ArgbEvaluator());
        animator.setDuration(duration);
        animator.setRepeatCount(repeatCount);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                view.setBackgroundColor((Integer) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setBackgroundKeepingPadding(view, originalBackground);
                if (setAnimTagId != 0) {
                    view.setTag(setAnimTagId, null);
                }
                if (endAction != null) {
                    endAction.run();
                }
            }
        });
        if (setAnimTagId != 0) {
            view.setTag(setAnimTagId, animator);
        }
        animator.start();
        return animator;
    }
}
