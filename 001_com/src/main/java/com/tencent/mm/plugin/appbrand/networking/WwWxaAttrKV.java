/*
 * Caches mini-program attributes (WxaAttr) in a static map and mirrors them to multi-process MMKV
 * so that other processes can pick them up. put caches an entry and publishes an expiry stamp plus
 * the serialized attr. getBundle looks an entry up and creates an empty one if none exists.
 * Outside the main process, IPCBundle.sync then pulls in any newer published copy. Every lookup
 * helper reads through getBundle, and firstAsyncWxaAttrExt fills the cache from a local query,
 * with a network fallback.
 */
package com.tencent.mm.plugin.appbrand.networking;

import androidx.annotation.NonNull;

import com.tencent.mm.sdk.platformtools.Util;
import com.tencent.mmkv.MMKV;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.wework.common.controller.DialogActivityUtil;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.BaseDialogUtil;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.NetworkUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.foundation.callback.CgiError;
import com.tencent.wework.launch.wxapp.WxAppReportManager;
import com.tencent.wework.plugin.wxapp.R;
import com.tencent.weworklocal.foundation.logic.AppBrandNativeService;
import com.tencent.weworklocal.foundation.model.pb.nano.WwWeapp;
import com.tencent.weworklocal.helper.WwWxaAttrKVLocalHelper;

import java.util.LinkedHashMap;
import java.util.List;

import javax.annotation.Nullable;

import org.jdeferred.Promise;

import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;

public final class WwWxaAttrKV {
    private static final String TAG = "WwWxaAttrKV";
    /**
     * For each key, this holds a long sequence under the key itself and the serialized attr under
     * "IPCBundle" plus the key.
     */
    private static final MMKV mmkv = MMKV.mmkvWithID(WwWxaAttrKV.class.getName(), MMKV.MULTI_PROCESS_MODE);
    /**
     * All 32 bits are set (-1 as an int); this is the attribute flag mask passed to the local attr
     * queries.
     */
    private static final int  ATTR_FLAG_ALL  = 0xffffffff;


    /**
     * syncsequence is the expiry time in milliseconds written by put, and is also the version
     * compared against MMKV to detect newer data from another process.
     */
    static class IPCBundle {
        String appid;
        String username;
        WwWeapp.WxaAttr attr;
        long syncsequence;
        private static final String KEY_DATA_PREFIX = "IPCBundle";
        private IPCBundle() {
            syncsequence = 0;
        }

        /**
         * Both keys are read and the larger stored sequence wins; on a tie the username copy is
         * applied last. Example: local 100, appid stored 200, username stored 150 gives the appid
         * copy and syncsequence 200.
         */
        void sync() {
            if (!hasChanged(appid) && !hasChanged(username)) {
                return;
            }
            IPCBundle b1 = obtain(appid);
            IPCBundle b2 = obtain(username);
            long sync = maxVersion(b1, b2);
            // Returns when both stored copies are missing or unreadable (sync is 0), or when
            // neither is newer than the local copy.
            if (syncsequence >= sync) {
                return;
            }
            if (b1 != null && (b1.syncsequence == sync)) {
                syncsequence = sync;
                attr = b1.attr;
            }
            if (b2 != null && (b2.syncsequence == sync)) {
                syncsequence = sync;
                attr = b2.attr;
            }
        }

        /**
         * A blank key is skipped. syncsequence takes the same version, so hasChanged stays false
         * and this process does not reload its own write.
         */
        void setChanged(String key, long version) {
            if (TextUtil.isNullOrEmptyWithTrim(key)) {
                return;
            }
            mmkv.putLong(key, version);
            if (attr == null) {
                mmkv.putBytes(KEY_DATA_PREFIX + key, new byte[0]);
            } else {
                mmkv.putBytes(KEY_DATA_PREFIX + key, WwWeapp.WxaAttr.toByteArray(attr));
            }
            syncsequence = version;
        }

        /**
         * Always false in the main process, so sync never reads MMKV there; elsewhere true only
         * when the stored sequence (0 if missing) is strictly larger.
         */
        boolean hasChanged(String key) {
            if (WwUtil.isMainProc()) {
                return false;
            }
            if (TextUtil.isNullOrEmptyWithTrim(key)) {
                return false;
            }
            return syncsequence < mmkv.getLong(key, 0);
        }

