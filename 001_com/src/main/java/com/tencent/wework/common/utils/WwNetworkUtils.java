/*
 * Reports the device's network state: connection type, display name, SIM operator, Wi-Fi signal
 * and speed, local IP address, and whether a fixed server port can be reached. The active type and
 * name are cached in volatile statics, written under CHANGE_LOCK and shared by all threads. A
 * wall-clock timestamp kept in shared preferences ages them out, and clearNetworkType drops them
 * at once. getActiveNetworkName builds on getActiveNetworkType, and the WAP and subtype helpers
 * refine mobile results. The other queries ask the system services directly on every call.
 */
package com.tencent.wework.common.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.WorkerThread;

import com.tencent.wework.common.sharedpreference.SPManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.util.Enumeration;
import java.util.Locale;

import javax.net.SocketFactory;

public class WwNetworkUtils {
    public static final Uri APN_URI = Uri.parse("content://telephony/carriers/preferapn");
    private static final Object CHANGE_LOCK = new Object();
    public static final String NETWORK_CLASS_IS_2G = "2G";
    public static final String NETWORK_CLASS_IS_3G = "3G";
    public static final String NETWORK_CLASS_IS_4G = "4G";
    public static final String NETWORK_CLASS_IS_UNKNOWN = "unknown";
    public static final int NETWORK_TYPE_CM_NET = 4;
    public static final int NETWORK_TYPE_NET = 2;
    public static final int NETWORK_TYPE_NET_WORK_DISABLED = 0;
    public static final int NETWORK_TYPE_UNKNOWN = -1;
    public static final int NETWORK_TYPE_WAP = 1;
    public static final int NETWORK_TYPE_WIFI = 3;
    private static final String TAG = "WwNetworkUtils";
    /**
     * Cached result of getActiveNetworkType; null means not yet computed. It is written only while
     * holding CHANGE_LOCK, and volatile lets the unlocked fast path see the latest write.
     */
    private static volatile NetworkType sNetworkType = null;
    /**
     * Cached result of getActiveNetworkName, derived from the cached type's name plus the SSID on
     * Wi-Fi; guarded the same way as sNetworkType.
     */
    private static volatile String sNetworkName = null;
    /**
     * Set by the first getSimOperator call that reaches TelephonyManager; nothing in this class
     * resets it, so later calls return the first answer.
     */
    private static volatile OperatorType sOperatorType = null;
    /**
     * Last values computed by updateWifiSignalLevel; they stay at 0 and null until a read succeeds
     * while the device is associated with an access point.
     */
    private static volatile int sWifiSignalLevel = 0;
    private static volatile String sWifiLinkSpeed;
    /**
     * Preference key for the wall-clock time of the last type recompute; it persists, so expiry
     * also spans process restarts.
     */
    private static final String KEY_NETWORK_UPDATE_TIME = "network_update_time";
    private static final String SP_NAME = "network_utils_info";

    /**
     * The type name doubles as display text and as the marker getActiveNetworkName compares
     * against for the disconnected state.
     */
    public enum NetworkType {
        DISCONNECTED("Disconnect"),
        MOBILE_2G("2G"),
        MOBILE_2G_WAP("2G/wap"),
        MOBILE_3G("3G"),
        MOBILE_3G_WAP("3G/wap"),
        MOBILE_4G("4G"),
        MOBILE_4G_WAP("4G/wap"),
        MOBILE("Moblie"),
        MOBILE_WAP("Mobile/wap"),
        MOBILE_DUN("Moblie_DUN"),
        WIFI("Wifi"),
        VPN("VPN"),
        BLUETOOTH("BlueTooth"),
        ETHERNET("Ethernet"),
        OTHER("Other");
        
        private String mTypeName;

        private NetworkType(String typeName) {
            this.mTypeName = typeName;
        }

        public String getTypeName() {
            return this.mTypeName;
        }
    }

