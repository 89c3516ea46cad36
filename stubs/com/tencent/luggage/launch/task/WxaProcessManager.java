// Stand-in for the mini-program runtime's process manager; everything runs in one process here, so it keeps the
// records of running mini programs and ends them by finishing their container activities.
package com.tencent.luggage.launch.task;

import android.app.Activity;
import com.tencent.luggage.sdk.processes.KillType;
import com.tencent.luggage.sdk.processes.LuggageMiniProgramRecord;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class WxaProcessManager {
    public static final WxaProcessManager INSTANCE = new WxaProcessManager();

    private final List<LuggageMiniProgramRecord> records = new CopyOnWriteArrayList<>();

    private WxaProcessManager() {
    }

    public void addRecord(LuggageMiniProgramRecord record) {
        records.add(record);
    }

    /** Whether a record's mini program runs in a container activity of this class. */
    public boolean isRunningIn(Class<? extends Activity> container) {
        for (LuggageMiniProgramRecord record : records) {
            Activity activity = record.container.get();
            if (activity != null && activity.getClass() == container) {
                return true;
            }
        }
        return false;
    }

    /** Hands each record of appId (and versionType, or any when -1) to the callback. */
    public void findRecords(String appId, int versionType, Function1<LuggageMiniProgramRecord, Unit> callback) {
        for (LuggageMiniProgramRecord record : records) {
            if (matches(record, appId, versionType)) {
                callback.invoke(record);
            }
        }
    }

    public void removeApp(LuggageMiniProgramRecord record) {
        finish(record);
        records.remove(record);
    }

    public void killByAppId(String appId, int versionType) {
        for (LuggageMiniProgramRecord record : records) {
            if (matches(record, appId, versionType)) {
                removeApp(record);
            }
        }
    }

    public void killAll(KillType type) {
        for (LuggageMiniProgramRecord record : records) {
            removeApp(record);
        }
    }

    private static boolean matches(LuggageMiniProgramRecord record, String appId, int versionType) {
        return record.appId != null && record.appId.equals(appId) && (versionType == -1 || record.versionType == versionType);
    }

    private static void finish(LuggageMiniProgramRecord record) {
        Activity activity = record.container.get();
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }
}
