/*
 * Keeps a static registry of page listeners, each bound by a weak reference to a tag object such
 * as a web view, and passes page events to the listeners whose tag matches. add binds the tag and
 * registers the listener. PageChange notifies matching listeners without removing them. clear
 * finishes and drops matching listeners, along with any listener whose tag has been
 * garbage-collected.
 */
package com.tencent.wework.common.web;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public abstract class IWebPageEventListener {
    /**
     * Static, so listeners stay registered until clear removes them; a HashSet, so adding the same
     * listener twice keeps one entry.
     */
    private static HashSet<IWebPageEventListener> listeners = new HashSet();
    /**
     * Weak, so a registration never keeps its tag, for example a web view, alive.
     */
    private WeakReference<Object> tag = null;

    public abstract void onFinish();

    public abstract void onPageChange();

    // Finishes and removes listeners bound to the given tag or whose tag is gone.
    public static void clear(Object _tag) {
        // Matches are collected first and removed after the loop, because removing from the
        // HashSet while iterating over it would throw ConcurrentModificationException.
        List<IWebPageEventListener> remove = new ArrayList();
        for (IWebPageEventListener listener : listeners) {
            if (listener == null || listener.tag.get() == null || listener.tag.get() == _tag) {
                remove.add(listener);
                if (listener != null) {
                    listener.onFinish();
                }
            }
        }
        listeners.removeAll(remove);
    }

    public static void add(Object _tag, IWebPageEventListener listen) {
        if (listen == null) {
            return;
        }
        // Adding an already registered listener again replaces its tag, so from then on it matches
        // only the new tag.
        listen.tag = new WeakReference(_tag);
        listeners.add(listen);
    }

    public static void PageChange(Object _tag) {
        for (IWebPageEventListener listener : listeners) {
            if (!(listener == null || listener.tag == null || listener.tag.get() != _tag)) {
                listener.onPageChange();
            }
        }
    }
}