    public enum OperatorType {
        CHINA_MOBLIE("china_moblie"),
        CHINA_UNICOM("china_unicom"),
        CHINA_TELECOM("china_telecom"),
        NONE("none"),
        OTHER("other"),
        NO_PERMISSION("no_permission");
        
        private String mTypeName;

        private OperatorType(String typeName) {
            this.mTypeName = typeName;
        }

        public String getTypeName() {
            return this.mTypeName;
        }
    }

    public static boolean isNetworkConnected() {
        // Clearing first makes getActiveNetworkType query ConnectivityManager instead of returning
        // a cached type; the cached name is dropped too.
        clearNetworkType();
        return getActiveNetworkType() != NetworkType.DISCONNECTED;
    }

    public static boolean isWifiConnected() {
        clearNetworkType();
        return getActiveNetworkType() == NetworkType.WIFI;
    }

    public static boolean isMobileConnected() {
        clearNetworkType();
        NetworkType currentType = getActiveNetworkType();
        // True for any of the nine mobile variants, DUN included; WIFI, VPN, BLUETOOTH, ETHERNET,
        // OTHER and DISCONNECTED give false.
        return currentType == NetworkType.MOBILE || currentType == NetworkType.MOBILE_WAP || currentType == NetworkType.MOBILE_2G || currentType == NetworkType.MOBILE_2G_WAP || currentType == NetworkType.MOBILE_3G || currentType == NetworkType.MOBILE_3G_WAP || currentType == NetworkType.MOBILE_4G || currentType == NetworkType.MOBILE_4G_WAP || currentType == NetworkType.MOBILE_DUN;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static boolean isAirplaneModeOn(Context context) {
        // A missing setting defaults to 0, which reads as off.
        return Settings.System.getInt(context.getContentResolver(), "airplane_mode_on", 0) == 1;
    }

    public static OperatorType getSimOperator() {
        if (sOperatorType != null) {
            return sOperatorType;
        }
        TelephonyManager mTelephonyManager = (TelephonyManager) WwUtil.APPLICATION_CONTEXT.getSystemService("phone");
        // Nothing is cached at this point, so this returns null.
        if (mTelephonyManager == null) {
            return sOperatorType;
        }
        // The operator code is matched exactly against fixed lists; an unlisted non-empty code
        // gives OTHER without consulting the subscriber id.
        String IMSINum = mTelephonyManager.getSimOperator();
        if (!TextUtils.isEmpty(IMSINum)) {
            if ("46000".equals(IMSINum) || "46002".equals(IMSINum) || "46007".equals(IMSINum) || "46004".equals(IMSINum) || "46008".equals(IMSINum)) {
                sOperatorType = OperatorType.CHINA_MOBLIE;
            } else if ("46001".equals(IMSINum) || "46006".equals(IMSINum) || "46009".equals(IMSINum)) {
                sOperatorType = OperatorType.CHINA_UNICOM;
            } else if ("46003".equals(IMSINum) || "46005".equals(IMSINum) || "46011".equals(IMSINum)) {
                sOperatorType = OperatorType.CHINA_TELECOM;
            } else {
                sOperatorType = OperatorType.OTHER;
            }
        } else {
            // Used only when the operator code is empty. Without the phone-state permission the id
            // is forced empty and the result is NONE.
            String subscriberId;
            if (WwUtil.HAS_PHONE_STATE_PERMISSION) {
                subscriberId = mTelephonyManager.getSubscriberId();
            } else {
                subscriberId = "";
            }
            if (TextUtils.isEmpty(subscriberId)) {
                sOperatorType = OperatorType.NONE;
            } else if (subscriberId.startsWith("46000") || subscriberId.startsWith("46002") || subscriberId.startsWith("46007") || subscriberId.startsWith("46004") || subscriberId.startsWith("46008")) {
                sOperatorType = OperatorType.CHINA_MOBLIE;
            } else if (subscriberId.startsWith("46001") || subscriberId.startsWith("46006") || subscriberId.startsWith("46009")) {
                sOperatorType = OperatorType.CHINA_UNICOM;
            } else if (subscriberId.startsWith("46003") || subscriberId.startsWith("46005") || subscriberId.startsWith("46011")) {
                sOperatorType = OperatorType.CHINA_TELECOM;
            } else {
                sOperatorType = OperatorType.OTHER;
            }
        }
        return sOperatorType;
    }

    public static void clearNetworkType() {
        synchronized (CHANGE_LOCK) {
            sNetworkName = null;
            sNetworkType = null;
        }
    }

    // Cached network state is considered stale after 30 minutes
    private static boolean networkStatusExpired() {
        // A missing timestamp reads as 0, so the first check after install always expires. Expiry
        // also clears the cached type and name, so the caller's locked re-check finds null and
        // recomputes.
        if (System.currentTimeMillis() - SPManager.getSp(SP_NAME).getLong(KEY_NETWORK_UPDATE_TIME, 0) < 1800000) {
            return false;
        }
        clearNetworkType();
        return true;
    }

    public static NetworkType getActiveNetworkType() {
        // Lock-free fast path, taken only for a cached, non-disconnected, unexpired type.
        // DISCONNECTED is always re-queried so a reconnect is noticed without waiting for expiry.
        NetworkType cachedType = sNetworkType;
        if (cachedType != null && cachedType != NetworkType.DISCONNECTED && !networkStatusExpired()) {
            return cachedType;
        }
        synchronized (CHANGE_LOCK) {
            // Double-check under the lock, because another thread may have filled the cache while
            // this one waited.
            if (sNetworkType != null) {
                if (sNetworkType != NetworkType.DISCONNECTED) {
                    return sNetworkType;
                }
            }
            // The timestamp is stored before the query, so a failed lookup still restarts the
            // 30-minute window.
            SPManager.getEditor(SP_NAME).putLong(KEY_NETWORK_UPDATE_TIME, System.currentTimeMillis()).apply();
            try {
                ConnectivityManager cm = (ConnectivityManager) WwUtil.APPLICATION_CONTEXT.getSystemService("connectivity");
                NetworkInfo info = cm.getActiveNetworkInfo();
                // A null NetworkInfo makes this call throw, and the catch below turns it into
                // DISCONNECTED. A present but unconnected network is routed the same way through
                // the explicit throw.
                if (info.isConnected()) {
                    int networkType = info.getType();
                    int networkSubType = info.getSubtype();
                    // The Wi-Fi type is tested before any subtype, so a Wi-Fi connection is never
                    // classed as mobile by subtype.
                    if (networkType == 1) {
                        sNetworkType = NetworkType.WIFI;
                    } else if (is2G(networkSubType)) {
                        sNetworkType = isWap(info) ? NetworkType.MOBILE_2G_WAP : NetworkType.MOBILE_2G;
                    } else if (is3G(networkSubType)) {
                        sNetworkType = isWap(info) ? NetworkType.MOBILE_3G_WAP : NetworkType.MOBILE_3G;
                    } else if (is4G(networkSubType)) {
                        sNetworkType = isWap(info) ? NetworkType.MOBILE_4G_WAP : NetworkType.MOBILE_4G;
                    } else if (networkType == 0) {
                        sNetworkType = isWap(info) ? NetworkType.MOBILE_WAP : NetworkType.MOBILE;
                    } else if (networkType == 4) {
                        sNetworkType = NetworkType.MOBILE_DUN;
                    } else if (networkType == 17) {
                        sNetworkType = NetworkType.VPN;
                    } else if (networkType == 7) {
                        sNetworkType = NetworkType.BLUETOOTH;
                    } else if (networkType == 9) {
                        sNetworkType = NetworkType.ETHERNET;
                    } else {
                        sNetworkType = NetworkType.OTHER;
                    }
                    return sNetworkType;
                }
                throw new RuntimeException();
            } catch (Throwable th) {
                // Any failure, including a missing ConnectivityManager, is reported and cached as
                // DISCONNECTED, which the next call re-queries.
                sNetworkType = NetworkType.DISCONNECTED;
                return sNetworkType;
            }
        }
    }

    public static String getActiveNetworkName() {
        String str = sNetworkName;
        // Compared by string because the cached name is text; a disconnected name is never served
        // from cache.
        if (str != null && !str.equals(NetworkType.DISCONNECTED.getTypeName()) && !networkStatusExpired()) {
            return str;
        }
        synchronized (CHANGE_LOCK) {
            if (sNetworkName != null) {
                if (!sNetworkName.equals(NetworkType.DISCONNECTED.getTypeName())) {
                    return sNetworkName;
                }
            }
            // This re-enters CHANGE_LOCK, which Java monitors allow because they are reentrant,
            // and it may refresh sNetworkType as a side effect.
            NetworkType type = getActiveNetworkType();
            sNetworkName = type.getTypeName();
            if (type == NetworkType.WIFI) {
                try {
                    // For example, type WIFI with SSID value S becomes "Wifi(S)".
                    String ssid = ((WifiManager) WwUtil.APPLICATION_CONTEXT.getApplicationContext().getSystemService("wifi")).getConnectionInfo().getSSID();
                    StringBuilder sb = new StringBuilder();
                    sb.append(sNetworkName);
                    sb.append("(");
                    sb.append(ssid);
                    sb.append(")");
                    sNetworkName = sb.toString();
                } catch (Throwable th) {
                }
            }
            return sNetworkName;
        }
    }

    public static boolean isWap(NetworkInfo info) {
        return isMobileUnicomWap(info) || isTelecomWap();
    }

    public static boolean isMobileUnicomWap(NetworkInfo info) {
        // Only the extra info of the given NetworkInfo is checked, compared case-insensitively
        // against three APN names; null or empty gives false.
        String proxyHost = info.getExtraInfo();
        if (TextUtils.isEmpty(proxyHost)) {
            return false;
        }
        if (proxyHost.equalsIgnoreCase("cmwap") || proxyHost.equalsIgnoreCase("3gwap") || proxyHost.equalsIgnoreCase("uniwap")) {
            return true;
        }
        return false;
    }

    public static boolean isTelecomWap() {
        Cursor c = null;
        try {
            // Reads the preferred APN row; a null cursor throws on the next line and ends up as
            // false.
            c = WwUtil.APPLICATION_CONTEXT.getContentResolver().query(APN_URI, null, null, null, null);
            // The moveToFirst result is not checked. An empty cursor or a missing "user" column
            // throws, and the catch returns false.
            c.moveToFirst();
            String user = c.getString(c.getColumnIndex("user"));
            if (TextUtils.isEmpty(user) || !user.startsWith("ctwap")) {
                return false;
            }
            return true;
        } catch (Throwable th) {
            return false;
        } finally {
            // The cursor is closed on every path, including the early returns inside the try.
            if (c != null) {
                c.close();
            }
        }
    }

    public static String getNetworkTypeString() {
        String netType;
        // checkNetworkType's codes match the NETWORK_TYPE_* constants: -1 unknown, 0 disabled, 1
        // wap, 2 net, 3 wifi, 4 cm net; codes -1 and 0 map to fixed text labels.
        switch (checkNetworkType(WwUtil.APPLICATION_CONTEXT)) {
            case -1:
                netType = "未知类型";
                break;
            case 0:
                netType = "网络处于关闭状态";
                break;
            case 1:
                netType = "wap";
                break;
            case 2:
                netType = "3gnet";
                break;
            case 3:
                netType = "wifi";
                break;
            case 4:
                netType = "cmnet";
                break;
            default:
                netType = "";
                break;
        }
        return netType;
    }

    public static int checkNetworkType(Context context) {
        try {
            // The context argument is not used; the application context is always queried.
            NetworkInfo info = ((ConnectivityManager) WwUtil.APPLICATION_CONTEXT.getSystemService("connectivity")).getActiveNetworkInfo();
            // Uses isAvailable rather than isConnected, so this can disagree with
            // getActiveNetworkType while a network is still connecting.
            if (info == null || !info.isAvailable()) {
                return 0;
            }
            int netType = info.getType();
            if (netType == 1) {
                return 3;
            }
            if (netType == 0) {
                // Only mobile connections inspect extra info. Every other type except Wi-Fi, and a
                // mobile connection with null extra info, returns -1.
                String extraInfo = info.getExtraInfo();
                if (extraInfo == null) {
                    return -1;
                }
                // Lowercasing lets "CMNET" match "cmnet" and so return 4.
                String extraInfo2 = extraInfo.toLowerCase(Locale.getDefault());
                if (extraInfo2.equals("cmnet")) {
                    return 4;
                }
                if (extraInfo2.equals("3gnet")) {
                    return 2;
                }
                // Unlike isMobileUnicomWap, "ctwap" is matched here from the extra info itself.
                if (extraInfo2.equals("ctwap") || extraInfo2.equals("cmwap") || extraInfo2.equals("3gwap") || extraInfo2.equals("uniwap")) {
                    return 1;
                }
            }
            return -1;
        } catch (Exception e) {
            // Any failure, including a missing ConnectivityManager, is reported as unknown rather
            // than disabled.
            return -1;
        }
    }

    public static String getNetworkClass() {
        NetworkInfo info = ((ConnectivityManager) WwUtil.APPLICATION_CONTEXT.getSystemService("connectivity")).getActiveNetworkInfo();
        String nwClass = NETWORK_CLASS_IS_UNKNOWN;
        if (info != null) {
            // The subtype is read without checking the connection type; a subtype in none of the
            // three sets leaves "unknown". Null info also gives "unknown".
            int networkType = info.getSubtype();
            if (is2G(networkType)) {
                nwClass = NETWORK_CLASS_IS_2G;
            } else if (is3G(networkType)) {
                nwClass = NETWORK_CLASS_IS_3G;
            } else if (is4G(networkType)) {
                nwClass = NETWORK_CLASS_IS_4G;
            }
        }
        return nwClass;
    }

    public static int updateWifiSignalLevel() {
        WifiManager wifiMgr = (WifiManager) WwUtil.APPLICATION_CONTEXT.getApplicationContext().getSystemService("wifi");
        WifiInfo cinfo;
        try {
            // Only a NullPointerException, as from a missing WifiManager, is caught; it returns
            // the last cached level unchanged.
            cinfo = wifiMgr.getConnectionInfo();
        } catch (NullPointerException e) {
            return sWifiSignalLevel;
        }
        // A null BSSID means the device is not associated, so the cached level and speed keep
        // their previous values.
        if (cinfo.getBSSID() != null) {
            String ssid = cinfo.getSSID();
            // Buckets the RSSI into 5 levels, so the level ranges 0 to 4.
            sWifiSignalLevel = WifiManager.calculateSignalLevel(cinfo.getRssi(), 5);
            StringBuilder sb = new StringBuilder();
            sb.append(cinfo.getLinkSpeed());
            sb.append("Mbps");
            // For example, a link speed of 72 is stored as "72Mbps".
            sWifiLinkSpeed = sb.toString();
            if (WwUtil.APP_DEBUG) {
                StringBuilder wifiLog = new StringBuilder();
                wifiLog.append("ssid=");
                wifiLog.append(ssid);
                wifiLog.append(", signalLevel=");
                wifiLog.append(sWifiSignalLevel);
                wifiLog.append(", speed=");
                wifiLog.append(sWifiLinkSpeed);
                Log.i(TAG, wifiLog.toString());
            }
        }
        return sWifiSignalLevel;
    }

    @WorkerThread
    public static boolean isNetworkAvailable() {
        // Blocks for up to the 5000 ms connect timeout plus name resolution, so it must run off
        // the main thread.
        boolean connected = connect(WwUtil.getShortHost(), WwUtil.getShortPort(false));
        // Logged at level 4 on success and 5 on failure, the same levels connect uses; the log
        // also refreshes the active network name.
        WwLog.log(connected ? 4 : 5, TAG, "network available: " + connected + ", network: " + getActiveNetworkName() + ",WwUtil.sslEnable():" + WwUtil.sslEnable());
        return connected;
    }

    private static boolean connect(String host, int port) {
        long start = SystemClock.elapsedRealtime();
        Socket socket = null;
        try {
            // An unconnected socket is created so the connect timeout can be applied.
            socket = SocketFactory.getDefault().createSocket();
            // The InetSocketAddress constructor resolves the host name, so DNS time falls outside
            // the 5000 ms limit. An unresolved host makes connect throw, which counts as failure.
            socket.connect(new InetSocketAddress(host, port), 5000);
            WwLog.log(4, TAG, "connect success, host: " + host + ", port: " + port + ", elapsed: " + (SystemClock.elapsedRealtime() - start) + "ms");
            return true;
        } catch (Exception e) {
            // The failure log calls getActiveNetworkName, which may recompute the cached network
            // state.
            WwLog.log(5, TAG, "connect failed, host: " + host + ", port: " + port + ", elapsed: " + (SystemClock.elapsedRealtime() - start) + "ms, exception: " + e + ", network: " + getActiveNetworkName());
            return false;
        } finally {
            // Errors from close are swallowed so they cannot change the already decided result.
            if (socket != null) {
                try {
                    socket.close();
                } catch (Exception e) {
                }
            }
        }
    }

    public static String getIpAddress() {
        ConnectivityManager connectManager = (ConnectivityManager) WwUtil.APPLICATION_CONTEXT.getSystemService("connectivity");
        try {
            NetworkInfo info = connectManager.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return "";
            }
            // Types 0 and 9, which getActiveNetworkType reports as mobile and ETHERNET, use the
            // first interface address. Type 1, Wi-Fi, asks WifiManager, and every other type gets
            // an empty string.
            if (info.getType() == 0) {
                return getHostIp();
            }
            if (info.getType() == 1) {
                return getLocalIPAddress();
            }
            if (info.getType() != 9) {
                return "";
            }
            return getHostIp();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getHostIp() {
        try {
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            while (en.hasMoreElements()) {
                Enumeration<InetAddress> inet = en.nextElement().getInetAddresses();
                while (inet.hasMoreElements()) {
                    InetAddress netAddress = inet.nextElement();
                    if (!netAddress.isLoopbackAddress() && (netAddress instanceof Inet4Address)) {
                        return netAddress.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
        }
        return "0.0.0.0";
    }

    public static String getLocalIPAddress() {
        WifiManager wifiManager = (WifiManager) WwUtil.APPLICATION_CONTEXT.getSystemService("wifi");
        if (wifiManager != null) {
            return intIP2StringIP(wifiManager.getConnectionInfo().getIpAddress());
        }
        return "0.0.0.0";
    }

    /**
     * Emits the low byte first. For example, 0x0100A8C0 gives 192.168.0.1. A negative int widens
     * with sign extension, but each octet is masked with 255, so the output is unchanged.
     */
    public static String intIP2StringIP(long ip) {
        StringBuilder sb = new StringBuilder();
        sb.append(ip & 255);
        sb.append(".");
        sb.append((ip >> 8) & 255);
        sb.append(".");
        sb.append((ip >> 16) & 255);
        sb.append(".");
        sb.append((ip >> 24) & 255);
        return sb.toString();
    }

    /**
     * Subtype code sets for 2G, 3G and 4G that do not overlap, so the order in which callers test
     * them does not matter; a subtype in none of them matches no class.
     */
    public static boolean is2G(int networkType) {
        return networkType == 1 || networkType == 2 || networkType == 4 || networkType == 7 || networkType == 11;
    }

    public static boolean is3G(int networkType) {
        return networkType == 3 || networkType == 5 || networkType == 6 || networkType == 8 || networkType == 9 || networkType == 10 || networkType == 12 || networkType == 14 || networkType == 15;
    }

    public static boolean is4G(int networkType) {
        // Only subtype 13 counts as 4G; any higher subtype is classed as none of the three.
        return networkType == 13;
    }
}
