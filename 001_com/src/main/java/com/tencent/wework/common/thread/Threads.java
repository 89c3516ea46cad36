/*
 * Static helpers that send Runnables either to the main looper through MAIN_HANDLER or to the
 * shared WwSchedulers.background executor, with check, remove, replace and post-if-absent
 * operations for both sides. Main-side lookups use Handler.hasCallbacks obtained by reflection.
 * Background-side lookups reflect into each queued FutureTask to reach the Runnable held inside
 * its Executors.RunnableAdapter. The static block resolves these three reflective handles once at
 * class load, and each later lookup depends on them. Replace and if-absent operations lock on the
 * Runnable itself, so concurrent callers for the same action take turns.
 */
package com.tencent.wework.common.thread;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;

import com.tencent.wework.common.exception.DevRuntimeException;
import com.tencent.wework.common.utils.WwUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class Threads {
    private static final String TAG = "Threads";
    public static final Handler MAIN_HANDLER;
    private static final ScheduledThreadPoolExecutor EXECUTOR;
    private static Method sMethod_Handler_hasCallbacks;

    static {
        MAIN_HANDLER = new Handler(Looper.getMainLooper());
        EXECUTOR = WwSchedulers.background;
        sMethod_Handler_hasCallbacks = null;
        sField_RunnableAdapter_task = null;
        sField_FutureTask_callable = null;

        // In debug builds a failed lookup escapes class initialization, so Threads fails to load.
        // In release the handle stays null, and hasCallbackOnMainThread falls into its catch and
        // returns false.
        try {
            sMethod_Handler_hasCallbacks = Handler.class.getMethod("hasCallbacks", Runnable.class);
        } catch (Exception e) {
            if (WwUtil.APP_DEBUG) {
                throw new DevRuntimeException(e);
            } else {
                Log.w(TAG, "hasCallbacks failed", e);
            }
        }

        try {
            // For a submitted Runnable, the callable of the queued FutureTask is an
            // Executors.RunnableAdapter. Its task field is the original Runnable, which is what
            // the background lookups compare against.
            Class<?> clazzRunnableAdapter = Class.forName("java.util.concurrent.Executors$RunnableAdapter");
            Field field_RunnableAdapter_task = clazzRunnableAdapter.getDeclaredField("task");
            field_RunnableAdapter_task.setAccessible(true);
            sField_RunnableAdapter_task = field_RunnableAdapter_task;

            Field field_FutureTask_callable = FutureTask.class.getDeclaredField("callable");
            field_FutureTask_callable.setAccessible(true);
            sField_FutureTask_callable = field_FutureTask_callable;
        } catch (Exception e) {
            if (WwUtil.APP_DEBUG) {
                throw new DevRuntimeException(e);
            } else {
                Log.w(TAG, "callable failed", e);
            }
        }
    }

    public static boolean isOnMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    public static void runOnMainThread(@NonNull Runnable action) {
        runOnMainThread(action, 0);
    }

    public static void runOnMainThread(@NonNull Runnable action, long delay) {
        // The action runs inline only when no delay is asked and the caller is already on the main
        // thread. Otherwise it is posted, and Handler treats a negative delay as zero.
        if (delay <= 0 && isOnMainThread()) {
            action.run();
        } else {
            MAIN_HANDLER.postDelayed(action, delay);
        }
    }

    public static boolean hasCallbackOnMainThread(@NonNull Runnable action) {
        try {
            // If the reflective handle is null or the call throws, release builds log and report
            // false, so callers will post again.
            return (Boolean) sMethod_Handler_hasCallbacks.invoke(MAIN_HANDLER, action);
        } catch (Exception e) {
            if (WwUtil.APP_DEBUG) {
                throw new DevRuntimeException(e);
            } else {
                Log.w(TAG, "invoke hasCallbacks failed", e);
            }
        }

        return false;
    }

    public static void removeCallbackOnMain(@NonNull Runnable action) {
        MAIN_HANDLER.removeCallbacks(action);
    }

    public static void replaceCallbackOnMainThread(@NonNull Runnable action, long delay) {
        // Holding the action's monitor keeps remove-then-post atomic against other replace or
        // if-absent calls for the same Runnable. On the main thread with delay 0, the action runs
        // inline while the lock is held.
        synchronized (action) {
            removeCallbackOnMain(action);
            runOnMainThread(action, delay);
        }
    }

    public static void runOnMainThreadIfNotExist(@NonNull Runnable action, long delay) {
        // The unlocked test skips locking in the common case, and the locked test stops two
        // threads from both posting. A zero-delay call on the main thread runs inline, so nothing
        // stays queued for the next check.
        if (!hasCallbackOnMainThread(action)) {
            synchronized (action) {
                if (!hasCallbackOnMainThread(action)) {
                    runOnMainThread(action, delay);
                }
            }
        }
    }

    public static void cancleAction(Runnable target) {
        MAIN_HANDLER.removeCallbacks(target);
    }

    public static void runInBackground(Runnable action) {
        // ScheduledThreadPoolExecutor.execute schedules with zero delay. An exception thrown by
        // action is therefore captured in the task's future and does not reach the worker thread.
        EXECUTOR.execute(action);
    }

    public static void runInBackground(@NonNull Runnable action, long delay) {
        EXECUTOR.schedule(action, delay, TimeUnit.MILLISECONDS);
    }

    public static StringBuilder dumpAllThread(boolean skipStackTrace) {
        StringBuilder sb = new StringBuilder();
        Map<Thread, StackTraceElement[]> traces = Thread.getAllStackTraces();
        // Each thread adds a newline and its toString. With skipStackTrace true the result is one
        // line per thread; otherwise each frame follows as a tab-prefixed "at" line.
        for (Thread thread : traces.keySet()) {
            sb.append("\n");
            sb.append(thread);
            if (!skipStackTrace) {
                sb.append("\n");

                StackTraceElement[] traceElements = traces.get(thread);
                for (StackTraceElement traceElement : traceElements) {
                    sb.append("\tat ");
                    sb.append(traceElement);
                    sb.append("\n");
                }
            }
        }
        return sb;
    }

    public static void runInBackgroundRepeatly(Runnable action, long delay, long interval) {
        // Delay and interval are in milliseconds. Under ScheduledThreadPoolExecutor rules, a
        // non-positive interval throws, and a run that throws stops all later runs.
        EXECUTOR.scheduleAtFixedRate(action, delay, interval, TimeUnit.MILLISECONDS);
    }

    public static void replaceCallbackInBackground(Runnable action, long delay) {
        // This takes the same lock as runInBackgroundIfNotExist, so removal and rescheduling
        // cannot interleave with a concurrent if-absent check.
        synchronized (action) {
            removeCallbackInBackground(action);
            runInBackground(action, delay);
        }
    }

    public static void runInBackgroundIfNotExist(Runnable action, long delay) {
        if (!hasCallbackInBackground(action)) {
            synchronized (action) {
                if (!hasCallbackInBackground(action)) {
                    runInBackground(action, delay);
                }
            }
        }
    }

    public static void removeCallbackInBackground(Runnable action) {
        // Only queued tasks are reached, and a task that is already running is unaffected.
        // Matching is by identity on the wrapped Runnable, so every queued copy of the same action
        // is removed and never runs.
        Iterator<Runnable> it = EXECUTOR.getQueue().iterator();

        while (it.hasNext()) {
            Object next = it.next();
            if (next != null) {
                try {
                    // A queued task whose callable is not a RunnableAdapter, such as one submitted
                    // as a Callable, makes this read throw and goes to the catch.
                    Object runnable = sField_FutureTask_callable.get(next);
                    if (runnable != null) {
                        Object r = sField_RunnableAdapter_task.get(runnable);

                        if (action == r) {
                            it.remove();
                        }
                    }
                } catch (Exception e) {
                    if (WwUtil.APP_DEBUG) {
                        throw new DevRuntimeException(e);
                    } else {
                        Log.w(TAG, "removeCallbackInBackground failed", e);
                    }
                }
            }
        }
    }

    /**
     * These are declared after the static block but have no initializers, so the values assigned
     * there are kept.
     */
    private static Field sField_RunnableAdapter_task;
    private static Field sField_FutureTask_callable;

    public static boolean hasCallbackInBackground(Runnable paramRunnable) {
        // Returns on the first queued task whose wrapped Runnable is the same object as
        // paramRunnable. A running task is no longer in the queue and does not count.
        for (Runnable localRunnable : EXECUTOR.getQueue()) {
            if (localRunnable != null) {
                try {
                    Object callable = sField_FutureTask_callable.get(localRunnable);
                    if (callable != null) {
                        Object r = sField_RunnableAdapter_task.get(callable);

                        if (paramRunnable == r) {
                            return true;
                        }
                    }
                } catch (Exception e) {
                    if (WwUtil.APP_DEBUG) {
                        throw new DevRuntimeException(e);
                    } else {
                        Log.w(TAG, "hasCallbackInBackground failed", e);
                    }
                }
            }
        }
        return false;
    }
}
