/*
 * In the main process only, empties the multi-process MMKV store with ID "TransformInvocation" at
 * boot.
 */
package com.tencent.wework.launch.wxapp.boot;

import com.tencent.mmkv.MMKV;
import com.tencent.wework.common.utils.Log;

public class MMKVCleanTask implements WxAppBootTask {
    private static final String TAG = "MMKVCleanTask";

    @Override
    public void execute(ProcessName processName) {
        if (ProcessName.MAIN == processName) {
            try {
                // Failures are logged and swallowed so the remaining boot tasks still run.
                MMKV.mmkvWithID("TransformInvocation", MMKV.MULTI_PROCESS_MODE).clearAll();
            } catch (Throwable e) {
                Log.w(TAG, "TransformInvocation.clean() error:", e);
            }
        }
    }
}
