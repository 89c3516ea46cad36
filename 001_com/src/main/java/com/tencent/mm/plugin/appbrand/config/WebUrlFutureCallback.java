package com.tencent.mm.plugin.appbrand.config;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.mm.api.FailFutureCallback;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.web.JsWebLauncher;

import java.lang.ref.WeakReference;

/**
 * When a mini program fails to open, opens its failsafe web page instead; a cancel by the user
 * opens nothing.
 */
public class WebUrlFutureCallback extends FailFutureCallback {
    private static final String TAG = "WebUrlFutureCallback";

    private final WeakReference<Activity> activityRef;
    private final String url;

    public WebUrlFutureCallback(Activity activity, String url) {
        this.activityRef = new WeakReference<>(activity);
        this.url = url;
    }

    @Override
    public void onError(int errCode, String errMsg) {
        Log.w(TAG, "onError", errCode, errMsg, url);
        if (errCode == ERROR_USER_CANCEL || TextUtils.isEmpty(url)) {
            return;
        }
        Activity activity = activityRef.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Intent intent = JsWebLauncher.obtainFailsafeH5(url);
        activity.startActivity(intent);
    }
}
