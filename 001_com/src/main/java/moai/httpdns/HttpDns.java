package moai.httpdns;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import unnamed.DnsLog;

/**
 * Resolves chosen hosts inside the process: install hooks the process' host lookups
 * (InetAddress's resolver), so every connection of the app asks here first. A host with preset
 * addresses (g) or matching one of the patterns given to b, and not listed in c, gets its preset
 * addresses when it has some; every other lookup goes to the system resolver.
 */
public class HttpDns {

    private static final String TAG = "HttpDns";

    public enum DnsType {
        /**
         * From the preset addresses.
         */
        PRESET,
        /**
         * From the system resolver.
         */
        LOCAL
    }

    /**
     * Told whether install could hook the lookups, and of each lookup of a handled host.
     */
    public interface a {
        void onHook(boolean httpdns, Throwable throwable);

        void onResolveDns(DnsType dnsType, InetAddress[] addresses);
    }

    private static volatile a sListener;
    private static volatile DnsLog.Logger sLogger;
    private static volatile int sLogLevel = Log.INFO;
    private static final Map<String, List<String>> sPresetDns = new ConcurrentHashMap<>();
    private static volatile String[] sHandledPatterns = new String[0];
    private static volatile String[] sExcludedHosts = new String[0];
    private static boolean sInstalled = false;

    public static void a(a listener) {
        sListener = listener;
    }

    public static void a(int logLevel, DnsLog.Logger logger) {
        sLogLevel = logLevel;
        sLogger = logger;
    }

    /**
     * Preset addresses by host.
     */
    public static void g(Map<String, List<String>> presetDns) {
        sPresetDns.clear();
        sPresetDns.putAll(presetDns);
    }

    /**
     * Hosts left to the system resolver even when a pattern matches them.
     */
    public static void c(String[] hosts) {
        sExcludedHosts = hosts.clone();
    }

    /**
     * Host patterns handled here: an exact host, or "*.domain" for every host under it.
     */
    public static void b(String[] patterns) {
        sHandledPatterns = patterns.clone();
    }

    /**
     * Hooks the process' host lookups; the listener is told whether that worked.
     */
    public static synchronized void install(Context context) {
        if (sInstalled) {
            return;
        }
        try {
            Field implField = InetAddress.class.getDeclaredField("impl");
            implField.setAccessible(true);
            final Object original = implField.get(null);
            Class<?> implInterface = Class.forName("java.net.InetAddressImpl");
            Object hooked = Proxy.newProxyInstance(implInterface.getClassLoader(), new Class<?>[]{implInterface},
                    new InvocationHandler() {
                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                            if ("lookupAllHostAddr".equals(method.getName()) && args != null && args.length > 0
                                    && args[0] instanceof String) {
                                InetAddress[] preset = lookupPreset((String) args[0]);
                                if (preset != null) {
                                    return preset;
                                }
                            }
                            try {
                                Object result = method.invoke(original, args);
                                if ("lookupAllHostAddr".equals(method.getName()) && args != null && args.length > 0
                                        && args[0] instanceof String && result instanceof InetAddress[]
                                        && isHandled((String) args[0])) {
                                    a listener = sListener;
                                    if (listener != null) {
                                        listener.onResolveDns(DnsType.LOCAL, (InetAddress[]) result);
                                    }
                                }
                                return result;
                            } catch (InvocationTargetException e) {
                                throw e.getCause();
                            }
                        }
                    });
            implField.set(null, hooked);
            sInstalled = true;
            log(Log.INFO, "installed", null);
            notifyHook(true, null);
        } catch (Throwable t) {
            log(Log.WARN, "install failed", t);
            notifyHook(false, t);
        }
    }

    private static InetAddress[] lookupPreset(String host) throws Exception {
        if (!isHandled(host)) {
            return null;
        }
        List<String> ips = sPresetDns.get(host);
        if (ips == null || ips.isEmpty()) {
            return null;
        }
        List<InetAddress> addresses = new ArrayList<>();
        for (String ip : ips) {
            // a literal address, so no lookup happens
            addresses.add(InetAddress.getByAddress(host, InetAddress.getByName(ip).getAddress()));
        }
        InetAddress[] result = addresses.toArray(new InetAddress[0]);
        log(Log.DEBUG, "preset " + host + " -> " + ips, null);
        a listener = sListener;
        if (listener != null) {
            listener.onResolveDns(DnsType.PRESET, result);
        }
        return result;
    }

    private static boolean isHandled(String host) {
        for (String excluded : sExcludedHosts) {
            if (excluded.equalsIgnoreCase(host)) {
                return false;
            }
        }
        for (String pattern : sHandledPatterns) {
            if (pattern.startsWith("*.") ? host.toLowerCase().endsWith(pattern.substring(1).toLowerCase())
                    : pattern.equalsIgnoreCase(host)) {
                return true;
            }
        }
        return sPresetDns.containsKey(host);
    }

    private static void notifyHook(boolean hooked, Throwable throwable) {
        a listener = sListener;
        if (listener != null) {
            listener.onHook(hooked, throwable);
        }
    }

    private static void log(int priority, String msg, Throwable throwable) {
        DnsLog.Logger logger = sLogger;
        if (logger != null && priority >= sLogLevel) {
            logger.log(priority, TAG, msg, throwable);
        }
    }
}
