/*
 * Turns a press on the record bar into events for its listener: press on touch-down, scroll-up or
 * scroll-down once vertical travel in one direction passes 60dp, press-up on release, and a cancel
 * on ACTION_CANCEL. notifiTouchEvent drops an event equal to the last one sent, so repeats in a
 * row reach the listener once. down resets all tracking state for each new press.
 */
package com.tencent.wework.msg.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.ConfigurableTextView;

public class MessageVoiceRecordBar extends ConfigurableTextView {

    private static final String TAG = "MessageVoiceRecordBar";

    public static final int EVENT_PRESS = 1;
    public static final int EVENT_SCROLL_UP = 2;
    public static final int EVENT_SCROLL_DOWN = 3;
    public static final int EVENT_PRESS_UP = 4;
    public static final int EVENT_NOT_FOCUS_CANCEL = 5;
    public static final int EVENT_FORCE_STOP = 6;

    /**
     * Vertical travel, converted from 60dp to pixels, needed to report a scroll.
     */
    private final int MOVE_SPACE = WwUtil.dip2px(60.0f);

    public interface VoiceRecordBarTouchLisener {
        public void onTouch(int event);
    }

    private VoiceRecordBarTouchLisener mLisener;

    public void setOnVoiceRecordBarTouchLisener(
            VoiceRecordBarTouchLisener lisener) {
        this.mLisener = lisener;
    }

    public MessageVoiceRecordBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    GestureDetector mGestureDetector = null;

    private int mPreY = 0;
    private int mSpaceY = 0;
    private boolean isPreMoveUp = false;

    private int mLastTouchEvent = -1;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handle = false;

        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            down(event);
            // Claiming ACTION_DOWN makes the view receive the following MOVE and UP events.
            handle = true;
            break;

        case MotionEvent.ACTION_MOVE:
            move(event);
            break;

        case MotionEvent.ACTION_UP:
            up();
            break;

        case MotionEvent.ACTION_CANCEL:
            notifiTouchEvent(EVENT_NOT_FOCUS_CANCEL);
            break;
        }

        // The non-short-circuit OR still calls the superclass handler every time.
        return super.onTouchEvent(event) | handle;
    }

    private void up() {
        notifiTouchEvent(EVENT_PRESS_UP);
    }

    private void notifiTouchEvent(int event) {
        // Suppresses a repeat of the last event. Example: a long drag upward sends SCROLL_UP once,
        // not on every move.
        if (event == mLastTouchEvent) {
            return;
        }

        if (mLisener != null) {
            mLisener.onTouch(event);
        }

        mLastTouchEvent = event;
    }

    private void move(MotionEvent event) {
        int y = (int) event.getRawY();
        int space = y - mPreY;

        if (mPreY != 0) {
            // A step with no vertical change counts as upward.
            boolean scrollUp = space <= 0;
            boolean scrollDown = space > 0;

            // A change of direction drops the travel built up so far, so only movement in the new
            // direction counts.
            if ((isPreMoveUp && scrollDown)
                    || (!isPreMoveUp && scrollUp)) {
                // reset distance;
                mSpaceY = 0;
            }
        }

        // Negative totals mean upward travel. Example: where 60dp is 180px, two upward steps of
        // 100px give -200, which sends SCROLL_UP. A later 10px downward step resets the total to
        // +10.
        mSpaceY += space;

        if (mSpaceY < -MOVE_SPACE) {
            notifiTouchEvent(EVENT_SCROLL_UP);
        } else if (mSpaceY > MOVE_SPACE) {
            notifiTouchEvent(EVENT_SCROLL_DOWN);
        }

        isPreMoveUp = space <= 0;

        mPreY = y;
    }

    private void down(MotionEvent event) {
        mSpaceY = 0;
        mPreY = (int) event.getRawY();
        isPreMoveUp = false;
        // Clearing the last event lets PRESS fire even if the previous press ended on the same
        // event.
        mLastTouchEvent = -1;

        notifiTouchEvent(EVENT_PRESS);
    }

}
