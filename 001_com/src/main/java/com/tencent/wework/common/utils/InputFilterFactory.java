package com.tencent.wework.common.utils;

/**
 * Builder for an InputFilterChain. Each setter wraps the chain built so far, so filters run in the
 * order they were added. The last one added is the head that build returns.
 */
public class InputFilterFactory {
    private IOnInputFilterCallback mCallback;
    private InputFilterChain mFilter;

    public interface IOnInputFilterCallback {
        /**
         * Reason codes passed to onFilter, one per filter kind.
         */
        public static final int TYPE_ChZhLengthFilter = 1;
        public static final int TYPE_EmojiFilter = 5;
        public static final int TYPE_EnLengthFilter = 2;
        public static final int TYPE_PostRegexFilter = 4;
        public static final int TYPE_RegexFilter = 3;

        void onFilter(int i);
    }

    public static InputFilterFactory newInstance(IOnInputFilterCallback iOnInputFilterCallback) {
        InputFilterFactory inputFilterFactory = new InputFilterFactory();
        inputFilterFactory.mCallback = iOnInputFilterCallback;
        return inputFilterFactory;
    }

    public InputFilterFactory setChZhLengthFilter(int i) {
        return concatInputFilterChain(new ChZhLengthFilter(i));
    }

    public InputFilterFactory setEnLengthFilter(int i) {
        return concatInputFilterChain(new EnLengthFilter(i));
    }

    public InputFilterFactory setRegexFilter(String str, boolean z) {
        return concatInputFilterChain(new RegexFilter(str, z));
    }

    public InputFilterFactory setPostRegexFilter(String str, boolean z) {
        return concatInputFilterChain(new PostRegexFilter(str, z));
    }

    public InputFilterFactory setEmojiFilter() {
        return concatInputFilterChain(new EmojiFilter());
    }

    /**
     * Call at least one setter first; otherwise mFilter is null. Only the head receives the
     * callback.
     */
    public InputFilterChain build() {
        this.mFilter.setOnInputFilterCallback(this.mCallback);
        return this.mFilter;
    }

    private InputFilterFactory concatInputFilterChain(InputFilterChain inputFilterChain) {
        InputFilterChain inputFilterChain2 = this.mFilter;
        if (inputFilterChain2 == null) {
            this.mFilter = inputFilterChain;
        } else {
            inputFilterChain.setInputFilterChain(inputFilterChain2);
            this.mFilter = inputFilterChain;
        }
        return this;
    }
}
