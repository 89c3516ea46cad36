/*
 * Lightweight window that looks like a toast, holding any caller-supplied view and added straight
 * to the WindowManager. A static block takes its default window attributes from a platform Toast
 * through reflection, or builds toast-like defaults if that fails. The static attachToWindow wraps
 * a view, sizes the window from the view's RelativeLayout params, turns alignParent rules into
 * window gravity, and adds the window. Add, update and remove errors are swallowed.
 */
package com.tencent.pb.pstn.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.ReflecterHelper;
import com.tencent.wework.common.utils.WwUtil;

/**
 * 实现一个屏幕弹窗，可以自己布局内容
 */
public class ToastWindow extends RelativeLayout {
    private static final String TAG = "ToastWindow";

    public static final WindowManager.LayoutParams defaultToastWindowAttrs;
    static {
        WindowManager.LayoutParams layoutParams = null;
        try {
            // Reads the window parameters a platform Toast would use by reaching into its private
            // fields; any failure leaves layoutParams null and selects the fallback below.
            Toast toast = new Toast(WwUtil.APPLICATION_CONTEXT);
            Object tn = ReflecterHelper.getProperty(toast, "mTN");
            layoutParams = (WindowManager.LayoutParams)ReflecterHelper.getProperty(tn, "mParams");
        } catch (Exception ignored) {}

        defaultToastWindowAttrs = new WindowManager.LayoutParams();
        if (null != layoutParams) {
            defaultToastWindowAttrs.copyFrom(layoutParams);
            // Window animations are cleared so the window appears and disappears without the toast
            // transition.
            defaultToastWindowAttrs.windowAnimations = 0;
            defaultToastWindowAttrs.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        } else {
            defaultToastWindowAttrs.width = WindowManager.LayoutParams.WRAP_CONTENT;
            defaultToastWindowAttrs.height = WindowManager.LayoutParams.WRAP_CONTENT;
            defaultToastWindowAttrs.format = PixelFormat.TRANSLUCENT;
            defaultToastWindowAttrs.type = WindowManager.LayoutParams.TYPE_TOAST;

            // The fallback is not focusable, ignores touches and keeps the screen on while shown.
            defaultToastWindowAttrs.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                 | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                 | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                 | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
            defaultToastWindowAttrs.gravity = Gravity.TOP | Gravity.LEFT;
            defaultToastWindowAttrs.packageName = WwUtil.PACKAGE_NAME;
            defaultToastWindowAttrs.setTitle("Toast");
        }
    }

    public static ToastWindow attachToWindow(View view, LayoutParams lp,
                                             boolean layoutInScreen) {
        ToastWindow toast = new ToastWindow(view.getContext());
        toast.setContentView(view, lp);

        // 设置Toast的属性
        WindowManager.LayoutParams toastAttrs = new WindowManager.LayoutParams();
        toastAttrs.copyFrom(defaultToastWindowAttrs);
        // The window takes the content's width and height directly, so MATCH_PARENT or
        // WRAP_CONTENT in lp applies to the whole window.
        toastAttrs.width = lp.width;
        toastAttrs.height = lp.height;
        try {
            int[] rules = lp.getRules();
            int gravity = 0;
            // RelativeLayout stores a set boolean rule as -1. For example, alignParentRight plus
            // alignParentBottom gives RIGHT|BOTTOM; with no alignParent rules, gravity stays 0 and
            // the default gravity is kept.
            if (-1 == rules[ALIGN_PARENT_LEFT]) {
                gravity  |= Gravity.LEFT;
            }
            if (-1 == rules[ALIGN_PARENT_TOP]) {
                gravity |= Gravity.TOP;
            }
            if (-1 == rules[ALIGN_PARENT_RIGHT]) {
                gravity |= Gravity.RIGHT;
            }
            if (-1 == rules[ALIGN_PARENT_BOTTOM]) {
                gravity |= Gravity.BOTTOM;
            }
            if (0 != gravity) {
                toastAttrs.gravity = gravity;
            }
        } catch (Exception ignored) {
        }

        // The flag can only be added here, never cleared from the defaults.
        if (layoutInScreen) {
                toastAttrs.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        }
        toast.attachToWindow(toastAttrs);
        return toast;
    }

    /**
     * Taken from the constructor's context in init; it is used for every add, update and remove.
     */
    private WindowManager mWindowManager;
    /**
     * Holds the attributes last passed to the window manager; it is reused for resizing in
     * setContentView.
     */
    private WindowManager.LayoutParams mAttrs = new WindowManager.LayoutParams();

    public ToastWindow(Context context) {
        super(context);
        init(context, null, 0);
    }

    public ToastWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public ToastWindow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init (context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        mWindowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * Views are added on top of any existing content; once the window is attached, it is also
     * resized to this lp, keeping its current x and y.
     */
    public void setContentView(View view, LayoutParams lp) {
        addView(view, lp);
        if (isAttachToWindow()) {
            updateWindow(mAttrs.x, mAttrs.y, lp.width, lp.height);
        }
    }

    public boolean isAttachToWindow() {
        // The window token is non-null only while the view is attached to a window, which is what
        // decides whether setContentView resizes.
        return null != getWindowToken();
    }

    public void attachToWindow(WindowManager.LayoutParams wmAttrs) {
        Log.i(TAG, "attachToWindow");

        try {
            // A null argument falls back to the static defaults; either way the values are copied,
            // so later edits to mAttrs do not touch the caller's object.
            mAttrs.copyFrom(wmAttrs == null ? defaultToastWindowAttrs : wmAttrs);
            mWindowManager.addView(this, mAttrs);
            Log.i(TAG, "attachToWindow done");
        } catch (Exception e) {
        }
    }

    public void show() {
        Log.i(TAG, "show");

        setVisibility(View.VISIBLE);
    }

    public void hide() {
        Log.i(TAG, "hide");

        setVisibility(View.GONE);
    }

    public void dismiss() {
        Log.i(TAG, "dismiss");

        try {
            mWindowManager.removeView(this);
            // The done log is reached only if removeView succeeds; an exception, for example when
            // the view was never added, is swallowed silently.
            Log.i(TAG, "dismiss done");
        } catch (Exception e) {
        }
    }
    /**
     * Writes position and size into mAttrs before the update, so they are kept for the next call
     * even if the window manager call throws.
     */
    private void updateWindow(int l, int t, int w, int h) {
        Log.i(TAG, "updateWindow l,t=", l, t, " w,h=", w, h);
        mAttrs.x = l;
        mAttrs.y = t;
        mAttrs.width = w;
        mAttrs.height = h;
        try {
            mWindowManager.updateViewLayout(this, mAttrs);
            Log.i(TAG, "updateWindow done");
        } catch (Exception e) {
        }
    }
}
