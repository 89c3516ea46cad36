package com.garsadex.minisdk;

/**
 * Stand-in for the VPN SDK's listener of a start or stop: the error code and message.
 */
public interface DTGarsadexStartVpnListener {
    void onStartVpnCallBack(int errCode, String errMsg);
}