        /**
         * Builds a detached bundle for one key, with appid and username both set to it. Returns
         * null for a blank key, a stored sequence of 0, or bytes that fail to parse.
         */
        @Nullable
        static IPCBundle obtain(String key) {
            if (TextUtil.isNullOrEmptyWithTrim(key)) {
                return null;
            }
            long lastsequence = mmkv.getLong(key, 0);
            if (0 == lastsequence) {
                return null;
            }
            IPCBundle b = new IPCBundle();
            b.appid = key;
            b.username = key;
            try {
                b.syncsequence = lastsequence;
                b.attr = WwWeapp.WxaAttr.parseFrom(mmkv.getBytes(KEY_DATA_PREFIX + key, new byte[0]));
            } catch (Exception e) {
                b = null;
            }
            return b;
        }

        static long maxVersion(IPCBundle b1, IPCBundle b2) {
            long s1 = b1 == null ? 0 : b1.syncsequence;
            long s2 = b2 == null ? 0 : b2.syncsequence;
            return s1 > s2 ? s1 : s2;
        }
    }
    /**
     * One bundle is stored under both its appid and its username, so that either key finds it.
     */
    private static final LinkedHashMap<String, IPCBundle> SrvConfig = new LinkedHashMap<>();
    /**
     * One hour (3,600,000 ms), added to the current time in put to form the expiry.
     */
    private static long LAST_SYNC_TIMEOUT = 60 * 60 * 1000;

    public static boolean useTdi(String username, String appid) {
        WwWeapp.WxaAttr attr = get(username, appid);
        if (attr == null) {
            return false;
        }
        return attr.independentLogin;
    }

    /**
     * Example: if the config gives 2 and routeType is 1, this returns true; a config of 0 (no
     * match) always returns false.
     */
    public static boolean checkNot(String userName, String appId, String url, int routeType) {
        int configRouteType = find(userName, appId, 0, url);
        if (0 == configRouteType) {
            return false;
        }
        if (configRouteType != routeType) {
            return true;
        }
        return false;
    }

    /**
     * Returns 0 if nothing is cached and 1 whenever independentLogin is set. Otherwise it returns
     * the routeType of the first route that has bit 4 in devTypeFlag and matches cmdid or url.
     * Example: a route with devTypeFlag 6 and cmdid 0 matches a call with cmdid 0 for any url. A
     * null route list is caught and yields 0.
     */
    public static int find(String username, String appid, int cmdid, String url) {
        WwWeapp.WxaAttr attr = get(username, appid);
        if (attr == null) {
            return 0;
        }
        if (attr.independentLogin) {
            return 1;
        }
        try {
            for (WwWeapp.WxaCmdRoute route : attr.routeList.routeList) {
                if ((route.devTypeFlag & 4) != 4) {
                    continue;
                }
                if (route.cmdid == cmdid)  {
                    return route.routeType;
                }
                if (TextUtil.equalsString(route.url, url)) {
                    return route.routeType;
                }
            }
        } catch (NullPointerException npe) {
        }
        return 0;
    }

    public static boolean containsKey(String username, String appid) {
        return get(username, appid) != null;
    }

    /**
     * The entry is stale if no attr is loaded or its expiry (put time plus one hour) has passed. A
     * fresh empty bundle has attr null and syncsequence 0, so it always needs a sync.
     */
    public static boolean needSync(String username, String appid) {
        IPCBundle bundle = getBundle(username, appid);
        if (bundle.attr == null) {
            return true;
        }
        if (bundle.syncsequence < System.currentTimeMillis()) {
            return true;
        }
        return false;
    }

    @Nullable
    public static WwWeapp.WxaAttr get(String username, String appid) {
        return getBundle(username, appid).attr;
    }

    /**
     * Lookup tries appid first, then username, and skips blank keys. On a miss, a new empty bundle
     * is registered under both keys. Each returned bundle is synced first.
     */
    @NonNull
    private static IPCBundle getBundle(String username, String appid) {
        if (username == null) {
            username = "";
        }
        if (appid == null) {
            appid = "";
        }
        IPCBundle bundle = null;
        if (!TextUtil.isNullOrEmptyWithTrim(appid)) {
            bundle = SrvConfig.get(appid);
        }
        if (bundle == null && !TextUtil.isNullOrEmptyWithTrim(username)) {
            bundle = SrvConfig.get(username);
        }
        if (bundle == null) {
            bundle = new IPCBundle();
            bundle.username = username;
            bundle.appid = appid;
            SrvConfig.put(bundle.username, bundle);
            SrvConfig.put(bundle.appid, bundle);
        }
        bundle.sync();
        return bundle;
    }

