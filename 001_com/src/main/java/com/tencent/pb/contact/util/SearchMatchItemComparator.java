package com.tencent.pb.contact.util;

import java.util.Comparator;

/**
 * Puts first the higher source type, match type, top score byte and match length. Ties go to an
 * earlier begin, higher low byte, lower middle byte, later call time, shorter matched string, then
 * pinyin bytes.
 */
public class SearchMatchItemComparator implements Comparator<SearchMatchItem> {

    @Override
    public int compare(SearchMatchItem lhs, SearchMatchItem rhs) {
        int ret = rhs.mSourceType - lhs.mSourceType;
        if (ret != 0) {
            return ret;
        }

        ret = rhs.mMatchType - lhs.mMatchType;
        if (ret != 0) {
            return ret;
        }

        int s0R = (rhs.mMatchScore & 0xFF0000) >> 16;
        int s1R = (lhs.mMatchScore & 0xFF0000) >> 16;
        int s0G = (rhs.mMatchScore & 0xFF00) >> 8;
        int s1G = (lhs.mMatchScore & 0xFF00) >> 8;
        int s0B = (rhs.mMatchScore & 0xFF);
        int s1B = (lhs.mMatchScore & 0xFF);

        ret = s0R - s1R;
        if (ret != 0) {
            return ret;
        }

        ret = rhs.mMatchLength - lhs.mMatchLength;
        if (ret != 0) {
            return ret;
        }

        ret = lhs.mMatchBegin - rhs.mMatchBegin;
        if (ret != 0) {
            return ret;
        }

        ret = s0B - s1B;
        if (ret != 0) {
            return ret;
        }

        ret = s1G - s0G;
        if (ret != 0) {
            return ret;
        }

        // Call times in the same second fall through to the next key.
        long timeRet = rhs.mLastCallTime / 1000 - lhs.mLastCallTime / 1000;
        if (timeRet != 0) {
            return timeRet > 0 ? 1 : -1;
        }

        ret = lhs.mMatchedString.length() - rhs.mMatchedString.length();
        if (ret != 0) {
            return ret;
        }

        ret = AlphaCompare(lhs, rhs);
        return ret;
    }

    private int AlphaCompare(SearchMatchItem lhs, SearchMatchItem rhs) {
        if ((null == lhs) && (null == rhs)) {
            return 0;
        }
        if (null == lhs) {
            return 1;
        }
        if (null == rhs) {
            return -1;
        }
        byte[] left = lhs.mContactInfo.getPinyin().getBytes();
        byte[] right = rhs.mContactInfo.getPinyin().getBytes();
        // The common prefix is compared first; a pinyin that is a prefix of the other comes
        // first. getBytes uses the platform default charset.
        int size = left.length - right.length > 0 ? right.length : left.length;
        for (int i = 0; i < size; i++) {
            int dis = left[i] - right[i];
            if (dis != 0) {
                return dis;
            }
        }
        return left.length - right.length;
    }
}
