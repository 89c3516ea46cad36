/*
 * Detects the soft keyboard showing and hiding by tracking the bottom edge passed to onLayout. The
 * first layout records that bottom as the baseline mHeight, and later layouts only ever raise the
 * baseline. When the bottom falls more than WeworkUtil.DEFAULT_KEY_BOARD_MIN_HEIGHT below the
 * baseline, the keyboard counts as shown, its height is stored in WeworkUtil and SHOW is sent.
 * When the bottom returns exactly to the baseline, HIDE is sent. The layout also passes size
 * changes, every touch event and a post-layout callback to optional listeners, and it can
 * intercept all touches.
 */
package com.tencent.wework.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.tencent.wework.common.config.WwConfig;
import com.tencent.wework.common.utils.WeworkUtil;
import com.tencent.wework.common.utils.WwLog;

public class KeyboardListenerRelativeLayout extends RelativeLayout {

    private static final String TAG = "KeyboardListenerRelativeLayout";

    /**
     * These are negative byte values, widened to int when passed to onKeyboardStateChanged.
     */
    public static final byte KEYBOARD_STATE_INIT = -1;
    public static final byte KEYBOARD_STATE_HIDE = -2;
    public static final byte KEYBOARD_STATE_SHOW = -3;
    private boolean mHasInit = false;
    private boolean mHasKeyboard = false;

    /**
     * The largest bottom coordinate seen so far, taken as the layout's height with no keyboard.
     */
    private int mHeight;
    private boolean mNeedInterceptTouchEvent = false;
    private IOnLayoutListener mListener;
    private IOnKeyboardStateChangedListener onKeyboardStateChangedListener;
    private IOnSizeChangedListener mOnSizeChangedListener;
    private IOnTouchListener mOnTouchListener;

    public KeyboardListenerRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnKeyboardStateChangedListener(IOnKeyboardStateChangedListener listener) {
        this.onKeyboardStateChangedListener = listener;
    }

    public void setOnSizeChangedListener(IOnSizeChangedListener listener) {
        this.mOnSizeChangedListener = listener;
    }

    public void setOnTouchEventListener(IOnTouchListener listener) {
        this.mOnTouchListener = listener;
    }

    public boolean isKeyboardShow() {
        return mHasKeyboard;
    }

    public void setInterceptTouchEvent(boolean mNeedInterceptTouchEvent) {
        this.mNeedInterceptTouchEvent = mNeedInterceptTouchEvent;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While the flag is set, every touch is intercepted, so children receive no further events
        // in the gesture.
        return mNeedInterceptTouchEvent || super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        WwLog.v(TAG, "onSizeChanged", w, h, oldw, oldh);
        if (null != this.mOnSizeChangedListener) {
            this.mOnSizeChangedListener.onSizeChanged(w, h, oldw, oldh);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (null != this.mOnTouchListener) {
            // The listener sees each event before children do, but it cannot consume it; the
            // return value always comes from super.
            this.mOnTouchListener.onTouchEventOccurred(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setOnLayoutListener(IOnLayoutListener listener) {
        this.mListener = listener;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        try {
            super.onLayout(changed, l, t, r, b);
            if (!mHasInit) {
                mHasInit = true;
                // For example, the first layout has b=1920, so the baseline is 1920. A later
                // b=1100 drops by 820; if that exceeds the threshold, the keyboard counts as shown
                // with height 820. A later b=1920 equals the baseline, so the keyboard counts as
                // hidden.
                mHeight = b;
                if (onKeyboardStateChangedListener != null) {
                    onKeyboardStateChangedListener.onKeyboardStateChanged(KEYBOARD_STATE_INIT);
                }
            } else {
                mHeight = mHeight < b ? b : mHeight;
            }
            // The keyboard height is recorded on every qualifying layout, but SHOW is sent only
            // when the layout bounds changed. SHOW can therefore repeat while the keyboard stays
            // up.
            if (mHasInit && mHeight - b > WeworkUtil.DEFAULT_KEY_BOARD_MIN_HEIGHT) {
                mHasKeyboard = true;
                WeworkUtil.setKeyboardHeight(Math.abs(b - mHeight));
                if (onKeyboardStateChangedListener != null && changed) {
                    onKeyboardStateChangedListener.onKeyboardStateChanged(KEYBOARD_STATE_SHOW);
                }
            }
            // HIDE needs the bottom to match the baseline exactly; a partial recovery keeps
            // mHasKeyboard true.
            if (mHasInit && mHasKeyboard && mHeight == b) {
                mHasKeyboard = false;
                if (onKeyboardStateChangedListener != null) {
                    onKeyboardStateChangedListener.onKeyboardStateChanged(KEYBOARD_STATE_HIDE);
                }
            }
            if (null != this.mListener) {
                this.mListener.onPostLayout();
            }

        } catch (Throwable e) {
            // Any failure during layout is logged and swallowed. It is rethrown only when the
            // build is not a publish build and logging is enabled.
            WwLog.e(TAG, "onLayout e", e);

            if (!WwConfig.IS_PUBLISH) {
                if (WwConfig.IS_OPEN_LOG) {
                    throw e;
                }
            }
        }
    }

    public interface IOnKeyboardStateChangedListener {
        void onKeyboardStateChanged(int state);
    }

    public interface IOnLayoutListener {
        void onPostLayout();
    }

    public interface IOnSizeChangedListener {
        void onSizeChanged(int w, int h, int oldw, int oldh);
    }

    public interface IOnTouchListener {
        void onTouchEventOccurred(MotionEvent event);
    }
}
