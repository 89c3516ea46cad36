package com.tencent.qmui.alpha;

import android.view.View;

/**
 * Stand-in for the QMUI kit's press and disable alpha helper: a pressed view is drawn at half
 * alpha, a disabled one at a third.
 */
public class QMUIAlphaViewHelper {
    private static final float NORMAL_ALPHA = 1f;
    private static final float PRESSED_ALPHA = 0.5f;
    private static final float DISABLED_ALPHA = 0.3f;

    private final View target;

    public QMUIAlphaViewHelper(View target) {
        this.target = target;
    }

    public void onPressedChanged(View current, boolean pressed) {
        if (target.isEnabled()) {
            target.setAlpha(pressed && current.isClickable() ? PRESSED_ALPHA : NORMAL_ALPHA);
        }
    }

    public void onEnabledChanged(View current, boolean enabled) {
        target.setAlpha(enabled ? NORMAL_ALPHA : DISABLED_ALPHA);
    }
}
