package com.tencent.wework.common.utils;

import android.text.Spanned;

/**
 * Limits the text's length where a Chinese (or other wide, non-ASCII) character counts as two
 * and an ASCII character as one. Input that would pass the limit is cut to what fits (never
 * inside a surrogate pair); input that cannot fit at all is refused.
 */
public class ChZhLengthFilter extends InputFilterChain {
    public final int max;

    public ChZhLengthFilter(int max) {
        this.max = max;
    }

    static int weight(char c) {
        return c < 0x80 ? 1 : 2;
    }

    static int weightedLength(CharSequence text, int start, int end) {
        int length = 0;
        for (int i = start; i < end; i++) {
            char c = text.charAt(i);
            // A surrogate pair is one character: count it once, on its high half.
            if (Character.isLowSurrogate(c) && i > start && Character.isHighSurrogate(text.charAt(i - 1))) {
                continue;
            }
            length += weight(c);
        }
        return length;
    }

    @Override
    protected CharSequence onChainFilter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
            throws InterruptedFilterException {
        int kept = weightedLength(dest, 0, dstart) + weightedLength(dest, dend, dest.length());
        int room = max - kept;
        if (room <= 0) {
            throwInterruptedFilterException();
            return "";
        }
        if (weightedLength(source, start, end) <= room) {
            return null;
        }
        int used = 0;
        int cut = start;
        while (cut < end) {
            char c = source.charAt(cut);
            boolean pair = Character.isHighSurrogate(c) && cut + 1 < end && Character.isLowSurrogate(source.charAt(cut + 1));
            int w = weight(c);
            if (used + w > room) {
                break;
            }
            used += w;
            cut += pair ? 2 : 1;
        }
        if (cut == start) {
            throwInterruptedFilterException();
            return "";
        }
        return source.subSequence(start, cut);
    }

    @Override
    protected int getFilterType() {
        return InputFilterFactory.IOnInputFilterCallback.TYPE_ChZhLengthFilter;
    }
}
