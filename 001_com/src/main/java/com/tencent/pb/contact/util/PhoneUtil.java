package com.tencent.pb.contact.util;

import android.content.Intent;
import android.view.KeyEvent;

import com.tencent.wework.common.utils.Log;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.wework.common.utils.WwUtil;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

public class PhoneUtil {
    public static final String TAG = "PhoneUtil";
    private static String[] areaPrefix = new String[]{"0086", "86", "(+86)", "+86"};
    private static Set<String> PREFIX_SET = new HashSet<String>();

    public static String removeMobileNumberPrefix(String source) {
        return removePrefix(source, 11);
    }

    /**
     * Drops non-dial characters, then strips one listed five-digit prefix and any country
     * prefixes. It recurses while the result changed and is still longer than minLength. Example:
     * "17951 8613800138000" becomes "8613800138000", then "13800138000".
     */
    public static String removePrefix(String source, int minLength) {
        String result = null;

        if (source == null) {
            return source;
        } else {
            result = unformatPhoneNumber(source);
        }

        try {
            // Fewer than six characters cannot hold a five-character prefix plus a number, so
            // these are only unformatted.
            if (result.length() < 6) {
                return result;
            }
            String prefix = result.substring(0, 5);
            if (PREFIX_SET.contains(prefix)) {
                result = result.substring(5);
            }

            // There is no break, so several listed prefixes can be removed in turn, in array
            // order.
            for (String areaPrefixItem : areaPrefix) {
                if (result.startsWith(areaPrefixItem)) {
                    result = result.substring(areaPrefixItem.length());
                }
            }
        } finally {
            // Recursion stops once a pass changes nothing, because the recursive call receives an
            // already unformatted string.
            if (result.length() > minLength && !result.equals(source)) {
                result = removePrefix(result, minLength);
            }
        }
        return result;
    }

    private static final Set<Character> DIAL_NUM_SET = new HashSet<Character>();

    static {
        String[] prefix = new String[]{"11808", "12520", "12583", "12593",
                "17900", "17901", "17909", "17911", "17950", "17951", "96139", "96688"
        };
        for (String p : prefix) {
            PREFIX_SET.add(p);
        }

        String dialNum = "+0123456789#*";
        for (int i = 0; i != dialNum.length(); ++i) {
            DIAL_NUM_SET.add(dialNum.charAt(i));
        }

    }


    /**
     * Keeps only '+', digits, '#' and '*'. Null, empty or whitespace-only input gives "". Example:
     * "(+86) 138-0013" gives "+861380013".
     */
    public static String unformatPhoneNumber(final String phoneNumber) {
        if (TextUtil.isNullOrEmptyWithTrim(phoneNumber)) {
            return "";
        }

        int inputLength = phoneNumber.length();
        final StringBuilder ret = new StringBuilder();
        for (int i = 0; i != inputLength; ++i) {
            final char curChar = phoneNumber.charAt(i);
            if (DIAL_NUM_SET.contains(curChar)) {
                ret.append(curChar);
            }
        }
        return ret.toString();
    }


    static char digit_one = '1';

    /**
     * Returns the stripped number only when it is exactly 11 characters starting with '1';
     * otherwise null.
     */
    public static String toMobilePhoneNumber(String phoneNumber) {
        if (phoneNumber == null) {
            return null;
        }

        String mobile = removePrefix(unformatPhoneNumber(phoneNumber) ,11);
        if (mobile.length() != 11) {
            return null;
        }
        if (digit_one != mobile.charAt(0)) {
            return null;
        }

        return mobile;
    }

    /**
     * Tries a shell "input keyevent" first, then broadcasts a headset-hook key down and key up
     * only to receivers holding CALL_PRIVILEGED. Any failure is only logged.
     */
    public static final void answerRingingCall() {

        try {
            // try method 1;
            try {
                Runtime.getRuntime().exec("input keyevent " + KeyEvent.KEYCODE_HEADSETHOOK);
            } catch (IOException e) {
                Log.w(TAG, "answerRingingCall no perm input keyevent KEYCODE_HEADSETHOOK");
            }

            // try method 2;
            final Intent keyDownIntent = new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT,
                    new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));
            final Intent keyUpIntent = new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT,
                    new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
            WwUtil.APPLICATION_CONTEXT.sendOrderedBroadcast(keyDownIntent, "android.permission.CALL_PRIVILEGED");
            WwUtil.APPLICATION_CONTEXT.sendOrderedBroadcast(keyUpIntent, "android.permission.CALL_PRIVILEGED");
        } catch (final Throwable e) {
            Log.w(TAG, "answerRingingCall err: simulate KEYCODE_HEADSETHOOK");
        }
    }


    /**
     * Accepts any 11 ASCII digits, with no leading '1' check and no prefix stripping.
     */
    public static boolean isValidChinaMobile(String mobile) {
        if (mobile == null) {
            return false;
        }

        Pattern pattern = Pattern.compile("^\\d{11}$");
        return pattern.matcher(mobile).matches();
    }

}
