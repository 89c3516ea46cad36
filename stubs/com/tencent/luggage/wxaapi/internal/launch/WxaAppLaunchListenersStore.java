// Stand-in for the mini-program runtime's pending launch requests: each launch key keeps its app, type and listener
// until its result is published.
package com.tencent.luggage.wxaapi.internal.launch;

import com.tencent.luggage.wxaapi.LaunchWxaAppResult;
import com.tencent.luggage.wxaapi.LaunchWxaAppResultListener;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class WxaAppLaunchListenersStore {
    private static final class Request {
        final String appId;
        final int versionType;
        final LaunchWxaAppResultListener listener;

        Request(String appId, int versionType, LaunchWxaAppResultListener listener) {
            this.appId = appId;
            this.versionType = versionType;
            this.listener = listener;
        }
    }

    private static final Map<Long, Request> REQUESTS = new ConcurrentHashMap<>();

    private WxaAppLaunchListenersStore() {
    }

    public static void pushRequest(long launchTime, String appId, int versionType, LaunchWxaAppResultListener listener) {
        REQUESTS.put(launchTime, new Request(appId, versionType, listener));
    }

    public static void publishResult(long launchTime, LaunchWxaAppResult result) {
        Request request = REQUESTS.remove(launchTime);
        if (request != null && request.listener != null) {
            request.listener.onLaunchResult(request.appId, request.versionType, launchTime, result);
        }
    }

    public static void publishExtraEvent(long launchTime, String event, boolean success) {
        android.util.Log.i("WxaAppLaunchListeners", "launch " + launchTime + " " + event + " success=" + success);
    }
}
