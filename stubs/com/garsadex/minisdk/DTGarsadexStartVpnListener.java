package com.garsadex.minisdk;

public interface DTGarsadexStartVpnListener {
    void onStartVpnCallBack(int errCode, String errMsg);
}
