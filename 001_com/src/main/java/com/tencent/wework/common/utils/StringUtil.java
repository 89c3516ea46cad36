package com.tencent.wework.common.utils;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.TextAppearanceSpan;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

/**
 * String helpers of the app. The general ones (utf8String, isNullOrEmpty, formatArguments, ...) come
 * from the support StringUtil this class extends.
 */
public class StringUtil extends com.tencent.android.support.util.StringUtil {

    private static final String DEFAULT_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static final Charset GBK = Charset.forName("GBK");
    private static final String RANDOM_CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final SecureRandom sRandom = new SecureRandom();

    private static final Pattern EMAIL_PATTERN = Pattern.compile(
            "^[A-Za-z0-9._%+\\-]+@[A-Za-z0-9\\-]+(\\.[A-Za-z0-9\\-]+)*\\.[A-Za-z]{2,}$");
    private static final Pattern MOBILE_PATTERN = Pattern.compile("^(\\+?86)?1\\d{10}$");
    private static final Pattern PHONE_PATTERN = Pattern.compile("^\\+?\\d{3,20}$");
    private static final Pattern SEARCH_PHONE_PATTERN = Pattern.compile("^\\+?[\\d\\- ]{3,20}$");
    /** Characters a department or branch name may not hold. */
    private static final String BRANCH_FORBIDDEN_CHARS = "\\/:*?\"<>|";
    /** Symbols accepted in a password besides letters and digits. */
    private static final String PASSWORD_SYMBOLS = "~!@#$%^&*()_+-=`[]{}|;':\",./<>?\\";

    public static boolean isEmpty(String str) {
        return TextUtils.isEmpty(str);
    }

    public static boolean isBlank(String str) {
        return isBlank((CharSequence) str);
    }

    /** Null, empty and whitespace-only text are blank. */
    public static boolean isBlank(CharSequence text) {
        return text == null || text.toString().trim().length() == 0;
    }

    public static boolean isNullOrEmptyWithTrim(String str) {
        return isNullOrEmpty(str, true);
    }

    public static boolean isNullOrEmptyWithoutTrim(String str) {
        return isNullOrEmpty(str, false);
    }

    public static boolean isStringsEqual(String str1, String str2) {
        return TextUtils.equals(str1, str2);
    }

    public static boolean equals(String str1, String str2) {
        return TextUtils.equals(str1, str2);
    }

    public static boolean equalsIgnoreCase(String str1, String str2) {
        if (str1 == null || str2 == null) {
            return str1 == str2;
        }
        return str1.equalsIgnoreCase(str2);
    }

    public static boolean contains(CharSequence text, CharSequence part) {
        if (text == null || part == null) {
            return false;
        }
        return text.toString().contains(part);
    }

    public static boolean startWith(CharSequence text, String prefix) {
        if (text == null || prefix == null) {
            return false;
        }
        return text.toString().startsWith(prefix);
    }

    public static boolean endWith(CharSequence text, String suffix) {
        if (text == null || suffix == null) {
            return false;
        }
        return text.toString().endsWith(suffix);
    }

    public static boolean isHttpSchema(String url) {
        if (url == null) {
            return false;
        }
        String lower = url.trim().toLowerCase(Locale.ENGLISH);
        return lower.startsWith("http://") || lower.startsWith("https://");
    }

    public static boolean isNumericChar(char c) {
        return c >= '0' && c <= '9';
    }

    public static boolean checkEmailAddress(String email) {
        return email != null && EMAIL_PATTERN.matcher(email.trim()).matches();
    }

    public static boolean checkMobileNumber(String mobile) {
        return mobile != null && MOBILE_PATTERN.matcher(mobile.trim()).matches();
    }

    public static boolean checkPhoneNumber(String phone) {
        return phone != null && PHONE_PATTERN.matcher(phone.trim()).matches();
    }

    public static boolean checkSearchPhoneNumber(String key) {
        return key != null && SEARCH_PHONE_PATTERN.matcher(key.trim()).matches();
    }

    /** True when the name holds none of the characters a branch name may not use. */
    public static boolean checkBranch(String name) {
        if (name == null) {
            return false;
        }
        for (int i = 0; i < name.length(); i++) {
            if (BRANCH_FORBIDDEN_CHARS.indexOf(name.charAt(i)) >= 0) {
                return false;
            }
        }
        return true;
    }

