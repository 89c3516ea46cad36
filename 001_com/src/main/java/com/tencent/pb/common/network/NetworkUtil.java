package com.tencent.pb.common.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tencent.wework.common.utils.WwUtil;

import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Network state for the pb protocol layer: the system connectivity and the long link state the
 * native network library reports.
 */
public class NetworkUtil {
    /** Last long link state reported by the native network library. */
    public static volatile int sLonglinkState = 0;

    public static NetworkInfo getNetworkInfo() {
        try {
            ConnectivityManager cm = (ConnectivityManager) WwUtil.APPLICATION_CONTEXT.getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isNetworkConnected() {
        NetworkInfo info = getNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected() {
        NetworkInfo info = getNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** Whether a socket to www.qq.com port 80 opens within three seconds; blocks the caller. */
    public static boolean isQQReachableViaSocket() {
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress("www.qq.com", 80), 3000);
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            try {
                socket.close();
            } catch (Exception e) {
            }
        }
    }
}
