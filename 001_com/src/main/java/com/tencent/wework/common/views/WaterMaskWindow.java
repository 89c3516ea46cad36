/*
 * Shows a transparent overlay window that holds a watermark layout above an activity, and can mark
 * the activity's window as secure. The overlay takes no focus and lets touches through. The first
 * call to show builds the window parameters and root view, and later calls reuse them. pause and
 * restore remove and re-add that same view. close removes the view, clears the secure flag and
 * drops the window manager reference. Each method catches and logs its own failures instead of
 * throwing.
 */
package com.tencent.wework.common.views;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.tencent.wework.common.utils.WaterMaskProcesser;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwSetting;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;

public class WaterMaskWindow {
    private static final String TAG = "WaterMaskWindow";

    private Window mWindow;
    private Activity mActivity;
    private WindowManager.LayoutParams mWmLayoutParams;
    private WindowManager mWindowManager;
    private WaterMaskLinearLayout mRootView;

    /**
     * Only the activity is kept here. The window manager, parameters and view are created on the
     * first show.
     */
    public WaterMaskWindow(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * 显示水印窗口
     *
     * @param x 窗口x位置，dp 单位
     * @param y 窗口y位置，dp 单位
     * @param width 窗口宽度，dp 单位
     * @param height 窗口高度，dp 单位
     */
    public void show(int x, int y, int width, int height) {

        if (mWindowManager == null) {
            // The window manager comes from the application context and is cached until close.
            mWindowManager = (WindowManager) WwUtil.APPLICATION_CONTEXT.getSystemService(Context.WINDOW_SERVICE);
        }

        // The parameters are built only once, so the position and size passed to later show calls
        // are ignored for the life of this object.
        if (mWmLayoutParams == null) {
            mWmLayoutParams = new WindowManager.LayoutParams();

            // The window type depends on the API level: the overlay type from API 26, TYPE_PHONE
            // on 24 and 25, and TYPE_TOAST below that.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { // 8.0 及以上使用 TYPE_APPLICATION_OVERLAY
                mWmLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                mWmLayoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            } else {
                mWmLayoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
            }

            mWmLayoutParams.format = 1;
            // Together these three flags keep the overlay from taking focus or touches, so input
            // reaches the activity underneath.
            mWmLayoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            mWmLayoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
            mWmLayoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            // Sizes and position arrive in dp and are converted to pixels here. With LEFT|TOP
            // gravity, x and y are offsets from the top-left corner.
            mWmLayoutParams.width = WwUtil.dip2px(width);
            mWmLayoutParams.height = WwUtil.dip2px(height);
            mWmLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
            mWmLayoutParams.token = null;
            mWmLayoutParams.x = WwUtil.dip2px(x);
            mWmLayoutParams.y = WwUtil.dip2px(y);
        }

        // The root view is built once and reused by pause, restore and later show calls. The
        // watermark text is read only at this moment.
        if (mRootView == null) {
            mRootView = new WaterMaskLinearLayout(mActivity);
            mRootView.setOrientation(LinearLayout.VERTICAL);
            mRootView.setLayoutParams(new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));
            mRootView.setBackgroundColor(0x00ffffff); // 设置成完全透明
            mRootView.setTextWaterMaskSeq(WaterMaskProcesser.getTextWaterMarkSeq(), null);
        }

        // The secure flag is set only when the setting is on and screenshots are not allowed.
        // close checks the same condition before clearing the flag.
        if (WwSetting.SECURE_WINDOW.get() && !EnterpriseManagerEngine.isSecureAllowScreenshots()) {
            try {
                mWindow = mActivity.getWindow();
                if (mWindow != null) {
                    // FLAG_SECURE keeps the activity window's content out of screenshots and off
                    // non-secure displays.
                    mWindow.addFlags(WindowManager.LayoutParams.FLAG_SECURE);
                }
            } catch (Exception e) {
                // 获取窗口失败时忽略
            }
        }

        try {
            WwLog.log(Log.INFO, TAG, "add");
            // Failures here, such as a view that is already added or a missing overlay permission,
            // are logged and not thrown.
            mWindowManager.addView(mRootView, mWmLayoutParams);
        } catch (Throwable throwable) {
            WwLog.log(Log.ERROR, TAG, throwable.toString());
        }
    }

    /**
     * 关闭水印窗口
     */
    public void close() {
        try {
            WwLog.log(Log.INFO, TAG, "close");
            // Removal needs both the manager and the view, so nothing happens if show never ran.
            if (mWindowManager != null && mRootView != null) {
                mWindowManager.removeView(mRootView);
            }
            if (mWindow != null && WwSetting.SECURE_WINDOW.get() && !EnterpriseManagerEngine.isSecureAllowScreenshots()) {
                mWindow.clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }
            // After this, pause and restore do nothing. The next show gets a new manager but
            // reuses the old parameters and root view.
            mWindowManager = null;
        } catch (Throwable throwable) {
            WwLog.log(Log.ERROR, TAG, throwable.toString());
        }
    }

    /**
     * 只是简单的中止水印窗口，保持对象的引用
     */
    public void pause() {
        WwLog.log(Log.INFO, TAG, "pause");
        try {
            // The view and parameters are kept so that restore can add them again.
            if (mWindowManager != null && mRootView != null) {
                mWindowManager.removeView(mRootView);
            }
        } catch (Throwable throwable) {
            WwLog.log(Log.ERROR, TAG, throwable.toString());
        }
    }

    /**
     * 恢复水印窗口
     */
    public void restore() {
        WwLog.log(Log.INFO, TAG, "restore");

        try {
            if (mWindowManager != null && mRootView != null) {
                // The view is re-added with the parameters from the first show. After close, the
                // manager is null and this does nothing.
                mWindowManager.addView(mRootView, mWmLayoutParams);
            }
        } catch (Throwable throwable) {
            WwLog.log(Log.ERROR, TAG, throwable.toString());
        }
    }

    public void onResume() {
        WwLog.log(Log.INFO, TAG, "resume");
        try {
            // The overlay is re-added by removing it and then adding it again. Each half logs its
            // own failure, so restore still runs if the remove in pause fails.
            pause();
            restore();
        } catch(Exception e) {
            WwLog.log(Log.ERROR, TAG, e.toString());
        }
    }
}
