package com.tencent.wework.foundation.common;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * An ordered list of observers that may be changed while it is being iterated.
 *
 * <p>Each iterator walks a snapshot taken when it was created: observers added or removed during a
 * notification take effect for the next iteration, and iterating never throws
 * ConcurrentModificationException. The same observer instance is stored only once; null is
 * ignored.
 */
public class ObserverList<T> implements Iterable<T> {

    private final CopyOnWriteArrayList<T> mObservers = new CopyOnWriteArrayList<>();

    /** @return true if the observer was added, false if it was null or already present */
    public boolean addObserver(T observer) {
        if (observer == null) {
            return false;
        }
        return mObservers.addIfAbsent(observer);
    }

    /** @return true if the observer was present */
    public boolean removeObserver(T observer) {
        if (observer == null) {
            return false;
        }
        return mObservers.remove(observer);
    }

    public boolean hasObserver(T observer) {
        return observer != null && mObservers.contains(observer);
    }

    public void clear() {
        mObservers.clear();
    }

    public int size() {
        return mObservers.size();
    }

    public boolean isEmpty() {
        return mObservers.isEmpty();
    }

    @Override
    public Iterator<T> iterator() {
        return mObservers.iterator();
    }
}
