/*
 * Flashes a highlight behind one list row. render records the holder and the object id to
 * highlight, and start then animates the row's root background through highlight colours and back.
 * Each frame checks that the holder still shows the same object id, so a row reused for another
 * item is reset to the default colour instead of flashing. Ending or cancelling the animation also
 * restores the default colour.
 */
package com.tencent.wework.qydisk.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;

import com.tencent.qmui.compat.QMUIArgbEvaluator;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.qydisk.R;

public class QyDiskItemHighlightAnimitor {

    private ValueAnimator anim;
    private AnimatorSet animSet;
    private QyDiskViewHolder mHolder;
    private String mObjectId;

    public QyDiskItemHighlightAnimitor() {
    }

    public void render(QyDiskViewHolder holder, String objectId) {
        mHolder = holder;
        mObjectId = objectId;
    }

    public void start() {
        int defaultColor = ContextCompat.getColor(WwUtil.APPLICATION_CONTEXT, R.color.config_color_highlight_ffffff);
        int hightlightEndColor = ContextCompat.getColor(WwUtil.APPLICATION_CONTEXT, R.color.config_color_highlight_f6fbff);
        int hightlightCenterColor = ContextCompat.getColor(WwUtil.APPLICATION_CONTEXT, R.color.config_color_highlight_e3f2ff);

        // 2400 ms with no delay and no repeat: the five colour values in
        // playViewBackgroundAnimation give four equal 600 ms steps, going default, centre, end,
        // centre, default.
        playViewBackgroundAnimation(defaultColor, hightlightEndColor, hightlightCenterColor, 2400, 0, 0);
    }

    private void playViewBackgroundAnimation(@ColorInt final int startColor, @ColorInt final int endColor, @ColorInt final int msgColor, long duration, long startDelay, int repeat) {
        // A call while the previous animation still runs is ignored rather than restarting it.
        if (anim != null && anim.isRunning()) {
            return;
        }
        onUpdateBackgroundColor(startColor);
        anim = new ValueAnimator();
        anim.setIntValues(startColor, msgColor, endColor, msgColor, startColor);
        anim.setDuration(duration);
        anim.setStartDelay(startDelay);
        anim.setRepeatCount(repeat);
        anim.setRepeatMode(ValueAnimator.REVERSE);
        // The ARGB evaluator blends each colour channel separately instead of interpolating the
        // packed int.
        anim.setEvaluator(QMUIArgbEvaluator.getInstance());
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // A holder rebound to another object stops following the animation and is reset to
                // the default colour.
                if (checkActive()) {
                    onUpdateBackgroundColor((int) animation.getAnimatedValue());
                } else {
                    onRestoreBackgroundColor();
                }
            }
        });
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                onRestoreBackgroundColor();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                onRestoreBackgroundColor();
            }
        });
        anim.start();
    }

    private void onRestoreBackgroundColor() {
        // Any exception while resetting the colour is ignored.
        try {
            mHolder.getRootView().setBackgroundColor(ContextCompat.getColor(WwUtil.APPLICATION_CONTEXT, R.color.config_color_highlight_ffffff));
        } catch (Exception e) {

        }
    }

    private void onUpdateBackgroundColor(int color) {
        mHolder.getRootView().setBackgroundColor(color);
    }

    private boolean checkActive() {
        // Needs a non-empty target id and a holder; the ids are compared ignoring case.
        if (!StringUtil.isNullOrEmpty(mObjectId) && mHolder != null) {
            return StringUtil.equalsIgnoreCase(mObjectId, mHolder.mObjectId);
        }
        return false;
    }


}
