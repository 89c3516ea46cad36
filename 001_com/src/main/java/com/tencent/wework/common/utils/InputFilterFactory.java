/*
 * Builds an InputFilterChain fluently: each set call wraps a new link around the chain built so
 * far, and build gives the outermost link the caller's callback.
 */
package com.tencent.wework.common.utils;

public class InputFilterFactory {
    private IOnInputFilterCallback mCallback;
    private InputFilterChain mFilter;

    /**
     * onFilter receives the reason set from the rejecting link's getFilterType.
     */
    public interface IOnInputFilterCallback {
        public static final int TYPE_ChZhLengthFilter = 1;
        public static final int TYPE_EmojiFilter = 5;
        public static final int TYPE_EnLengthFilter = 2;
        public static final int TYPE_PostRegexFilter = 4;
        public static final int TYPE_RegexFilter = 3;

        void onFilter(int reason);
    }

    public static InputFilterFactory newInstance(IOnInputFilterCallback callback) {
        InputFilterFactory factory = new InputFilterFactory();
        factory.mCallback = callback;
        return factory;
    }

    public InputFilterFactory setChZhLengthFilter(int max) {
        return concatInputFilterChain(new ChZhLengthFilter(max));
    }

    public InputFilterFactory setEnLengthFilter(int max) {
        return concatInputFilterChain(new EnLengthFilter(max));
    }

    public InputFilterFactory setRegexFilter(String allowedRegex, boolean strictMode) {
        return concatInputFilterChain(new RegexFilter(allowedRegex, strictMode));
    }

    public InputFilterFactory setPostRegexFilter(String regex, boolean matchesToAllow) {
        return concatInputFilterChain(new PostRegexFilter(regex, matchesToAllow));
    }

    public InputFilterFactory setEmojiFilter() {
        return concatInputFilterChain(new EmojiFilter());
    }

    /**
     * At least one set call must come first, since mFilter starts null. Only the returned link
     * gets the callback, and inner rejections rethrow through it.
     */
    public InputFilterChain build() {
        this.mFilter.setOnInputFilterCallback(this.mCallback);
        return this.mFilter;
    }

    /**
     * The newest filter becomes the head and the previous head its outer link, so filters run in
     * the order added: after setEnLengthFilter then setEmojiFilter, the emoji filter sees the
     * length filter's output.
     */
    private InputFilterFactory concatInputFilterChain(InputFilterChain filter) {
        InputFilterChain current = this.mFilter;
        if (current == null) {
            this.mFilter = filter;
        } else {
            filter.setInputFilterChain(current);
            this.mFilter = filter;
        }
        return this;
    }
}
