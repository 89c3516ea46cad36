// Stand-in for the mini-program runtime's launch result listener.
package com.tencent.luggage.wxaapi;

public interface LaunchWxaAppResultListener {
    void onLaunchResult(String appId, int versionType, long launchTimestamp, LaunchWxaAppResult result);
}
