/*
 * Keeps process-wide launch bookkeeping for key 3001. It holds a counter of reported errors that
 * its decrement method never pushes below zero, and a set of runtime objects marked as present by
 * hash code. It also defines the integer keys for launch events that are passed to report.
 */
package com.tencent.mm.api;

import android.util.SparseBooleanArray;

import com.tencent.wework.common.utils.Log;

import java.util.concurrent.atomic.AtomicInteger;

public class IdKey_3001 extends IdKey {
    private static final String TAG = "IdKey_3001";
    private static final int ID = 3001;

    public static final AtomicInteger hasReportErrorSemaphoreInMainProc = new AtomicInteger();

    public static void incrReportErrorSemaphoreInMainProc() {
        Log.d(TAG, "incrReportErrorSemaphoreInMainProc: ", hasReportErrorSemaphoreInMainProc.incrementAndGet());
    }

    /**
     * Returns early at zero or below, so an extra decrement leaves the counter at 0 instead of
     * going negative. For example, with the counter at 1, two calls leave it at 0.
     */
    public static void decrReportErrorSemaphoreInMainProc() {
        if (hasReportErrorSemaphoreInMainProc.get() <= 0) {
            return;
        }
        Log.d(TAG, "decrReportErrorSemaphoreInMainProc: ", hasReportErrorSemaphoreInMainProc.decrementAndGet());
    }

    /**
     * Entries are keyed by hashCode, so two distinct objects with equal hash codes share one
     * entry, and removing either one clears it.
     */
    private static final SparseBooleanArray runtimeRefs = new SparseBooleanArray();

    public static void keepRuntimeInClientProc(Object runtimeContext) {
        if (runtimeContext != null) {
            runtimeRefs.put(runtimeContext.hashCode(), true);
        }
    }

    public static void removeRuntimeInClientProc(Object runtimeContext) {
        if (runtimeContext != null) {
            runtimeRefs.delete(runtimeContext.hashCode());
        }
    }

    public static boolean hasRuntimeInClientProc(Object runtimeContext) {
        if (runtimeContext != null) {
            return runtimeRefs.get(runtimeContext.hashCode(), false);
        }
        return false;
    }

    /***
     * 3001-1	打开小程序总次数，包括失败的情况
     * 3001-2	中断当前小程序启动事件的次数
     * 3001-3	小程序冷启动完成总次数
     * 3001-4	小程序冷启动超时总次数
     * 3001-5	小程序加载模板失败总次数
     * 3001-6	小程序访问受限总次数
     */
    public static final int kLaunchTotalCount = 0;
    public static final int kLaunchStart = 1;
    public static final int kLaunchInterrupt = 2;
    public static final int kLaunchComplete = 3;
    public static final int kLaunchTimeout = 4;
    public static final int kLaunchPrepareErrorLoad = 5;
    public static final int kLaunchPrepareErrorBan = 6;

    public static void report(int key, int appLaunchCost) {
    }

    /**
     * Reports the key with a launch cost of 0.
     */
    public static void report(int key) {
        IdKey_3001.report(key, 0);
    }

}
