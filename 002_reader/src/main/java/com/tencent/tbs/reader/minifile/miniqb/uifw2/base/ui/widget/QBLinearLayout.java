package com.tencent.tbs.reader.minifile.miniqb.uifw2.base.ui.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

/**
 * LinearLayout of the UI framework, whose background can be given by resource name and follows
 * skin changes.
 */
public class QBLinearLayout extends android.widget.LinearLayout {

    private String backgroundName = null;
    private String backgroundColorName = null;

    public QBLinearLayout(Context context) {
        super(context);
    }

    /**
     * The background is the named drawable, or else the named colour.
     */
    public void setBackgroundNormalIds(String drawableName, String colorName) {
        backgroundName = drawableName;
        backgroundColorName = colorName;
        applyBackground();
    }

    private void applyBackground() {
        Drawable drawable = ViewResources.drawable(backgroundName);
        if (drawable == null && backgroundColorName != null && !backgroundColorName.isEmpty()) {
            drawable = new ColorDrawable(ViewResources.color(backgroundColorName, 0));
        }
        if (drawable != null) {
            setBackgroundDrawable(drawable);
        }
    }

    /**
     * Reloads the resources after a skin change.
     */
    public void onSkinChanged() {
        applyBackground();
    }
}
