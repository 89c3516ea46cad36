package com.tencent.wework.common.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A rounded image view for logos and avatars: the corners, the pressed mask and the text
 * placeholder all come from {@link MaskedImageView}.
 */
public class SelectableRoundedImageView extends MaskedImageView {

    public SelectableRoundedImageView(Context context) {
        super(context);
    }

    public SelectableRoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SelectableRoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
