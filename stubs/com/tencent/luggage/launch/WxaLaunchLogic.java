// Stand-in for the mini-program runtime's launcher: opens a mini-program container activity (the first of the task list
// that runs no mini program, else the first) with the launch request, through the registered launch proxy activity
// (MayRequestLaunchProxyUI) when there is one.
package com.tencent.luggage.launch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import com.tencent.luggage.base.Luggage;
import com.tencent.luggage.container.BaseContainerActivity;
import com.tencent.luggage.launch.task.MayRequestLaunchProxyUI;
import com.tencent.luggage.launch.task.WxaProcessManager;
import com.tencent.luggage.struct.LaunchContainerAction;
import com.tencent.luggage.wxa.standalone_open_runtime.container.WxaContainerTaskList;
import com.tencent.mm.plugin.appbrand.report.AppBrandStatObject;
import java.util.List;

public final class WxaLaunchLogic {
    private WxaLaunchLogic() {
    }

    public static void startApp(Context context, LaunchContainerAction action, AppBrandStatObject statObject) {
        Intent intent = new Intent(context, freeContainer());
        intent.putExtra("action", action);
        intent.putExtra("stat", statObject);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        MayRequestLaunchProxyUI proxy = Luggage.customize(MayRequestLaunchProxyUI.class);
        Intent proxyIntent = proxy == null ? null : proxy.getProxyUIIntent(context);
        if (proxyIntent != null) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("WxaTaskManager.launchWxaIntent", intent);
            proxyIntent.putExtra("WxaTaskManager.launchWxaIntent", bundle);
            if (!(context instanceof Activity)) {
                proxyIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(proxyIntent);
            return;
        }
        context.startActivity(intent);
    }

    private static Class<? extends BaseContainerActivity> freeContainer() {
        WxaContainerTaskList.init();
        List<Class<? extends BaseContainerActivity>> containers = WxaContainerTaskList.getContainers();
        for (Class<? extends BaseContainerActivity> container : containers) {
            if (!WxaProcessManager.INSTANCE.isRunningIn(container)) {
                return container;
            }
        }
        return containers.get(0);
    }
}
