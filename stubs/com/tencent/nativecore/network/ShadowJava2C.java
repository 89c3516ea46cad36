package com.tencent.nativecore.network;

import com.tencent.pb.pblib.network.Java2C;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The native core's stand-in for the native methods of {@link Java2C}, the network library of the
 * pb protocol (which can't be had, so there is none to load): no link can be made, so a task is
 * never started and nothing comes back; settings are taken and change nothing.
 */
@Implements(Java2C.class)
public class ShadowJava2C {
    @Implementation
    protected static void onCreate() {
    }

    @Implementation
    protected static void onDestroy() {
    }

    @Implementation
    protected static void setDebugIP(String longLinkIp, String longLinkPort, String shortLinkIp, String shortLinkPort) {
    }

    @Implementation
    protected static int startTask(int taskId, int cmdId, byte[] body, int channelSelect, int routeId) {
        return 0;
    }

    @Implementation
    protected static void stopTask(int taskId) {
    }

    @Implementation
    protected static void setNetworkEnabled(boolean enabled) {
    }

    @Implementation
    protected static void onForeground(boolean isForeground) {
    }

    @Implementation
    protected static void setAuthInfo(int uuid, String sessionKey, String rKey) {
    }

    @Implementation
    protected static void setPublicCert(String publicKey, int certVersion) {
    }

    @Implementation
    protected static void setDockerId(String dockerId) {
    }

    @Implementation
    protected static void onServerIpConfigChanged() {
    }

    @Implementation
    protected static void resetLongLink() {
    }
}
