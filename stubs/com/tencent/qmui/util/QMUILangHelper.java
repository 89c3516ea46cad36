package com.tencent.qmui.util;

/**
 * Stand-in for the QMUI kit's language helper.
 */
public class QMUILangHelper {

    public static boolean isNullOrEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
