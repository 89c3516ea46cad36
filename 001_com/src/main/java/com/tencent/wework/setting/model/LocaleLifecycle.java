/*
 * Re-applies the app's own language choice to each activity of the main process, once when it is
 * created and again each time it resumes. Both steps pass the value from
 * LocaleUtil.getAppLangInit() to WeworkUtil.switchLanguage with that activity, and the other
 * lifecycle callbacks do nothing.
 */
package com.tencent.wework.setting.model;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.tencent.wework.common.utils.LocaleUtil;
import com.tencent.wework.common.utils.WeworkUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.launch.WwApplication;

//目前的方案是，自己维护一个Locale，并在Activity生命周期的时候去应用。
public class LocaleLifecycle implements Application.ActivityLifecycleCallbacks {

    public static final String TAG = "LocaleLifecycle";

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Activities in any other process return at once and keep whatever locale they already
        // have.
        if (!WwApplication.sIsMainProcess) {
            return;
        }
        WwLog.d(TAG, "onActivityCreated", activity);
        WeworkUtil.switchLanguage(LocaleUtil.getAppLangInit(), activity);
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        if (!WwApplication.sIsMainProcess) {
            return;
        }
        WwLog.d(TAG, "onActivityResumed", activity);
        // Repeating the switch on each resume applies the value getAppLangInit gives at that
        // moment, not only the one read at creation.
        WeworkUtil.switchLanguage(LocaleUtil.getAppLangInit(), activity);
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {

    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {

    }

}
