package com.tencent.mm.plugin.appbrand.ui.menu;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Told when the share menu item turns enabled (true) or disabled (false).
 */
public interface OnShareMenuStateChangeListener {
    void onShareMenuStateChanged(boolean show);

    /**
     * The registered listeners.
     */
    final class All {
        private static final CopyOnWriteArraySet<OnShareMenuStateChangeListener> listeners = new CopyOnWriteArraySet<>();

        private All() {
        }

        public static void add(OnShareMenuStateChangeListener listener) {
            if (listener != null) {
                listeners.add(listener);
            }
        }

        public static void remove(OnShareMenuStateChangeListener listener) {
            listeners.remove(listener);
        }

        public static void notifyChanged(boolean show) {
            for (OnShareMenuStateChangeListener listener : listeners) {
                listener.onShareMenuStateChanged(show);
            }
        }
    }
}
