/*
 * Caps the destination text at max chars by cutting the inserted source down to the room left. The
 * cut never splits a surrogate pair, and an insert that cannot fit at all is rejected.
 */
package com.tencent.wework.common.utils;

import android.text.Spanned;

class EnLengthFilter extends InputFilterChain {
    public final int max;

    public EnLengthFilter(int max) {
        this.max = max;
    }

    @Override
    protected CharSequence onChainFilter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) throws InterruptedFilterException {
        // keep is the room left once the replaced range is gone: with max 10, dest length 8 and 2
        // chars replaced, keep is 4.
        int keep = this.max - (dest.length() - (dend - dstart));
        if (keep <= 0) {
            throwInterruptedFilterException();
            return "";
        } else if (keep >= end - start) {
            return null;
        } else {
            int keep2 = keep + start;
            // Do not cut a surrogate pair in half
            if (Character.isHighSurrogate(source.charAt(keep2 - 1)) && (keep2 = keep2 - 1) == start) {
                throwInterruptedFilterException();
                return "";
            }
            return source.subSequence(start, keep2);
        }
    }

    @Override
    protected int getFilterType() {
        return InputFilterFactory.IOnInputFilterCallback.TYPE_EnLengthFilter;
    }
}
