/*
 * Supplies mini-program storages. The common KV store and the deprecated app KV store come from
 * WxaDBRegistry. The MMKV store is obtained per vid: the vid is read from the launch context of
 * the given appId, and its WWVid key is cached.
 */
package com.tencent.wework.launch.wxapp.runtime;

import android.util.LruCache;

import com.tencent.luggage.sdk.customize.ICustomizeWxaStorage;
import com.tencent.luggage.storage.WxaDBRegistry;
import com.tencent.mm.plugin.appbrand.appstorage.AppBrandKVStorage;
import com.tencent.mm.plugin.appbrand.appstorage.AppBrandMMKVStorage;
import com.tencent.mm.plugin.appbrand.config.AppBrandCommonKVDataStorage;
import com.tencent.mm.plugin.appbrand.config.AppBrandLaunchContext;
import com.tencent.mm.sdk.platformtools.Log;

public class WxaStorage implements ICustomizeWxaStorage {

    /**
     * Holds at most five vid-to-WWVid entries. A sixth distinct vid evicts the least recently used
     * one, and a later lookup of that vid builds a new WWVid.
     */
    private LruCache<Long, WWVid> vid2mmuserid = new LruCache<>(5);

    @Override
    @Deprecated
    public AppBrandKVStorage getAppKVStorage() {
        // Logs an error on each call but still returns the registry's storage.
        Log.e(TAG, "getAppKVStorage deprecated, null?", false);
        return WxaDBRegistry.getStorage(AppBrandKVStorage.class);
    }

    @Override
    public AppBrandMMKVStorage getMMKVAppKVStorage(String appId)
    {
        WWVid mmUserId = getMMUserId(appId);
        return AppBrandMMKVStorage.Companion.obtain(mmUserId);
    }

    @Override
    public AppBrandCommonKVDataStorage getCommonKVDataStorage() {
        return WxaDBRegistry.getStorage(AppBrandCommonKVDataStorage.class);
    }

    private WWVid getMMUserId(String appId)
    {
        long vid = getVid(appId);

        //不同的vid，mmkv id 不同
        WWVid ret = vid2mmuserid.get(vid);
        if (null == ret) {
            ret = new WWVid(vid);
            vid2mmuserid.put(vid, ret);
        }
        return ret;
    }

    private long getVid(String appId) {
        final AppBrandLaunchContext launchContext = new AppBrandLaunchContext(appId);
        final long vid = launchContext.launchParamsOptional.vid;
        return vid;
    }

    private static final String TAG = "WxaStorage";
}
