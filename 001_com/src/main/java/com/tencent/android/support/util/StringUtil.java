/*
 * Static helpers for strings, byte arrays and counts: UTF-8 conversion that maps null to empty
 * values, blank and character-class checks, hex encoding and decoding, size and count formatting,
 * joining, width-aware length and truncation, URL encoding, and building a span with a trailing
 * image. The class holds no mutable state; the only shared data are its constants. Several methods
 * build on each other: removeRt delegates to replaceAllRt, subStringInFullWidthMode uses
 * fullWidthLength and isFullWidthChar, calculateLength and getFixLengthString call isNullOrEmpty,
 * and formatArguments delegates to converArrayToString.
 */
package com.tencent.android.support.util;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.android.support.span.VerticalCenterImageSpan;
import com.tencent.wework.common.utils.WwUtil;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 文件名称 : StringUtil.java
 * 功能描述 : 字符串操作相关的函数
 */
public class StringUtil {

    // 进行url编码时采用的字符集
    private static final String ESCAPE_CHARSET = "utf-8";
    private static final String EMPTY_STR = "";

    /**
     * Resolved once and reused by utf8String and utf8Bytes, so neither of them handles a charset
     * exception.
     */
    static final private Charset CHARSET_UTF8 = Charset.forName("UTF-8");

    @NonNull
    public static String utf8String(byte[] bytes) {
        // A null array yields the empty string rather than null, which keeps the @NonNull
        // contract.
        if (bytes == null) {
            return EMPTY_STR;
        } else {
            return new String(bytes, CHARSET_UTF8);
        }
    }

    @NonNull
    public static byte[] utf8Bytes(String string) {
        // A null string yields a fresh zero-length array, not null.
        if (string == null) {
            return new byte[0];
        } else {
            return string.getBytes(CHARSET_UTF8);
        }
    }

    /**
     * 替换掉所有 \r,\n,\f,\u2029(段落分隔符) 等回车字符
     *
     * @param replace 替换字符串
     * @return
     */
    @NonNull
    public static String replaceAllRt(String str, String replace) {
        // A null replacement is treated as empty, so line breaks are then simply deleted.
        if (replace == null) {
            replace = EMPTY_STR;
        }
        if (str != null) {
            StringBuilder sb = new StringBuilder();
            int count = str.length();
            // step is reset to 1 for each character and set to 2 only for a \r\n pair, so that
            // pair is consumed as one break with one replacement; with "-", "a\r\nb" gives "a-b"
            // while "a\n\rb" gives "a--b".
            int step = 1;
            for (int i = 0; i < count; i += step) {
                step = 1;
                char c = str.charAt(i);
                if (c == '\r') {
                    // The bounds check keeps a trailing \r from reading past the end.
                    if (i < count - 1 && str.charAt(i + 1) == '\n') {
                        step = 2;
                    }
                    sb.append(replace);
                } else if (c == '\n') {
                    sb.append(replace);
                } else if (c == '\u2029' || c == '\f') {
                    sb.append(replace);
                } else {
                    sb.append(c);
                }
            }
            return sb.toString();
        } else {
            return EMPTY_STR;
        }
    }


    /**
     * 判断是否为空, strict 为 true 时忽略首尾空白
     *
     * @param seq
     */
    public static boolean isNullOrEmpty(CharSequence seq, boolean strict) {
        boolean ret = false;

        // In strict mode the text is trimmed first, so "  " counts as empty; in the other branch
        // String.equals only matches a String, so an empty non-String sequence returns false
        // there.
        if (strict) {
            if (seq == null || "".equals(seq.toString().trim())) {
                ret = true;
            }
        } else {
            if (seq == null || "".equals(seq)) {
                ret = true;
            }
        }

        return ret;
    }

    public static boolean isNullOrEmpty(CharSequence seq) {
        return isNullOrEmpty(seq, false);
    }

