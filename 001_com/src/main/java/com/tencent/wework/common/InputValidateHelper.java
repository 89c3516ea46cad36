/*
 * Validates input text against regular expressions, caching each compiled Pattern in a static map
 * keyed by the regex string so that it is compiled only on its first use. One check accepts any
 * match inside the value, and the other requires the first match to cover the whole trimmed value.
 * Email validation uses the second check.
 */
package com.tencent.wework.common;

import com.tencent.pb.common.util.TextUtil;
import com.tencent.wework.common.utils.Patterns;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InputValidateHelper {
    private static Map<String, Pattern> sRegexMap = new HashMap();

    /**
     * Returns true if the pattern matches anywhere in the value. For example, a value with extra
     * text around a match still passes. A null value returns false.
     */
    private static boolean regexCheckValue(String regex, String value) {
        if (value == null) {
            return false;
        }
        Pattern pattern = sRegexMap.get(regex);
        if (pattern == null) {
            pattern = Pattern.compile(regex);
            sRegexMap.put(regex, pattern);
        }
        return pattern.matcher(value).find();
    }

    private static boolean regexEqualsValue(String regex, String value) {
        if (value == null) {
            return false;
        }
        Pattern pattern = sRegexMap.get(regex);
        if (pattern == null) {
            pattern = Pattern.compile(regex);
            sRegexMap.put(regex, pattern);
        }
        Matcher matcher = pattern.matcher(value);
        if (matcher.find()) {
            // Both sides are trimmed, so surrounding spaces are allowed, but any other text before
            // or after the first match makes this false.
            return value.trim().equals(matcher.group().trim());
        }
        return false;
    }

    public static boolean validateEmail(String email) {
        // Null, empty or whitespace-only input is rejected before any regex work.
        return !TextUtil.isNullOrEmptyWithTrim(email) && regexEqualsValue(Patterns.EMAIL_ADDRESS.toString(), email);
    }
}
