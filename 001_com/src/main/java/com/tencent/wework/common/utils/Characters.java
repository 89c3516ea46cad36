package com.tencent.wework.common.utils;

import java.util.Arrays;

/**
 * Characters the app's texts share, and joining of items into one string.
 */
public class Characters {

    public static final String COMMON_ELLIPSIZE = "...";
    public static final String COMMON_SEPARATOR_ZH_BACKSLASH = "、";

    /** Turns an item into its text for a Joiner. */
    public interface IJoinedStringBuilder<T> {
        String toString(T item);
    }

    /** Joins items with a separator, each turned into text by the builder (String.valueOf by default). */
    public static class Joiner<T> {
        private String mSeparator = "";
        private IJoinedStringBuilder<T> mBuilder;
        private boolean mSkipNullOrEmpty;
        private boolean mSkipNull;

        public Joiner<T> withSeparator(String separator) {
            mSeparator = separator == null ? "" : separator;
            return this;
        }

        public Joiner<T> withIBuilder(IJoinedStringBuilder<T> builder) {
            mBuilder = builder;
            return this;
        }

        /** Leaves out null items. */
        public Joiner<T> skipNull() {
            mSkipNull = true;
            return this;
        }

        /** Leaves out items that are null or whose text is empty. */
        public Joiner<T> skipNullOrEmpty() {
            mSkipNullOrEmpty = true;
            return this;
        }

        @SafeVarargs
        public final String join(T... items) {
            return joinArray(items);
        }

        public String joinArray(T[] items) {
            return items == null ? "" : joinIterable(Arrays.asList(items));
        }

        private String joinIterable(Iterable<T> items) {
            StringBuilder sb = new StringBuilder();
            boolean first = true;
            for (T item : items) {
                if ((mSkipNull || mSkipNullOrEmpty) && item == null) {
                    continue;
                }
                String text = mBuilder != null ? mBuilder.toString(item) : String.valueOf(item);
                if (mSkipNullOrEmpty && (text == null || text.isEmpty())) {
                    continue;
                }
                if (!first) {
                    sb.append(mSeparator);
                }
                sb.append(text);
                first = false;
            }
            return sb.toString();
        }
    }
}
