/*
 * Image view that shows its state through transparency: fully opaque normally, and dimmed to 0.6
 * while pressed or disabled.
 */
package com.tencent.wework.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AlphaImageView extends ImageView {

    public final static float ALPHA_NORMAL = 1.0f;
    public final static float ALPHA_PRESSED = 0.6f;
    public final static float ALPHA_DISABLE = 0.6f;

    public AlphaImageView(Context context) {
        super(context);
    }

    public AlphaImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlphaImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // Press changes are ignored while disabled, so releasing a press cannot bring a disabled
        // view back to full opacity. Because both dimmed values are 0.6, pressed and disabled look
        // the same.
        if (isEnabled()) {
            setAlpha(pressed ? ALPHA_PRESSED : ALPHA_NORMAL);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        setAlpha(enabled ? ALPHA_NORMAL : ALPHA_DISABLE);
    }
}
