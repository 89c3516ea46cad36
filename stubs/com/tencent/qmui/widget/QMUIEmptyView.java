package com.tencent.qmui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the QMUI kit's empty view: a centred title and detail text, shown or hidden.
 */
public class QMUIEmptyView extends LinearLayout {
    private final TextView titleView;
    private final TextView detailView;

    public QMUIEmptyView(Context context) {
        this(context, null);
    }

    public QMUIEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        detailView = new TextView(context);
        detailView.setGravity(Gravity.CENTER);
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(detailView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }

    /** Shows the view with the title and detail; a null text hides its line. */
    public void show(String title, String detail) {
        setText(titleView, title);
        setText(detailView, detail);
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    private static void setText(TextView view, String text) {
        view.setText(text);
        view.setVisibility(text != null ? View.VISIBLE : View.GONE);
    }
}
