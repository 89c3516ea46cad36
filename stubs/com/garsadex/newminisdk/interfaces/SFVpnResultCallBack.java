package com.garsadex.newminisdk.interfaces;

/**
 * Stand-in for the VPN SDK's answer to a start: 0 online, 2 not available, -1 still starting (the
 * result comes back later through the source scheme), anything else a login error.
 */
public interface SFVpnResultCallBack {
    void response(int result, String message, String info);
}
