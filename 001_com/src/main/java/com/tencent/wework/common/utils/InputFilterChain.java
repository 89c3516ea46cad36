package com.tencent.wework.common.utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Each filter links to the filter added before it (mOutterFilter). That filter runs first, and its
 * output becomes this filter's input.
 */
public abstract class InputFilterChain implements InputFilter {
    private InputFilterFactory.IOnInputFilterCallback mCallback;
    private InputFilterChain mOutterFilter;

    InputFilterChain() {
    }

    protected abstract int getFilterType();

    protected abstract CharSequence onChainFilter(CharSequence charSequence, int i, int i2, Spanned spanned, int i3, int i4) throws InterruptedFilterException;

    /**
     * Builds the text the field would hold after the edit: dest before dstart, then
     * source[start,end), then dest from dend. For example, dest "abcd", dstart 1, dend 3 and
     * source "XY" give "aXYd". An out-of-range side is taken as empty.
     */
    public static String getTargetString(CharSequence charSequence, int i, int i2, Spanned spanned, int i3, int i4) {
        String str;
        String str2;
        try {
            str = spanned.subSequence(0, i3).toString();
        } catch (IndexOutOfBoundsException e) {
            str = "";
        }
        try {
            str2 = spanned.subSequence(i4, spanned.length()).toString();
        } catch (IndexOutOfBoundsException e) {
            str2 = "";
        }
        return str + charSequence.subSequence(i, i2).toString() + str2;
    }

    /**
     * Keeps only chars below 256, in their original order. For example, "a中b" becomes "ab".
     */
    static String filterAsciiChar(CharSequence charSequence) {
        char[] charArray = charSequence.toString().toCharArray();
        char[] cArr = new char[charArray.length];
        int i = 0;
        for (int i2 = 0; i2 != charArray.length; i2++) {
            if (charArray[i2] < 256) {
                cArr[i] = charArray[i2];
                i++;
            }
        }
        return String.valueOf(cArr, 0, i);
    }

    public void setOnInputFilterCallback(InputFilterFactory.IOnInputFilterCallback iOnInputFilterCallback) {
        this.mCallback = iOnInputFilterCallback;
    }

    public void setInputFilterChain(InputFilterChain inputFilterChain) {
        this.mOutterFilter = inputFilterChain;
    }

    @Override
    public final CharSequence filter(CharSequence charSequence, int i, int i2, Spanned spanned, int i3, int i4) {
        try {
            return filterInternal(charSequence, i, i2, spanned, i3, i4);
        } catch (Exception e) {
            return "";
        }
    }

    public final CharSequence filterInternal(CharSequence charSequence, int i, int i2, Spanned spanned, int i3, int i4) throws InterruptedFilterException {
        CharSequence charSequence2;
        try {
            InputFilterChain inputFilterChain = this.mOutterFilter;
            if (inputFilterChain != null) {
                charSequence2 = inputFilterChain.filterInternal(charSequence, i, i2, spanned, i3, i4);
            } else {
                charSequence2 = null;
            }
            // By the InputFilter contract, null from the inner filter means "unchanged", so the
            // original range is passed on. Otherwise the inner replacement is passed whole, from 0
            // to its length.
            if (charSequence2 == null) {
                return onChainFilter(charSequence, i, i2, spanned, i3, i4);
            }
            return onChainFilter(charSequence2, 0, charSequence2.length(), spanned, i3, i4);
        } catch (InterruptedFilterException e) {
            // Every filter the exception passes through reports the reason to its own callback and
            // rethrows. The factory sets a callback only on the head.
            InputFilterFactory.IOnInputFilterCallback iOnInputFilterCallback = this.mCallback;
            if (iOnInputFilterCallback != null) {
                iOnInputFilterCallback.onFilter(e.reason);
            }
            throw e;
        }
    }

    /**
     * The reason is this filter's type, so the callback can tell which filter rejected the input.
     */
    protected void throwInterruptedFilterException() throws InterruptedFilterException {
        InterruptedFilterException interruptedFilterException = new InterruptedFilterException();
        interruptedFilterException.reason = getFilterType();
        throw interruptedFilterException;
    }
}
