/*
 * Keeps objects through weak references, so holding them here does not keep them alive. add skips
 * an object equal to a live referent, remove deletes every entry whose referent equals the
 * argument, and getIterator exposes the raw references.
 */
package com.tencent.wework.common.utils;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

public class WeakReferenceCollection<T> {
    private static String TAG = "WeakReferenceCollection";
    private Collection<WeakReference<T>> mCollection = null;

    /**
     * A null collection becomes a HashSet. WeakReference keeps identity equals, so the set cannot
     * deduplicate by itself and add does it by comparing referents.
     */
    public WeakReferenceCollection(Collection<WeakReference<T>> collection) {
        if (collection == null) {
            mCollection = new HashSet<WeakReference<T>>();
        } else {
            mCollection = collection;
        }
    }

    public WeakReferenceCollection() {
        this(null);
    }

    public void add(T object) {
        if (object == null) {
            return;
        }

        boolean alreadyAdded = false;

        for (WeakReference<T> ref : mCollection) {
            if (alreadyAdded = object.equals(ref.get())) {
                break;
            }
        }

        if (!alreadyAdded) {
            mCollection.add(new WeakReference<T>(object));
        }

        WwLog.d(TAG, "add", WwUtil.getSize(mCollection), alreadyAdded, object);
    }

    public void remove(T object) {
        if (object == null) {
            return;
        }

        Iterator<WeakReference<T>> it = mCollection.iterator();
        while (it.hasNext()) {
            WeakReference<T> ref = it.next();
            T element = ref.get();
            if (object.equals(element)) {
                it.remove();
                WwLog.d(TAG, "remove", WwUtil.getSize(mCollection), object);
            }
        }
    }

    /**
     * Cleared references stay in the collection, so callers must expect get() to return null.
     */
    public Iterator<WeakReference<T>> getIterator() {
        return mCollection.iterator();
    }
}
