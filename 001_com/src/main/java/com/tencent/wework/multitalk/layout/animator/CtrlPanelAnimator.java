/*
 * Shows or hides one weakly held view by playing an AnimStyle, optionally after a delay. Calls
 * chain: attach sets the view, showWith and hideWith pick the styles, and delay arms a one-shot
 * wait. Then show or hide builds a PendingTask that either runs at once or is posted through
 * ThreadUtils.runOnMainThread. Only the latest task is kept, and a newer show or hide cancels it
 * unless the same style is still animating. A shared listener on the view's animator tracks
 * whether an animation is running.
 */
package com.tencent.wework.multitalk.layout.animator;

import android.animation.Animator;
import android.view.View;

import androidx.annotation.NonNull;

import com.tencent.wework.common.utils.ThreadUtils;

import java.lang.ref.WeakReference;

// 控制面板显示隐藏动画定制器
public class CtrlPanelAnimator {
    //////////////////////////////动画效果定制实现///////////////////////
    public interface AnimStyle {
        /**
         * Implementations get the attached view and decide how it moves; the three slide styles
         * below return early when the view already sits at their target translation, so a repeated
         * call does not restart the animation.
         */
        void play(View view);
    }

    /**
     * 从下移出
     */
    public final static AnimStyle SlideBottomOut = new AnimStyle() {
        @Override
        public void play(View v) {
            int measuredHeight = v.getMeasuredHeight();
            if (v.getTranslationY() == measuredHeight) {
                return;
            }
            // Cancelling first stops a translation still in progress before the new one is started
            // from the current position.
            v.animate().cancel();
            // The view slides down by its own measured height, e.g. 200 px, and ends fully below
            // its laid-out place while staying VISIBLE; an unmeasured view has height 0 and does
            // not move.
            v.animate().translationY(measuredHeight).start();
        }
    };

    /**
     * 从右移出
     */
    public final static AnimStyle SlideRightOut = new AnimStyle() {
        @Override
        public void play(View v) {
            int measuredWidth = v.getMeasuredWidth();
            if (v.getTranslationX() == measuredWidth) {
                return;
            }
            v.animate().cancel();
            v.animate().translationX(measuredWidth).start();
        }
    };

    /**
     * 移入
     */
    public final static AnimStyle SlideIn = new AnimStyle() {
        @Override
        public void play(View v) {
            // Skips only when both axes are already 0, so this undoes either slide-out style.
            if (v.getTranslationX() == 0 && v.getTranslationY() == 0) {
                return;
            }
            v.animate().cancel();
            v.animate().translationX(0).translationY(0).start();
        }
    };


    //////////////////////////////public API方法///////////////////////
    private AnimStyle animShow = new NoAnimStyle(View.VISIBLE);
    private AnimStyle animHide = new NoAnimStyle(View.GONE);

    /**
     * Applies only to the next show or hide, which reset it to 0; e.g. delay(500).show() waits 500
     * ms, but a following show() runs at once.
     */
    public CtrlPanelAnimator delay(long delayMillis) {
        this.delayMillis = delayMillis;
        return this;
    }

    public CtrlPanelAnimator showWith(@NonNull AnimStyle animStyle) {
        this.animShow = animStyle;
        return this;
    }

    public CtrlPanelAnimator hideWith(@NonNull AnimStyle animStyle) {
        this.animHide = animStyle;
        return this;
    }

    public CtrlPanelAnimator attach(@NonNull View view) {
        // Held weakly so the animator does not keep the view alive; once the view is collected,
        // play does nothing.
        this.targetRef = new WeakReference<>(view);
        return this;
    }

    public void show() {
        // Example: after delay(500).show(), a hide() within 500 ms finds the pending task with a
        // different style, so ignoreChange is false; cancel stops the posted show and the new hide
        // task runs immediately.
        if (task != null) {
            if (task.ignoreChange(animShow)) {
                return;
            } else {
                task.cancel();
            }
        }
        task = new PendingTask();
        task.style = animShow;
        task.delayMillis = delayMillis;
        task.start();
        delayMillis = 0;
    }

    /**
     * Mirrors show with the hide style, under the same replace-or-skip rule.
     */
    public void hide() {
        if (task != null) {
            if (task.ignoreChange(animHide)) {
                return;
            } else {
                task.cancel();
            }
        }
        task = new PendingTask();
        task.style = animHide;
        task.delayMillis = delayMillis;
        task.start();
        delayMillis = 0;
    }

    private WeakReference<View> targetRef;
    private long delayMillis;
    private PendingTask task;

    /**
     * Written only by animatorListener and read by ignoreChange; it covers the view's animator as
     * a whole, not one task.
     */
    private boolean isRunning = false;

    private void play(AnimStyle style) {
        if (targetRef == null || targetRef.get() == null) {
            return;
        }
        View target = targetRef.get();
        // Set before the style plays so that start and cancel events from that style reach it;
        // NoAnimStyle never animates, so with the defaults the flag stays false.
        target.animate().setListener(animatorListener);
        style.play(target);
    }

    private Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
            isRunning = true;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            isRunning = false;
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            isRunning = false;
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    };

    /**
     * @breif 定时器显示控制面板
     */
    class PendingTask implements Runnable {
        /**
         * Copied from the outer delay when the task is made, so later delay() calls do not change
         * a task already started.
         */
        private long delayMillis;
        private AnimStyle style;
        private boolean cancel = false;
        private boolean hasStart = false;

        private PendingTask() {
        }

        @Override
        public void run() {
            if (cancel) {
                return;
            }
            // Set only after the cancel check passes, so it means the style has really been
            // played.
            hasStart = true;
            CtrlPanelAnimator.this.play(style);
        }

        public void start() {
            // A delay of zero or less plays synchronously on the calling thread.
            if (delayMillis <= 0) {
                run();
            } else {
                ThreadUtils.runOnMainThread(this, delayMillis);
            }
        }

        /**
         * True only when the same style object has already played, the task is not cancelled, and
         * an animation is still running; in every other case the caller cancels and replaces the
         * task.
         */
        private boolean ignoreChange(AnimStyle style) {
            if (this.style != style) {
                return false;
            }

            if (!hasStart) {
                return false;
            }

            if (cancel) {
                return false;
            }

            if (isRunning) {
                //已经开始执行的，且要执行的动画效果也一样，则不做更改
                return true;
            }

            return false;
        }

        public void cancel() {
            cancel = true;
            // The flag makes run return early even if the posted action still fires.
            ThreadUtils.cancleAction(this);
        }
    }


    static class NoAnimStyle implements AnimStyle {

        private final int visibility;

        NoAnimStyle(int visibility) {
            this.visibility = visibility;
        }

        @Override
        public void play(View view) {
            // Changes visibility at once and leaves the view's translation as it is.
            view.setVisibility(visibility);
        }
    }
}
