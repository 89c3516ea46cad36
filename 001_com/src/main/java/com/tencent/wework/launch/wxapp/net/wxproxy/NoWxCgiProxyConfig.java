/*
 * Decides, for each mini-program appid, whether a WxaAttrSync request is kept off the proxy, using
 * static allow and block sets and two default flags. The sets start from built-in lists and are
 * replaced by updateJsonConfig, which parses server JSON and hands the result to setServerConfig.
 * checkNoProxy signals "no proxy" by throwing NoWxCgiProxyException and returns normally when the
 * proxy may be used, and checkUseModule turns that outcome into a boolean.
 * registerAccountEventListener subscribes to login events and calls updateServerConfig on the main
 * thread and again on each matching account change.
 */
package com.tencent.wework.launch.wxapp.net.wxproxy;

import androidx.annotation.NonNull;

import com.google.common.base.Splitter;
import com.google.common.primitives.Ints;
import com.tencent.mm.api.AppBrandPreInstall;
import com.tencent.mm.protocal.protobuf.WxaAttrSyncRequest;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.tpf.event.ITPFEventListener;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.ThreadUtils;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.weworklocal.common.utils.AccountUtil;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public class NoWxCgiProxyConfig {

    private static final String TAG = "NoWxCgiProxyConfig";

    /**
     * Integer encoding read from the server JSON: 0 means false, -1 keeps the client default, and
     * any other value means true.
     */
    private static final int PROTO_FALSE = 0;
    private static final int PROTO_TRUE = 1;
    private static final int USE_DEFAULT = -1;
    /**
     * Bit tested in the xcx_cgi_from_wework field. When it is set, checkNoProxy rejects every
     * request before looking at the appid.
     */
    private static final int FLAG_FORCE_WW_PROXY = 2;

    private static final boolean clientDefaultWxProxy = true;
    private static final boolean clientDefaultUseModule = true;

    private static boolean forceSyncWwProxy = false;
    private static boolean defaultWxProxy = clientDefaultWxProxy;
    private static boolean defaultUseModule = clientDefaultUseModule;
    private static Set<String> whiteList = new LinkedHashSet<>();
    private static Set<String> blockList = new LinkedHashSet<>();
    /**
     * Copy of the built-in block list. setServerConfig adds it back after each server update, so
     * server config cannot take these appids off the block list.
     */
    private static Set<String> alwaysBlockList = new LinkedHashSet<>();
    private static final int[] AccountChangeEvent;
    private static final ITPFEventListener accountEventListener;

    static {
        // Login event codes that trigger a refresh; only arg1 == 1 matches.
        AccountChangeEvent = new int[] { 1 };

        accountEventListener = new ITPFEventListener() {
            @Override
            public void onTPFEvent(String topic, int arg1, int arg2, int arg3, Object obj) {
                try {
                    if (!"wework.login.event".equals(topic)) {
                        return;
                    }
                    if (Ints.contains(AccountChangeEvent, arg1)) {
                        updateServerConfig();
                    }
                } catch (Throwable t) {
                    Log.w(TAG, "ITPFEventListener_Stub onTPFEvent err:", t);
                }
            }
        };

        final String[] initWhiteList = {
                "YOUR_WXA_APP_ID",
        };
        final String[] initBlockList = {
                AppBrandPreInstall.WWBIZ_APPROVAL.appid,
                AppBrandPreInstall.WXBIZ_PAYBILL.appid,
                AppBrandPreInstall.WWBIZ_HONGBAO.appid,
                AppBrandPreInstall.WWBIZ_FULI.appid,
        };
        // 白名单中的 appid 强制走代理
        whiteList.addAll(Arrays.asList(initWhiteList));
        // 黑名单中的 appid 不走 wx 代理
        blockList.addAll(Arrays.asList(initBlockList));
        // 始终加入黑名单, 不受服务端配置影响
        alwaysBlockList.addAll(Arrays.asList(initBlockList));
    }

    /**
     * Returns false for blank or unparsable input and leaves the earlier state in place. Missing
     * fields fall back to defaults rather than failing.
     */
    public static boolean updateJsonConfig(String json) {
        try {
            if (TextUtil.isNullOrEmptyWithTrim(json)) {
                return false;
            }
            JSONObject jo = new JSONObject(json);

            String whiteStr = jo.optString("wx_use_wx_cgi_white_list", "");
            String blockStr = jo.optString("wx_use_wx_cgi_black_list", "");
            final int useModuleD = jo.optInt("b_wx_use_module_default", USE_DEFAULT);
            final int useCgiD = jo.optInt("b_wx_use_cgi_default", USE_DEFAULT);
            // A missing field defaults to 3, whose bit 2 is set, so forceSyncWwProxy becomes true:
            // 3 & 2 = 2 gives true, while 1 & 2 = 0 gives false.
            final int protoFlag = jo.optInt("xcx_cgi_from_wework", 3);
            forceSyncWwProxy = FLAG_FORCE_WW_PROXY == (protoFlag & FLAG_FORCE_WW_PROXY);

            boolean useModule;
            // For example, 0 gives false, 1 or 5 gives true, and -1 or a missing key gives the
            // client default, which is true. The same mapping applies to useCgi below.
            if (USE_DEFAULT != useModuleD) {
                useModule = PROTO_FALSE != useModuleD;
            } else {
                useModule = clientDefaultUseModule;
            }
            boolean useCgi;
            if (USE_DEFAULT != useCgiD) {
                useCgi = PROTO_FALSE != useCgiD;
            } else {
                useCgi = clientDefaultWxProxy;
            }
            // Server lists are separated by ";", so "a; ;b" yields [a, b] because trimmed empty
            // entries are dropped. With missing keys, whiteList ends up empty and blockList holds
            // only the built-in entries.
            List<String> srvWhiteList = Splitter.on(";").omitEmptyStrings().trimResults().splitToList(whiteStr);
            List<String> srvBlockList = Splitter.on(";").omitEmptyStrings().trimResults().splitToList(blockStr);
            setServerConfig(srvWhiteList, srvBlockList, useModule, useCgi);

            return true;
        } catch (Throwable t) {
            Log.w(TAG, "updateJsonConfig err:", t);
            return false;
        }
    }

    private static void updateServerConfig() {
    }

    /**
     * Registration covers later account changes, and the posted runnable also runs one refresh on
     * the main thread right away.
     */
    public static void registerAccountEventListener() {
        WwUtil.getEventCenter().registerEventListener(accountEventListener, new String[]{"wework.login.event"});
        ThreadUtils.postOnMainThread(new Runnable() {
            @Override
            public void run() {
                updateServerConfig();
            }
        });
    }

    /**
     * Replaces both sets with new instances rather than mutating the old ones, so the server lists
     * fully override the earlier state.
     */
    private static void setServerConfig(List<String> serverWhiteList, List<String> serverBlockList, boolean useModule, boolean useWxPorxy) {
        Log.w(TAG, "setServerConfig corpid=", AccountUtil.getCorpId());
        Log.w(TAG, "setServerConfig srvWhiteList=", (null == serverWhiteList ? "null" : serverWhiteList.toString()));
        Log.w(TAG, "setServerConfig srvBlockList=", (null == serverBlockList ? "null" : serverBlockList.toString()));
        Log.w(TAG, "setServerConfig useModule=", useModule);
        Log.w(TAG, "setServerConfig useWxPorxy=", useWxPorxy);
        whiteList = NoWxCgiProxyConfig.list2Set(serverWhiteList);
        blockList = NoWxCgiProxyConfig.list2Set(serverBlockList);
        // Must follow the reassignment above, since list2Set builds a fresh set that would
        // otherwise lose the built-in block entries.
        blockList.addAll(alwaysBlockList);
        defaultUseModule = useModule;
        defaultWxProxy = useWxPorxy;
    }

    private static Set<String> list2Set(List<String> list) {
        if (null == list) {
            return new LinkedHashSet<>(0);
        }
        return new LinkedHashSet<>(list);
    }

    private static boolean hasBytes(byte[] bytes) {
        return null != bytes && bytes.length > 0;
    }

    /**
     * Returns true only when checkNoProxy returns normally for a non-null request. A null request
     * or any thrown exception falls back to defaultUseModule.
     */
    public static boolean checkUseModule(WxaAttrSyncRequest _req) {
        try {
            if (null != _req) {
                NoWxCgiProxyConfig.checkNoProxy(_req);
                return true;
            }
        } catch (Exception e) {
            return defaultUseModule;
        }
        return defaultUseModule;
    }

    /**
     * The checks run in a fixed order: null request, then the force flag, then the appid checks.
     * With forceSyncWwProxy set, every request throws regardless of allow or block lists. Only
     * WxaAppid is passed on, so a null appid ends in the "null appid" exception.
     */
    @NonNull
    static String checkNoProxy(WxaAttrSyncRequest req) throws NoWxCgiProxyException {
        if (null == req) {
            throw new NoWxCgiProxyException("null req");
        }
        if (forceSyncWwProxy) {
            throw new NoWxCgiProxyException("forceSyncWwProxy");
        }
        String appid = req.WxaAppid;
        if (null == appid) {
            String userName = req.WxaUserName;
        }
        checkNoProxy(appid);
        return appid;
    }

    /**
     * The allow set is checked first, so a listed appid passes even when defaultWxProxy is false
     * or the appid is also blocked. Otherwise, if defaultWxProxy is false, every appid throws. If
     * it is true, only blocked appids throw, and the rest return normally.
     */
    static void checkNoProxy(String appid) throws NoWxCgiProxyException {
        if (null == appid) {
            throw new NoWxCgiProxyException("null appid");
        }
        if (whiteList.contains(appid)) {
            Log.w(TAG, "checkNoProxy force proxy appid=", appid);
            return;
        }
        if (!defaultWxProxy) {
            throw new NoWxCgiProxyException("default no proxy");
        }
        if (blockList.contains(appid)) {
            Log.w(TAG, "checkNoProxy no wx proxy appid=", appid);
            throw new NoWxCgiProxyException("no wx proxy appid=" + appid);
        }
    }

}
