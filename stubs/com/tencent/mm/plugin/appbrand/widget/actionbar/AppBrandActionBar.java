// Stand-in for the mini-program runtime's page action bar: a title line.
package com.tencent.mm.plugin.appbrand.widget.actionbar;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AppBrandActionBar extends FrameLayout {
    private final TextView title;

    public AppBrandActionBar(Context context) {
        super(context);
        title = new TextView(context);
        addView(title);
    }

    public CharSequence getMainTitle() {
        return title.getText();
    }

    public void setMainTitle(CharSequence text) {
        title.setText(text);
    }
}
