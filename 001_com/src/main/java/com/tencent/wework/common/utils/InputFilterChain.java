/*
 * Implements an Android InputFilter as a linked chain. Each link first runs its outer link, then
 * applies its own onChainFilter to that result, so an edit passes through every link in turn. A
 * link rejects input by throwing InterruptedFilterException with its filter type. The exception
 * passes back out through each link, which reports the reason to its callback if one is set, and
 * filter turns the rejection into an empty replacement.
 */
package com.tencent.wework.common.utils;

import android.text.InputFilter;
import android.text.Spanned;

public abstract class InputFilterChain implements InputFilter {
    private InputFilterFactory.IOnInputFilterCallback mCallback;
    /**
     * The previously built link, which runs before this one; null marks the innermost link.
     */
    private InputFilterChain mOutterFilter;

    InputFilterChain() {
    }

    protected abstract int getFilterType();

    protected abstract CharSequence onChainFilter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) throws InterruptedFilterException;

    /**
     * Rebuilds the text as it would read after the edit. For dest "abc", dstart 1, dend 2 and
     * source "XY" over 0..2, the result is "aXYc"; an out-of-range side becomes empty.
     */
    public static String getTargetString(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String head;
        String tail;
        try {
            head = dest.subSequence(0, dstart).toString();
        } catch (IndexOutOfBoundsException e) {
            head = "";
        }
        try {
            tail = dest.subSequence(dend, dest.length()).toString();
        } catch (IndexOutOfBoundsException e) {
            tail = "";
        }
        return head + source.subSequence(start, end).toString() + tail;
    }

    /**
     * Keeps only chars with a code below 256, so "a中b" becomes "ab".
     */
    static String filterAsciiChar(CharSequence text) {
        char[] chars = text.toString().toCharArray();
        char[] kept = new char[chars.length];
        int count = 0;
        for (int i = 0; i != chars.length; i++) {
            if (chars[i] < 256) {
                kept[count] = chars[i];
                count++;
            }
        }
        return String.valueOf(kept, 0, count);
    }

    public void setOnInputFilterCallback(InputFilterFactory.IOnInputFilterCallback callback) {
        this.mCallback = callback;
    }

    public void setInputFilterChain(InputFilterChain outerFilter) {
        this.mOutterFilter = outerFilter;
    }

    @Override
    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        try {
            return filterInternal(source, start, end, dest, dstart, dend);
        } catch (Exception e) {
            return "";
        }
    }

    public final CharSequence filterInternal(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) throws InterruptedFilterException {
        CharSequence outerResult;
        try {
            InputFilterChain outerFilter = this.mOutterFilter;
            if (outerFilter != null) {
                outerResult = outerFilter.filterInternal(source, start, end, dest, dstart, dend);
            } else {
                outerResult = null;
            }
            if (outerResult == null) {
                return onChainFilter(source, start, end, dest, dstart, dend);
            }
            // A non-null outer result replaces the source, so this link filters all of it from 0;
            // null means the outer links kept the source unchanged.
            return onChainFilter(outerResult, 0, outerResult.length(), dest, dstart, dend);
        } catch (InterruptedFilterException e) {
            InputFilterFactory.IOnInputFilterCallback callback = this.mCallback;
            if (callback != null) {
                callback.onFilter(e.reason);
            }
            throw e;
        }
    }

    protected void throwInterruptedFilterException() throws InterruptedFilterException {
        InterruptedFilterException interruptedFilterException = new InterruptedFilterException();
        interruptedFilterException.reason = getFilterType();
        throw interruptedFilterException;
    }
}
