/*
 * Holds message handlers in two registries: builders, keyed by integer message type, and defaults,
 * keyed by handler class and read back through elseDefault. elseDefault returns null for any class
 * that was never registered.
 */
package com.tencent.wework.msg.model.databinding;

import android.util.SparseArray;

import androidx.annotation.NonNull;

import java.util.LinkedHashMap;
import java.util.Map;

public class Factory {
    private Map<Class<? extends MessageInterface>, Object> defaults = new LinkedHashMap<>();
    public final SparseArray<MessageBuilder> builders = new SparseArray<>();

    /**
     * Only MessageBuilder instances are stored, and any other builder is ignored; a later
     * registration for the same type replaces the earlier one.
     */
    public void register(@NonNull MessageInterface builder, int... types) {
        if (builder instanceof MessageBuilder) {
            for (int type : types) {
                builders.put(type, (MessageBuilder) builder);
            }
        }
    }

    public void registerDefault(@NonNull MessageInterface builder,
                                Class<? extends MessageInterface>... builderClz) {
        defaults.put(builder.getClass(), builder);
        for (Class<? extends MessageInterface> clz : builderClz) {
            defaults.put(clz, builder);
        }
    }

    public <T extends MessageInterface> T elseDefault(@NonNull Class<T> clazz) {
        return (T) defaults.get(clazz);
    }

}
