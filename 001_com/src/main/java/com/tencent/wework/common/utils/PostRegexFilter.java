/*
 * An input-filter link that lets an edit continue only when a regex search over the text built by
 * getTargetString gives the expected answer. Otherwise it aborts the chain with an
 * InterruptedFilterException.
 */
package com.tencent.wework.common.utils;

import android.text.Spanned;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

class PostRegexFilter extends InputFilterChain {
    public boolean expected;
    public Pattern pattern;

    /**
     * With matchesToAllow true the text must contain a match; with false it must contain none.
     * find() accepts a partial match, so "\\d" with true allows "a1" and rejects "ab".
     */
    public PostRegexFilter(String regex, boolean matchesToAllow) {
        super();
        pattern = Pattern.compile(regex);
        expected = matchesToAllow;
    }

    @Override
    protected CharSequence onChainFilter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) throws InterruptedFilterException {
        String text = getTargetString(source, start, end, dest, dstart, dend);
        Matcher matcher = pattern.matcher(text);
        if (matcher.find() != expected) {
            throwInterruptedFilterException();
        }
        // When allowed, the source is returned unchanged so the edit applies as typed.
        return source;
    }

    @Override
    protected int getFilterType() {
        return InputFilterFactory.IOnInputFilterCallback.TYPE_PostRegexFilter;
    }

}
