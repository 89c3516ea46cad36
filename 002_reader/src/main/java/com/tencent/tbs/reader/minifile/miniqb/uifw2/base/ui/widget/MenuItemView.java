package com.tencent.tbs.reader.minifile.miniqb.uifw2.base.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One entry of a pop-up menu: an icon, a text and an optional badge on the icon.
 */
public class MenuItemView extends QBLinearLayout {

    public final ImageView iconView;
    public final QBTextView textView;
    private TextView badgeView = null;

    public MenuItemView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        iconView = new ImageView(context);
        addView(iconView);
        textView = new QBTextView(context);
        textView.setSingleLine();
        addView(textView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    /**
     * Normal and pressed text colour names, the disabled colour name, and the text alpha
     * (0-255).
     */
    public void setTextColorNames(String normalColor, String pressedColor, String disabledColor, int alpha) {
        textView.setTextColorIds(normalColor, pressedColor);
        if (disabledColor != null && !disabledColor.isEmpty() && !isEnabled()) {
            textView.setTextColor(ViewResources.color(disabledColor, textView.getCurrentTextColor()));
        }
        textView.setAlpha(alpha / 255f);
    }

    /**
     * A red badge of the given size at the icon's top right, with the text in it. The icon sits
     * in the row itself, as the menus give it the row's layout params; the badge follows it and
     * is pulled back over its corner.
     */
    public void setBadge(boolean show, String text, int width, int height) {
        if (!show) {
            if (badgeView != null) {
                removeView(badgeView);
                badgeView = null;
            }
            return;
        }
        if (badgeView == null) {
            badgeView = new TextView(getContext());
            GradientDrawable dot = new GradientDrawable();
            dot.setColor(Color.RED);
            dot.setCornerRadius(height / 2f);
            badgeView.setBackgroundDrawable(dot);
            badgeView.setTextColor(Color.WHITE);
            badgeView.setGravity(Gravity.CENTER);
            addView(badgeView, indexOfChild(iconView) + 1);
        }
        LayoutParams params = new LayoutParams(width, height);
        params.gravity = Gravity.TOP;
        params.leftMargin = -width;
        badgeView.setLayoutParams(params);
        badgeView.setText(text);
    }
}
