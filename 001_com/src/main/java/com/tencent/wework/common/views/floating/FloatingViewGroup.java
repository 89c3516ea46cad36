/*
 * Hosts a draggable view in its own overlay window that snaps to the nearer side edge when
 * released and can check whether it is really hit by touches. Window position lives in
 * mWmLayoutParams: drags and the snap animation both go through updateLocationInScreen, which
 * pushes it to the WindowManager. A subclass supplies inflateView, and attachToWindow must be
 * called to add the window before show, hide or dismiss do anything visible. hitCheck injects a
 * synthetic hover at the view's center from a background thread, and onGenericMotionEvent settles
 * the shared promise once that hover arrives.
 */
package com.tencent.wework.common.views.floating;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Instrumentation;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.ThreadUtils;
import com.tencent.wework.common.utils.WwUtil;

import org.jdeferred.Promise;

import org.jdeferred.Deferred;
import org.jdeferred.impl.DeferredObject;

public abstract class FloatingViewGroup extends RelativeLayout implements FloatingView {
    private static final String TAG = "MultiPstnFloatingCallView";
    public static final boolean USING_APPLICATION_CONTEXT = true;
    static final long TAP_TIMEOUT = ViewConfiguration.getTapTimeout();
    public static final int SCREEN_WIDTH = WwUtil.getScreenWidth();
    public static final int SCREEN_HEIGHT = WwUtil.getScreenHeight();
    /**
     * Midpoint used for the snap decision and the animation pace, e.g. a 1080 px screen gives 541.
     */
    protected static final int HALF_SCREEN_WIDTH = SCREEN_WIDTH / 2 + 1;
    static final WindowManager.LayoutParams wmMultiPstnFloatingCallViewAtt_Toast = new WindowManager.LayoutParams();
    static final WindowManager.LayoutParams wmMultiPstnFloatingCallViewAtt_SystemAlert;
    @Nullable
    private Deferred<Boolean, Throwable, Void> hitCheckFuture;
    protected WindowManager.LayoutParams mWmLayoutParams = new WindowManager.LayoutParams();
    /**
     * Uptime deadline set on ACTION_DOWN; a move after it clears the pressed state, so a slow
     * press does not click.
     */
    private long mTapTimeoutMillis = 0L;
    protected Point mDownPosition = new Point();
    protected boolean mAlwaysInTapRegion = true;
    private ValueAnimator mAnimator = null;
    /**
     * Touch x within the view at ACTION_DOWN, kept for subclasses.
     */
    protected float mDownRelativeX = 0.0f;
    protected long mTapTimeOut = TAP_TIMEOUT;
    @NonNull
    private Rect hitrect = new Rect();
    protected final WindowManager mWindowManager;
    protected int mTouchSlop;

    static {
        // Overlay window type depends on the platform version
        wmMultiPstnFloatingCallViewAtt_Toast.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        wmMultiPstnFloatingCallViewAtt_Toast.format = PixelFormat.RGBA_8888;
        wmMultiPstnFloatingCallViewAtt_Toast.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wmMultiPstnFloatingCallViewAtt_Toast.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wmMultiPstnFloatingCallViewAtt_Toast.gravity = Gravity.TOP | Gravity.LEFT;
        // Gravity is top-left, so x and y are offsets from the screen's top-left corner; the
        // window starts at the right edge, 150 dp above the bottom.
        wmMultiPstnFloatingCallViewAtt_Toast.x = SCREEN_WIDTH;
        wmMultiPstnFloatingCallViewAtt_Toast.y = SCREEN_HEIGHT - WwUtil.dip2px(150.0f);
        // The window takes no key focus, and touches outside it still reach the windows behind.
        wmMultiPstnFloatingCallViewAtt_Toast.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        wmMultiPstnFloatingCallViewAtt_SystemAlert = new WindowManager.LayoutParams();
        wmMultiPstnFloatingCallViewAtt_SystemAlert.type = Build.VERSION.SDK_INT < Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_SYSTEM_ERROR : WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        wmMultiPstnFloatingCallViewAtt_SystemAlert.format = PixelFormat.RGBA_8888;
        wmMultiPstnFloatingCallViewAtt_SystemAlert.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wmMultiPstnFloatingCallViewAtt_SystemAlert.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wmMultiPstnFloatingCallViewAtt_SystemAlert.gravity = Gravity.TOP | Gravity.LEFT;
        wmMultiPstnFloatingCallViewAtt_SystemAlert.x = SCREEN_WIDTH;
        wmMultiPstnFloatingCallViewAtt_SystemAlert.y = SCREEN_HEIGHT - WwUtil.dip2px(150.0f);
        wmMultiPstnFloatingCallViewAtt_SystemAlert.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
    }

