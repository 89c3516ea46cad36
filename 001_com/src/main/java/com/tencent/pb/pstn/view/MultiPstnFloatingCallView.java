/*
 * Floating call widget that lives in its own window above other screens and can be dragged and
 * tapped. The caller sets the icon, text and layout, then calls attachToWindow to inflate the
 * content and add the window, and dismiss to remove it. onTouchEvent drives both dragging and
 * clicking from the same touch stream: moves past the slop reposition the window under the finger,
 * and on release a ValueAnimator slides it to the nearest horizontal screen edge. While that
 * animation runs, touches are refused. show and hide only toggle visibility inside the window that
 * is already added.
 */
package com.tencent.pb.pstn.view;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.WwUtil;

/**
 * 跨Activity 新建窗口浮动的通话共有View
 */
public class MultiPstnFloatingCallView extends RelativeLayout {
    private final static String TAG = "MultiPstnFloatingCallView";
    /**
     * Comes from the application context or from the Activity, chosen once in the constructor;
     * every add, update and remove goes through it.
     */
    private final WindowManager mWindowManager;
    /**
     * Per-instance copy of one of the static templates; x and y are changed in place by dragging
     * and snapping and pushed with updateViewLayout.
     */
    private WindowManager.LayoutParams mWmLayoutParams = new WindowManager.LayoutParams();

    // 用于处理OnClick事件
    static final long TAP_TIMEOUT = ViewConfiguration.getTapTimeout();
    /**
     * Uptime deadline set on ACTION_DOWN; once a move arrives after it, the pressed state is
     * cleared, so a slow press that moves no longer clicks.
     */
    private long mTapTimeoutMillis = 0;

    // 用于处理拖动
    private int mTouchSlop;
    private Point mDownPosition = new Point();
    /**
     * Stays true from ACTION_DOWN until a move leaves the slop box; a click on release needs it
     * still true, and dragging only starts once it is false.
     */
    private boolean mAlwaysInTapRegion = true;

    // 用于处理自动吸边
    static final int SCREEN_WIDTH = WwUtil.getScreenWidth();
    static final int SCREEN_HEIGHT = WwUtil.getScreenHeight();
    /**
     * Split line for snapping and the distance scale for the snap duration; for a 1080 px screen
     * it is 541.
     */
    static final int HALF_SCREEN_WIDTH = SCREEN_WIDTH / 2 + 1;
    private ValueAnimator mAnimator = null;

    private CharSequence mText;
    private ImageView mIconView;
    private TextView mTextView;
    private int mDrawableResId;
    private int mLayoutId;

    /**
     * Static and mutable: while true, every instance uses the application context and
     * systemAlertParams whatever context is passed in.
     */
    static boolean USING_APPLICATION_CONTEXT = true;

    static final WindowManager.LayoutParams toastParams;
    static final WindowManager.LayoutParams systemAlertParams;
    static {
        toastParams = new WindowManager.LayoutParams();
        // A raw window type is used on O and later; earlier releases use TYPE_SYSTEM_ALERT.
        toastParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? 2038
                : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        toastParams.format = PixelFormat.RGBA_8888;
        toastParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        toastParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        toastParams.gravity = Gravity.TOP | Gravity.LEFT;
        // Starts at the right edge and 150 dp above the bottom, with TOP|LEFT gravity so x and y
        // are screen offsets.
        toastParams.x = (SCREEN_WIDTH);
        toastParams.y = (SCREEN_HEIGHT - WwUtil.dip2px(150));
        // Not focusable and not touch-modal, so touches outside the widget and key input still
        // reach the windows beneath it.
        toastParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

        systemAlertParams = new WindowManager.LayoutParams();
        systemAlertParams.type = Build.VERSION.SDK_INT < Build.VERSION_CODES.O ?
                WindowManager.LayoutParams.TYPE_SYSTEM_ERROR : 2038;
        systemAlertParams.format = PixelFormat.RGBA_8888;
        systemAlertParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        systemAlertParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        systemAlertParams.gravity = Gravity.TOP | Gravity.LEFT;
        systemAlertParams.x = (SCREEN_WIDTH);
        systemAlertParams.y = (SCREEN_HEIGHT - WwUtil.dip2px(150));
        systemAlertParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
    }

