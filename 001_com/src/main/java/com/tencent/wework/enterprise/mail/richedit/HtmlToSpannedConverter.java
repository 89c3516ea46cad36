package com.tencent.wework.enterprise.mail.richedit;

import android.text.Spanned;
import android.text.SpannableStringBuilder;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns mail HTML into the text the compose editor holds: line breaks for br and block ends,
 * "image:URL;" for each img and "audio:name=NAME,size=SIZE,src=URL;" for each audio element
 * (the editor draws those as pictures and voice boxes), other tags dropped and entities decoded.
 */
public class HtmlToSpannedConverter {

    private static final Pattern DROPPED_BLOCKS = Pattern.compile(
            "<(head|style|script|title)\\b[^>]*>.*?</\\1\\s*>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    private static final Pattern COMMENTS = Pattern.compile("<!--.*?-->", Pattern.DOTALL);
    private static final Pattern LINE_BREAKS = Pattern.compile(
            "<br\\s*/?>|</(p|div|li|tr|h[1-6]|blockquote|pre|table)\\s*>", Pattern.CASE_INSENSITIVE);
    private static final Pattern IMAGES = Pattern.compile("<img\\b[^>]*>", Pattern.CASE_INSENSITIVE);
    private static final Pattern AUDIOS = Pattern.compile("<audio\\b[^>]*>(\\s*</audio\\s*>)?", Pattern.CASE_INSENSITIVE);
    private static final Pattern TAGS = Pattern.compile("<[^>]*>");
    private static final Pattern NUMERIC_ENTITY = Pattern.compile("&#(?:[xX]([0-9a-fA-F]+)|([0-9]+));");
    private static final Pattern EXTRA_LINES = Pattern.compile("\n{3,}");
    private static final Pattern PRE_BLOCKS = Pattern.compile(
            "<pre\\b[^>]*>.*?</pre\\s*>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

    private final String mHtml;

    public HtmlToSpannedConverter(String html) {
        mHtml = html == null ? "" : html;
    }

    public Spanned looseConvert() {
        String text = COMMENTS.matcher(mHtml).replaceAll("");
        text = DROPPED_BLOCKS.matcher(text).replaceAll("");
        // Outside pre blocks, source line breaks are only layout of the HTML itself.
        text = collapseSourceLines(text);
        text = LINE_BREAKS.matcher(text).replaceAll("\n");
        text = replaceMedia(text);
        text = TAGS.matcher(text).replaceAll("");
        text = decodeEntities(text);
        text = EXTRA_LINES.matcher(text).replaceAll("\n\n");
        return new SpannableStringBuilder(text);
    }

    private static String collapseSourceLines(String text) {
        StringBuilder out = new StringBuilder();
        Matcher pre = PRE_BLOCKS.matcher(text);
        int last = 0;
        while (pre.find()) {
            out.append(text.substring(last, pre.start()).replaceAll("[\\r\\n]+", " "));
            out.append(pre.group().replaceAll("\\r\\n?", "\n"));
            last = pre.end();
        }
        out.append(text.substring(last).replaceAll("[\\r\\n]+", " "));
        return out.toString();
    }

    private static String replaceMedia(String text) {
        StringBuffer out = new StringBuffer();
        Matcher images = IMAGES.matcher(text);
        while (images.find()) {
            String src = getAttribute(images.group(), "src");
            images.appendReplacement(out, Matcher.quoteReplacement(src.isEmpty() ? "" : "image:" + src + ";"));
        }
        images.appendTail(out);

        text = out.toString();
        out = new StringBuffer();
        Matcher audios = AUDIOS.matcher(text);
        while (audios.find()) {
            String tag = audios.group();
            String src = getAttribute(tag, "src");
            String replacement = src.isEmpty() ? "" : "audio:name=" + getAttribute(tag, "name") + ",size="
                    + getAttribute(tag, "size") + ",src=" + src + ";";
            audios.appendReplacement(out, Matcher.quoteReplacement(replacement));
        }
        audios.appendTail(out);
        return out.toString();
    }

    private static String getAttribute(String tag, String name) {
        Matcher matcher = Pattern.compile("\\s" + name + "\\s*=\\s*(\"([^\"]*)\"|'([^']*)'|([^\\s>]+))",
                Pattern.CASE_INSENSITIVE).matcher(tag);
        if (!matcher.find()) {
            return "";
        }
        for (int group = 2; group <= 4; group++) {
            if (matcher.group(group) != null) {
                return decodeEntities(matcher.group(group));
            }
        }
        return "";
    }

    private static String decodeEntities(String text) {
        StringBuffer out = new StringBuffer();
        Matcher numeric = NUMERIC_ENTITY.matcher(text);
        while (numeric.find()) {
            String digits = numeric.group(1) != null ? numeric.group(1) : numeric.group(2);
            long code = digits.length() > 7 ? -1 : Long.parseLong(digits, numeric.group(1) != null ? 16 : 10);
            String decoded = Character.isValidCodePoint((int) code) && code >= 0 ? new String(Character.toChars((int) code)) : numeric.group();
            numeric.appendReplacement(out, Matcher.quoteReplacement(decoded));
        }
        numeric.appendTail(out);
        return out.toString().replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">")
                .replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&");
    }
}
