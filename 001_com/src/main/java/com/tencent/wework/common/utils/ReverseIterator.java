package com.tencent.wework.common.utils;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * Walks a list from its last element to its first: {@code for (T t : new ReverseIterator<>(list))}.
 * The iterator's remove() removes from the list. A null list iterates nothing.
 */
public class ReverseIterator<T> implements Iterable<T> {
    private final List<T> mList;

    public ReverseIterator(List<T> list) {
        mList = list == null ? Collections.<T>emptyList() : list;
    }

    @Override
    public Iterator<T> iterator() {
        final ListIterator<T> it = mList.listIterator(mList.size());
        return new Iterator<T>() {
            @Override
            public boolean hasNext() {
                return it.hasPrevious();
            }

            @Override
            public T next() {
                return it.previous();
            }

            @Override
            public void remove() {
                it.remove();
            }
        };
    }
}
