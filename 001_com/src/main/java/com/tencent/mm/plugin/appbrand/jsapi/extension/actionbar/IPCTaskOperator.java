package com.tencent.mm.plugin.appbrand.jsapi.extension.actionbar;

import android.os.Bundle;

import com.tencent.mm.plugin.appbrand.AppBrandService;

import org.json.JSONObject;

/**
 * The work behind one bottom bar action: fillExtInfo runs in the mini-program process and packs
 * what doTask needs; doTask runs in the main process and ends with callback() or onFail().
 */
public abstract class IPCTaskOperator {
    private IPCTaskScheduler task;

    public abstract void fillExtInfo(AppBrandService service, JSONObject data, Bundle extInfo);

    public abstract void doTask(String appId, Bundle extInfo);

    final void run(IPCTaskScheduler task) {
        this.task = task;
        doTask(task.appid, task.extInfo);
    }

    protected final void callback() {
        if (task != null) {
            task.finish();
        }
    }

    protected final void onFail(int errcode, String errmsg) {
        if (task != null) {
            task.onFail(errcode, errmsg);
        }
    }

    /**
     * Whether the mini program closes once the action succeeded.
     */
    public boolean finishRuntimeOnDone() {
        return true;
    }

    /**
     * Whether the JS caller is left without an answer.
     */
    public boolean shouldInterruptJSCallback() {
        return false;
    }
}
