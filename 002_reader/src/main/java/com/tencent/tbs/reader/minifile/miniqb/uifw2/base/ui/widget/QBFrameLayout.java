package com.tencent.tbs.reader.minifile.miniqb.uifw2.base.ui.widget;

import android.content.Context;

/**
 * FrameLayout of the UI framework that reloads its resources on a theme change.
 */
public class QBFrameLayout extends android.widget.FrameLayout {

    protected final boolean recycleContent;

    public QBFrameLayout(Context context) {
        this(context, false);
    }

    /**
     * recycleContent marks a layout whose content a list reuses.
     */
    public QBFrameLayout(Context context, boolean recycleContent) {
        super(context);
        this.recycleContent = recycleContent;
    }

    /**
     * The background is the named drawable, or else the named colour.
     */
    public void setBackgroundNormalIds(String drawableName, String colorName) {
        android.graphics.drawable.Drawable drawable = ViewResources.drawable(drawableName);
        if (drawable == null && colorName != null && !colorName.isEmpty()) {
            drawable = new android.graphics.drawable.ColorDrawable(ViewResources.color(colorName, 0));
        }
        if (drawable != null) {
            setBackgroundDrawable(drawable);
        }
    }

    public void onThemeChanged() {
        invalidate();
    }
}
