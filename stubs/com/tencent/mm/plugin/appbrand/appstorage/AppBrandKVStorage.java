// Stand-in for the mini-program runtime's per-mini-program key-value storage, kept in SharedPreferences.
package com.tencent.mm.plugin.appbrand.appstorage;

import android.content.Context;
import android.content.SharedPreferences;
import com.tencent.mm.sdk.platformtools.MMApplicationContext;

public class AppBrandKVStorage {
    private SharedPreferences preferences(String appId) {
        return MMApplicationContext.getContext().getSharedPreferences("appbrand_kv_" + appId, Context.MODE_PRIVATE);
    }

    public String get(String appId, String key) {
        return preferences(appId).getString(key, null);
    }

    public void set(String appId, String key, String value) {
        preferences(appId).edit().putString(key, value).apply();
    }

    public void remove(String appId, String key) {
        preferences(appId).edit().remove(key).apply();
    }

    public void clear(String appId) {
        preferences(appId).edit().clear().apply();
    }
}
