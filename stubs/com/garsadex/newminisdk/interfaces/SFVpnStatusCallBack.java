package com.garsadex.newminisdk.interfaces;

public interface SFVpnStatusCallBack {
    void onLine();

    void offLine();
}
