// Stand-in for the mini-program runtime's profile footer button.
package com.tencent.mm.plugin.appbrand.ui;

import android.view.View;
import android.widget.TextView;

public class AppBrandProfileFooterItemViewHolder {
    public TextView button;

    public void bind(TextView button) {
        this.button = button;
    }

    public void bindClick(View.OnClickListener listener) {
        if (button != null) {
            button.setOnClickListener(listener);
        }
    }

    public void setVisible(boolean visible) {
        if (button != null) {
            button.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void updateContent(String text) {
        if (button != null) {
            button.setText(text);
        }
    }
}
