/*
 * Validates, normalizes and masks phone number strings with regular expressions. formatMobile
 * reduces a mobile number in the 3-4-4 digit layout, with an optional 86 prefix, to its last 11
 * digits, and isPhoneNumberEqual compares numbers through that form. The rest are independent
 * checks and masking helpers.
 */
package com.tencent.android.support.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PhoneNumberUtil {
    public static final String INTERNATIONAL_CODE_CHINA = "86";

    public static  boolean isTelNumber(final String pDialNumber) {
        if (StringUtil.isNullOrEmpty(pDialNumber)) {
            return false;
        }

        // Accepts one or more of digits and * , ; # + - only. For example, "+86-10,123#" passes
        // and "12a" fails.
        Pattern p = Pattern.compile("^[\\d\\*,;#+-]+$");
        Matcher m = p.matcher(pDialNumber);

        if (!m.matches()) {
            return StringUtil.isNullOrEmpty(pDialNumber);
        }
        return true;
    }

    /**
     * For country code "86" the user part must be exactly 11 digits. Any other code, including
     * null, accepts one or more digits.
     */
    public static boolean isPhoneNumber(final String countryCode, final String userCode) {
        if (StringUtil.isNullOrEmpty(userCode)) {
            return false;
        }
        try {
            String pattern;
            if (INTERNATIONAL_CODE_CHINA.equalsIgnoreCase(countryCode)) {
                pattern = "^[\\d]{11}$";
            } else {
                pattern = "^[\\d]+$";
            }
            Pattern p = Pattern.compile(pattern);
            Matcher m = p.matcher(userCode);
            return m.matches();
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isMobilePhoneNumber(final String number) {
        if (StringUtil.isNullOrEmpty(number)) {
            return false;
        }
        // Allows an optional prefix such as +86, (86), +(86) or (+86), an optional space, then
        // 3-4-4 digits. The separator after the first group may be a space, a hyphen or nothing,
        // and \1 forces the second separator to match it, so "138-1234-5678" matches but "138-1234
        // 5678" does not.
        String pattern = "^(?:(?:\\+?(?:86)?)?|(?:\\+?(?:\\(86\\))?)?|(?:\\(\\+?(?:86\\))?)?)\\s?\\d{3}([\\s\\-]?)\\d{4}\\1\\d{4}$";
        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(number);
        return m.matches();
    }

    public static String formatMobile(final String number) {
        if (number == null) {
            return "";
        }
        if (!isMobilePhoneNumber(number)) {
            return number;
        }
        // Strips spaces, parentheses, plus signs and hyphens, then keeps the last 11 digits, so
        // "+86 138 1234 5678" becomes "8613812345678" and then "13812345678".
        String formatNumber = number.replaceAll("\\s|\\(|\\)|\\+|-", "");
        if (formatNumber.length() <= 11) {
            return formatNumber;
        } else {
            return formatNumber.substring(formatNumber.length() - 11);
        }
    }

    /**
     * Groups the normalized number 3-4-4 with sep, where null means no separator: "13812345678"
     * with "-" gives "138-1234-5678". Results shorter than 11 characters come back unchanged.
     */
    public static String formatMobile(final String number, final String sep) {
        if (number == null) {
            return "";
        }

        String formatNumber = formatMobile(number);
        String separator = sep == null ? "" : sep;
        if (formatNumber.length() < 11) {
            return formatNumber;
        }
        return formatNumber.substring(0, 3) + separator + formatNumber.substring(3, 7) + separator + formatNumber.substring(7, 11);
    }

    /**
     * Equal when both normalize to the same string, e.g. "+86 13812345678" and "13812345678".
     */
    public static boolean isPhoneNumberEqual(final String number1, final String number2) {
        if (number1 == null || number2 == null) {
            return false;
        }
        return formatMobile(number1).equals(formatMobile(number2));
    }

    public static String maskPhoneNumber(final String countryCode, final String number) {

        if (StringUtil.isNullOrEmpty(number)) {
            return "";
        }

        // Stars replace all but the last four characters: "13812345678" becomes "*******5678", and
        // with country code "86" "+86 *******5678". Input of four or fewer characters gets no
        // stars.
        StringBuilder maskNumber = new StringBuilder("");
        int countStar = 0;
        for (int i = 0; i < number.length(); i++) {
            if (countStar < number.length() - 4) {
                maskNumber.append("*");
                countStar++;
            } else {
                maskNumber.append(number.charAt(i));
            }
        }

        if (StringUtil.isNullOrEmpty(countryCode)) {
            return maskNumber.toString();
        }
        return String.format("+%s %s", countryCode, maskNumber.toString());
    }

    public static String hideMiddleNumber(String number) {
        if (number != null && number.length() > 4) {
            // The four hidden digits sit in the middle, with the rest split as evenly as possible:
            // for 11 digits first is 3 and last is 4, giving "138****5678". Only a run of
            // first+4+last digits is replaced, so other input can come back unchanged.
            int first = (number.length() - 4) / 2;
            int last = number.length() - first - 4;

            number = number.replaceAll(
                    String.format("(\\d{%d})\\d{%d}(\\d{%d})", first, 4, last),
                    "$1****$2");
        }

        return number;
    }
}
