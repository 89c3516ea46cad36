/*
 * Adds a developer-menu entry that writes out a performance trace, shown only when the performance
 * panel is enabled for the runtime. A click shows a start toast and runs the dump on a worker
 * thread. It then posts a success or failure toast back to the UI thread.
 */
package com.tencent.mm.plugin.appbrand.menu.devtools;

import android.content.Context;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.tencent.luggage.sdk.jsapi.component.AppBrandPageViewLU;
import com.tencent.luggage.wechat_full_sdk.R;
import com.tencent.mm.plugin.appbrand.menu.base.BaseSecondaryMenuDelegate;
import com.tencent.mm.plugin.appbrand.performance.AppBrandPerformanceManager;
import com.tencent.mm.plugin.appbrand.util.ThreadUtil;

public class SecondaryMenuDelegate_DumpPerformanceTrace implements BaseSecondaryMenuDelegate<AppBrandPageViewLU> {
    @Override
    public String getTitle(@NonNull Context context, @NonNull AppBrandPageViewLU pageView, String appId) {
        return context.getString(R.string.app_brand_performance_dump_trace);
    }

    @Override
    public void performItemClick(@NonNull final Context context, @NonNull final AppBrandPageViewLU pageView, String appId) {
        Toast.makeText(context, R.string.app_brand_performance_dump_trace_start, Toast.LENGTH_SHORT).show();
        // Dump on a worker thread, then report the result on the UI thread
        ThreadUtil.getWorkerThread().postToWorker(new Runnable() {
            @Override
            public void run() {
                // The result is held in a final local so the inner UI runnable can read it, and
                // the dump runs here to keep the UI thread free.
                final boolean dumpTrace = AppBrandPerformanceManager.dumpTrace(pageView.getRuntime());
                ThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The toast is shown from this runnable on the UI thread rather than from
                        // the worker, with the success text when the dump returned true and the
                        // failure text otherwise.
                        Toast.makeText(context, dumpTrace ? R.string.app_brand_performance_dump_trace_success : R.string.app_brand_performance_dump_trace_fail, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    @Override
    public boolean shouldShow(@NonNull Context context, @NonNull AppBrandPageViewLU pageView, String appId) {
        return AppBrandPerformanceManager.isPanelEnabled(pageView.getRuntime());
    }
}