    public static MultiPstnFloatingCallView create(Context context) {
        MultiPstnFloatingCallView ret = null;
        // The flag is checked twice, here and in the constructor; while it is true, the
        // constructor always sees an application context.
        if (USING_APPLICATION_CONTEXT) {
            ret = new MultiPstnFloatingCallView(context.getApplicationContext());
        } else {
            ret = new MultiPstnFloatingCallView(context);
        }
        return ret;
    }

    public MultiPstnFloatingCallView(Context context) {
        super(context);

        // A non-Activity context can only use the application window manager; the Activity branch
        // is reached only when the flag is false and an Activity is passed in.
        if (USING_APPLICATION_CONTEXT || !(context instanceof Activity)) {
            mWindowManager = (WindowManager)context.getApplicationContext()
                    .getSystemService(Context.WINDOW_SERVICE);
            mWmLayoutParams.copyFrom(systemAlertParams);
        } else {
            mWindowManager = ((Activity)context).getWindowManager();
            mWmLayoutParams.copyFrom(toastParams);
        }

        // ViewConfiguration is read from the constructor's context, so its density decides the
        // slop.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop() / 2;
    }

    public void attachToWindow() {
        Log.i(TAG, "attachToWindow");

        try {
            // Content must exist before addView; any failure, including a refused window type, is
            // logged and not rethrown, so callers get no error signal.
            inflateView();
            mWindowManager.addView(this, mWmLayoutParams);
        } catch (Exception e) {
            Log.w(TAG, "attachToWindow err: ", e);
        }
    }

    // 指定 floating view 布局。若未设置或者布局错误会使用默认布局。
    // 自定义布局时 Icon 需要布局
    // <ImageView
    //    android:id="@android:id/icon"/>
    // Tip需要布局
    // <TextView
    //    android:id="@android:id/content" />
    public void setLayoutId(int layoutId) {
        mLayoutId = layoutId;
    }

    /**
     * Runs its body only until mIconView is set, so repeated attachToWindow calls do not add the
     * content twice.
     */
    private void inflateView() {
        if (null == mIconView) {
            View view = null;
            try {
                // An id of -1 skips inflation; if inflation throws or the layout has no
                // android.R.id.icon view, the code falls back to a bare ImageView with no text
                // view.
                if (-1 != mLayoutId) {
                    view = LayoutInflater.from(getContext()).inflate(mLayoutId, null);
                    mIconView = view.findViewById(android.R.id.icon);
                    mTextView = view.findViewById(android.R.id.content);
                }
            } catch (Exception ignored) {
            }

            if (null == mIconView) {
                mIconView = new ImageView(getContext());
                view = mIconView;
            }

            if (null !=  view) {
                // Reapplies the icon and text stored before inflation, so setters may be called
                // before or after attachToWindow.
                setImageResource(mDrawableResId);
                setText(mText);
                addView(view);
            }
        }
    }

    /**
     * 显示view
     */
    public void show() {
        Log.i(TAG, "show");
        setVisibility(VISIBLE);
    }

    /**
     * 隐藏view
     */
    public void hide() {
        Log.i(TAG, "hide");
        // end() jumps the snap animation to its final value, so the window is left at the edge
        // before it is hidden.
        if (isAnimRunning()) {
            mAnimator.end();
        }

        setVisibility(GONE);
    }

    public void dismiss() {
        Log.i(TAG, "dismiss");

        try {
            mWindowManager.removeView(this);
        } catch (Exception e) {
            Log.w(TAG, "dismiss err: ", e);
        }
    }

    /**
     * Stores the id even before inflation, so inflateView can apply it later.
     */
    public void setImageResource(int resId) {
        mDrawableResId = resId;
        if (null != mIconView) {
            mIconView.setImageResource(resId);
        }
    }

