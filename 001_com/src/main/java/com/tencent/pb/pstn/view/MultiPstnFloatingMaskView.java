/*
 * Full-screen overlay image shown in the given Activity's window manager, as its own window above
 * the activity. FLAG_NOT_TOUCHABLE lets every touch pass through it. show adds the window and can
 * schedule its own removal; dismiss removes it.
 */
package com.tencent.pb.pstn.view;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ImageView;

import com.tencent.wework.common.utils.Log;

/**
 * 跨Activity 新建窗口 浮动的遮罩View
 * 窗口设置 Flag  FLAG_NOT_TOUCHABLE 不截获用户事件
 */
public class MultiPstnFloatingMaskView extends ImageView {
    private final static String TAG = "MultiPstnFloatingMaskView";

    private final WindowManager mWindowManager;
    private WindowManager.LayoutParams mWmLayoutParams = new WindowManager.LayoutParams();

    static final WindowManager.LayoutParams toastParams;
    static {
        toastParams = new WindowManager.LayoutParams();
        // TYPE_TOAST window covering the whole screen from the top-left with no offset.
        toastParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        toastParams.format = PixelFormat.RGBA_8888;
        toastParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        toastParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        toastParams.gravity = Gravity.TOP | Gravity.LEFT;
        toastParams.x = 0;
        toastParams.y = 0;
        toastParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
    }

    public MultiPstnFloatingMaskView(Activity activity) {
        super(activity);
        mWindowManager = activity.getWindowManager();
        mWmLayoutParams.copyFrom(toastParams);
    }

    /**
     * Each call adds the window again; a second show without a dismiss in between makes addView
     * throw, and that error is only logged.
     */
    public void show(final long autoDismissMs) {
        Log.i(TAG, "attachToWindow");
        try {
            mWindowManager.addView(this, mWmLayoutParams);
        } catch (Exception e) {
            Log.w(TAG, "attachToWindow err: ", e);
        }
        // 自动消失时间，若 <=0表示不自动消失
        if (autoDismissMs > 0) {
            this.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            }, autoDismissMs);
        }
    }

    public void dismiss() {
        Log.i(TAG, "dismiss");

        try {
            mWindowManager.removeView(this);
        } catch (Exception e) {
            Log.w(TAG, "dismiss err: ", e);
        }
    }

}
