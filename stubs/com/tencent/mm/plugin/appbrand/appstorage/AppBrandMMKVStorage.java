// Stand-in for the mini-program runtime's key-value storage of a user, kept in a MultiProcessMMKV store.
package com.tencent.mm.plugin.appbrand.appstorage;

import com.tencent.luggage.sdk.login.MMUserId;
import com.tencent.mm.sdk.platformtools.MultiProcessMMKV;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AppBrandMMKVStorage {
    public static final CompanionObject Companion = new CompanionObject();

    private final MultiProcessMMKV store;

    private AppBrandMMKVStorage(MultiProcessMMKV store) {
        this.store = store;
    }

    public String get(String appId, String key) {
        return store.getString(appId + "#" + key, null);
    }

    public void set(String appId, String key, String value) {
        store.putString(appId + "#" + key, value);
    }

    public static final class CompanionObject {
        private final Map<String, AppBrandMMKVStorage> storages = new ConcurrentHashMap<>();

        private CompanionObject() {
        }

        public AppBrandMMKVStorage obtain(MMUserId userId) {
            String key = String.valueOf(userId);
            return storages.computeIfAbsent(key, k -> new AppBrandMMKVStorage(MultiProcessMMKV.getMMKV("AppBrandMMKVStorage_" + k)));
        }
    }
}
