// Stand-in for the mini-program runtime's container activity: on create it builds the runtime class set for the
// containers (the standalone runtime unless the host sets its own), starts it with the launch request from the
// intent and keeps a record of the running mini program until the container is destroyed.
package com.tencent.luggage.container;

import android.app.Activity;
import android.os.Bundle;
import com.tencent.luggage.launch.task.WxaProcessManager;
import com.tencent.luggage.sdk.processes.LuggageMiniProgramRecord;
import com.tencent.luggage.struct.LaunchContainerAction;
import com.tencent.luggage.wxa.standalone_open_runtime.runtime.WxaRuntime;
import com.tencent.mm.plugin.appbrand.AppBrandRuntime;
import com.tencent.mm.plugin.appbrand.IRuntimeContainerHandler;
import com.tencent.mm.plugin.appbrand.config.AppBrandInitConfig;
import com.tencent.mm.plugin.appbrand.config.AppBrandSysConfig;

public class BaseContainerActivity extends Activity {
    private static volatile Class<? extends AppBrandRuntime> runtimeClass = WxaRuntime.class;

    protected static void setRuntimeClass(Class<? extends AppBrandRuntime> runtime) {
        runtimeClass = runtime;
    }

    private AppBrandRuntime activeRuntime;
    private LuggageMiniProgramRecord record;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LaunchContainerAction action = new LaunchContainerAction();
        if (com.tencent.luggage.launch.task.WxaProcessManagerKt.unmarshallFromIntent(action, getIntent(), "action")) {
            AppBrandInitConfig initConfig = new AppBrandInitConfig();
            initConfig.appId = action.appId;
            initConfig.debugType = action.versionType;
            initConfig.enterPath = action.enterPath;
            try {
                AppBrandRuntime runtime = runtimeClass.getConstructor(IRuntimeContainerHandler.class).newInstance((Object) null);
                setActiveRuntime(runtime);
                record = new LuggageMiniProgramRecord(action.appId, action.versionType, this);
                WxaProcessManager.INSTANCE.addRecord(record);
                runtime.start(this, initConfig, new AppBrandSysConfig());
            } catch (ReflectiveOperationException e) {
                android.util.Log.e("BaseContainerActivity", "cannot create runtime " + runtimeClass, e);
            }
        }
    }

    public AppBrandRuntime getActiveRuntime() {
        return activeRuntime;
    }

    public void setActiveRuntime(AppBrandRuntime runtime) {
        this.activeRuntime = runtime;
    }

    @Override
    protected void onDestroy() {
        if (activeRuntime != null) {
            activeRuntime.finish();
        }
        if (record != null) {
            WxaProcessManager.INSTANCE.removeApp(record);
        }
        super.onDestroy();
    }
}
