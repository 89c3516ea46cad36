package com.tencent.tbs.reader.minifile.miniqb.uifw2.base.ui.animation;

import android.view.animation.DecelerateInterpolator;

/**
 * Starts fast and slows down to the end.
 */
public class SmoothInterpolator extends DecelerateInterpolator {

    public SmoothInterpolator() {
        super(1.5f);
    }
}
