package com.tencent.wework.foundation.common;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps count of the dialog-like views that are not real dialogs (pickers, panels drawn over a
 * page), so code that must know whether any dialog is up can ask {@link #isAnyShowing()}. Each
 * view reports its show and dismiss with its own tag; shows of one tag are counted.
 */
public final class WwNonStandardDialogManager {

    private static final Map<String, Integer> sShowing = new LinkedHashMap<>();

    private WwNonStandardDialogManager() {
    }

    public static synchronized void onShow(String tag) {
        Integer count = sShowing.get(tag);
        sShowing.put(tag, count == null ? 1 : count + 1);
    }

    public static synchronized void onDismiss(String tag) {
        Integer count = sShowing.get(tag);
        if (count == null) {
            return;
        }
        if (count <= 1) {
            sShowing.remove(tag);
        } else {
            sShowing.put(tag, count - 1);
        }
    }

    public static synchronized boolean isShowing(String tag) {
        return sShowing.containsKey(tag);
    }

    public static synchronized boolean isAnyShowing() {
        return !sShowing.isEmpty();
    }
}
