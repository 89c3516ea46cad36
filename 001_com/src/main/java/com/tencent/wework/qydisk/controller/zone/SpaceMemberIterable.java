/*
 * Wraps a list of indexed member entities as an Iterable of their permission entries. The list's
 * elements are copied into an internal ArrayList, so later adds or removes on the caller's list do
 * not show. Iteration returns each element's entry field in list order.
 */
package com.tencent.wework.qydisk.controller.zone;

import com.tencent.wework.qydisk.model.QyDiskPermEntry;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class SpaceMemberIterable implements Iterable<QyDiskPermEntry> {

    private ArrayList<SpaceMemberIndexEntity> array;

    SpaceMemberIterable() {
        array = new ArrayList<>();
    }

    /**
     * A null list gives an empty iterable instead of failing.
     */
    public static SpaceMemberIterable wrap(List<SpaceMemberIndexEntity> list) {
        SpaceMemberIterable memberIterable = new SpaceMemberIterable();
        if (list != null) {
            memberIterable.array.addAll(list);
        }
        return memberIterable;
    }

    @Override
    public Iterator<QyDiskPermEntry> iterator() {
        return new Iterator<QyDiskPermEntry>() {

            int index = 0;
            // The size is read when the iterator is created, so elements added afterwards are not
            // visited.
            int count = array.size();

            @Override
            public boolean hasNext() {
                return index < count;
            }

            @Override
            public QyDiskPermEntry next() {
                return array.get(index++).entry;
            }

            @Override
            public void remove() {

            }
        };
    }
}
