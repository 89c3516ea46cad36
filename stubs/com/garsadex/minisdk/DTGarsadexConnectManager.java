package com.garsadex.minisdk;

import android.content.Context;

/**
 * Stand-in for the VPN SDK's connect manager of gateways reached by address alone. No VPN
 * gateway can be reached here: a start answers that the VPN is not available, and no gateway is
 * ever online.
 */
public class DTGarsadexConnectManager {
    private static final DTGarsadexConnectManager sInstance = new DTGarsadexConnectManager();

    public enum ErrCodeEnum {
        DTSF_SUCCESS(0),
        DTSF_NOT_INSTALL(2);

        private final int mValue;

        ErrCodeEnum(int value) {
            mValue = value;
        }

        public int value() {
            return mValue;
        }
    }

    public static DTGarsadexConnectManager getInstance() {
        return sInstance;
    }

    public boolean isVPNOnline(String vpnUrl) {
        return false;
    }

    public void startVPN(Context context, String vpnUrl, String authInfo, DTGarsadexStartVpnListener listener) {
        notAvailable(listener);
    }

    public void stopVPN(Context context, String authInfo, DTGarsadexStartVpnListener listener) {
        notAvailable(listener);
    }

    private static void notAvailable(DTGarsadexStartVpnListener listener) {
        if (listener != null) {
            listener.onStartVpnCallBack(ErrCodeEnum.DTSF_NOT_INSTALL.value(), "vpn not available");
        }
    }
}
