/*
 * Attaches a 1x1 CaptureView as its own window through the system WindowManager, or as a child of
 * a given parent, and removes it again. initCaptureViewUsingWinImpl always returns true, so
 * initCaptureView always tries the window first and falls back to the parent only when that
 * attempt fails. detachCaptureView tries to remove the window and then also detaches the view from
 * any ViewGroup parent, so it handles both routes.
 */
package com.tencent.wework.multitalk.view;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.tencent.wework.common.utils.Log;
import com.tencent.wecall.voip.video.CaptureView;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.multitalk.util.VoipViewUtil;

/**
 * 将 CaptureView 挂到窗口或根布局上，以及将其移除
 */
public class CaptureViewUtil {
    private static final String TAG = "CaptureVoipViewUtil";

    public static boolean initCaptureViewUsingWinImpl() {
        final boolean enabled = true;
        Log.i(TAG, "initCaptureViewUsingWinImpl enabled: ", enabled);
        return enabled;
    }

    public static CaptureView initCaptureView(ViewGroup parent) {
        CaptureView captureView = null;
        if (initCaptureViewUsingWinImpl()) {
            captureView = attachCaptureViewToWindow();
        }
        // attachCaptureViewToWindow returns null only after catching a failure, which triggers the
        // parent fallback.
        return (captureView == null) ? attachCaptureViewToRootView(parent) : captureView;
    }

    public static CaptureView attachCaptureViewToWindow() {
        // Uses a 1x1 pixel toast-type window in the bottom-right corner that takes neither touch
        // nor focus. Any Throwable, such as a refused window, is logged and turned into null.
        try {
            CaptureView captureView = new CaptureView(WwUtil.APPLICATION_CONTEXT);
            WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
            wmParams.width = 1;
            wmParams.height = 1;
            wmParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
            wmParams.type = WindowManager.LayoutParams.TYPE_TOAST;
            wmParams.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE; // 不接收触摸事件
            wmParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            VoipViewUtil.setWindowDebugTitle(wmParams, CaptureView.class.getCanonicalName());
            ((WindowManager) WwUtil.APPLICATION_CONTEXT.getSystemService(Context.WINDOW_SERVICE)).addView(captureView, wmParams);
            Log.i(TAG, "did attachCaptureViewToWindow");
            return captureView;
        } catch (Throwable throwable) {
            Log.w(TAG, "attachCaptureViewToWindow err: ", throwable.getMessage());
            return null;
        }
    }

    public static CaptureView attachCaptureViewToRootView(ViewGroup parent) {
        Log.i(TAG, "attachCaptureViewToRootView");

        CaptureView captureView = new CaptureView(parent.getContext());
        // The view is added first, because a view has no layout params until addView gives it
        // default ones; only then can they be shrunk to 1x1.
        parent.addView(captureView);

        ViewGroup.LayoutParams params = captureView.getLayoutParams();
        params.width = 1;
        params.height = 1;
        captureView.setLayoutParams(params);

        return captureView;
    }

    public static void detachCaptureView(CaptureView captureView) {
        if (captureView == null) {
            Log.w(TAG, "detachCaptureView null CaptureView");
            return;
        }
        if (initCaptureViewUsingWinImpl()) {
            // removeView fails when the view was never added as a window, for example after the
            // parent fallback. That failure is only logged, and the parent check below removes the
            // view instead.
            try {
                WindowManager windowManager = (WindowManager) WwUtil.APPLICATION_CONTEXT.getSystemService(Context.WINDOW_SERVICE);
                windowManager.removeView(captureView);
                Log.i(TAG, "did detachCaptureView");
            } catch (Throwable throwable) {
                Log.w(TAG, "detachCaptureView err: ", throwable.getMessage());
            }
        }
        if (captureView.getParent() instanceof ViewGroup) {
            ((ViewGroup) captureView.getParent()).removeView(captureView);
        }
    }
}
