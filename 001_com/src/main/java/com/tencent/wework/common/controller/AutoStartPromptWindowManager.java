/*
 * Shows a full-screen overlay window holding one image and removes it on a tap, on the back key,
 * or after a timed delay. One shared instance keeps the window parameters, the root view and a
 * main-thread handler. showPromptWindow inflates the view if none exists, posts the add, and can
 * schedule closeWindow. closeWindow removes the view and nulls it, so the next show inflates a
 * fresh one.
 */
package com.tencent.wework.common.controller;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.views.PhotoImageView;

public class AutoStartPromptWindowManager {
    private static String TAG = AutoStartPromptWindowManager.class.getSimpleName();
    /**
     * Volatile so that the double-checked locking in getInstance never publishes a half-built
     * instance.
     */
    private static volatile AutoStartPromptWindowManager mInstance = null;
    private WindowManager.LayoutParams mWindowParam = null;
    private WindowManager mWindowManager = null;
    private RelativeLayout mRootView = null;
    /**
     * Bound to the main looper, so the add and the delayed close both run on the UI thread
     * whatever thread calls show.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public AutoStartPromptWindowManager() {
        initLayoutParam();
    }

    public static AutoStartPromptWindowManager getInstance() {
        if (mInstance == null) {
            synchronized (AutoStartPromptWindowManager.class) {
                if (mInstance == null) {
                    mInstance = new AutoStartPromptWindowManager();
                }
            }
        }
        return mInstance;
    }

    private void initLayoutParam() {
        mWindowParam = new WindowManager.LayoutParams();
        // Fills the whole screen: FILL gravity with MATCH_PARENT width and height, plus the
        // fullscreen flag.
        mWindowParam.gravity = Gravity.FILL;
        mWindowParam.type = WindowManager.LayoutParams.TYPE_TOAST;
        mWindowParam.format = PixelFormat.RGBA_8888;
        mWindowParam.flags |= WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        mWindowParam.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        mWindowParam.width = WindowManager.LayoutParams.MATCH_PARENT;
        mWindowParam.height = WindowManager.LayoutParams.MATCH_PARENT;
    }

    public void showPromptWindow(Context context, Drawable drawable, int delay) {
        // With no drawable there is nothing to show, so no view is inflated and no close is
        // scheduled.
        if (mWindowParam == null || drawable == null) {
            return;
        }
        // Taken from the latest caller's context each time, and then reused by closeWindow to
        // remove the view.
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Inflates only when no view is held, so a second call before close keeps the first view
        // and its first image.
        this.initUI(context, drawable);
        if (mRootView == null) {
            return;
        }

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // The parent check stops a second add of the same view, for example when show
                    // is called twice in a row.
                    if (mRootView != null && mRootView.getParent() == null) {
                        mWindowManager.addView(mRootView, mWindowParam);
                    }
                } catch (Exception e) {
                    WwLog.w(TAG, "showPromptWindow e", e);
                }
            }
        });

        // A delay of zero or less schedules no close, leaving only a tap or the back key; a delay
        // of 3000 closes after 5000 ms.
        if (delay > 0) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    closeWindow();
                }
            }, delay + 2000);

        }
    }

    public void closeWindow() {
        // Does nothing when no view has been shown or the window manager was never set.
        if (mRootView != null && mWindowManager != null) {
            try {
                mWindowManager.removeView(mRootView);
            } catch (Exception e) {
                WwLog.w(TAG, "closeWindow e", e);
            } finally {
                // Nulled in finally so that a failed removeView still lets the next show inflate a
                // new view.
                mRootView = null;
            }
        }
    }

    private void initUI(Context context, Drawable drawable) {
        if (mRootView == null) {
            // Inflated with no parent, because the window layout comes from mWindowParam when
            // addView runs.
            mRootView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.auto_start_prompt_window_layout, null);
            PhotoImageView imageView = mRootView.findViewById(R.id.content_drawable);
            imageView.setImageDrawable(drawable);
            mRootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeWindow();
                }
            });

            mRootView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Only the back key is consumed; returning false for other keys lets them pass
                    // through.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        closeWindow();
                        return true;
                    }
                    return false;
                }
            });
        }

    }
}
