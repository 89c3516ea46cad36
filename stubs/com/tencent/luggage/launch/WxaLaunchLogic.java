// Stand-in for the mini-program runtime's launcher: opens the mini-program container activity with the launch request,
// through the registered launch proxy activity (MayRequestLaunchProxyUI) when there is one.
package com.tencent.luggage.launch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import com.tencent.luggage.base.Luggage;
import com.tencent.luggage.launch.task.MayRequestLaunchProxyUI;
import com.tencent.luggage.struct.LaunchContainerAction;
import com.tencent.luggage.wxa.standalone_open_runtime.container.WxaContainerActivity0;
import com.tencent.mm.plugin.appbrand.report.AppBrandStatObject;

public final class WxaLaunchLogic {
    private WxaLaunchLogic() {
    }

    public static void startApp(Context context, LaunchContainerAction action, AppBrandStatObject statObject) {
        Intent intent = new Intent(context, WxaContainerActivity0.class);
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
}
