package com.tencent.tbs.reader.minifile.miniqb.uifw2.base.ui.widget;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

/**
 * The icon of a tool bar button, tinted with a theme colour.
 */
public class ThemedIconView extends android.widget.ImageView {

    public ThemedIconView(Context context) {
        super(context);
    }

    /**
     * The named image tinted with the normal colour; while pressed or disabled it is tinted with
     * the pressed colour at the given alpha (0-255). ThemeConstants.NONE leaves a part out.
     */
    public void setImageWithTheme(String imageName, String normalColor, String normalMask,
            String pressedColor, String pressedMask, int pressedAlpha) {
        Drawable image = ViewResources.drawable(imageName);
        if (image == null) {
            image = ViewResources.drawable(normalMask);
        }
        if (image == null) {
            setImageDrawable(null);
            return;
        }
        image = image.mutate();
        if (normalColor != null && !normalColor.isEmpty()) {
            image.setColorFilter(ViewResources.color(normalColor, 0), PorterDuff.Mode.SRC_IN);
        }
        setImageDrawable(image);
        this.pressedColor = pressedColor;
        this.pressedAlpha = pressedAlpha;
    }

    private String pressedColor = null;
    private int pressedAlpha = 255;

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        boolean dimmed = isPressed() || !isEnabled();
        setImageAlpha(dimmed && pressedColor != null && !pressedColor.isEmpty() ? pressedAlpha : 255);
    }
}