    public void setText(CharSequence text) {
        mText = text;
        if (null != mTextView) {
            mTextView.setText(text);
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        // While the snap animation runs, every event is refused, so the first events of a new
        // touch are lost.
        if (isAnimRunning()) {
            return false;
        }
        // Raw screen coordinates are used because the window itself moves during a drag, and
        // view-local coordinates would shift with it.
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                Log.i(TAG, "onTouchEvent ACTION_DOWN");
                mDownPosition.x = x;
                mDownPosition.y = y;
                mAlwaysInTapRegion = true;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                int[] location1 = new int[2];
                getLocationOnScreen(location1);
                int width = getMeasuredWidth();
                int centerX = location1[0] + width / 2;
                int move;
                // The edge is picked from the view's centre. For example, with a 1080 px screen, x
                // = 300 and width 100, the centre is 350, which is below 541, so move = -300 and
                // the view slides to x = 0. With x = 700 the centre is 750, so move = 1080 - 100 -
                // 700 = 280.
                if (centerX < HALF_SCREEN_WIDTH) {
                    move = 0 - location1[0];
                } else {
                    move = SCREEN_WIDTH - width - location1[0];
                }
                updateAnimFloat(move, location1[0]);
                break;
            case MotionEvent.ACTION_MOVE:
                if (mAlwaysInTapRegion) {
                    int deltaX = Math.abs(x - mDownPosition.x);
                    int deltaY = Math.abs(y - mDownPosition.y);
                    // Beyond the touch slop, treat the move as a drag
                    if (deltaX > mTouchSlop || deltaY > mTouchSlop) {
                        mAlwaysInTapRegion = false;
                    }
                } else {
                    // Centres the view under the finger; this relies on TOP|LEFT gravity, which
                    // makes window x and y equal screen offsets.
                    updateLocationInScreen(x - getMeasuredWidth() / 2, y - getMeasuredHeight() / 2);
                }
                break;
        }

        // The drag and snap above have already run, so a disabled view still moves; here it only
        // consumes events when it is clickable.
        if (!isEnabled()) {
            return isClickable();
        }

        // A non-clickable view lets RelativeLayout handle the event and then returns false.
        if (!isClickable()) {
            super.onTouchEvent(event);
        }
        if (isClickable()) {
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    mTapTimeoutMillis = SystemClock.uptimeMillis() + TAP_TIMEOUT;
                    setPressed(true);
                    break;
                case MotionEvent.ACTION_UP:
                    if (isPressed() && mAlwaysInTapRegion) {
                        // 点击时不播放系统音效
                        final boolean soundEffectsEnabled = isSoundEffectsEnabled();
                        setSoundEffectsEnabled(false);
                        performClick();
                        setSoundEffectsEnabled(soundEffectsEnabled);
                    }
                    setPressed(false);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    setPressed(false);
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (SystemClock.uptimeMillis() > mTapTimeoutMillis) {
                        setPressed(false);
                    }
                default:
                    break;
            }
            return true;
        }
        return false;
    }

    private void updateAnimFloat(final int move, final int x) {
        // A second release during a snap is ignored rather than starting a competing animator.
        if (isAnimRunning()) {
            return;
        }

        mAnimator  = ValueAnimator.ofFloat(0, 1);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The value goes from 0 to 1; x is interpolated from the start position, and y
                // stays wherever the drag left it.
                Float value = (Float) animation.getAnimatedValue();
                updateLocationInScreen(
                        x + (int)(move * value),
                        mWmLayoutParams.y);
            }
        });
        // The duration is proportional to the distance, about 500 ms per half screen; for move =
        // -300 on a 541 px half width it is 300 * 500 / 541 = 277 ms, and a move of 0 gives 0 ms.
        long animTime = (long)(Math.abs(move) * 500.0 / HALF_SCREEN_WIDTH);
        mAnimator .setDuration(animTime);
        mAnimator .start();
    }

    private boolean isAnimRunning() {
        return mAnimator != null && mAnimator.isStarted() && mAnimator.isRunning();
    }

    private void updateLocationInScreen(int x, int y) {
        try {
            mWmLayoutParams.x = x;
            mWmLayoutParams.y = y;
            // Failures, such as the view not being attached yet, are logged and swallowed; x and y
            // are still stored for the next update.
            mWindowManager.updateViewLayout(this, mWmLayoutParams);
        } catch (Exception e) {
            Log.w(TAG, "updateLocationInScreen err: ", e);
        }
    }

}
