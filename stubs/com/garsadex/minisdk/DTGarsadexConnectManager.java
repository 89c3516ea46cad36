package com.garsadex.minisdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.HashSet;
import java.util.Set;

/**
 * The same VPN app as the new SDK, for gateways reached by address alone: a start opens the VPN
 * app with the sign-in info and counts the address as online once the app has been handed the
 * request; a stop opens it again to sign out.
 */
public class DTGarsadexConnectManager {
    private static final String VPN_APP_SCHEME = "sfminiconnect";
    private static final DTGarsadexConnectManager sInstance = new DTGarsadexConnectManager();

    public enum ErrCodeEnum {
        DTSF_SUCCESS(0),
        DTSF_APP_NOT_INSTALLED(2),
        DTSF_FAILED(-1);

        private final int mValue;

        ErrCodeEnum(int value) {
            mValue = value;
        }

        public int value() {
            return mValue;
        }
    }

    private final Set<String> mOnlineUrls = new HashSet<>();
    private String mLastUrl;

    public static DTGarsadexConnectManager getInstance() {
        return sInstance;
    }

    public synchronized boolean isVPNOnline(String vpnUrl) {
        return vpnUrl != null && mOnlineUrls.contains(vpnUrl);
    }

    public void startVPN(Context context, String vpnUrl, String authInfo, DTGarsadexStartVpnListener listener) {
        Uri uri = new Uri.Builder().scheme(VPN_APP_SCHEME).authority("start")
                .appendQueryParameter("vpnAddress", vpnUrl)
                .appendQueryParameter("authInfo", authInfo)
                .build();
        ErrCodeEnum result = open(context, uri) ? ErrCodeEnum.DTSF_SUCCESS : ErrCodeEnum.DTSF_APP_NOT_INSTALLED;
        if (result == ErrCodeEnum.DTSF_SUCCESS) {
            synchronized (this) {
                mOnlineUrls.add(vpnUrl);
                mLastUrl = vpnUrl;
            }
        }
        if (listener != null) {
            listener.onStartVpnCallBack(result.value(), result.name());
        }
    }

    /** Signs out of the last started gateway; authInfo proves the request comes from the member. */
    public void stopVPN(Context context, String authInfo, DTGarsadexStartVpnListener listener) {
        String url;
        synchronized (this) {
            url = mLastUrl;
            mOnlineUrls.clear();
            mLastUrl = null;
        }
        Uri.Builder uri = new Uri.Builder().scheme(VPN_APP_SCHEME).authority("stop")
                .appendQueryParameter("authInfo", authInfo);
        if (url != null) {
            uri.appendQueryParameter("vpnAddress", url);
        }
        ErrCodeEnum result = open(context, uri.build()) ? ErrCodeEnum.DTSF_SUCCESS : ErrCodeEnum.DTSF_APP_NOT_INSTALLED;
        if (listener != null) {
            listener.onStartVpnCallBack(result.value(), result.name());
        }
    }

    private static boolean open(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            return false;
        }
        context.startActivity(intent);
        return true;
    }
}
