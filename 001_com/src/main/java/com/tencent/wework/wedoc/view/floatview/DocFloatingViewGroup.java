/*
 * Base class for a draggable floating icon that lives in its own overlay window rather than in an
 * activity layout. Subclasses supply the content in inflateView, which attachToWindow calls just
 * before adding the view to the window manager. show and hide only toggle visibility, while
 * dismiss removes the window. Touch handling moves the window by rewriting the x and y of this
 * instance's layout params and pushing them to the window manager, and on release it animates the
 * icon to the nearer screen edge. The snap animator is shared state: while it runs, touches are
 * ignored, and hide ends it early.
 */
package com.tencent.wework.wedoc.view.floatview;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.floating.FloatingView;

import org.jdeferred.Promise;

import org.jdeferred.impl.DeferredObject;

abstract public class DocFloatingViewGroup extends RelativeLayout implements FloatingView {
    private static final String TAG = "DocFloatingViewGroup";

    public static final boolean USING_APPLICATION_CONTEXT = true;

    /**
     * Screen size is read once at class load, so later size changes are not reflected. The +1
     * biases the edge choice: on a 1080-pixel screen the split is 541, so an icon centred at 540
     * snaps left.
     */
    static final long TAP_TIMEOUT = ViewConfiguration.getTapTimeout();
    static final int SCREEN_WIDTH = WwUtil.getScreenWidth();
    static final int SCREEN_HEIGHT = WwUtil.getScreenHeight();
    static final int HALF_SCREEN_WIDTH = SCREEN_WIDTH / 2 + 1;

    protected WindowManager.LayoutParams mWmLayoutParams = new WindowManager.LayoutParams();
    private final WindowManager mWindowManager;

    /**
     * Shared window templates. Both place the icon at the right edge, 150 dp above the bottom of
     * the screen, with flags that keep it from taking key focus while letting touches outside it
     * reach the windows behind.
     */
    static final WindowManager.LayoutParams docFloatingViewAtt_Toast = new WindowManager.LayoutParams();
    static final WindowManager.LayoutParams docFloatingViewAtt_SystemAlert = new WindowManager.LayoutParams();

    static {
        // Android O and later require the application-overlay type for overlay windows added by
        // apps; older levels use the legacy system types.
        docFloatingViewAtt_Toast.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        docFloatingViewAtt_Toast.format = PixelFormat.RGBA_8888;
        docFloatingViewAtt_Toast.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        docFloatingViewAtt_Toast.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        docFloatingViewAtt_Toast.gravity = Gravity.LEFT | Gravity.TOP;
        docFloatingViewAtt_Toast.x = SCREEN_WIDTH;
        docFloatingViewAtt_Toast.y = SCREEN_HEIGHT - WwUtil.dip2px(150.0f);
        docFloatingViewAtt_Toast.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

        docFloatingViewAtt_SystemAlert.type = Build.VERSION.SDK_INT < Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_SYSTEM_ERROR : WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        docFloatingViewAtt_SystemAlert.format = PixelFormat.RGBA_8888;
        docFloatingViewAtt_SystemAlert.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        docFloatingViewAtt_SystemAlert.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        docFloatingViewAtt_SystemAlert.gravity = Gravity.LEFT | Gravity.TOP;
        docFloatingViewAtt_SystemAlert.x = SCREEN_WIDTH;
        docFloatingViewAtt_SystemAlert.y = SCREEN_HEIGHT - WwUtil.dip2px(150.0f);
        docFloatingViewAtt_SystemAlert.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
    }

    public DocFloatingViewGroup(Context context) {
        super(context);

        // Uses the application context's window manager, so the overlay does not depend on an
        // activity's window.
        mWindowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);

