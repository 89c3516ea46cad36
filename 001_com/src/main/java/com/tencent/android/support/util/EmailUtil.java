/*
 * Three email heuristics: a strict regular-expression check, a loose check for login input, and
 * masking of the name part for display.
 */
package com.tencent.android.support.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmailUtil {

    /**
     * 验证输入字符合法性
     */
    public static boolean isEmailAddress(String strEmail) {
        boolean bRet = false;
        if (StringUtil.isNullOrEmpty(strEmail)) {
            return bRet;
        }

        // The local part allows letters, digits, _, - and .; the domain is dotted labels ending in
        // 2 to 4 letters or 1 to 3 digits, or a bracketed IPv4 address.
        String strPattern = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
        Pattern pattern = Pattern.compile(strPattern);
        Matcher match = pattern.matcher(strEmail);

        bRet = match.matches();
        bRet = bRet || StringUtil.isNullOrEmpty(strEmail);
        return bRet;
    }

    /**
     * 若是邮箱地址，那么大概格式一般是xxxx@yyyy.aaa
     */
    public static boolean isEmailAddressForLoginField(String strEmail) {
        boolean bRet = false;
        if (StringUtil.isNullOrEmpty(strEmail)) {
            return bRet;
        }

        int atIndex = strEmail.indexOf("@");
        // Only the first @ counts: a@b passes, while @b and a@ fail.
        if (atIndex > 0) {
            // 认为是邮箱的可能性很大
            if (atIndex != strEmail.length() - 1) {
                bRet = true;
            }
        }
        return bRet;
    }

    public static String maskEmail(String email) {
        if (StringUtil.isNullOrEmpty(email)) {
            return "";
        }

        String[] splits = email.split("@");
        if (splits == null || splits.length <= 1) {
            return email;
        }

        int namePartLen = splits[0].length();

        int maskLen = namePartLen / 2;

        if (namePartLen <= maskLen) {
            return email;
        }

        StringBuilder sb = new StringBuilder();
        int realMaskLen = 0;
        for (int i = 0; i < email.length(); i++) {
            String c;
            if (i >= (namePartLen / 4) && realMaskLen < maskLen) {
                c = "*";
                realMaskLen++;
            } else {
                c = "" + email.charAt(i);
            }
            sb.append(c);
        }

        return sb.toString();
    }
}
