package com.garsadex.newminisdk.interfaces;

/**
 * Stand-in for the VPN SDK's answer to whether a gateway is online.
 */
public interface SFVpnStatusCallBack {
    void onLine();

    void offLine();
}
