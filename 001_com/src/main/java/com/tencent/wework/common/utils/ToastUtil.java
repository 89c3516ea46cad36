package com.tencent.wework.common.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Shows toasts from any thread. The int after the text is the length: Toast.LENGTH_LONG (1) shows
 * long, every other value short. Debug toasts show only in logging builds that are not published,
 * tester toasts only in tester mode.
 */
public class ToastUtil {

    private static final String TAG = "ToastUtil";
    private static final long DEBOUNCE_MILLIS = 2000;

    private static boolean sIsOpenLog = false;
    private static boolean sIsPublish = true;
    private static boolean sIsTesterMode = false;

    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());
    private static String sLastDebounceText = null;
    private static long sLastDebounceTime = 0;

    public static void config(boolean isOpenLog, boolean isPublish, boolean isTesterMode) {
        sIsOpenLog = isOpenLog;
        sIsPublish = isPublish;
        sIsTesterMode = isTesterMode;
    }

    public static void showToast(String text) {
        showToast(text, Toast.LENGTH_SHORT);
    }

    public static void showToast(int resId, int length) {
        showToast(WwUtil.getString(resId), length);
    }

    public static void showToast(String text, int length) {
        showAtMainThread(WwUtil.APPLICATION_CONTEXT, text, 0, length);
    }

    /** Shows text, or defaultText when text is empty. */
    public static void showToast(String text, String defaultText, int length) {
        showToast(TextUtils.isEmpty(text) ? defaultText : text, length);
    }

    public static void showToastAtMainThread(int resId, int length) {
        showToast(resId, length);
    }

    public static void showToastForNoUIThread(String text, int length) {
        showToast(text, length);
    }

    public static void showLongToastAtMainThread(int resId) {
        showToast(resId, Toast.LENGTH_LONG);
    }

    public static void showLongToastAtMainThread(String text) {
        showToast(text, Toast.LENGTH_LONG);
    }

    public static void showLongToastAtMainThread(int resId, int length) {
        showToast(resId, length);
    }

    /** Drops the toast when the same text was shown this way less than two seconds ago. */
    public static void showLongToastAtMainThreadDebounce(int resId) {
        String text = WwUtil.getString(resId);
        long now = SystemClock.elapsedRealtime();
        synchronized (ToastUtil.class) {
            if (TextUtils.equals(text, sLastDebounceText) && now - sLastDebounceTime < DEBOUNCE_MILLIS) {
                return;
            }
            sLastDebounceText = text;
            sLastDebounceTime = now;
        }
        showLongToastAtMainThread(text);
    }

    public static void showImageToast(int resId) {
        showImageToast(WwUtil.getString(resId));
    }

    public static void showImageToast(String text) {
        showImageToast(text, com.tencent.R.drawable.icon_success);
    }

    public static void showImageToast(String text, int iconResId) {
        showAtMainThread(WwUtil.APPLICATION_CONTEXT, text, iconResId, Toast.LENGTH_SHORT);
    }

    public static void showSuccessImageToast(String text) {
        showImageToast(text, com.tencent.R.drawable.icon_success);
    }

    public static void showFailedImageToast(String text) {
        showImageToast(text, com.tencent.R.drawable.icon_fail);
    }

    public static void showFailedImageToastNewIcon(String text) {
        showImageToast(text, com.tencent.R.drawable.icon_fail);
    }

    public static void showDebugToast(String text) {
        showDebugToast(text, Toast.LENGTH_SHORT);
    }

    public static void showDebugToast(String text, int length) {
        showDebugToast(WwUtil.APPLICATION_CONTEXT, text, length);
    }

    public static void showDebugToast(Context context, String text, int length) {
        if (!isDebugToastOn()) {
            WwLog.d(TAG, "showDebugToast", text);
            return;
        }
        showAtMainThread(context, text, 0, length);
    }

    public static void showDebugToastAtUIThread(String text, int length) {
        showDebugToast(text, length);
    }

    /** Toasts for alpha builds: shown whenever the build is not published. */
    public static void showAlphaToast(String text) {
        if (sIsPublish) {
            WwLog.d(TAG, "showAlphaToast", text);
            return;
        }
        showToast(text, Toast.LENGTH_SHORT);
    }

    public static void showToastForTester(String text) {
        if (!sIsTesterMode && !isDebugToastOn()) {
            return;
        }
        showToast(text, Toast.LENGTH_SHORT);
    }

    private static boolean isDebugToastOn() {
        return sIsOpenLog && !sIsPublish;
    }

    private static void showAtMainThread(final Context context, final String text, final int iconResId, final int length) {
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show(context, text, iconResId, length);
        } else {
            sMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    show(context, text, iconResId, length);
                }
            });
        }
    }

    private static void show(Context context, String text, int iconResId, int length) {
        int duration = length == Toast.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
        try {
            if (iconResId == 0) {
                Toast.makeText(context, text, duration).show();
                return;
            }
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.CENTER);
            ImageView icon = new ImageView(context);
            icon.setImageResource(iconResId);
            layout.addView(icon);
            TextView textView = new TextView(context);
            textView.setText(text);
            textView.setGravity(Gravity.CENTER);
            layout.addView(textView);
            Toast toast = new Toast(context);
            toast.setView(layout);
            toast.setDuration(duration);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } catch (Exception e) {
            WwLog.w(TAG, "show toast failed", e);
        }
    }
}