    public FloatingViewGroup(Context context) {
        super(context);
        this.mWindowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        // Copies the shared template so that later position edits on this instance leave the
        // static params unchanged.
        this.mWmLayoutParams.copyFrom(wmMultiPstnFloatingCallViewAtt_SystemAlert);
        // Half the platform slop, e.g. 16 px becomes 8, so dragging starts sooner.
        this.mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop() / 2;
    }

    @Override
    public boolean isAttachedToWindow() {
        try {
            return super.isAttachedToWindow();
        } catch (Exception e) {
            // A window token is present only while attached, so it serves as the fallback answer.
            return getWindowToken() != null;
        }
    }

    public void attachToWindow() {
        Log.i(TAG, "attachToWindow");
        try {
            // The subclass builds its content before the window is added; any failure is only
            // logged.
            inflateView();
            this.mWindowManager.addView(this, this.mWmLayoutParams);
        } catch (Exception e) {
            Log.w(TAG, "attachToWindow err: ", e.getMessage());
        }
    }

    @Override
    public void show() {
        Log.i(TAG, "show");
        setVisibility(View.VISIBLE);
    }

    @Override
    public void hide() {
        Log.i(TAG, "hide");
        if (isAnimRunning()) {
            // Ending jumps the snap to its final position, so the window is parked at the edge
            // before it is hidden.
            this.mAnimator.end();
        }
        setVisibility(View.GONE);
    }

    @Override
    public final void dismiss() {
        Log.i(TAG, "dismiss");
        try {
            this.mWindowManager.removeView(this);
        } catch (Exception e) {
            Log.w(TAG, "dismiss err: ", e);
        }
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
      // Runs only when a check is pending and the action has both bits of 9 set, as
      // ACTION_HOVER_ENTER (9) does.
      if (!(this.hitCheckFuture == null || !this.hitCheckFuture.isPending() || (event.getAction() & 9) != 9)) {
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();
        // True only if the hover lands exactly at the center that dispatchTouchEventMock injected,
        // i.e. it reached this window unobstructed.
        if (x == this.hitrect.centerX() && y == this.hitrect.centerY()) {
          this.hitCheckFuture.resolve(Boolean.valueOf(true));
        } else {
          this.hitCheckFuture.resolve(Boolean.valueOf(false));
        }
      }
      return super.onGenericMotionEvent(event);
    }

    @Override
    @SuppressLint({"ClickableViewAccessibility"})
    public boolean onTouchEvent(MotionEvent ev) {
        // Touches are refused while the snap animation moves the window.
        if (isAnimRunning()) {
            return false;
        }
        int rawX = (int) ev.getRawX();
        int rawY = (int) ev.getRawY();
        // Masked action codes: 0 down, 1 up, 2 move, 3 cancel.
        int action = ev.getAction() & 255;
        // Drag and snap handling runs before the enabled check, so a disabled view can still be
        // dragged.
        switch (action) {
            case 0:
                Log.i(TAG, "onTouchEvent ACTION_DOWN");
                this.mDownPosition.x = rawX;
                this.mDownPosition.y = rawY;
                this.mDownRelativeX = ev.getX();
                this.mAlwaysInTapRegion = true;
                break;
            case 1:
            case 3:
                // On release or cancel the window starts snapping to the nearer edge, before any
                // click is handled.
                resetFloatingViewPosition();
                break;
            case 2:
                updateLocationWhenMove(rawX, rawY);
                break;
            default:
                break;
        }
        if (!isEnabled()) {
            return isClickable();
        }
        super.onTouchEvent(ev);
        if (!isClickable()) {
            return false;
        }
        switch (action) {
            case 0:
                this.mTapTimeoutMillis = SystemClock.uptimeMillis() + this.mTapTimeOut;
                setPressed(true);
                break;
            case 1:
                // Clicks only if the finger stayed within the slop and the press was not cleared
                // by the tap timeout.
                if (isPressed() && this.mAlwaysInTapRegion) {
                    boolean soundEffectsEnabled = isSoundEffectsEnabled();
                    // Sound effects are switched off around performClick so the click is silent,
                    // then restored.
                    setSoundEffectsEnabled(false);
                    performClick();
                    setSoundEffectsEnabled(soundEffectsEnabled);
                    break;
                }
                break;
            case 2:
                if (SystemClock.uptimeMillis() > this.mTapTimeoutMillis) {
                    setPressed(false);
                    break;
                }
                break;
        }
        return true;
    }

    protected void updateLocationWhenMove(int rawX, int rawY) {
        // The first move past the slop in either axis only leaves the tap region; later moves drag
        // the window.
        if (this.mAlwaysInTapRegion) {
            if (Math.abs(rawX - this.mDownPosition.x) > this.mTouchSlop || Math.abs(rawY - this.mDownPosition.y) > this.mTouchSlop) {
                this.mAlwaysInTapRegion = false;
                return;
            }
            return;
        }
        // Centers the window on the finger.
        updateLocationInScreen(rawX - (getMeasuredWidth() / 2), rawY - (getMeasuredHeight() / 2));
    }