    /**
     * Replaces any bundle under either key. A null key falls back to the attr's own field, and
     * blank keys are neither cached nor published. Example: a put at time T publishes T +
     * 3,600,000 under both keys.
     */
    private static void put(String username, String appid, WwWeapp.WxaAttr attr) {
        if (null == attr) {
            return;
        }
        if (null == username) {
            Log.w(TAG, "put fix username:", attr.username, appid, attr.appid);
            username = attr.username;
        }
        if (null == appid) {
            Log.w(TAG, "put fix appid:", attr.appid, username, attr.username);
            appid = attr.appid;
        }
        IPCBundle bundle = new IPCBundle();
        bundle.username = Util.nullAsNil(username);
        bundle.appid = Util.nullAsNil(appid);
        bundle.attr = attr;
        if (!TextUtil.isNullOrEmptyWithTrim(username)) {
            SrvConfig.put(bundle.username, bundle);
        }
        if (!TextUtil.isNullOrEmptyWithTrim(appid)) {
            SrvConfig.put(bundle.appid, bundle);
        }
        long sequence = System.currentTimeMillis() + LAST_SYNC_TIMEOUT;
        bundle.setChanged(bundle.username, sequence);
        bundle.setChanged(bundle.appid, sequence);
    }

    /**
     * Starts a network fetch by appid, or by username if appid is blank. The callbacks only log
     * the outcome and never write the cache. Exceptions from starting it are logged and swallowed.
     */
    public static void justAsyncWxaAttrExt(@Nullable String username, final String appid, boolean forceSync) {
        try {
            Log.w(TAG, "justAsyncWxaAttrExt", username, appid, forceSync);
            Promise<List<WwWeapp.WxaAttr>, CgiError, Void> promise = null;
            if (!TextUtil.isNullOrEmptyWithTrim(appid)) {
                promise = AppBrandNativeService.getService().GetAppAttrFromNet(appid);
            } else if (!TextUtil.isNullOrEmptyWithTrim(username)) {
                promise = AppBrandNativeService.getService().GetAppAttrFromNetByUsernames(username);
            }
            if (null == promise) {
                return;
            }
            promise
                    .done(new DoneCallback<List<WwWeapp.WxaAttr>>() {
                        @Override
                        public void onDone(List<WwWeapp.WxaAttr> wxaAttrs) {
                            Log.w(TAG, "justAsyncWxaAttrExt onDone: ", wxaAttrs == null ? "null" : wxaAttrs.size());
                        }
                    })
                    .fail(new FailCallback<CgiError>() {
                        @Override
                        public void onFail(CgiError cgiError) {
                            if (null == cgiError) {
                                Log.w(TAG, "justAsyncWxaAttrExt onFail: null");
                                return;
                            }
                            Log.w(TAG, "justAsyncWxaAttrExt onFail:", cgiError.errcode, cgiError.errmsg);
                        }
                    });
        } catch (Throwable err) {
            Log.w(TAG, "justAsyncWxaAttrExt err:", err);
        }
    }

    /**
     * No failure callback, and forceSync is true.
     */
    public static void firstAsyncWxaAttrExt(@Nullable String username, String appid, final Runnable complete) {
        firstAsyncWxaAttrExt(username, appid, complete, null, true);
    }

