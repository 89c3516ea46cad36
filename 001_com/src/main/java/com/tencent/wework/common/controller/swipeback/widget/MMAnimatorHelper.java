package com.tencent.wework.common.controller.swipeback.widget;

import android.animation.Animator;
import android.view.View;

/**
 * Moves views for the swipe-back effect.
 */
public class MMAnimatorHelper {

    public static void transTo(View view, float x, float y) {
        if (view == null) {
            return;
        }
        view.animate().cancel();
        view.setTranslationX(x);
        view.setTranslationY(y);
    }

    public static void animTran(View view, long duration, float x, float y, Animator.AnimatorListener listener) {
        if (view == null) {
            return;
        }
        view.animate().cancel();
        view.animate().translationX(x).translationY(y).setDuration(duration).setListener(listener).start();
    }
}
