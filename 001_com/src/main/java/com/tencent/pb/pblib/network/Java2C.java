package com.tencent.pb.pblib.network;

/**
 * Front of the native network library: long and short link tasks of the pb protocol. Answers
 * come back through {@link C2Java}.
 */
public class Java2C {

    public static native void onCreate();

    public static native void onDestroy();

    public static native void setDebugIP(String longLinkIp, String longLinkPort, String shortLinkIp, String shortLinkPort);

    /**
     * @param channelSelect 1 short link, 2 long link, 3 both
     * @return the task id, or a value <= 0 when the task was not started
     */
    public static native int startTask(int taskId, int cmdId, byte[] body, int channelSelect, int routeId);

    public static native void stopTask(int taskId);

    public static native void setNetworkEnabled(boolean enabled);

    public static native void onForeground(boolean isForeground);

    public static native void setAuthInfo(int uuid, String sessionKey, String rKey);

    public static native void setPublicCert(String publicKey, int certVersion);

    public static native void setDockerId(String dockerId);

    public static native void onServerIpConfigChanged();

    public static native void resetLongLink();
}
