/*
 * Implements a slide-out drawer form of the tool panel. Its own template starts the window at the
 * left edge, 140dp above the bottom, laid out against the whole screen. attachToWindow inflates
 * the drawer layout and adds the window, and it logs rather than throws on failure. A confirmed
 * single tap, or a rightward drag of more than 25dp, calls onBackToMsgClick. While the window is
 * dragged, it stays vertically centred on the finger. Because inflateView is replaced without
 * calling super, the parent's button lookup and setSingle are skipped.
 */
package com.tencent.wework.msg.model;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.os.Build;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.WwUtil;

/**
 * 抽屉
 */
public class ToolPanelSlideView  extends ToolPanelFloatingView {
    private final static String TAG = "ToolPanelSlideView";
    static final WindowManager.LayoutParams wmToolPanelFloatingSlideViewAtt_SystemAlert = new WindowManager.LayoutParams();
    /**
     * This is the rightward distance that counts as a swipe: 25dp, which is 75 px at density 3.
     */
    private static final int TRIGGERT_OFFSET = WwUtil.dip2px(25f);

    static {
        wmToolPanelFloatingSlideViewAtt_SystemAlert.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        // 设置图片格式，效果为背景透明
        wmToolPanelFloatingSlideViewAtt_SystemAlert.format = PixelFormat.RGBA_8888;
        wmToolPanelFloatingSlideViewAtt_SystemAlert.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        wmToolPanelFloatingSlideViewAtt_SystemAlert.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        wmToolPanelFloatingSlideViewAtt_SystemAlert.gravity = Gravity.LEFT | Gravity.TOP;   // 调整悬浮窗口至左上角
        // 以屏幕左上角为原点，设置x、y初始值
        wmToolPanelFloatingSlideViewAtt_SystemAlert.x = 0;
        wmToolPanelFloatingSlideViewAtt_SystemAlert.y = SCREEN_HEIGHT - WwUtil.dip2px(140f);
        // FLAG_LAYOUT_IN_SCREEN positions the window against the whole screen, ignoring
        // decorations such as the status bar.
        wmToolPanelFloatingSlideViewAtt_SystemAlert.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
    }

    /**
     * This field hides the parent's private rootView, and every method here uses this one.
     */
    private View rootView;

    private GestureDetector mGestureDetector;
    /**
     * Holds the raw screen point of the current press. It is null between gestures and after a
     * swipe has fired, so each press fires the swipe at most once.
     */
    private PointF mStartTouch;

    public ToolPanelSlideView(Context context) {
        super(context);
        this.mWmLayoutParams.copyFrom(wmToolPanelFloatingSlideViewAtt_SystemAlert);
    }

    @Override
    public void inflateView() {
        // 浮窗布局
        rootView = LayoutInflater.from(getContext()).inflate(
                R.layout.tool_panel_slide_view_layout, this, true);

        rootView = rootView.findViewById(com.tenpay.R.id.root_view);

    }

    @Override
    public void attachToWindow() {
        Log.i(TAG, "attachToWindow");
        try {
            inflateView();
            // Any exception from inflation or addView, for example when the overlay permission is
            // not granted, is logged, and the view stays detached.
            mWindowManager.addView(this, mWmLayoutParams);
        } catch (Exception err) {
            Log.w(TAG, "attachToWindow err: ", err);
        }
    }

    /**
     * 右滑 back to msg
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handle = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The detector is created on the first press. The wider right padding, 12 + 25 +
                // 20 = 57dp or 171 px at density 3, is set inside this null check, so it runs on
                // that first press only.
                if (mGestureDetector == null) {
                    mGestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
                        @Override
                        public boolean onSingleTapConfirmed(MotionEvent e) {
                            if (mListener != null) {
                                mListener.onBackToMsgClick();
                            }
                            // Returns true only when a listener received the tap.
                            return mListener != null;
                        }
                    });
                    rootView.setPadding(rootView.getPaddingLeft(),
                            rootView.getPaddingTop(), WwUtil.dip2px(12f) + TRIGGERT_OFFSET + WwUtil.dip2px(20f),
                            rootView.getPaddingBottom());
                }
                // Raw coordinates are used so that moving the window does not shift the reference
                // point.
                mStartTouch = new PointF(event.getRawX(), event.getRawY());
                Log.devLog(TAG, "onTouchEvent mStartTouch", mStartTouch);
                break;
            case MotionEvent.ACTION_MOVE:
                if (mStartTouch != null) {
                    float offsetX = event.getRawX() - mStartTouch.x;
                    // Only rightward motion counts. Worked example at density 3: a press at x =
                    // 100 that moves to x = 190 gives an offset of 90, which is over 75, so the
                    // callback fires.
                    if (offsetX > 0) {
                        if (offsetX > TRIGGERT_OFFSET) {
                            Log.devLog(TAG, "onTouchEvent offset", offsetX);
                            if (mListener != null) {
                                mListener.onBackToMsgClick();
                            }
                            mStartTouch = null;
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                // Release, cancel and outside touches end the gesture and restore the 12dp right
                // padding.
                mStartTouch = null;
                rootView.setPadding(rootView.getPaddingLeft(),
                        rootView.getPaddingTop(), WwUtil.dip2px(12f),
                        rootView.getPaddingBottom());
                break;
            default:
                break;
        }
        // If the detector reports the event as handled, super is skipped; otherwise the base
        // class's drag handling also receives the event.
        if (mGestureDetector != null && mGestureDetector.onTouchEvent(event)) {
            return true;
        }
        handle = super.onTouchEvent(event);
        return handle;
    }

    @Override
    public void updateLocationWhenMove(int toX, int toY) {
        if (mAlwaysInTapRegion) {
            final int deltaX = Math.abs(toX - mDownPosition.x);
            final int deltaY = Math.abs(toY - mDownPosition.y);

            if (deltaX > mTouchSlop || deltaY > mTouchSlop) {
                mAlwaysInTapRegion = false;
            }
            return;
        }
        // Subtracting half the height centres the window on the finger. For example, with toY =
        // 1000 and a height of 200, the top is set to 900, and x is unchanged.
        updateLocationInScreen( mWmLayoutParams.x, toY - getMeasuredHeight()/2);
    }
}
