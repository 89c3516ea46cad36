// Stand-in for the mini-program runtime's permission check before a user-operation event is sent: the event runs
// when the mini program may get it (here always).
package com.tencent.mm.plugin.appbrand.jsapi;

import com.tencent.mm.plugin.appbrand.ipc.MainProcessTask;

public class UserOpStatisticTask extends MainProcessTask {
    public String appid;
    public String name;
    public int isExperienceMode;

    private Runnable onAllowed;

    public void run(Runnable onAllowed) {
        this.onAllowed = onAllowed;
        execSync();
        callback();
    }

    @Override
    public void runInMainProcess() {
    }

    @Override
    public void runInClientProcess() {
        if (onAllowed != null) {
            onAllowed.run();
        }
    }
}
