package com.tencent.wework.common.utils;

import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Shortens text so that it, an ellipsis and a suffix fit a number of lines.
 */
public class EllipsizeUtil {

    private static final String DEFAULT_ELLIPSIS = "...";
    private static final int CHARS_BEFORE_KEYWORD_PER_LINE = 10;

    public interface IOnEllipsize {
        /** The shortened text, or null when the text fits as it is. */
        void onFinished(CharSequence ellipsized);
    }

    /**
     * The text cut so that it plus ellipsis plus suffix takes at most maxLines lines of width in the
     * paint; the text plus suffix when it fits. The lines of the result are added to outLines when
     * it is given.
     */
    public static CharSequence ellipsize(CharSequence text, int width, TextPaint paint, int maxLines,
                                         String ellipsis, CharSequence suffix, ArrayList<CharSequence> outLines) {
        CharSequence body = text == null ? "" : text;
        CharSequence tail = suffix == null ? "" : suffix;
        String dots = ellipsis == null ? DEFAULT_ELLIPSIS : ellipsis;
        CharSequence result = TextUtils.concat(body, tail);
        if (width > 0 && paint != null && maxLines > 0 && lineCount(result, width, paint) > maxLines) {
            int low = 0;
            int high = body.length();
            while (low < high) {
                int mid = (low + high + 1) / 2;
                if (lineCount(TextUtils.concat(body.subSequence(0, mid), dots, tail), width, paint) <= maxLines) {
                    low = mid;
                } else {
                    high = mid - 1;
                }
            }
            result = TextUtils.concat(body.subSequence(0, low), dots, tail);
        }
        if (outLines != null && width > 0 && paint != null) {
            Layout layout = makeLayout(result, width, paint);
            for (int i = 0; i < layout.getLineCount(); i++) {
                outLines.add(result.subSequence(layout.getLineStart(i), layout.getLineEnd(i)));
            }
        }
        return result;
    }

    /**
     * Once the view is laid out, shortens the text to the view's width and line limit with "..."
     * and the suffix, and hands the result (null when it fits) to the callback.
     */
    public static void ellipsizeAsync(final CharSequence text, final TextView view, final String suffix, final IOnEllipsize callback) {
        if (view == null || callback == null) {
            return;
        }
        view.post(new Runnable() {
            @Override
            public void run() {
                int width = view.getWidth() - view.getPaddingLeft() - view.getPaddingRight();
                int maxLines = view.getMaxLines() > 0 && view.getMaxLines() < Integer.MAX_VALUE ? view.getMaxLines() : 1;
                CharSequence body = text == null ? "" : text;
                if (width <= 0 || lineCount(body, width, view.getPaint()) <= maxLines) {
                    callback.onFinished(null);
                    return;
                }
                callback.onFinished(ellipsize(body, width, view.getPaint(), maxLines, DEFAULT_ELLIPSIS, suffix, null));
            }
        });
    }

    /**
     * The text cut at its front so that the keyword stays near its start: at most ten characters
     * per line of maxLines stand before the keyword, after "...".
     */
    public static String showOutKeyword(int maxLines, String keyword, String text) {
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(keyword)) {
            return text == null ? "" : text;
        }
        int index = text.toLowerCase().indexOf(keyword.toLowerCase());
        int keep = CHARS_BEFORE_KEYWORD_PER_LINE * Math.max(1, maxLines);
        if (index <= keep) {
            return text;
        }
        return DEFAULT_ELLIPSIS + text.substring(index - keep);
    }

    private static int lineCount(CharSequence text, int width, TextPaint paint) {
        return makeLayout(text, width, paint).getLineCount();
    }

    private static Layout makeLayout(CharSequence text, int width, TextPaint paint) {
        return new StaticLayout(text == null ? "" : new SpannableStringBuilder(text), paint, Math.max(1, width),
                Layout.Alignment.ALIGN_NORMAL, 1.0f, 0f, false);
    }
}
