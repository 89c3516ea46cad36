package com.garsadex.newminisdk;

import android.content.Context;
import android.net.Uri;

import com.garsadex.newminisdk.interfaces.SFVpnResultCallBack;
import com.garsadex.newminisdk.interfaces.SFVpnStatusCallBack;

/**
 * Stand-in for the VPN SDK's manager. No VPN gateway can be reached here: a start answers 2 (the
 * VPN is not available), the gateway is always offline, and a result handed back through the
 * source scheme changes nothing.
 */
public class MiniSDKManager {
    private static final MiniSDKManager sInstance = new MiniSDKManager();

    public static MiniSDKManager getInstance() {
        return sInstance;
    }

    public void startVPN(Context context, SFVpnAuthBuilder builder, SFVpnResultCallBack callback) {
        callback.response(2, "vpn not available", null);
    }

    public void stopVpn(Context context, SFVpnAuthBuilder builder) {
    }

    public void isVpnOnline(SFVpnAuthBuilder builder, SFVpnStatusCallBack callback) {
        callback.offLine();
    }

    public void processVpnResult(Uri uri) {
    }
}
