// Stand-in for the mini-program runtime's common key-value storage, kept in SharedPreferences.
package com.tencent.mm.plugin.appbrand.config;

import android.content.Context;
import android.content.SharedPreferences;
import com.tencent.mm.sdk.platformtools.MMApplicationContext;

public class AppBrandCommonKVDataStorage {
    private SharedPreferences preferences() {
        return MMApplicationContext.getContext().getSharedPreferences("appbrand_common_kv", Context.MODE_PRIVATE);
    }

    public String get(String key, String defaultValue) {
        return preferences().getString(key, defaultValue);
    }

    public void set(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }
}
