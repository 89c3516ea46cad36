/*
 * Identifies which Android process the code is running in by matching its name against a pattern
 * per constant.
 */
package com.tencent.wework.launch.wxapp.boot;

import android.content.Context;
import android.os.Process;

import androidx.annotation.NonNull;

import com.tencent.wework.common.utils.WwUtil;

public enum ProcessName {
    PUSH("${applicationId}:push"),
    WXA("${applicationId}:wxa_container"),
    ILINK("com.tencent.ilink.ServiceProcess"),
    OTHER("undefined"),
    MAIN("${applicationId}");

    public final String name;

    ProcessName(String name) {
        this.name = name;
    }

    /**
     * The package name is swapped for "${applicationId}" and the constants are tested in
     * declaration order by substring. MAIN must stay last because its pattern is contained in PUSH
     * and WXA. Example: "a.b:push" becomes "${applicationId}:push" and matches PUSH first.
     */
    public static ProcessName current(@NonNull Context context) {
        String processName = WwUtil.getProcessName(context, Process.myPid())
                .replace(context.getPackageName(), "${applicationId}");
        for (ProcessName value : ProcessName.values()) {
            if (processName.contains(value.name)) {
                return value;
            }
        }
        return ProcessName.OTHER;
    }
}
