/*
 * Models the app's own tasks as a list of MultiTaskInfo records built by a subclass's getAppTasks,
 * and uses that list to find the top running task and launch activities into it. The first running
 * entry in list order counts as the top task. getTopTask matches that entry's id to an
 * ActivityManager AppTask handle. startActivity launches through the handle after stripping the
 * new-task and clear-top flags, and it tags the intent so MultiTaskInterceptor lets it through.
 * MultiTaskInfo also holds static helpers that log the task list, the top activity and the
 * base-intent extras.
 */
package com.tencent.wework.launch.multitask;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.wework.common.utils.Log;

import java.util.List;
import java.util.Set;

/**
 * v21 and v23 have different implementations.
 * v21 see {@link MultiTaskBackStackImplApi21}
 * v23 see {@link MultiTaskBackStackImplApi23}
 */
public abstract class MultiTaskBackStack {
    /**
     * Snapshot of one app task; numActivities, topActivity and baseActivity are filled only when
     * running is true, so check running before reading them.
     */
    public static class MultiTaskInfo {
        private static final String TAG = "MultiTaskInfo.History";
        public Intent baseIntent;

        /**
         * stone id, printed for tasks whose {@link MultiTaskInfo#running} is false
         */
        public int affiliatedTaskId;
        /**
         * task id
         */
        public int taskId;
        /**
         * set when {@link MultiTaskInfo#running} is true.
         */
        public String baseActivity;
        public String topActivity;
        /**
         * set when {@link MultiTaskInfo#running} is true.
         */
        public int numActivities;

        public boolean running;

        /**
         * Logs only the first running task in list order, the same one getTopTaskInfo returns;
         * nothing is logged when no task is running.
         */
        public static void dumpTopActivity(MultiTaskBackStack backStack) {
            List<MultiTaskInfo> list = backStack.getAppTasks();
            for (int i = 0; i < list.size(); i++) {
                MultiTaskInfo info = list.get(i);
                if (!info.running) {
                    continue;
                }

                Log.w(TAG, String.format("Task#%d MOST TOP ACTIVITY %s", info.taskId, info.topActivity));
                break;
            }
        }

        public static void dumpBaseIntent(MultiTaskBackStack backStack) {
            List<MultiTaskInfo> list = backStack.getAppTasks();
            Log.w(TAG, "**** **** **** **** **** **** **** ****");
            for (int i = 0; i < list.size(); i++) {
                MultiTaskInfo info = list.get(i);
                if (!info.running) {
                    continue;
                }

                Log.w(TAG, String.format("Task#%d baseIntent extras:", info.taskId));
                Bundle bundle = info.baseIntent.getExtras();

                // Reading extras can throw. A failure on the whole bundle logs the error, while a
                // failure on one key, including a null value, only skips that key.
                try {
                    if (bundle == null) {
                        Log.w(TAG, "no extras.");
                    } else {
                        Set<String> keys = bundle.keySet();
                        for (String k : keys) {
                            try {
                                Log.w(TAG, String.format("%s=%s", k, bundle.get(k).toString()));
                            } catch (Throwable ignored) {
                            }
                        }
                    }
                } catch (Throwable error) {
                    Log.w(TAG, "bad extras, error: " + error.getMessage());
                }

                break;
            }
        }

        /**
         * Logs every task with its index; running tasks show counts and activities, others only
         * the starter and the affiliated task id, printed as stoneid.
         */
        public static void dump(MultiTaskBackStack backStack) {
            List<MultiTaskInfo> list = backStack.getAppTasks();
            Log.w(TAG, "**** **** **** **** **** **** **** ****");
            for (int i = 0; i < list.size(); i++) {
                MultiTaskInfo info = list.get(i);
                if (info.running) {
                    Log.w(TAG, String.format("[%d] Task#%d num=%d [TOP ACTIVITY] %s base=%s starter=%s",
                            i, info.taskId, info.numActivities, info.topActivity, info.baseActivity, getBaseIntentTarget(info.baseIntent)));
                } else {
                    Log.w(TAG, String.format("[%d] Task#%d starter=%s stoneid=%s",
                            i, info.taskId, getBaseIntentTarget(info.baseIntent), info.affiliatedTaskId));
                }
            }
        }

        /**
         * Prefers the explicit component class name; when getComponent returns null, the resulting
         * exception falls back to the intent action.
         */
        public static String getBaseIntentTarget(Intent baseIntent) {
            try {
                return baseIntent.getComponent().getClassName();
            } catch (Exception e) {
                return baseIntent.getAction();
            }
        }
    }

    protected final Context context;

    public MultiTaskBackStack(Context context) {
        this.context = context.getApplicationContext();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public boolean startActivity(Context context, Intent targetIntent) {
        final ActivityManager.AppTask task = getTopTask(context);

        if (task == null) {
            return false;
        }

        // Clearing NEW_TASK and CLEAR_TOP keeps the launch inside the chosen task; the extras mark
        // the intent for shouldInterruptStart's NEVER check and record the source task id.
        final int blockFlags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP;
        removeFlags(targetIntent, blockFlags);

        targetIntent.putExtra(MultiTaskExtras.EXTRA_MULTI_TASK_INTERCEPTOR_NEVER, true);
        targetIntent.putExtra(MultiTaskExtras.EXTRA_MULTI_TASK_INTERCEPTOR_ID, task.getTaskInfo().id);

        task.startActivity(context, targetIntent, null);

        return true;
    }

    private static void removeFlags(@NonNull Intent intent, int flags) {
        // Example: removing 0x10000000|0x04000000 from flags 0x14000001 leaves 0x00000001.
        final int mask = ~flags;
        intent.setFlags(mask & intent.getFlags());
    }

    @SuppressWarnings("unused")
    private static boolean containsFlags(int flags, int which) {
        // True when any bit of which is set in flags, not only when all of them are.
        return (flags & which) != 0;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Nullable
    public ActivityManager.AppTask getTopTask(Context context) {
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (activityManager == null) {
                return null;
            }

            List<ActivityManager.AppTask> list = activityManager.getAppTasks();
            if (list == null || list.isEmpty()) {
                return null;
            }

            MultiTaskInfo top = getTopTaskInfo();

            if (top == null) {
                return null;
            }

            // Picks the AppTask handle whose id equals the top MultiTaskInfo id; any exception or
            // a missing match gives null.
            for (ActivityManager.AppTask task : list) {
                if (task.getTaskInfo().id == top.taskId) {
                    return task;
                }
            }

            return null;
        } catch (Throwable ignored) {
            return null;
        }
    }

    @Nullable
    public MultiTaskInfo getTopTaskInfo() {
        // The first entry with running true is the top; null when the list is empty or no task is
        // running.
        List<MultiTaskInfo> list = getAppTasks();
        for (int i = 0; i < list.size(); i++) {
            MultiTaskInfo info = list.get(i);
            if (info.running) {
                return info;
            }
        }

        return null;
    }

    /**
     * Subclasses must return a non-null list, empty when no tasks can be read.
     */
    @NonNull
    abstract List<MultiTaskInfo> getAppTasks();


    /**
     * Each helper calls getAppTasks again, so on a direct implementation the three logs may come
     * from different snapshots; the lazy delegate returns one cached list.
     */
    public final void dump() {
        MultiTaskInfo.dump(this);
        MultiTaskInfo.dumpTopActivity(this);
        MultiTaskInfo.dumpBaseIntent(this);
    }
}
