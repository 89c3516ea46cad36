package com.tencent.tbs.reader.core.control;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A spinner with a loading text and a detail line, and an optional progress in percent.
 */
public class LoadingProgressView extends LinearLayout {

    private final ProgressBar spinner;
    private final TextView textView;
    private final TextView detailView;
    private int progress = 0;
    private String text = "";

    public LoadingProgressView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        spinner = new ProgressBar(context);
        spinner.setIndeterminate(true);
        addView(spinner);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        addView(textView);
        detailView = new TextView(context);
        detailView.setGravity(Gravity.CENTER);
        detailView.setVisibility(GONE);
        addView(detailView);
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        refresh();
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
        detailView.setTextColor(color);
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        refresh();
    }

    /**
     * Shows the text, with the progress after it once there is some.
     */
    public void refresh() {
        textView.setText(progress > 0 ? text + " " + progress + "%" : text);
    }

    public void setDetailProgress(String detail) {
        detailView.setText(detail);
        detailView.setVisibility(detail == null || detail.isEmpty() ? GONE : VISIBLE);
    }

    public void startLoading() {
        spinner.setVisibility(View.VISIBLE);
    }

    public void stopLoading() {
        spinner.setVisibility(View.GONE);
    }
}
