/*
 * Decides whether an activity launch should be diverted and lets a caller redirect it into the top
 * running task. obtain chooses the API 23 or API 21 back stack once and stores it statically. Each
 * call then wraps that stack in a new lazy delegate, so one decision works on one task snapshot.
 * shouldInterruptStart applies its checks in a fixed order, and redirectIntent passes the intent
 * to the back stack's startActivity.
 */
package com.tencent.wework.launch.multitask;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.NonNull;

import com.tencent.wework.common.utils.WwUtil;

public class MultiTaskInterceptor {
    /**
     * Shared across callers; setMultiTaskBackStack can replace it, and obtain creates one only
     * while it is null.
     */
    private static MultiTaskBackStack IMPL;

    public static void setMultiTaskBackStack(MultiTaskBackStack impl) {
        IMPL = impl;
    }

    public static MultiTaskBackStack obtain(Context context) {
        if (IMPL == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                IMPL = new MultiTaskBackStackImplApi23(context);
            } else {
                IMPL = new MultiTaskBackStackImplApi21(context);
            }
        }

        return new MultiTaskBackStackLazyDelegate(context, IMPL);
    }

    @SuppressWarnings("serial")
    public static class InterruptedException extends Exception {
        public final Instrumentation.ActivityResult result;

        public InterruptedException(String reason) {
            result = new Instrumentation.ActivityResult(Activity.RESULT_CANCELED,
                    new Intent().putExtra(MultiTaskExtras.EXTRA_MULTI_TASK_INTERCEPTOR_REASON, reason));
        }
    }

    public static boolean shouldInterruptStart(@NonNull MultiTaskBackStack backStack, Context context, @NonNull Intent targetIntent) {
        // In the main process the only rule is whether the explicit target class passes
        // WwUtil.isWXAActivity; implicit intents and errors give false, and the later checks are
        // skipped.
        if (WwUtil.IS_MAIN_PROCESS) {
            ComponentName componentName = null;
            try {
                if (targetIntent.getComponent() != null) {
                    componentName = targetIntent.getComponent();
                }

                String activity = null;
                if (componentName != null) {
                    activity = componentName.getClassName();
                }

                return activity != null && WwUtil.isWXAActivity(activity);
            } catch (Exception e) {

            }
            return false;
        }
        // Intents launched through MultiTaskBackStack.startActivity carry this flag, which stops
        // them from being intercepted again.
        if (targetIntent.getBooleanExtra(MultiTaskExtras.EXTRA_MULTI_TASK_INTERCEPTOR_NEVER, false)) {
            return false;
        }

        // Launches to another package are never intercepted; with neither a package nor a
        // component the lookup throws, the error is ignored, and the intent is treated as this
        // app's.
        try {
            final String pkg = targetIntent.getPackage();
            final String pkgName;
            if (pkg != null) {
                pkgName = pkg;
            } else {
                ComponentName componentName = targetIntent.getComponent();
                pkgName = componentName.getPackageName();
            }

            if (!pkgName.equals(context.getPackageName())) {
                return false;
            }
        } catch (Throwable ignored) {
        }

        // A non-Activity context is always intercepted, and so is an activity with no valid task
        // id or one that is finishing or destroyed.
        if (!(context instanceof Activity)) {
            return true;
        }

        // in Activity
        Activity currentActivity = (Activity) context;

        if (currentActivity.getTaskId() <= 0) {
            return true;
        }

        if (currentActivity.isDestroyed() || currentActivity.isFinishing()) {
            return true;
        }

        MultiTaskBackStack.MultiTaskInfo fromTask = backStack.getTopTaskInfo();

        // With no running task there is nothing to redirect into, so the launch goes ahead.
        if (fromTask == null || !fromTask.running) {
            return false;
        }

        // is started from multi-task and it is not top.
        return currentActivity.getTaskId() != fromTask.taskId;
    }

    /**
     * Returns false when no top task handle is found, and true once the intent has been started in
     * that task.
     */
    public static boolean redirectIntent(@NonNull MultiTaskBackStack backStack, Context context, @NonNull Intent targetIntent) {
        return backStack.startActivity(context, targetIntent);
    }
}
