/*
 * Orders contact items by mType ascending. Within the same type, it orders by the remote id of the
 * user (type 1) or the department (type 2), ascending.
 */
package com.tencent.wework.contact.model;

import java.util.Comparator;

public class ContactItemComparator implements Comparator<ContactItem> {
    @Override
    public int compare(ContactItem lhs, ContactItem rhs) {
        // Two items of the same type other than 1 or 2 compare equal, since both ids stay 0.
        if (lhs.mType == rhs.mType) {
            long lhsId = 0;
            long rhsId = 0;
            if (lhs.mType == 1) {
                lhsId = lhs.mUser.getInfo().remoteId;
                rhsId = rhs.mUser.getInfo().remoteId;
            } else if (lhs.mType == 2) {
                lhsId = lhs.mDepartment.getInfo().remoteId;
                rhsId = rhs.mDepartment.getInfo().remoteId;
            }
            if (lhsId == rhsId) {
                return 0;
            } else if (lhsId > rhsId) {
                return 1;
            } else {
                return -1;
            }
        }
        if (lhs.mType > rhs.mType) {
            return 1;
        }
        else {
            return -1;
        }
    }
}
