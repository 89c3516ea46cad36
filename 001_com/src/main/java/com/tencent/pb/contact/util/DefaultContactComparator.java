/*
 * Orders contacts by alphabet header position, then pinyin, display name, main phone number and
 * raw contact id, stopping at the first difference. The sign chosen in the constructor multiplies
 * each result to give ascending or descending order.
 */
package com.tencent.pb.contact.util;

import com.tencent.pb.contact.model.Contact;
import com.tencent.wework.common.utils.WwUtil;

import java.util.Comparator;

/**
 * 联系人排序工具
 */
public class DefaultContactComparator implements Comparator<Contact> {

    public static final int ORDER_BY_ASC = 1;
    public static final int ORDER_BY_DESC = -1;

    /**
     * Recent-index headers come first, then A to Z and #; diffString ranks headers by their
     * position in this string.
     */
    private final static String ALPHABET_ORDER = PinyinUtil.RECENT_INDEXER
            + ContactUtil.DEFAULT_ALPHABET_ORDER;

    private final int mOrder;

    public DefaultContactComparator() {
        this(ORDER_BY_ASC);
    }

    /**
     * Only the sign of order matters: a negative value gives descending, zero or positive gives
     * ascending.
     */
    public DefaultContactComparator(int order) {
        if (order < 0) {
            mOrder = ORDER_BY_DESC;
        } else {
            mOrder = ORDER_BY_ASC;
        }
    }

    @Override
    public int compare(Contact lhs, Contact rhs) {
        // Null contacts sort first in ascending order and last in descending order.
        if (lhs == rhs) {
            return 0;
        } else if (lhs == null) {
            return -1 * mOrder;
        } else if (rhs == null) {
            return 1 * mOrder;
        }

        int result = 0;

        result = diffString(lhs.getAlphabetHeader(), rhs.getAlphabetHeader(),
                true);
        if (result != 0) {
            return result * mOrder;
        }

        result = diffString(lhs.getPinyin(), rhs.getPinyin(), false);
        if (result != 0) {
            return result * mOrder;
        }

        result = diffString(lhs.displayName, rhs.displayName, false);
        if (result != 0) {
            return result * mOrder;
        }

        result = diffString(lhs.getMainPhoneNumber(),
                rhs.getMainPhoneNumber(),
                false);
        if (result != 0) {
            return result * mOrder;
        }

        return WwUtil.compare(lhs.rawContactId, rhs.rawContactId) * mOrder;
    }

    /**
     * After trimming, null sorts before non-null and blank before non-blank. With sort set,
     * headers rank by indexOf in ALPHABET_ORDER, e.g. "A" at k versus "#" at k + 26, where k is
     * the length of RECENT_INDEXER, so A comes first. An unknown header gets -1 and sorts ahead of
     * known ones, and equal positions fall back to compareTo.
     */
    private static int diffString(String lStr, String rStr, boolean sort) {
        if (lStr == rStr) {
            return 0;
        } else if (lStr == null) {
            return -1;
        } else if (rStr == null) {
            return 1;
        } else {
            lStr = lStr.trim();
            rStr = rStr.trim();
            if (lStr.isEmpty()) {
                return rStr.isEmpty() ? 0 : -1;
            } else if (rStr.isEmpty()) {
                return 1;
            }

            if (sort) {
                int lIdx = ALPHABET_ORDER.indexOf(lStr);
                int rIdx = ALPHABET_ORDER.indexOf(rStr);
                if (lIdx != rIdx) {
                    return lIdx - rIdx;
                }
            }

            return lStr.compareTo(rStr);
        }
    }
}
