package com.tencent.pb.contact.util;

import android.util.SparseArray;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.WwUtil;

import java.util.Comparator;

public class PinyinUtil {
    private static final String TAG = "PinyinUtil";

    public static final String ALPHABET_SET = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    public static final String NUMBER = "#0123456789";
    public static final String RECENT_INDEXER = WwUtil.getString(R.string.recent_indexer_char);
    public static final String NUMBER_INDEXER = "#";
    public static final String ORGANIZATION_ROOT_INDEXER = "✆";
    public static final int ORGANIZATION_ROOT_INDEXER_CHAR = 9990; //"✆"

    public static final int RECENT_INDEXER_CHAR;

    static {
        // An empty or missing resource string leaves RECENT_INDEXER_CHAR at 0, so key 0 maps to
        // the recent header.
        char firstChar = 0;
        try {
            firstChar = RECENT_INDEXER.charAt(0);
        } catch (Exception e) {
        }

        RECENT_INDEXER_CHAR = firstChar;
    }

    public static AZIndexerComparator AZ_IDNEXER_COMPARATOR = new AZIndexerComparator();

    /**
     * Sorts trimmed headers found in ALPHABET_SET before other non-empty headers. Empty headers go
     * last. Any substring counts, so "AB" ranks with single letters.
     */
    public static class AZIndexerComparator implements Comparator<String> {

        @Override
        public int compare(String o1, String o2) {
            o1 = o1.trim();
            o2 = o2.trim();

            if (o1.equals(o2)) {
                return 0;
            }
            if (o1.isEmpty()) {
                return 1;
            }
            if (o2.isEmpty()) {
                return -1;
            }

            boolean b1 = ALPHABET_SET.indexOf(o1) >= 0;
            boolean b2 = ALPHABET_SET.indexOf(o2) >= 0;
            if (b1 && !b2) {
                return -1;
            }
            if (!b1 && b2) {
                return 1;
            }

            return o1.compareTo(o2);
        }
    }

    /**
     * Maps a first character to its section header: either letter case to the upper-case letter,
     * and '#' or a digit to "#".
     */
    static SparseArray<String> sPinyin2HeaderMap = new SparseArray<String>();

    static {
        // This is put first, so a recent character that is a letter, digit or '#' gets overwritten
        // by the loops below.
        sPinyin2HeaderMap.put(RECENT_INDEXER_CHAR, RECENT_INDEXER);

        for (int i = 0; i != ALPHABET_SET.length(); ++i) {
            final String curChar_U = String.valueOf(ALPHABET_SET.charAt(i));
            final char char_A = ALPHABET_SET.charAt(i);
            sPinyin2HeaderMap.put(char_A, curChar_U);
            // 'a' - 'A' is 32, so 'A' (65) also registers 'a' (97).
            sPinyin2HeaderMap.put(char_A + ('a' - 'A'), curChar_U);
        }

        for (int i = 0; i != NUMBER.length(); ++i) {
            final char curChar = NUMBER.charAt(i);
            sPinyin2HeaderMap.put(curChar, NUMBER_INDEXER);
        }

        Log.i(TAG, ALPHABET_SET, NUMBER, RECENT_INDEXER, NUMBER_INDEXER);
    }

    public static String pinyin2AlphabetHeader(final String _pinyin) {
        if (_pinyin == null || _pinyin.length() == 0) {
            return NUMBER_INDEXER;
        }
        // Any unmapped first character falls back to "#".
        final String h = sPinyin2HeaderMap.get(_pinyin.charAt(0));
        return (h != null) ? h : NUMBER_INDEXER;
    }
}