        // Copying gives each instance its own params, so moving one icon never changes the shared
        // static template.
        mWmLayoutParams.copyFrom(docFloatingViewAtt_SystemAlert);
        // Half the platform slop, so a drag starts after a shorter finger movement than the usual
        // scroll threshold.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop() / 2;
    }

    abstract protected void inflateView();

    @Override
    public boolean isAttachedToWindow() {
        try {
            return super.isAttachedToWindow();
        } catch (Exception err) {
            // ignore
        }

        return getWindowToken() != null;
    }

    /**
     * Content is inflated before the view is added so the window holds it from the start. Any
     * failure is only logged, and the view stays unattached.
     */
    public void attachToWindow() {
        Log.i(TAG, "attachToWindow");
        try {
            inflateView();
            mWindowManager.addView(this, mWmLayoutParams);
        } catch (Exception err) {
            Log.w(TAG, "attachToWindow err: ", err);
        }
    }

    @Override
    public void show() {
        Log.i(TAG, "show");
        setVisibility(VISIBLE);
    }

    @Override
    public void hide() {
        Log.i(TAG, "hide");
        // Ending the snap animation jumps it to its final position, so the window does not keep
        // moving after it is hidden.
        if (isAnimRunning()) {
            mAnimator.end();
        }
        setVisibility(GONE);
    }

    @Override
    public final void dismiss() {
        Log.i(TAG, "dismiss");
        try {
            mWindowManager.removeView(this);
        } catch (Exception err) {
            Log.w(TAG, "dismiss err: ", err);
        }
    }

    /**
     * Gesture state, written on ACTION_DOWN and read by the later MOVE and UP events of the same
     * gesture. mAlwaysInTapRegion stays true until the finger moves past mTouchSlop.
     */
    private long mTapTimeoutMillis = 0;
    private Point mDownPosition = new Point();
    private boolean mAlwaysInTapRegion = true;
    private int mTouchSlop;
    private ValueAnimator mAnimator = null;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // While the icon is snapping to an edge, the gesture is not consumed, so a new drag cannot
        // fight the animation.
        if (isAnimRunning()) {
            return false;
        }

        // Raw screen coordinates are needed because the window itself moves under the finger,
        // which would skew view-relative coordinates.
        final int positionWidth = (int) ev.getRawX();
        final int positionHeight = (int) ev.getRawY();

        final int action = ev.getAction() & MotionEvent.ACTION_MASK;

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                Log.i(TAG, "onTouchEvent ACTION_DOWN");
                mDownPosition.x = positionWidth;
                mDownPosition.y = positionHeight;
                mAlwaysInTapRegion = true;
            }
            break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                int[] location = new int[2];
                getLocationOnScreen(location);

                // Worked example: on a 1080-pixel screen with a 100-pixel icon at x 600, the
                // centre is 650, which is not below 541, so move = 1080 - 100 - 600 = 380 and the
                // icon ends at x 980. At x 200 the centre is 250, so move = -200 and the icon ends
                // at x 0.
                int floatWidth = getMeasuredWidth();
                int floatCenterWidth = location[0] + floatWidth / 2;
                // 图标在屏幕左侧，移动到0；在屏幕右侧，则移动到屏幕右侧
                int moveWidth = floatCenterWidth < HALF_SCREEN_WIDTH ?
                        0 - location[0] : SCREEN_WIDTH - floatWidth - location[0];
                // CANCEL is handled like UP, so an interrupted gesture still leaves the icon
                // against an edge.
                updateAnimFloat(moveWidth, location[0]);
            }
            break;
            case MotionEvent.ACTION_MOVE: {
                // Movement up to the slop on both axes is ignored. Once either axis exceeds it,
                // the window follows the finger, centred under it.
                if (mAlwaysInTapRegion) {
                    final int deltaWidth = Math.abs(positionWidth - mDownPosition.x);
                    final int deltaHeight = Math.abs(positionHeight - mDownPosition.y);
                    if (deltaWidth > mTouchSlop || deltaHeight > mTouchSlop) {
                        mAlwaysInTapRegion = false;
                    }
                } else {
                    updateLocationInScreen(positionWidth - (getMeasuredWidth() / 2),
                            positionHeight - (getMeasuredHeight() / 2));
                }
            }
            break;
        }

        boolean bRet;
        if (!isEnabled()) {
            // A disabled view that is clickable still consumes the touch
            // events, it just doesn't respond to them.
            bRet = isClickable();
        } else {
            // The return value is ignored; whether the event is consumed depends only on the
            // isClickable check below.
            super.onTouchEvent(ev);
            if (isClickable()) {
                bRet = true;

                switch (action) {
                    case MotionEvent.ACTION_DOWN: {
                        // The press lasts only for the tap timeout: any MOVE that arrives after
                        // this deadline clears it.
                        mTapTimeoutMillis = SystemClock.uptimeMillis() + TAP_TIMEOUT;
                        setPressed(true);
                    }
                    break;
                    case MotionEvent.ACTION_MOVE: {
                        final long currentMillis = SystemClock.uptimeMillis();
                        if (currentMillis > mTapTimeoutMillis) {
                            setPressed(false);
                        }
                    }
                    break;
                    case MotionEvent.ACTION_UP: {
                        // performClick runs only if no MOVE came after the tap timeout, so the
                        // view is still pressed, and the finger went beyond the slop.
                        if (isPressed() && !mAlwaysInTapRegion) {
                            // The current sound setting is saved and restored around performClick,
                            // so this click plays no sound.
                            boolean disableSound = isSoundEffectsEnabled();
                            setSoundEffectsEnabled(false);
                            performClick();
                            setSoundEffectsEnabled(disableSound);
                        }
                    }
                    break;
                }
            } else {
                bRet = false;
            }
        }

        return bRet;
    }

    /**
     * move is the horizontal distance to travel and x is the starting position; y stays at the
     * current params value. Duration scales with distance: 380 pixels on a 1080-pixel screen lasts
     * 380 * 500 / 541 = 351 ms, and a zero move gives a zero-length animation.
     */
    private void updateAnimFloat(final int move, final int x) {
        if (isAnimRunning()) {
            return;
        }

        mAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (Float) (animation.getAnimatedValue());
                int addWidth = (int) (move * fraction);
                updateLocationInScreen(x + addWidth, mWmLayoutParams.y);
            }
        });

        mAnimator.setDuration((long) (Math.abs(move) * 500.0 / HALF_SCREEN_WIDTH));
        mAnimator.start();
    }

    private boolean isAnimRunning() {
        // An animator counts as busy only if it is both started and running, so a finished or
        // never-started animator counts as idle.
        return mAnimator != null && mAnimator.isStarted() && mAnimator.isRunning();
    }

    private void updateLocationInScreen(final int x, final int y) {
        try {
            // The params are updated before the lock check, so a locked icon still records the
            // requested position without the window moving.
            mWmLayoutParams.x = x;
            mWmLayoutParams.y = y;

            if (hasLockedLocationInScreen()) {
                return;
            }

            // Fails if the view is not in the window manager; the error is logged and ignored.
            mWindowManager.updateViewLayout(this, mWmLayoutParams);
        } catch (Exception err) {
            Log.w(TAG, "updateLocationInScreen err: ", err);
        }
    }

    /**
     * Subclasses return true to keep the window in place during drags and snaps.
     */
    protected boolean hasLockedLocationInScreen() {
        return false;
    }

    /**
     * Replaces all existing children with the single given view.
     */
    protected void setContentView(View contentView) {
        removeAllViews();
        addView(contentView);
    }

    @Override
    public Promise<Boolean, Throwable, Void> hitCheck() {
        return new DeferredObject<Boolean, Throwable, Void>()
                .reject(new Exception("not impl")).promise();
    }
}
