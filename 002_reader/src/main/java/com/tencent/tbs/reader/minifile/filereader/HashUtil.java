package com.tencent.tbs.reader.minifile.filereader;

import android.text.TextUtils;

/**
 * The report ids of file extensions, as ReportEvent.ProductType numbers them (pdf 4, doc 5, docx
 * 6, xlsx 7, xls 8, epub 12). Any other extension is 0.
 */
public class HashUtil {

    private static final String[] names = {"pdf", "doc", "docx", "xlsx", "xls", "epub"};
    private static final int[] ids = {4, 5, 6, 7, 8, 12};

    public static int getExtId(String ext) {
        if (!TextUtils.isEmpty(ext)) {
            for (int i = 0; i < names.length; i++) {
                if (names[i].equalsIgnoreCase(ext)) {
                    return ids[i];
                }
            }
        }
        return 0;
    }

    /**
     * The id as text, the suffix of a report key.
     */
    public static String getExtName(String ext) {
        return String.valueOf(getExtId(ext));
    }
}
