// Stand-in for the mini-program runtime's record of a running mini program.
package com.tencent.luggage.sdk.processes;

import android.app.Activity;
import java.lang.ref.WeakReference;

public class LuggageMiniProgramRecord {
    public final String appId;
    public final int versionType;
    public final WeakReference<Activity> container;

    public LuggageMiniProgramRecord(String appId, int versionType, Activity container) {
        this.appId = appId;
        this.versionType = versionType;
        this.container = new WeakReference<>(container);
    }
}
