package com.tencent.pb.common.util;

import android.content.Context;
import android.text.TextUtils;

/**
 * The enterprise proxy switches and the proxy that the app's own connections and web views use.
 *
 * <p>The configuration (the master switch, the web and mail switches, the proxy service address
 * and the white list of domains that go through it) is pushed in by the settings code with
 * {@link #setConfig}; until then every switch is off.
 *
 * <p>{@link #setProxy} points the process' HTTP and HTTPS traffic (the JVM proxy properties,
 * which HttpURLConnection and the platform web view follow) at a proxy, normally the local proxy
 * service on 127.0.0.1; {@link #resetProxy} removes it again.
 */
public final class ProxySettings {

    /** A proxy address. */
    public static class Proxy {
        public String host;
        public int port;
        /** Credentials for a proxy that asks for them; null when it does not. */
        public String user;
        public String passwd;

        public Proxy() {
        }

        public Proxy(String host, int port) {
            this.host = host;
            this.port = port;
        }

        public boolean isValid() {
            return !TextUtils.isEmpty(host) && port > 0 && port <= 0xffff;
        }

        @Override
        public String toString() {
            return host + ":" + port;
        }
    }

    private static volatile boolean sProxyOpen;
    private static volatile boolean sProxyWebOpen;
    private static volatile boolean sProxyMailOpen;
    private static volatile String sProxyService = "";
    private static volatile String sWhitelistDomains = "";
    private static volatile Proxy sProxy = new Proxy();

    private ProxySettings() {
    }

    /**
     * @param open             master switch; when off the other switches read as off too
     * @param webOpen          web pages go through the proxy
     * @param mailOpen         mail traffic goes through the proxy
     * @param proxyService     the proxy service address(es) given to the native proxy
     * @param whitelistDomains the domains that go through the proxy, as the server sends them
     */
    public static synchronized void setConfig(boolean open, boolean webOpen, boolean mailOpen,
                                              String proxyService, String whitelistDomains) {
        sProxyOpen = open;
        sProxyWebOpen = webOpen;
        sProxyMailOpen = mailOpen;
        sProxyService = proxyService == null ? "" : proxyService;
        sWhitelistDomains = whitelistDomains == null ? "" : whitelistDomains;
    }

    public static boolean proxyIsOpen() {
        return sProxyOpen;
    }

    public static boolean proxyWebIsOpen() {
        return sProxyOpen && sProxyWebOpen;
    }

    public static boolean proxyMailIsOpen() {
        return sProxyOpen && sProxyMailOpen;
    }

    /** Never null. */
    public static String getProxyService() {
        return sProxyService;
    }

    /** Never null. */
    public static String getWhitelistDomains() {
        return sWhitelistDomains;
    }

    /** The proxy set last by {@link #setProxy}; an empty one (no host) when none is set. */
    public static Proxy getProxy() {
        return sProxy;
    }

    public static synchronized boolean setProxy(Context context, String host, int port) {
        Proxy proxy = new Proxy(host, port);
        if (!proxy.isValid()) {
            return false;
        }
        String portText = String.valueOf(port);
        System.setProperty("http.proxyHost", host);
        System.setProperty("http.proxyPort", portText);
        System.setProperty("https.proxyHost", host);
        System.setProperty("https.proxyPort", portText);
        sProxy = proxy;
        return true;
    }

    public static synchronized void resetProxy(Context context) {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
        sProxy = new Proxy();
    }
}
