/*
 * Builds an alpha animator that fades a view in, holds it opaque, then fades it out, after an
 * optional start delay.
 */
package com.tencent.wework.multitalk.view;

import android.animation.Animator;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;

public class ToastAnimator {

    public static Animator createToastAnimator(View view, long msBeforeAnim, long msFadeIn, long msStay, long msFadeOut) {
        //动画帧的关键点
        long fadeOutStartTime = msFadeIn + msStay;
        // Keyframe fractions come from the three durations. Fade-in 200, stay 1000 and fade-out
        // 300 give a total of 1500, with opaque points at 0.133 and 0.8. A float total keeps the
        // divisions from truncating.
        float totalTime = msFadeIn + msStay + msFadeOut;
        Keyframe keyframe1 = Keyframe.ofFloat(0.0f, 0.0f);
        Keyframe keyframe2 = Keyframe.ofFloat(msFadeIn / totalTime, 1.0f);
        Keyframe keyframe3 = Keyframe.ofFloat(fadeOutStartTime / totalTime, 1.0f);
        Keyframe keyframe4 = Keyframe.ofFloat(1.0f, 0.0f);

        PropertyValuesHolder alphaValuesHolder = PropertyValuesHolder.ofKeyframe("alpha", keyframe1, keyframe2, keyframe3, keyframe4);

        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view, alphaValuesHolder);
        animator.setDuration((long)totalTime);
        animator.setStartDelay(msBeforeAnim);
        return animator;
    }


}
