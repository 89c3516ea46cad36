package com.tencent.wework.common.model;

import android.content.Context;
import android.graphics.drawable.Drawable;

/** An emoji drawn as an image in a line of text (see {@link ExpressionImageSpan}). */
public class EmojiconSpan extends ExpressionImageSpan {

    public EmojiconSpan(Context context, int resId, int size, int textSize) {
        super(context, resId, size, ALIGN_BASELINE, textSize);
    }

    public EmojiconSpan(Context context, int resId, int size, int verticalAlignment, int textSize) {
        super(context, resId, size, verticalAlignment, textSize);
    }

    public EmojiconSpan(Context context, Drawable drawable, int size, int verticalAlignment, int textSize) {
        super(context, drawable, size, verticalAlignment, textSize);
    }
}
