// Stand-in for the mini-program runtime's intent helpers for launch requests.
package com.tencent.luggage.launch.task;

import android.content.Intent;
import com.tencent.luggage.struct.LaunchContainerAction;

public final class WxaProcessManagerKt {
    private WxaProcessManagerKt() {
    }

    /** Copies the launch request stored under key in the intent into action; false when the intent holds none. */
    public static boolean unmarshallFromIntent(LaunchContainerAction action, Intent intent, String key) {
        if (intent == null || action == null) {
            return false;
        }
        intent.setExtrasClassLoader(LaunchContainerAction.class.getClassLoader());
        LaunchContainerAction stored = intent.getParcelableExtra(key);
        if (stored == null) {
            return false;
        }
        action.appId = stored.appId;
        action.versionType = stored.versionType;
        action.enterPath = stored.enterPath;
        action.launchTimestampNs = stored.launchTimestampNs;
        return true;
    }
}
