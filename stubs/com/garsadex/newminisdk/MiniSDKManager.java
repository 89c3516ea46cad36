package com.garsadex.newminisdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.garsadex.newminisdk.interfaces.SFVpnResultCallBack;
import com.garsadex.newminisdk.interfaces.SFVpnStatusCallBack;

import java.util.HashSet;
import java.util.Set;

/**
 * Drives the VPN app through its scheme: start and stop requests open the VPN app, which signs in
 * and opens the request's source scheme with resultCode (0 is online); processVpnResult records
 * that, so isVpnOnline can answer.
 */
public class MiniSDKManager {
    static final String VPN_APP_SCHEME = "sfminiconnect";
    private static final String ACTION_START = "start";
    private static final String ACTION_STOP = "stop";
    private static final MiniSDKManager sInstance = new MiniSDKManager();

    private final Set<String> mOnlineAddresses = new HashSet<>();
    private String mPendingAddress;

    public static MiniSDKManager getInstance() {
        return sInstance;
    }

    public void startVPN(Context context, SFVpnAuthBuilder builder, SFVpnResultCallBack callback) {
        if (isOnline(builder.getVpnAddress())) {
            callback.response(0, "online", builder.getVpnAddress());
            return;
        }
        if (!openVpnApp(context, ACTION_START, builder)) {
            callback.response(2, "vpn app not installed", null);
            return;
        }
        synchronized (this) {
            mPendingAddress = builder.getVpnAddress();
        }
        callback.response(-1, "waiting for the vpn app", null);
    }

    public void stopVpn(Context context, SFVpnAuthBuilder builder) {
        synchronized (this) {
            mOnlineAddresses.remove(builder.getVpnAddress());
        }
        openVpnApp(context, ACTION_STOP, builder);
    }

    public void isVpnOnline(SFVpnAuthBuilder builder, SFVpnStatusCallBack callback) {
        if (isOnline(builder.getVpnAddress())) {
            callback.onLine();
        } else {
            callback.offLine();
        }
    }

    /** Takes the result the VPN app handed back through the source scheme (resultCode 0: online). */
    public synchronized void processVpnResult(Uri uri) {
        String address = uri.getQueryParameter("vpnAddress");
        if (TextUtils.isEmpty(address)) {
            address = mPendingAddress;
        }
        mPendingAddress = null;
        if (address == null) {
            return;
        }
        if ("0".equals(uri.getQueryParameter("resultCode"))) {
            mOnlineAddresses.add(address);
        } else {
            mOnlineAddresses.remove(address);
        }
    }

    private synchronized boolean isOnline(String address) {
        return address != null && mOnlineAddresses.contains(address);
    }

    static boolean openVpnApp(Context context, String action, SFVpnAuthBuilder builder) {
        Uri.Builder uri = new Uri.Builder().scheme(VPN_APP_SCHEME).authority(action);
        appendIfSet(uri, "vpnAddress", builder.getVpnAddress());
        appendIfSet(uri, "authType", builder.getAuthType());
        appendIfSet(uri, "authInfo", builder.getAuthInfo());
        appendIfSet(uri, "sourceScheme", builder.getSourceScheme());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri.build());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            return false;
        }
        context.startActivity(intent);
        return true;
    }

    private static void appendIfSet(Uri.Builder uri, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            uri.appendQueryParameter(key, value);
        }
    }
}
