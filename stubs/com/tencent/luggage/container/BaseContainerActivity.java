// Stand-in for the mini-program runtime's container activity: on create it builds the runtime class set for the
// containers and starts it with the launch request from the intent.
package com.tencent.luggage.container;

import android.app.Activity;
import android.os.Bundle;
import com.tencent.luggage.struct.LaunchContainerAction;
import com.tencent.mm.plugin.appbrand.AppBrandRuntime;
import com.tencent.mm.plugin.appbrand.IRuntimeContainerHandler;
import com.tencent.mm.plugin.appbrand.config.AppBrandInitConfig;
import com.tencent.mm.plugin.appbrand.config.AppBrandSysConfig;

public class BaseContainerActivity extends Activity {
    private static volatile Class<? extends AppBrandRuntime> runtimeClass = AppBrandRuntime.class;

    protected static void setRuntimeClass(Class<? extends AppBrandRuntime> runtime) {
        runtimeClass = runtime;
    }

    private AppBrandRuntime activeRuntime;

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
                runtime.start(this, initConfig, new AppBrandSysConfig());
                activeRuntime = runtime;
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
        super.onDestroy();
    }
}