    public static boolean hasNumber(String str) {
        if (str == null) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            if (isNumericChar(str.charAt(i))) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasLetter(String str) {
        if (str == null) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            if (isEnglishChar(str.charAt(i))) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasSpace(String str) {
        if (str == null) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            if (Character.isWhitespace(str.charAt(i))) {
                return true;
            }
        }
        return false;
    }

    /** True when the text holds one of the symbols a password may use. */
    public static boolean hasInputAvailableChar(String str) {
        if (str == null) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            if (PASSWORD_SYMBOLS.indexOf(str.charAt(i)) >= 0) {
                return true;
            }
        }
        return false;
    }

    /** True when the text holds a character that is neither a letter, a digit, a space nor an allowed symbol. */
    public static boolean hasSpecialChar(String str) {
        if (str == null) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (!isNumericChar(c) && !isEnglishChar(c) && c != ' ' && PASSWORD_SYMBOLS.indexOf(c) < 0) {
                return true;
            }
        }
        return false;
    }

    public static String nullSafeString(String str) {
        return str == null ? "" : str;
    }

    public static String emptyIfNull(String str) {
        return str == null ? "" : str;
    }

    public static String getEmptyString(String str) {
        return str == null ? "" : str;
    }

    public static String getNullString(Object obj) {
        return String.valueOf(obj);
    }

    public static String getUnemptyString(String str) {
        return str == null ? "" : str;
    }

    public static CharSequence getUnemptyString(CharSequence text) {
        return text == null ? "" : text;
    }

    public static int getStringLength(String str) {
        return str == null ? 0 : str.length();
    }

    public static int getTrimmedVisibleLength(CharSequence text) {
        return text == null ? 0 : text.toString().trim().length();
    }

    public static int toInteger(String str) {
        if (str == null) {
            return 0;
        }
        try {
            return Integer.parseInt(str.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static String trim(String str) {
        return str == null ? "" : str.trim();
    }

    public static String trim(String str, String defaultValue) {
        return str == null ? defaultValue : str.trim();
    }

    /** Trims leading and trailing whitespace and keeps the spans of what remains. */
    public static CharSequence trim(CharSequence text) {
        if (text == null) {
            return "";
        }
        int start = 0;
        int end = text.length();
        while (start < end && Character.isWhitespace(text.charAt(start))) {
            start++;
        }
        while (end > start && Character.isWhitespace(text.charAt(end - 1))) {
            end--;
        }
        return text.subSequence(start, end);
    }

    public static String trimAll(CharSequence text) {
        if (text == null) {
            return "";
        }
        return text.toString().replaceAll("\\s", "");
    }

    public static String replaceAllStr(String str, String target, String replacement) {
        if (str == null || target == null || replacement == null) {
            return str;
        }
        return str.replace(target, replacement);
    }

    /** Drops the line breaks of the text, or turns each into a space when withSpace is set. */
    public static String replaceRt(String str, boolean withSpace) {
        if (str == null) {
            return "";
        }
        return str.replaceAll("\r\n|\r|\n", withSpace ? " " : "");
    }

    public static String replaceRt2Space(String str) {
        return replaceRt(str, true);
    }

    public static Uri replaceUriString(Uri uri, String target, String replacement) {
        if (uri == null) {
            return null;
        }
        return Uri.parse(uri.toString().replace(target, replacement));
    }

    public static String getExtensionName(String fileName) {
        if (fileName == null) {
            return "";
        }
        int dot = fileName.lastIndexOf('.');
        int slash = fileName.lastIndexOf('/');
        if (dot < 0 || dot < slash || dot == fileName.length() - 1) {
            return "";
        }
        return fileName.substring(dot + 1);
    }

    public static String getLastPathComponent(String path) {
        if (path == null) {
            return "";
        }
        int slash = path.lastIndexOf('/');
        return slash < 0 ? path : path.substring(slash + 1);
    }

    public static String getTailString(String str, int count) {
        if (str == null) {
            return "";
        }
        return str.length() <= count ? str : str.substring(str.length() - count);
    }

    /** The first maxLength characters of the text. */
    public static CharSequence getSubString(CharSequence text, int maxLength) {
        if (text == null) {
            return "";
        }
        return text.length() <= maxLength ? text : text.subSequence(0, Math.max(0, maxLength));
    }

    /** length characters of the text from start, cut to what the text holds. */
    public static CharSequence getSubString(CharSequence text, int start, int length) {
        if (text == null) {
            return "";
        }
        int from = Math.max(0, Math.min(start, text.length()));
        int to = Math.max(from, Math.min(from + length, text.length()));
        return text.subSequence(from, to);
    }

    /** The length characters that end at end. */
    public static CharSequence getEndSequence(CharSequence text, int end, int length) {
        if (text == null) {
            return "";
        }
        int to = Math.max(0, Math.min(end, text.length()));
        return text.subSequence(Math.max(0, to - length), to);
    }

    /** Cuts the string so that its UTF-8 form takes at most maxBytes bytes, never inside a character. */
    public static String subStr(String str, int maxBytes) {
        if (str == null) {
            return "";
        }
        int bytes = 0;
        int i = 0;
        while (i < str.length()) {
            int cp = str.codePointAt(i);
            int size = new String(Character.toChars(cp)).getBytes(StandardCharsets.UTF_8).length;
            if (bytes + size > maxBytes) {
                break;
            }
            bytes += size;
            i += Character.charCount(cp);
        }
        return str.substring(0, i);
    }

    /**
     * The name cut to maxLength characters, with the ellipsis string appended when it was cut.
     * Declared to throw UnsupportedEncodingException for callers written against a byte-length
     * version; this one counts characters and never throws it.
     */
    public static String getEllopticalName(String name, int maxLength, int ellipsisResId)
            throws java.io.UnsupportedEncodingException {
        if (name == null) {
            return "";
        }
        if (name.length() <= maxLength) {
            return name;
        }
        return name.substring(0, maxLength) + WwUtil.getString(ellipsisResId);
    }

    /** A string of count placeholder characters, one for each span laid over it. */
    public static String getFixLengthHolderString(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            sb.append(' ');
        }
        return sb.toString();
    }

    public static String getMaskedEmail(String email) {
        if (email == null) {
            return "";
        }
        int at = email.indexOf('@');
        if (at <= 0) {
            return email;
        }
        String name = email.substring(0, at);
        int keep = name.length() <= 2 ? 1 : 2;
        return name.substring(0, keep) + "***" + email.substring(at);
    }

    public static String getRandomString(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(RANDOM_CHARS.charAt(sRandom.nextInt(RANDOM_CHARS.length())));
        }
        return sb.toString();
    }

    public static String getFileSizeDesc(long size) {
        if (size < 1024) {
            return size + "B";
        }
        if (size < 1024 * 1024) {
            return String.format(Locale.ENGLISH, "%.1fK", size / 1024f);
        }
        if (size < 1024L * 1024 * 1024) {
            return String.format(Locale.ENGLISH, "%.1fM", size / (1024f * 1024));
        }
        return String.format(Locale.ENGLISH, "%.1fG", size / (1024f * 1024 * 1024));
    }

    /** Splits a number of seconds into hours, minutes and seconds. */
    public static void getDuration(int seconds, AtomicInteger hours, AtomicInteger minutes, AtomicInteger secs) {
        int total = Math.max(0, seconds);
        hours.set(total / 3600);
        minutes.set(total % 3600 / 60);
        secs.set(total % 60);
    }

    public static String debugTime(long millis) {
        return timestamp2string(DEFAULT_TIME_FORMAT, millis);
    }

    public static String timestamp2string(String format, long millis) {
        return new SimpleDateFormat(format, Locale.getDefault()).format(new Date(millis));
    }

    public static long string2timestamp(String time) {
        return string2timestamp(DEFAULT_TIME_FORMAT, time);
    }

    /** The time in milliseconds that the text gives in the format, or 0 when it does not parse. */
    public static long string2timestamp(String format, String time) {
        if (time == null) {
            return 0;
        }
        try {
            Date date = new SimpleDateFormat(format, Locale.getDefault()).parse(time);
            return date == null ? 0 : date.getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /** Turns the HTML character references of the text (&amp;amp;, &amp;#39;, ...) back into characters. */
    public static String decodeHtml(String html) {
        if (html == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(html.length());
        int i = 0;
        while (i < html.length()) {
            char c = html.charAt(i);
            int semi = c == '&' ? html.indexOf(';', i) : -1;
            if (semi > i + 1 && semi - i <= 10) {
                String entity = html.substring(i + 1, semi);
                String decoded = decodeEntity(entity);
                if (decoded != null) {
                    sb.append(decoded);
                    i = semi + 1;
                    continue;
                }
            }
            sb.append(c);
            i++;
        }
        return sb.toString();
    }

    private static String decodeEntity(String entity) {
        switch (entity) {
            case "amp":
                return "&";
            case "lt":
                return "<";
            case "gt":
                return ">";
            case "quot":
                return "\"";
            case "apos":
                return "'";
            case "nbsp":
                return " ";
            default:
                break;
        }
        try {
            if (entity.startsWith("#x") || entity.startsWith("#X")) {
                return new String(Character.toChars(Integer.parseInt(entity.substring(2), 16)));
            }
            if (entity.startsWith("#")) {
                return new String(Character.toChars(Integer.parseInt(entity.substring(1))));
            }
        } catch (IllegalArgumentException e) {
            return null;
        }
        return null;
    }

    public static byte[] toBytes(String str) {
        return getUTF8Bytes(str);
    }

    public static byte[] getUTF8Bytes(String str) {
        return str == null ? new byte[0] : str.getBytes(StandardCharsets.UTF_8);
    }

    public static byte[] getUTF8Bytes2(String str) {
        return getUTF8Bytes(str);
    }

    public static byte[] getUTF8CharsFromString(String str) {
        return getUTF8Bytes(str);
    }

    public static String getStringFromUTF8ByteString(byte[] bytes) {
        return bytes == null ? "" : new String(bytes, StandardCharsets.UTF_8);
    }

    public static String getStringFromUTF8Chars(byte[] bytes) {
        return getStringFromUTF8ByteString(bytes);
    }

    public static String getStringFromUTF8Chars(byte[] bytes, boolean trim) {
        String str = getStringFromUTF8ByteString(bytes);
        return trim ? str.trim() : str;
    }

    public static String getStringFromGBKByteString(byte[] bytes) {
        return bytes == null ? "" : new String(bytes, GBK);
    }

    /**
     * Neutralises the right-to-left override character, which could make a file name show a false
     * extension ("abc\u202Egpj.exe" shown as "abcexe.jpg").
     */
    public static String handleRTLO(String name) {
        if (name == null) {
            return "";
        }
        return name.replace("\u202E", "");
    }

    public static CharSequence getTextAppearanceSpanString(CharSequence text, int styleResId) {
        if (text == null) {
            return "";
        }
        SpannableString ss = new SpannableString(text);
        ss.setSpan(new TextAppearanceSpan(WwUtil.APPLICATION_CONTEXT, styleResId), 0, ss.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    public static SpannableString getImageSpannableString(int drawableResId, String placeholder) {
        return getImageSpannableString(drawableResId, placeholder, DynamicDrawableSpan.ALIGN_BOTTOM);
    }

    /** The placeholder text covered by an image of the drawable, aligned as verticalAlignment says. */
    public static SpannableString getImageSpannableString(int drawableResId, String placeholder, int verticalAlignment) {
        SpannableString ss = new SpannableString(placeholder);
        ss.setSpan(new ImageSpan(WwUtil.APPLICATION_CONTEXT, drawableResId, verticalAlignment), 0, ss.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    public static SpannableString getImageSpannableString(Bitmap bitmap, String placeholder, int verticalAlignment) {
        SpannableString ss = new SpannableString(placeholder);
        if (bitmap != null) {
            ss.setSpan(new ImageSpan(WwUtil.APPLICATION_CONTEXT, bitmap, verticalAlignment), 0, ss.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ss;
    }

    public static void setTextColor(SpannableStringBuilder builder, int start, int end, int color) {
        if (builder == null || start >= end) {
            return;
        }
        builder.setSpan(new ForegroundColorSpan(color), start, Math.min(end, builder.length()),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public static DynamicDrawableSpan[] getDrawableSpans(CharSequence text) {
        if (!(text instanceof Spanned)) {
            return new DynamicDrawableSpan[0];
        }
        return ((Spanned) text).getSpans(0, text.length(), DynamicDrawableSpan.class);
    }

    public static <T> boolean hasSpan(CharSequence text, Class<T> type) {
        if (!(text instanceof Spanned)) {
            return false;
        }
        return ((Spanned) text).getSpans(0, text.length(), type).length > 0;
    }

    public static <T> void removeSpans(Spannable text, Class<T> type) {
        removeSpans(text, type, false);
    }

    /** Removes the spans of the type; with removeText the text they cover goes too. */
    public static <T> void removeSpans(Spannable text, Class<T> type, boolean removeText) {
        if (text == null) {
            return;
        }
        T[] spans = text.getSpans(0, text.length(), type);
        for (T span : spans) {
            int start = text.getSpanStart(span);
            int end = text.getSpanEnd(span);
            text.removeSpan(span);
            if (removeText && text instanceof Editable && start >= 0 && end > start) {
                ((Editable) text).delete(start, end);
            }
        }
    }

    /** Removes the spans of the type that no longer cover any text. */
    public static <T> void removeInvalidSpans(CharSequence text, Class<T> type) {
        if (!(text instanceof Spannable)) {
            return;
        }
        Spannable spannable = (Spannable) text;
        for (T span : spannable.getSpans(0, spannable.length(), type)) {
            int start = spannable.getSpanStart(span);
            int end = spannable.getSpanEnd(span);
            if (start < 0 || end <= start) {
                spannable.removeSpan(span);
            }
        }
    }
}
