package com.tencent.wework.common.utils;

import android.content.ComponentName;
import android.content.Intent;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.View;

import com.tencent.wework.common.utils.linkify.IOnSpanClickListener;
import com.tencent.wework.common.utils.linkify.IntentSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns the intent links, web addresses, mail addresses and phone numbers of a text into links that
 * report their taps to a listener, and makes a part of a text tappable.
 */
public class WwLinkify {

    /**
     * The mask bit for intent links, written into a text as
     * {@code <a intent={-n package/class --es key value --ei key value --el key value --ez key value}>text</a>}
     * (JumpUtils.formatCommonUrlJumpIntent, JumpEmptyActivity.formatJumpIntentString); the text has
     * its angle brackets escaped as &amp;lt; and &amp;gt;.
     */
    public static final int INTENT_LINKS = 0x100;

    private static final Pattern PHONE_PATTERN = Pattern.compile("(\\+?\\d[\\d\\- ]{5,18}\\d)");
    private static final Pattern INTENT_LINK_PATTERN = Pattern.compile("<a intent=\\{(.*?)\\}>(.*?)</a>", Pattern.DOTALL);
    /** Where the next option (-n, --es, --ei, --el, --ez) of an intent link starts; a value may be empty. */
    private static final Pattern INTENT_OPTION_START = Pattern.compile("\\s+(?=--?[a-z]+(\\s|$))");

    /**
     * A link that draws in its own colours and shows its background colour while pressed; a tap
     * goes to the listener as the link's text.
     */
    public static class StyleableURLSpan extends URLSpan {
        protected boolean mPressed;
        private final IOnSpanClickListener mListener;
        private int mLinkColor;
        private int mBgColor;

        public StyleableURLSpan(String url, IOnSpanClickListener listener) {
            super(url);
            mListener = listener;
        }

        StyleableURLSpan(String url, IOnSpanClickListener listener, int linkColor, int bgColor) {
            this(url, listener);
            mLinkColor = linkColor;
            mBgColor = bgColor;
        }

        public void setPressed(boolean pressed) {
            mPressed = pressed;
        }

        public int getHighlightColor() {
            return mBgColor;
        }

        @Override
        public void onClick(View widget) {
            if (mListener == null || !mListener.onSpanClick(getURL())) {
                super.onClick(widget);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            if (mLinkColor != 0) {
                ds.setColor(mLinkColor);
            }
            if (mPressed && mBgColor != 0) {
                ds.bgColor = mBgColor;
            }
        }
    }

    /**
     * Adds links for what the mask (INTENT_LINKS, Linkify.WEB_URLS, EMAIL_ADDRESSES, PHONE_NUMBERS)
     * asks for, skipping text that already has a link; fontSize, when not 0, is the links' text size
     * in pixels. An intent link is replaced by its text, first, so no other link is found in its
     * intent.
     */
    public static void addLinks(SpannableStringBuilder text, int mask, int linkColor, int bgColor, int fontSize, IOnSpanClickListener listener) {
        if (text == null || mask == 0) {
            return;
        }
        if ((mask & INTENT_LINKS) != 0) {
            addIntentLinks(text, linkColor, fontSize, listener);
        }
        if ((mask & Linkify.WEB_URLS) != 0) {
            addLinks(text, Patterns.WEB_URL, "", linkColor, bgColor, fontSize, listener);
        }
        if ((mask & Linkify.EMAIL_ADDRESSES) != 0) {
            addLinks(text, Patterns.EMAIL_ADDRESS, "mailto:", linkColor, bgColor, fontSize, listener);
        }
        if ((mask & Linkify.PHONE_NUMBERS) != 0) {
            addLinks(text, PHONE_PATTERN, "tel:", linkColor, bgColor, fontSize, listener);
        }
    }

    private static void addIntentLinks(SpannableStringBuilder text, int linkColor, int fontSize, IOnSpanClickListener listener) {
        Matcher matcher = INTENT_LINK_PATTERN.matcher(text);
        int from = 0;
        while (matcher.find(from)) {
            int start = matcher.start();
            Intent intent = parseIntent(matcher.group(1));
            String shown = matcher.group(2).replace("&lt;", "<").replace("&gt;", ">");
            text.replace(start, matcher.end(), shown);
            from = start + shown.length();
            text.setSpan(new IntentSpan(intent, shown, listener, linkColor), start, from, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (fontSize > 0) {
                text.setSpan(new AbsoluteSizeSpan(fontSize), start, from, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    /** The intent of an intent link: -n gives its component, --es, --ei, --el and --ez its extras. */
    private static Intent parseIntent(String command) {
        Intent intent = new Intent();
        for (String option : INTENT_OPTION_START.split(command.trim())) {
            String[] parts = option.split(" ", 3);
            String key = parts.length > 1 ? parts[1] : "";
            String value = parts.length > 2 ? parts[2] : "";
            switch (parts[0]) {
                case "-n":
                    intent.setComponent(ComponentName.unflattenFromString(key));
                    break;
                case "--es":
                    intent.putExtra(key, value);
                    break;
                case "--ei":
                    if (!value.isEmpty()) {
                        intent.putExtra(key, Integer.parseInt(value));
                    }
                    break;
                case "--el":
                    if (!value.isEmpty()) {
                        intent.putExtra(key, Long.parseLong(value));
                    }
                    break;
                case "--ez":
                    intent.putExtra(key, Boolean.parseBoolean(value));
                    break;
                default:
                    break;
            }
        }
        return intent;
    }

    private static void addLinks(SpannableStringBuilder text, Pattern pattern, String scheme, int linkColor, int bgColor,
                                 int fontSize, IOnSpanClickListener listener) {
        Matcher matcher = pattern.matcher(text);
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            if (text.getSpans(start, end, ClickableSpan.class).length > 0) {
                continue;
            }
            String found = matcher.group();
            String url = scheme.isEmpty() || found.startsWith(scheme) ? found : scheme + found;
            text.setSpan(new StyleableURLSpan(url, listener, linkColor, bgColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (fontSize > 0) {
                text.setSpan(new AbsoluteSizeSpan(fontSize), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    /** The text with start..end made a tappable, underlined part in foreColor. */
    public static SpannableString setSpanWithAction(SpannableString text, int start, int end, int foreColor, int backColor,
                                                    View.OnClickListener listener) {
        return setSpan(text, start, end, foreColor, backColor, listener, true);
    }

    /** The same without an underline. */
    public static SpannableString setSpanWithActionWithoutLine(SpannableString text, int start, int end, int foreColor,
                                                               int backColor, View.OnClickListener listener) {
        return setSpan(text, start, end, foreColor, backColor, listener, false);
    }

    private static SpannableString setSpan(SpannableString text, int start, int end, final int foreColor, final int backColor,
                                           final View.OnClickListener listener, final boolean underline) {
        if (text == null || start < 0 || end > text.length() || start >= end) {
            return text;
        }
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (listener != null) {
                    listener.onClick(widget);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(foreColor);
                ds.setUnderlineText(underline);
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }
}
