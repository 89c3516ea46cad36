package com.tencent.mm.plugin.appbrand.ui;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The button of the mini-program bottom bar: one centred text, hidden until shown. The text view
 * carries AppBrandBottomBarProvider.BUTTON_ID so bars can find it in the bar content.
 */
public class AppBrandBottomButtonView extends FrameLayout {
    private static final int HEIGHT_DP = 48;

    private final TextView buttonView;

    public AppBrandBottomButtonView(Context context) {
        super(context);
        if (AppBrandBottomBarProvider.BUTTON_ID == 0) {
            AppBrandBottomBarProvider.BUTTON_ID = View.generateViewId();
        }
        buttonView = new TextView(context);
        buttonView.setId(AppBrandBottomBarProvider.BUTTON_ID);
        buttonView.setGravity(Gravity.CENTER);
        buttonView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, HEIGHT_DP, getResources().getDisplayMetrics());
        addView(buttonView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        setVisibility(View.GONE);
    }

    public void setButtonText(CharSequence text) {
        buttonView.setText(text);
    }

    public void setButtonClickListener(View.OnClickListener listener) {
        buttonView.setOnClickListener(listener);
    }

    /**
     * Shows the button, and the bar container it sits in.
     */
    public void show() {
        setVisibility(View.VISIBLE);
        if (getParent() instanceof View) {
            ((View) getParent()).setVisibility(View.VISIBLE);
        }
    }

    public void dismiss() {
        setVisibility(View.GONE);
    }
}
