package com.tencent.avlab.sdk;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the cast engine's variant value: a list of strings and a map of named values.
 */
public class XcastVariant {
    private final List<String> items = new ArrayList<>();
    private final Map<String, Object> values = new LinkedHashMap<>();

    public int size() {
        return items.size();
    }

    public String strAt(int index) {
        return items.get(index);
    }

    public void set(String key, int value) {
        values.put(key, value);
    }

    public void set(String key, Object value) {
        values.put(key, value);
    }
}
