/*
 * Full-window image added to an Activity's window manager that plays a one-shot shrink-and-fade
 * toward the bottom-right corner and then removes itself. The caller is expected to set the image,
 * call attachToWindow, and then call startAnim. When the animation ends, its listener calls hide
 * and dismiss, so no extra cleanup is needed after a completed run.
 */
package com.tencent.pb.pstn.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageView;

import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.WwUtil;

/**
 * 跨Activity 新建窗口View，缩放动画
 */
public class MultiPstnScaleAnim extends ImageView {
    private final static String TAG = "MultiPstnScaleAnim";
    private final WindowManager mWindowManager;
    private WindowManager.LayoutParams mWmLayoutParams = new WindowManager.LayoutParams();

    static final long TAP_TIMEOUT = ViewConfiguration.getTapTimeout();

    static final int SCREEN_WIDTH = WwUtil.getScreenWidth();
    static final int SCREEN_HEIGHT = WwUtil.getScreenHeight();
    static final int HALF_SCREEN_WIDTH = SCREEN_WIDTH / 2 + 1;
    /**
     * Created anew by each startAnim call; hide uses it to end a run that is still in progress.
     */
    private AnimatorSet mSet = null;

    static boolean USING_APPLICATION_CONTEXT = true;

    static final WindowManager.LayoutParams toastParams;
    static {
        toastParams = new WindowManager.LayoutParams();
        // Covers the window with BOTTOM|RIGHT gravity, and is neither focusable nor touch-modal,
        // so outside touches pass on.
        toastParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        toastParams.format = PixelFormat.RGBA_8888;
        toastParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        toastParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        toastParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        toastParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
    }

    public MultiPstnScaleAnim(Context context) {
        super(context);
        // The context must be an Activity; any other context throws ClassCastException here.
        mWindowManager = ((Activity)context).getWindowManager();
        mWmLayoutParams.copyFrom(toastParams);
    }

    public void attachToWindow() {
        Log.i(TAG, "attachToWindow");

        try {
            mWindowManager.addView(this, mWmLayoutParams);
        } catch (Exception e) {
            Log.w(TAG, "attachToWindow err: ", e);
        }
    }

    public void show() {
        Log.i(TAG, "show");
        setVisibility(VISIBLE);
    }

    public void hide() {
        Log.i(TAG, "hide");
        if (isAnimRunning()) {
            mSet.end();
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

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
    }

    private boolean isAnimRunning() {
        return mSet != null && mSet.isStarted() && mSet.isRunning();
    }

    public void startAnim() {
        // Pivot coordinates are in the view's own space, so with the view filling a full-screen
        // window this is its bottom-right corner, the point it shrinks toward.
        setPivotX(SCREEN_WIDTH);
        setPivotY(SCREEN_HEIGHT);
        final ObjectAnimator scaleX = ObjectAnimator.ofFloat(this, "scaleX", 1.0f, 0);
        final ObjectAnimator scaleY = ObjectAnimator.ofFloat(this, "scaleY", 1.0f, 0);
        final ObjectAnimator alpha = ObjectAnimator.ofFloat(this, "alpha", 1.0f, 0f);

        mSet = new AnimatorSet();
        // Scale on both axes and alpha all run together from 1 to 0 over 800 ms.
        mSet.playTogether(scaleX, scaleY, alpha);
        mSet.setDuration(800);
        mSet.start();

        mSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Also runs when hide ends the set early, so the view removes itself from the
                // window either way.
                super.onAnimationEnd(animation);
                hide();
                dismiss();
            }
        });
    }

}