    /**
     * If unsupported, complete runs at once without a fetch. Otherwise a local query runs, by
     * appid or else by username. If it fails, the query is retried over the network when
     * connected. If offline, or if the network query also fails, an error dialog is shown, the
     * failure is reported and failcallback runs. A blank appid and username throw inside the try,
     * so only failcallback runs.
     */
    public static void firstAsyncWxaAttrExt(@Nullable final String username, final String appid, final Runnable complete, @Nullable final Runnable failcallback, final boolean forceSync) {
        if (!WwWxaAttrKVLocalHelper.isSupportFirstAsyncWxaAttrExt()) {
            if (complete != null) {
                complete.run();
            }
            return;
        }
        try {
            Promise<List<WwWeapp.WxaAttr>, CgiError, Void> promise;
            if (!TextUtil.isNullOrEmptyWithTrim(appid)) {
                promise = AppBrandNativeService.getService().GetAppAttrFromLocal(appid, ATTR_FLAG_ALL);
            } else if (!TextUtil.isNullOrEmptyWithTrim(username)) {
                promise = AppBrandNativeService.getService().GetAppAttrFromLocalByUsername(username, ATTR_FLAG_ALL);
            } else {
                throw new NullPointerException("firstAsyncWxaAttrExt bad username, appid");
            }
            // This success path is shared by the local and network queries: it caches each
            // returned attr, then runs complete, even for a null list.
            final DoneCallback<List<WwWeapp.WxaAttr>> doneCallback = new DoneCallback<List<WwWeapp.WxaAttr>>() {
                @Override
                public void onDone(List<WwWeapp.WxaAttr> wxaAttrs) {
                    Log.w(TAG, "firstAsyncWxaAttrExt onDone: ", wxaAttrs == null ? "null" : wxaAttrs.size());
                    if (wxaAttrs != null) {
                        for (WwWeapp.WxaAttr wxaAttr : wxaAttrs) {
                            put(wxaAttr.username, wxaAttr.appid, wxaAttr);
                        }
                    }
                    if (complete != null) {
                        complete.run();
                    }
                }
            };
            final FailCallback<CgiError> failCallback = new FailCallback<CgiError>() {
                @Override
                public void onFail(final CgiError cgiError) {
                    if (null == cgiError) {
                        Log.w(TAG, "firstAsyncWxaAttrExt onFail: null");
                    } else {
                        Log.w(TAG, "firstAsyncWxaAttrExt onFail:", cgiError.errcode, cgiError.errmsg);
                    }
                    DialogActivityUtil.pop(new DialogActivityUtil.DialogActivityCallbacks() {
                        @Override
                        public void onDialogShow(SuperActivity activity) {
                            BaseDialogUtil.showCommonDialogNoCancelOutside(activity,
                                    null, WwUtil.getString(R.string.app_brand_fail_sync_attr_ext),
                                    WwUtil.getString(R.string.common_ok),
                                    null, null);
                        }
                    });
                    WxAppReportManager.report("openweapp_fetch_wxaattr_fail");
                    if (failcallback != null) {
                        failcallback.run();
                    }

                }
            };
            // Local lookup failed: retry from the network when connected
            FailCallback<CgiError> failsafeCallback = new FailCallback<CgiError>() {
                @Override
                public void onFail(CgiError cgiError) {
                    if (!NetworkUtil.isNetworkConnected()) {
                        Log.w(TAG, "firstAsyncWxaAttrExt not isNetworkConnected");
                        failCallback.onFail(cgiError);
                        return;
                    }
                    Log.w(TAG, "firstAsyncWxaAttrExt failsafeHandle");
                    Promise<List<WwWeapp.WxaAttr>, CgiError, Void> promise = null;
                    if (!TextUtil.isNullOrEmptyWithTrim(appid)) {
                        promise = AppBrandNativeService.getService().GetAppAttrFromNet(appid);
                    } else if (!TextUtil.isNullOrEmptyWithTrim(username)) {
                        promise = AppBrandNativeService.getService().GetAppAttrFromNetByUsernames(username);
                    }
                    if (null == promise) {
                        failCallback.onFail(cgiError);
                    } else {
                        promise.done(doneCallback)
                                .fail(failCallback);
                    }
                }
            };
            // On local success, a network fetch starts before the results are cached.
            promise.done(new DoneCallback<List<WwWeapp.WxaAttr>>() {
                @Override
                public void onDone(List<WwWeapp.WxaAttr> wxaAttrs) {
                    justAsyncWxaAttrExt(username, appid, forceSync);
                    doneCallback.onDone(wxaAttrs);
                }
            })
                    .fail(failsafeCallback);
        } catch (Throwable err) {
            // This also catches the blank-key NullPointerException; exceptions thrown by
            // failcallback itself are swallowed.
            Log.w(TAG, "firstAsyncWxaAttrExt err:", err);
            if (failcallback != null) {
                try {
                    failcallback.run();
                } catch (Throwable err_) {
                }
            }
        }
    }
}
