/*
 * Config entry backed by a key in a string store from ConfigFactory. A flag fixed at construction
 * picks either the multi-process store or the single-process common store. Reads are converted by
 * AbsConfig.typecast and cached; writes store toString() and refresh the cache.
 */
package com.tencent.wework.common.config;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.pb.common.util.ConfigFactory;
import com.tencent.wework.common.utils.StringUtil;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

public class SpConfig<T> extends AbsConfig<T> {
    private final String key;
    private final boolean multiproc;
    private static Map<Class<?>, Method> Methods = new LinkedHashMap();

    /**
     * Defaults to the single-process store.
     */
    public SpConfig(String key, @NonNull T defaultVal) {
        this(key, defaultVal, false);
    }

    public SpConfig(String key, @NonNull T defaultVal, boolean forMultiproc) {
        super(defaultVal);
        this.key = key;
        multiproc = forMultiproc;
    }

    @Nullable
    public T value() {
        try {
            // A missing or empty stored string yields the default through typecast, and that
            // default is then cached. An exception returns null and leaves the cache empty, so the
            // next call reads again.
            if (this.value == null)
                this.value = typecast(
                        multiproc?
                                ConfigFactory.getInstance().getMultiProcConfig_MultiProcess().getString(this.key):
                                ConfigFactory.getInstance().getCommonConfig_SingleProcess().getString(this.key)
                );
            return this.value;
        } catch (Exception e) {
            return null;
        }
    }

    public boolean set(T val) {
        try {
            (multiproc?
                            ConfigFactory.getInstance().getMultiProcConfig_MultiProcess():
                            ConfigFactory.getInstance().getCommonConfig_SingleProcess())
                    .setString(this.key, val.toString());
            // The cache is updated only after setString returns, so a failed write keeps the
            // previous value.
            this.value = val;
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public String key() {
        return StringUtil.toString(this.key);
    }
}
