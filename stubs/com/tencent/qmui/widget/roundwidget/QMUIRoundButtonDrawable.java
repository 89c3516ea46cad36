package com.tencent.qmui.widget.roundwidget;

import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;

/**
 * Stand-in for the QMUI kit's round button background: a gradient drawable whose corner radius
 * can follow its bounds, making the ends fully round.
 */
public class QMUIRoundButtonDrawable extends GradientDrawable {
    private boolean radiusAdjustBounds = true;

    public void setIsRadiusAdjustBounds(boolean adjust) {
        radiusAdjustBounds = adjust;
        updateRadius(getBounds());
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        updateRadius(bounds);
    }

    private void updateRadius(Rect bounds) {
        if (radiusAdjustBounds) {
            setCornerRadius(Math.min(bounds.width(), bounds.height()) / 2f);
        }
    }
}
