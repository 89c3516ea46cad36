package com.tencent.wework.common.utils;

import android.text.Spanned;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

class RegexFilter extends InputFilterChain {
    public Pattern pattern;
    public boolean strictMode;

    /**
     * The pattern is compiled once here; an invalid regex throws at construction.
     */
    public RegexFilter(String allowedRegex, boolean strictMode) {
        this.pattern = Pattern.compile(allowedRegex);
        this.strictMode = strictMode;
    }

    @Override
    protected int getFilterType() {
        return InputFilterFactory.IOnInputFilterCallback.TYPE_RegexFilter;
    }

    @Override
    protected CharSequence onChainFilter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) throws InterruptedFilterException {
        CharSequence test;
        if (this.strictMode) {
            test = source;
        } else {
            test = filterAsciiChar(source);
        }
        Matcher matcher = this.pattern.matcher(test);
        // The interruption happens when nothing matches or the first match does not cover the whole
        // tested text. Otherwise the source is returned unchanged.
        if (!matcher.find() || !matcher.group().contentEquals(test)) {
            throwInterruptedFilterException();
        }
        return source;
    }
}