    /**
     * 判断字符串是否为数字
     *
     * @param str
     * @return true为数字，false为不是数字
     */
    public static boolean isNumeric(String str) {
        // Blank input is rejected first; the loop then scans from the end and fails on any char
        // outside '0'..'9', so signs, decimal points and spaces all give false, e.g. " 12" passes
        // the blank check but fails on the space.
        if (str != null && !(str.trim().equals(""))) {
            int i = str.length();
            while (--i >= 0) {
                char c;
                if ((c = str.charAt(i)) < '0' || c > '9') {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * 判断是否为英文字母
     *
     * @param c
     * @return
     */
    public static boolean isEnglishChar(char c) {
        return (c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z');
    }

    /**
     * 判断一个字符是否为全角
     *
     * @param c
     * @return
     */
    public static boolean isFullWidthChar(char c) {
        // Any char above U+0100 counts as full width; everything at or below, including Latin-1,
        // counts as half width.
        return c > '\u0100';
    }

    /**
     * 判断字符串是否为全英文字母组成
     *
     * @param str
     * @return
     */
    public static boolean isEnglishSequence(CharSequence str) {
        boolean result = true;

        // Null or empty input returns false, so an empty sequence is not an English sequence.
        if (str == null || str.length() == 0) {
            result = false;
        } else {
            for (int i = 0; i < str.length(); i++) {
                if (!isEnglishChar(str.charAt(i))) {
                    result = false;
                    break;
                }
            }
        }

        return result;
    }

    /**
     * 返回数量字符串
     *
     * @param realCount 要转换的原始数量
     * @param MAX_COUNT 支持的最大数量
     * @param prefix    前缀字符串
     * @param suffix    后缀字符串
     * @return
     */
    public static String formatCount(int realCount, int MAX_COUNT, String prefix, String suffix) {
        // Zero gives "" even when a prefix is set; a count above the max shows the max plus the
        // suffix, e.g. (150, 99, "(", "+") gives "(99+"; a negative count yields only the prefix,
        // and the suffix is only added when capped.
        if (realCount == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        if (prefix != null) {
            sb.append(prefix);
        }
        if (realCount > MAX_COUNT) {
            sb.append(MAX_COUNT);
            if (suffix != null) {
                sb.append(suffix);
            }
        } else if (realCount > 0) {
            sb.append(realCount);
        }
        return sb.toString();
    }

    /**
     * 将十六进制字符的字节数组转成byte数组,如"3A" -> 0x3A
     *
     * @param value 要转码的原始字节数组（必须都是0-9或A-F四bit对应的字节）
     * @return
     */
    public static byte[] HexBytes2Bytes(byte[] value) {
        // Each output byte comes from two input digits, high nibble then low, so an odd trailing
        // digit is ignored; e.g. the bytes of "3A" give 3 shifted to 0x30 and 'A' mapped to 10,
        // and the XOR joins them into 0x3A because the nibbles do not overlap.
        byte[] ret = new byte[value.length >> 1];

        byte v = 0;
        byte v2 = 0;
        for (int i = 0; i < ret.length; i++) {

            if (value[i << 1] >= 'A') {
                v = (byte) ((value[i << 1] + 10) - 'A');
            } else if (value[i << 1] >= '0') {
                v = (byte) (value[i << 1] - '0');
            }
            v = (byte) (v << 4);

            if (value[(i << 1) + 1] >= 'A') {
                v2 = (byte) ((value[(i << 1) + 1] + 10) - 'A');
            } else if (value[(i << 1) + 1] >= '0') {
                v2 = (byte) (value[(i << 1) + 1] - '0');
            }

            ret[i] = (byte) (v ^ v2);
        }

        return ret;
    }

    /**
     * 将字节转换为16进制字符串
     *
     * @param byteForEncrypt
     */
    public static String Bytes2HexString(byte[] byteForEncrypt) {
        // 用16进制输出
        StringBuffer sb = new StringBuffer();
        // Each byte becomes exactly two uppercase hex digits, e.g. {0x0A, (byte) 0xFF} gives
        // "0AFF".
        for (int i = 0; i < byteForEncrypt.length; i++) {
            // '& 0xFF'是为了将byte高位的补位1给抹去
            String hex = Integer.toHexString(byteForEncrypt[i] & 0XFF);
            // toHexString drops leading zeros, so one-digit values are padded to keep two chars
            // per byte.
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            sb.append(hex.toUpperCase());
        }

        return sb.toString();
    }

    /**
     * 将字节转换为16进制字符串，限制转换的最大字节个数，预防大字节打印消耗性能
     *
     * @param byteForEncrypt
     */
    public static String Bytes2HexString(byte[] byteForEncrypt, int max) {
        if (byteForEncrypt == null) {
            return "";
        }

        // 用16进制输出
        StringBuffer sb = new StringBuffer();
        // A negative max means no limit and max 0 gives ""; otherwise only the first max bytes are
        // printed.
        for (int i = 0; i < byteForEncrypt.length && (max < 0 || i < max); i++) {
            // '& 0xFF'是为了将byte高位的补位1给抹去
            String hex = Integer.toHexString(byteForEncrypt[i] & 0XFF);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            sb.append(hex.toUpperCase());
        }

        return sb.toString();
    }

    /**
     * 功能: 容量字符串转字节数,如 10K -> 10240
     *
     * @param szText 容量字符串
     * @return 字节数
     */
    public static long sizeStrToLong(String szText) {
        if (szText == null || "".equals(szText)) {
            return 0;
        }
        String szTrueText = "";
        int nMultipy = 1;
        // Digits and dots are collected until the first B, K, M or G, or any other character,
        // which ends the scan; e.g. "1.5K" collects "1.5" and multiplies by 1024 to give 1536.
        // Only uppercase units are recognized, and 1024 cubed still fits in an int.
        for (int n = 0; n < szText.length(); ++n) {
            char c = szText.charAt(n);
            if (c == 'B') {
                break;
            } else if (c == 'K') {
                nMultipy = 1024;
                break;
            } else if (c == 'M') {
                nMultipy = 1024 * 1024;
                break;
            } else if (c == 'G') {
                nMultipy = 1024 * 1024 * 1024;
                break;
            } else if (Character.isDigit(c) || c == '.') {
                szTrueText += c;
            } else {
                break;
            }
        }
        // If no digit was collected, as for "KB", parseFloat throws NumberFormatException to the
        // caller; otherwise the float product is truncated toward zero by the cast.
        return (long) (Float.parseFloat(szTrueText) * nMultipy);
    }

    /**
     * 替换掉url中非法的内容
     *
     * @param url
     * @return
     */
    public static String replaceBackIllegalUrl(String url) {
        // The replacements run in this order with %25 last and are case sensitive, so "%2523"
        // becomes "%23" rather than "#".
        url = url.replace("%23", "#")
                .replace("%27", (char) 92 + "")
                .replace("%3f", (char) 92 + "?")
                .replace("%25", "%");

        return url;
    }

    /**
     * Reads the text line by line, skips empty lines and lines starting with '-', such as PEM
     * header and footer lines, and concatenates the rest with no separator; any exception,
     * including one from null input, yields null.
     */
    public static String getPulbicKeyStr(String inStr) {
        try {
            ByteArrayInputStream is = new ByteArrayInputStream(inStr.getBytes(StandardCharsets.UTF_8));

            BufferedReader br = new BufferedReader(new InputStreamReader(is));

            StringBuilder sb = new StringBuilder();
            String content = null;
            while ((content = br.readLine()) != null) {
                if (content.isEmpty() || content.charAt(0) == '-') {
                    continue;
                }
                sb.append(content);

            }

            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 功能:连接数组为字符串
     */
    public static String replaceAndJoin(Iterable<?> values, String delimiter, String replaceTo) {
        if (values == null) {
            return "";
        }

        Iterator<?> it = values.iterator();

        StringBuilder sb = new StringBuilder();

        while (it.hasNext()) {
            Object i = it.next();

            // Occurrences of the delimiter inside each element are replaced first, so the
            // delimiter only separates elements; e.g. ["a,b", "c"] with "," and ";" gives "a;b,c".
            // A null element throws NullPointerException here.
            String text = i.toString();

            sb.append(text.replace(delimiter, replaceTo));

            // Appending the delimiter only when another element follows avoids a trailing
            // delimiter.
            if (it.hasNext()) {
                sb.append(delimiter);
            }
        }

        return sb.toString();
    }

    /**
     * 将对象集合连接起来
     *
     * @param values
     * @param delimiter
     * @return
     */
    public static String join(Iterable<?> values, String delimiter) {
        if (values == null) {
            return "";
        }
        Iterator<?> it = values.iterator();

        StringBuilder sb = new StringBuilder();
        while (it.hasNext()) {
            Object i = it.next();

            // StringBuilder.append writes "null" for a null element, so nulls do not throw here.
            sb.append(i);

            if (it.hasNext()) {
                sb.append(delimiter);
            }
        }

        return sb.toString();
    }

    /**
     * 将数组用分割符连接为字符串
     *
     * @param array     数组
     * @param delimiter 分割符
     * @return String
     */
    public static String join(Object[] array, String delimiter) {
        // A null array gives the empty string.
        StringBuffer sb = new StringBuffer();
        if (array != null) {
            for (int i = 0; i < array.length; i++) {
                sb.append(array[i]);
                if (i != array.length - 1) {
                    sb.append(delimiter);
                }
            }
        }
        return sb.toString();
    }

    /**
     * 判断是否为空字符
     *
     * @param s
     * @return
     */
    public static boolean isBlank(String s) {
        // Null is reported as not blank, while "" and whitespace-only strings are blank; \t is
        // already inside \s.
        if (null == s) {
            return false;
        }
        return s.matches("^[\\s\\t]*$");
    }

    /**
     * 计算字符串长度, 全英文算一个字符
     *
     * @param str
     * @return
     */
    public static int calculateLength(String str) {
        if (isNullOrEmpty(str)) {
            return 0;
        }
        float valueLength = 0;
        for (int i = 0; i < str.length(); i++) {
            char temp = str.charAt(i);
            /* 英文字母算一个字符 */
            if (temp > 0 && temp < 127) {
                valueLength += 1;
            }
            /* 其他算两个字符 */
            else {
                valueLength += 2;
            }
        }
        return Math.round(valueLength);
    }

    /**
     * 通过字符长度，截取一定长度的字符串
     *
     * @param str
     * @param length
     * @return
     */
    public static String getFixLengthString(String str, int length) {
        // Null or empty input is returned as is, so null stays null.
        if (isNullOrEmpty(str)) {
            return str;
        }
        StringBuilder sb = new StringBuilder();
        int charLength = 0;
        for (int i = 0; i < str.length(); i++) {
            char temp = str.charAt(i);
            /* 英文字母算一个字符 */
            if (temp > 0 && temp < 127) {
                charLength += 1;
            }
            /* 其他算两个字符 */
            else {
                charLength += 2;
            }
            // The budget is checked before appending, so a two-unit char that would overshoot is
            // dropped and the loop stops; e.g. "a中b" with length 2 gives "a".
            if (charLength > length) {
                break;
            }
            sb.append(str.charAt(i));
        }

        return sb.toString();
    }

    /**
     * 格式化函数的实参
     *
     * @param args
     * @return
     */
    public static String formatArguments(Object... args) {
        return converArrayToString(args);
    }

    /**
     * 将对象数组转为字符串
     *
     * @param args
     * @return
     */
    public static String converArrayToString(Object[] args) {
        // Each argument is preceded by "|", so (1, null) gives "|1|(null)"; a Throwable
        // contributes only its message.
        if (args == null || args.length == 0) {
            return "";
        }

        StringBuffer sb = new StringBuffer();

        for (Object o : args) {
            sb.append("|");

            if (o != null) {
                if (o instanceof Throwable) {
                    sb.append(((Throwable) o).getMessage());
                } else {
                    sb.append(o.toString());
                }
            } else {
                sb.append("(null)");
            }
        }

        return sb.toString();
    }

    /**
     * 删除所有空格和制表符,包括中间的
     *
     * @param str
     * @return
     */
    public static String removeAllWhiteSpace(CharSequence str) {
        if (str == null) {
            return "";
        }
        // \s already covers tabs, so every whitespace char anywhere in the text is deleted.
        return str.toString().replaceAll("\\s|\\t", "");
    }

    /**
     * 删除首尾空格和制表符
     *
     * @param str
     * @return
     */
    public static String removeHeadTailWhiteSpace(CharSequence str) {
        if (str == null) {
            return "";
        }
        // The regex strips leading whitespace, then trim removes trailing chars up to U+0020.
        return str.toString().replaceAll("^[\\s\\t]*", "").trim();
    }

    /**
     * 去除字符串中的回车换行字符
     */
    public static String removeRt(String str) {
        return replaceAllRt(str, "");
    }

    /**
     * 字符串进行URL编码
     *
     * @param source 源字符串
     * @return 编码之后的字符串
     */
    public static String escape(String source) {
        String result = source;
        try {
            // URLEncoder turns spaces into '+'; if the charset is rejected, the unencoded source
            // is returned.
            result = URLEncoder.encode(source, ESCAPE_CHARSET);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return result;
    }


    /**
     * <br/>
     * 功 能: 以全角字符计算的字符串的截取<br/><br/>
     *
     * @param source 源字符串
     * @param front  开头删去的全角个数
     * @param rear   结尾删去的全角个数
     * @return
     */
    public static String subStringInFullWidthMode(String source, int front, int rear) {
        // Widths count full-width chars as 1 and others as 0.5; a front or rear cut not smaller
        // than the char count or the total width leaves nothing.
        if (source == null || source.equals("")) {
            return EMPTY_STR;
        }
        // 统计开头被删去的字符个数
        if (front > 0) {
            if (front >= source.length()) {
                return EMPTY_STR;
            } else {
                if (front >= StringUtil.fullWidthLength(source)) {
                    return EMPTY_STR;
                }
                float frontlen = 0;
                // Cuts just after the first index where the running width reaches front; e.g.
                // "abcd" with front 1 reaches 1.0 at 'b' and returns "cd".
                for (int i = 0; i < source.length(); i++) {
                    char c = source.charAt(i);
                    if (isFullWidthChar(c)) {
                        frontlen++;
                    } else {
                        frontlen += 0.5;
                    }
                    if (frontlen >= front) {
                        source = source.substring(i + 1);
                        break;
                    }
                }
            }
        }

        // 统计结尾被删去的字符个数
        if (rear > 0) {
            // The rear pass works on the string already trimmed at the front, so its bounds checks
            // use the shortened length.
            if (rear >= source.length()) {
                return EMPTY_STR;
            } else {
                if (rear >= StringUtil.fullWidthLength(source)) {
                    return EMPTY_STR;
                }
                float rearlen = 0;
                // Scans backward and cuts before the index where the running width reaches rear;
                // e.g. "abcd" with rear 1 returns "ab".
                for (int i = source.length() - 1; i >= 0; i--) {
                    char c = source.charAt(i);
                    if (isFullWidthChar(c)) {
                        rearlen++;
                    } else {
                        rearlen += 0.5;
                    }
                    if (rearlen >= rear) {
                        source = source.substring(0, i);
                        break;
                    }
                }
            }
        }
        return source;
    }

    /**
     * <br/>
     * 功 能: 获取以全角字符计算的字符串的长度<br/><br/>
     *
     * @param source 源字符串
     * @return
     */
    public static float fullWidthLength(String source) {
        // Sums per-char widths, e.g. "a中" gives 1.5.
        if (source == null || source.equals("")) {
            return 0;
        }

        float len = 0;
        for (int i = 0; i < source.length(); i++) {
            char c = source.charAt(i);
            if (isFullWidthChar(c)) {
                len++;
            } else {
                len += 0.5;
            }
        }
        return len;
    }

    /**
     * <br/>
     * 功 能: 判断整个字符串是否匹配正则表达式<br/><br/>
     */

    public static boolean isFullMatch(Pattern pattern, CharSequence text) {

        boolean isFullMatch = false;

        Matcher matcher = pattern.matcher(text);

        // Succeeds as soon as one found match spans the whole text; unlike matches(), find does
        // not backtrack to cover the text, so "a|ab" on "ab" returns false here.
        while (matcher.find()) {
            isFullMatch = ((matcher.end() - matcher.start()) == text.length());

            if (isFullMatch) {
                break;
            }
        }

        return isFullMatch;
    }

    public static String toString(CharSequence text) {
        return text == null ? "" : text.toString();
    }

    public static CharSequence getUnemptyCharSequence(CharSequence cs) {
        // Null and empty input both map to the empty string literal.
        return TextUtils.isEmpty(cs) ? "" : cs;
    }

    public static String getLineSeparator() {
        return System.getProperty("line.separator");
    }

    public static SpannableStringBuilder makeTitlaWithImageSuffixSpan(CharSequence title, int drawableResId, int width, int height) {
        SpannableStringBuilder builder = new SpannableStringBuilder();

        if (title == null) {
            return builder;
        }

        String baseTitle = title.toString();

        if (baseTitle == null) {
            baseTitle = "";
        }

        builder.append(baseTitle);

        // A space and a one-character "x" are appended and the image span covers only that "x",
        // e.g. "Hi" gives "Hi x" with the span on index 3; a zero resource id leaves only the
        // title, and a null title gives an empty builder.
        if(drawableResId != 0) {
            builder.append(" ");
            builder.append("x");

            builder.setSpan(new VerticalCenterImageSpan(WwUtil.getDrawable(drawableResId), width, height), baseTitle.length() + 1, baseTitle.length() + 1 +1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return builder;
    }

    public static int getLength(CharSequence cs) {
        return TextUtils.isEmpty(cs) ? 0 : cs.length();
    }

    public static String[] concat(String[]... arrays) {
        // The total length is summed first so the result is allocated once; the arrays are then
        // copied in argument order, and a null inner array throws NullPointerException.
        int sum = 0;
        for (String[] array : arrays) {
            sum += array.length;
        }
        String[] merge = new String[sum];
        int loc = 0;
        for (String[] array : arrays) {
            System.arraycopy(array, 0, merge, loc, array.length);
            loc += array.length;
        }
        return merge;
    }
}
