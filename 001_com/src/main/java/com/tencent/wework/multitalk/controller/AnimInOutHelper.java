/*
 * Fades a group of views in and out together: a confirmed single tap on the attached view toggles
 * them, and a delayed handler message hides them 3000 ms after they were shown. attach installs a
 * GestureDetector as the view's touch listener and schedules the first fade-out. addView then
 * collects the views to fade. The tap handler reads the shared flags enabled and visible, and the
 * end-action runnables update visible. Only the last collected view carries an end action, so
 * visible changes once per fade, when that view's animation ends.
 */
package com.tencent.wework.multitalk.controller;

import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.LinkedList;

/**
 * 功能（视图）动画管理器
 *
 */
public class AnimInOutHelper {
    private static final String TAG = "AnimInOutHelper";

    /**
     * The views faded together, in the order they were added. The last one carries the end action.
     * attach clears this list, so addView must be called after attach.
     */
    private LinkedList<View> alphaInOutViews = new LinkedList<>();

    private GestureDetector gestureDetector;

    private static final int MSG_ANIM_IN = 1000;
    private static final int MSG_ANIM_OUT = 1001;

    /**
     * onSingleTapConfirmed waits until the GestureDetector rules out a double tap, so a double tap
     * does not toggle twice. It returns false and does nothing while enabled is false.
     */
    private final GestureDetector.SimpleOnGestureListener onTouch = new GestureDetector.SimpleOnGestureListener() {

        /**
         * Notified of a tap event.
         */
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (!enabled) {
                return false;
            }
            if (visible) {
                animOutViews();
            } else {
                animInViews();
            }
            return true;
        }
    };

    /**
     * Each call replaces the detector, empties the view list and arms the 3000 ms fade-out. That
     * fade-out runs even if enabled is false, because only the tap path checks enabled.
     */
    public AnimInOutHelper attach(View attachView) {
        gestureDetector = new GestureDetector(attachView.getContext(), onTouch);
        alphaInOutViews.clear();
        attachView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // pass the events to the gesture detector; the touch is always consumed
                if (gestureDetector != null) {
                    gestureDetector.onTouchEvent(motionEvent);
                }
                return true;
            }
        });

        postAnimOutDelay();
        return this;
    }

    public AnimInOutHelper addView(View root, int... ids) {
        for (int id : ids) {
            View v = root.findViewById(id);
            if (v != null) {
                alphaInOutViews.add(v);
            }
        }

        return this;
    }

    /**
     * enabled gates taps only. visible starts true and records the last fade that finished, not
     * one still running.
     */
    private boolean enabled = false;
    private boolean visible = true;

    public boolean isAnimEnabled() {
        return enabled;
    }

    public void setAnimEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Runs when the last view's fade-in ends. It marks the views visible and re-arms the 3000 ms
     * fade-out, so shown views hide again on their own.
     */
    private Runnable animInEnd = new Runnable() {
        @Override
        public void run() {
            visible = true;
            postAnimOutDelay();
        }
    };

    /**
     * Jumps straight to the fully shown state with no animation. It also drops both pending
     * messages, so no queued fade-out hides the views afterwards.
     */
    public void toAnimInEnd() {
        cancelDelayEvent();
        for (View v : alphaInOutViews) {
            v.animate().cancel();
            v.setAlpha(1f);
            v.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs when the last view's fade-out ends. At alpha 0 the views become INVISIBLE. No timer is
     * re-armed, so they stay hidden until a tap.
     */
    private Runnable animOutEnd = new Runnable() {
        @Override
        public void run() {
            visible = false;
            for (View v : alphaInOutViews) {
                v.setVisibility(View.INVISIBLE);
            }
        }
    };

    public void cancelDelayEvent() {
        post.removeMessages(MSG_ANIM_IN);
        post.removeMessages(MSG_ANIM_OUT);
    }

    /**
     * Removing the pending message first restarts the timer instead of queueing a second one. For
     * example, calls at 0 ms and 1000 ms give a single fade-out at about 4000 ms.
     */
    public void postAnimOutDelay() {
        post.removeMessages(MSG_ANIM_OUT);
        post.sendEmptyMessageDelayed(MSG_ANIM_OUT, 3000);
    }

    private Handler post = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case MSG_ANIM_IN: {
                    animInViews();
                    break;
                }
                case MSG_ANIM_OUT: {
                    animOutViews();
                    break;
                }
                default:
                    break;
            }
        }
    };

    private void animInViews() {
        // 在第一层动画执行完回调设置成visible
        try {
            // getLast throws NoSuchElementException when no views were added. The empty catch then
            // turns the call into a no-op.
            View last = alphaInOutViews.getLast();
            for (View v : alphaInOutViews) {
                // animate() returns the same animator for a view each time. Cancelling it stops a
                // fade in the other direction midway, and the following calls configure one new
                // animation.
                v.animate().cancel();
                v.animate().alpha(1f);
                // Making the view VISIBLE is needed because animOutEnd left it INVISIBLE. Without
                // this, alpha would rise on a view that never shows.
                v.setVisibility(View.VISIBLE);
                if (v == last) {
                    v.animate().withEndAction(animInEnd);
                }
                v.animate().start();
            }
        } catch (Exception e) {

        }
    }

    private void animOutViews() {
        // 在第一层动画执行完回调设置成invisible
        try {
            View last = alphaInOutViews.getLast();
            for (View v : alphaInOutViews) {
                v.animate().cancel();
                // The views stay VISIBLE while they fade. They only become INVISIBLE when
                // animOutEnd runs on the last view.
                v.animate().alpha(0f);
                if (v == last) {
                    v.animate().withEndAction(animOutEnd);
                }
                v.animate().start();
            }
        } catch (Exception e) {

        }
    }
}
