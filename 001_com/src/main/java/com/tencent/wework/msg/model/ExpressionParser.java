/*
 * Smiley parser that returns null for both texts and icon ids and zero for the send count.
 */
package com.tencent.wework.msg.model;

import android.content.Context;

public class ExpressionParser extends BaseSmileyParser {

    public ExpressionParser(final Context context) {
        super(context);
    }

    @Override
    public CharSequence[] getSmileyTexts() {
        return null;
    }

    @Override
    public int[] getIconIds() {
        return null;
    }

    @Override
    public int getSendCount() {
        return 0;
    }
}
