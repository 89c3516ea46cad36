/*
 * Sorts search results newest first by mDate.
 */
package com.tencent.wework.contact.model;

import java.util.Comparator;

public class ContactItemSearchResultComparator implements Comparator<ContactSearchResultItem> {

    @Override
    public int compare(ContactSearchResultItem lhs, ContactSearchResultItem rhs) {
        // The sign of the difference decides the order. A later lhs gives -1, so it sorts ahead of
        // rhs.
        long dis = lhs.mDate - rhs.mDate;
        if (dis > 0) {
            return -1;
        } else if (dis == 0) {
            return 0;
        } else {
            return 1;
        }
    }
}
