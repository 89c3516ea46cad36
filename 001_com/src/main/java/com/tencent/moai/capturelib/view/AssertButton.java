/*
 * Shows a small draggable floating button in its own overlay window and forwards taps and certain
 * hardware keys. attach adds the view to the WindowManager at a fixed margin from the top-left
 * corner. onTouchEvent then moves that window while the finger travels past the touch slop. On a
 * release without dragging, it instead reports a mode change to the listener held by the
 * superclass. Key events reaching the overlay are re-dispatched to the current activity's decor
 * view, and releases of back, volume and enter are also recorded as KeyAction objects through
 * ViewInjector.
 */
package com.tencent.moai.capturelib.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.tencent.moai.capturelib.CaptureImpls;
import com.tencent.moai.capturelib.R;
import com.tencent.moai.capturelib.actions.KeyAction;
import com.tencent.moai.capturelib.inject.ViewInjector;

public class AssertButton extends AssertView {

    private static final String TAG = "ActionMask";
    /**
     * Inflated button, made non-clickable so it does not consume touches and the gesture reaches
     * this container's onTouchEvent instead.
     */
    private final View mModeBtn;
    /**
     * Raw screen coordinates of the last ACTION_DOWN, compared with later moves to decide whether
     * the gesture has become a drag.
     */
    private float mDownX;
    private float mDownY;
    /**
     * Platform minimum movement, in pixels, before a move counts as a drag.
     */
    private float mTouchSlop;

    /**
     * Set once a move exceeds the slop and cleared on each ACTION_DOWN, so ACTION_UP can tell a
     * tap from a drag.
     */
    private boolean mIsDragging;

    public AssertButton(Context context) {
        super(context);
        LayoutInflater.from(getContext()).inflate(R.layout.assert_button, this, true);
        mModeBtn = this.findViewById(R.id.assert_btn);
        this.mModeBtn.setClickable(false);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public void attach() {
        // Resets the button to its unfocused background every time it is attached.
        mModeBtn.setBackgroundResource(R.drawable.btn_unfocused);
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams lp;

        // Reuses params left from an earlier attach; the cast holds because addView below was
        // given WindowManager params.
        if (getLayoutParams() == null) {
            lp = new WindowManager.LayoutParams();
        } else {
            lp = (WindowManager.LayoutParams) getLayoutParams();
        }

        // Android O and later require TYPE_APPLICATION_OVERLAY for windows drawn over other apps,
        // while older versions use TYPE_PHONE.
        lp.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;

        // FLAG_NOT_TOUCH_MODAL lets touches outside the button's bounds pass to the windows
        // beneath, so the app underneath stays usable.
        lp.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        lp.gravity = Gravity.LEFT | Gravity.TOP;
        // With top-left gravity, x and y are offsets from that corner; both take the same margin
        // dimension, so the button sits diagonally inset.
        lp.x = (int) getContext().getResources().getDimension(R.dimen.mask_btn_margin);

        lp.y = lp.x;
        lp.format = PixelFormat.TRANSPARENT;
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        windowManager.addView(this, lp);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mDownX = event.getRawX();
            mDownY = event.getRawY();
            mIsDragging = false;
        } else if (action == MotionEvent.ACTION_MOVE) {

            // Movement under the slop on both axes is ignored, so finger jitter does not turn a
            // tap into a drag; returning true keeps the rest of the gesture coming here.
            if (Math.abs(mDownX - event.getRawX()) < mTouchSlop
                    && Math.abs(mDownY - event.getRawY()) < mTouchSlop) {
                // no op
                return true;
            }

            mIsDragging = true;
            WindowManager.LayoutParams wmParams = (WindowManager.LayoutParams) getLayoutParams();
            // Centers the button under the finger: half the button size is subtracted from the raw
            // screen position, and y also loses the inherited mStatusBarHeight, e.g. rawY 500,
            // status bar 60 and height 100 give y = 390.
            wmParams.x = (int) (event.getRawX() - mModeBtn.getWidth() / 2);
            wmParams.y = (int) (event.getRawY() - mStatusBarHeight - mModeBtn.getHeight() / 2);
            WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            windowManager.updateViewLayout(this, wmParams);
        } else if (action == MotionEvent.ACTION_UP) {
            // A release after any drag is swallowed, so moving the button does not also switch the
            // mode.
            if (!mIsDragging) {
                performBtnClick();
            }
        }
        // Every event is consumed so the whole gesture stays with this view.
        return true;
    }

    /**
     * Tells the listener, if one is set, that the user asked to switch mode.
     */
    private void performBtnClick() {
        Log.d(TAG, "performBtnClick");
        if (mListener != null) {
            mListener.onModeChanged();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        Log.d(TAG, "dispatchKeyEvent keyCode:" + keyCode + ",action:" + event.getAction());
        // Without a current activity there is no window to forward to, so the key is reported as
        // unhandled.
        Activity activity = CaptureImpls.instance().getCurrentActivity();
        if (activity == null) {
            return false;
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // Forwards the key to the activity's view hierarchy so the app reacts as it would without
        // the overlay; its result is what this method returns.
        boolean ret = decor.dispatchKeyEvent(event);
        keyCode = event.getKeyCode();
        // Only the release of back, volume up, volume down or enter is recorded, so each key press
        // yields one KeyAction rather than one per down and up.
        if (event.getAction() == KeyEvent.ACTION_UP && (
                keyCode == KeyEvent.KEYCODE_BACK ||
                        keyCode == KeyEvent.KEYCODE_VOLUME_UP ||
                        keyCode == KeyEvent.KEYCODE_VOLUME_DOWN ||
                        keyCode == KeyEvent.KEYCODE_ENTER)) {

            KeyAction keyAction = new KeyAction();
            keyAction.setKeyCode(keyCode);
            ViewInjector.instance().processAction(keyAction);
        }
        return ret;
    }
}
