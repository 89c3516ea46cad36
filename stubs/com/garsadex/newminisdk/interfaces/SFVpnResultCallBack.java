package com.garsadex.newminisdk.interfaces;

/**
 * The answer to a VPN start: 0 online, 2 the VPN app is not installed, -1 handed to the VPN app
 * (its result comes back later through the source scheme), anything else a login error.
 */
public interface SFVpnResultCallBack {
    void response(int result, String message, String info);
}
