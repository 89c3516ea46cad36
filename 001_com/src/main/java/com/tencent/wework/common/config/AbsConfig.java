/*
 * Base for typed config entries with a non-null default, where subclasses read and write their
 * backing store in value() and set(). Stored text is turned into the default's runtime type
 * through that type's static valueOf(String).
 */
package com.tencent.wework.common.config;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class AbsConfig<T> {
    protected T          value;
    private static Map<Class<?>, Method> Methods = new LinkedHashMap();
    @NonNull
    private final T defaultVal;

    AbsConfig(@NonNull T defaultVal){this.defaultVal = defaultVal;}

    @Nullable
    public abstract T value();
    public abstract boolean set(T val);

    /**
     * Blank text gives the default. Otherwise valueOf is looked up once per class and cached. For
     * example, a Boolean default turns "true" into true, while an Integer default given "abc"
     * makes valueOf throw, so the default comes back.
     */
    protected T typecast(String src) {
        try {
            Class<?> cls = this.defaultVal.getClass();
            Method method = Methods.get(cls);
            if( method == null ){
                method = cls.getMethod("valueOf", String.class);
                Methods.put(cls, method);
            }
            return TextUtils.isEmpty(src) ? defaultVal : (T)method.invoke(null,src);
        } catch (Exception e) {
            return defaultVal;
        }
    }

    /**
     * A null value() or a value that is not a Boolean fails the cast and yields false; the
     * variants below yield 0 the same way.
     */
    public boolean value_bool() {
        try {
            return (boolean) this.value();
        } catch (Exception e) {
            return false;
        }
    }

    public int value_int() {
        try {
            return (int) this.value();
        } catch (Exception e) {
            return 0;
        }
    }

    public long value_long() {
        try {
            return (long) this.value();
        } catch (Exception e) {
            return 0;
        }
    }

    public short value_short() {
        try {
            return (short) this.value();
        } catch (Exception e) {
            return 0;
        }
    }
}
