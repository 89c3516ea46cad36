// Stand-in for the mini-program runtime's advertising-id service: remembers the id it was set up with.
package com.tencent.mm.compatible.deviceinfo;

public final class OAIDService {
    private static boolean sInit;
    private static String sId;

    private OAIDService() {
    }

    public static synchronized void init(String id) {
        sId = id;
        sInit = true;
    }

    public static synchronized String getOAID() {
        return sInit ? sId : null;
    }
}