    protected void updateAnimFloat(final int move, final int x) {
        // A call made while an animation runs is ignored.
        if (!isAnimRunning()) {
            this.mAnimator = ValueAnimator.ofFloat(new float[]{0.0f, 1.0f});
            this.mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator vAnim) {
                    float v = ((Float) vAnim.getAnimatedValue()).floatValue();
                    // Moves x from its start by the animated fraction of move; y stays where the
                    // drag left it.
                    FloatingViewGroup.this.updateLocationInScreen(x + ((int) (((float) move) * v)), FloatingViewGroup.this.mWmLayoutParams.y);
                }
            });
            // Pace is a half-screen per 500 ms, e.g. move −270 on a 541 half-width gives about 249
            // ms.
            this.mAnimator.setDuration((long) (((double) Math.abs(move)) * 500.0d / ((double) HALF_SCREEN_WIDTH)));
            this.mAnimator.start();
        }
    }

    protected boolean isAnimRunning() {
        return this.mAnimator != null && this.mAnimator.isStarted() && this.mAnimator.isRunning();
    }

    protected void updateLocationInScreen(int x, int y) {
        try {
            // The coordinates are stored even when locked, so they take effect when the lock is
            // lifted.
            this.mWmLayoutParams.x = x;
            this.mWmLayoutParams.y = y;
            if (!hasLockedLocationInScreen()) {
                // Subclasses can return true from hasLockedLocationInScreen to hold the window in
                // place.
                this.mWindowManager.updateViewLayout(this, this.mWmLayoutParams);
            }
        } catch (Exception e) {
            Log.w(TAG, "updateLocationInScreen err: ", e);
        }
    }

    protected void setContentView(View view) {
        removeAllViews();
        addView(view);
    }

    public void resetFloatingViewPosition() {
        int[] location = new int[2];
        getLocationOnScreen(location);
        int width = getMeasuredWidth();
        // Snaps left if the view's center is left of the midpoint, else right. With width 200 on a
        // 1080 screen: left 300 gives center 400, so it moves −300 to x 0; left 700 gives center
        // 800, so it moves 180 to x 880.
        updateAnimFloat(location[0] + (width / 2) < HALF_SCREEN_WIDTH ? 0 - location[0] : (SCREEN_WIDTH - width) - location[0], location[0]);
    }

    @Override
    public Promise<Boolean, Throwable, Void> hitCheck() {
        if (this.hitCheckFuture != null) {
            return this.hitCheckFuture.promise();
        }
        this.hitCheckFuture = new DeferredObject<>();
        // A detached view cannot be hit, so the check resolves false at once.
        if (isAttachedToWindow()) {
            ThreadUtils.runOnBackground(new Runnable() {
                @Override
                public void run() {
                    // sendPointerSync waits until the event is handled and cannot run on the main
                    // thread, hence the background thread.
                    FloatingViewGroup.this.dispatchTouchEventMock();
                }
            });
        } else {
            this.hitCheckFuture.resolve(Boolean.valueOf(false));
        }
        return this.hitCheckFuture.promise();
    }

    // Injects a synthetic hover event at the view's center; onGenericMotionEvent resolves the hit check
    protected void dispatchTouchEventMock() {
        MotionEvent event = null;
        try {
            int[] location = new int[2];
            getLocalVisibleRect(this.hitrect);
            getLocationOnScreen(location);
            // Converts the view-local visible rect into screen coordinates, matching the raw
            // coordinates read in onGenericMotionEvent.
            this.hitrect.offset(location[0], location[1]);
            long now = SystemClock.uptimeMillis();
            // Action 9 is ACTION_HOVER_ENTER, sent at the visible center.
            event = MotionEvent.obtain(now, now, 9, this.hitrect.centerX(), this.hitrect.centerY(), 0);
            new Instrumentation().sendPointerSync(event);
        } catch (final Throwable e) {
            if (this.hitCheckFuture != null && this.hitCheckFuture.isPending()) {
                // The local copy makes the posted runnable reject the same deferred that was
                // pending here.
                final Deferred<Boolean, Throwable, Void> localFuture = this.hitCheckFuture;
                // Rejection is posted to the main thread, where onGenericMotionEvent also
                // resolves, and pending is rechecked there in case the hover already settled it.
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (localFuture != null && localFuture.isPending()) {
                            localFuture.reject(e);
                        }
                    }
                });
            }
        } finally {
            if (event != null) {
                try {
                    // The obtained event goes back to the pool whether injection succeeded or
                    // failed.
                    event.recycle();
                } catch (Throwable ignored) {
                }
            }
        }
    }

    protected boolean hasLockedLocationInScreen() {
        return false;
    }

    protected abstract void inflateView();
}
