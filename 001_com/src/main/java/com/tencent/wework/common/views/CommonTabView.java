/*
 * Base tab view that stores its tab index and, once a double-tap listener is set, feeds touch
 * events to a GestureDetector that passes double taps on to that listener.
 */
package com.tencent.wework.common.views;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.tencent.wework.common.model.ITabView;
import com.tencent.wework.common.model.IUIInitialization;
import com.tencent.wework.common.utils.WwLog;

/**
 * 支持Double Tap(双击tab事件)
 */
public abstract class CommonTabView extends RelativeLayout implements ITabView, IUIInitialization {
    private static final String TAG = "CommonTabView";
    /**
     * Stays -1 until setTabIndex is called.
     */
    private int mTabIndex = -1;
    private IOnDoubleTapedListener mOnDoubleTapedListener = null;
    private GestureDetector mGestureDetector = null;

    public CommonTabView(Context context) {
        super(context);
    }

    /**
     * The detector is built only once, on the first non-null listener. Later calls just swap the
     * listener. Clearing it leaves the detector in place, and the detector then reports double
     * taps as unhandled.
     */
    public void setOnDoubleTapedListener(IOnDoubleTapedListener onDoubleTapedListener) {
        mOnDoubleTapedListener = onDoubleTapedListener;
        if (mGestureDetector == null && mOnDoubleTapedListener != null) {
            mGestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {

                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    WwLog.v(TAG, "setOnDoubleTapedListener", "onDoubleTap");
                    if (mOnDoubleTapedListener == null) {
                        return false;
                    }
                    mOnDoubleTapedListener.onDoubleTap();
                    return true;
                }

            });
        }
    }

    @Override
    public void setTabIndex(int tabIndex) {
        WwLog.d(TAG, "setTabIndex", tabIndex);
        mTabIndex = tabIndex;
    }

    @Override
    public int getTabIndex() {
        return mTabIndex;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees each event first; when it reports the event handled, the superclass's
        // touch handling is skipped for that event.
        return (mGestureDetector != null && mGestureDetector.onTouchEvent(event)) || super.onTouchEvent(event);
    }

    @Override
    public void enable(boolean mEnable) {
        setEnabled(mEnable);
    }

    public interface IOnDoubleTapedListener {
        void onDoubleTap();
    }
}
