/*
 * Config entry backed by a phone file named "file_config_" plus the key. value() reads and
 * converts the file once, then returns the cached value; set() writes toString() and updates the
 * cache.
 */
package com.tencent.wework.common.config;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.wework.common.utils.FileUtil;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

public class FileConfig<T> extends AbsConfig<T>  {
    private final String key;
    private static Map<Class<?>, Method> Methods = new LinkedHashMap();

    public FileConfig(String key, @NonNull T defaultVal) {
        super(defaultVal);
        this.key = key;
    }

    @Override
    @Nullable
    public T value() {
        try {
            // Only a null cache triggers a read, so file changes made outside set() are not seen
            // after the first read. Any exception returns null without caching.
            if (value == null)
                value = typecast(
                        FileUtil.readStringPhoneFile(
                                "file_config_" + key
                        )
                );
            return value;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public boolean set(T val) {
        try {
            FileUtil.writePhoneFile("file_config_" + key, val.toString());
            this.value = val;
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
