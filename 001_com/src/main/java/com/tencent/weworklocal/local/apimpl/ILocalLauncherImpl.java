/*
 * Implements ILocalLauncher by asking WxaProcessManager to kill mini-program processes, either for
 * one id passed in as scene or for all of them.
 */
package com.tencent.weworklocal.local.apimpl;

import com.tencent.luggage.launch.task.WxaProcessManager;
import com.tencent.luggage.sdk.processes.KillType;
import com.tencent.mm.api.FutureCallback;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.weworklocal.api.ILocalLauncher;

public class ILocalLauncherImpl implements ILocalLauncher {

    private final String TAG = "ILocalLauncherImpl";


    @Override
    public void clean(String action, String scene, int id, FutureCallback callback) {
        // The scene argument is what goes to killByAppId as the id.
        WxaProcessManager.INSTANCE.killByAppId(scene, -1);
    }

    @Override
    public void forceKillAllAppBrandInMainProc() {
        // The three kill types run in this order. A throw from any of them is logged and
        // swallowed, and the kills after it are skipped.
        try {
            WxaProcessManager.INSTANCE.killAll(KillType.KILL_TYPE_NOTIFY_ACCOUNT_RELEASE);
            WxaProcessManager.INSTANCE.killAll(KillType.KILL_TYPE_SILENT_IF_INACTIVE);
            WxaProcessManager.INSTANCE.killAll(KillType.KILL_TYPE_SILENT);
        } catch (Throwable e) {
            WwLog.w(TAG, "forceKillAllAppBrandInMainProc err: ", e);
        }
    }
}
