package com.tencent.tbs.reader.minifile.miniqb.basemodule.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.tbs.reader.minifile.miniqb.basemodule.ui.dialog.base.BaseDialog;
import com.tencent.tbs.reader.minifile.miniqb.fileutil.QbHelper;

/**
 * The dialog that offers the browser: an icon, a title, a message, a sub text and a tip, one
 * action button and a close mark. The host context gives the reader's resources; the extras are
 * the bar bundle the dialog was made for.
 */
public class ConfirmDialog extends BaseDialog {

    private final Context hostContext;
    private Bundle extras = null;
    private final ImageView iconView;
    private final TextView titleView;
    private final TextView messageView;
    private final TextView subTextView;
    private final TextView tipView;
    private final TextView actionButton;
    private final TextView closeButton;

    public ConfirmDialog(Context context, Context hostContext) {
        super(context);
        this.hostContext = hostContext;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(QbHelper.dpToPx(8));
        root.setBackgroundDrawable(background);
        int padding = QbHelper.dpToPx(20);
        root.setPadding(padding, padding, padding, padding);

        closeButton = new TextView(context);
        closeButton.setText("×");
        closeButton.setTextSize(20);
        closeButton.setTextColor(0xff999999);
        LinearLayout.LayoutParams closeParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        closeParams.gravity = Gravity.RIGHT;
        root.addView(closeButton, closeParams);

        iconView = new ImageView(context);
        iconView.setVisibility(View.GONE);
        root.addView(iconView);
        titleView = addText(root, 18, 0xff222222);
        messageView = addText(root, 16, 0xff555555);
        subTextView = addText(root, 14, 0xff888888);
        tipView = addText(root, 12, 0xfff5a623);

        actionButton = new TextView(context);
        actionButton.setGravity(Gravity.CENTER);
        actionButton.setTextColor(Color.WHITE);
        actionButton.setTextSize(16);
        GradientDrawable buttonBackground = new GradientDrawable();
        buttonBackground.setColor(0xff2f7de1);
        buttonBackground.setCornerRadius(QbHelper.dpToPx(4));
        actionButton.setBackgroundDrawable(buttonBackground);
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, QbHelper.dpToPx(44));
        buttonParams.topMargin = QbHelper.dpToPx(16);
        root.addView(actionButton, buttonParams);
        setContentView(root);
    }

    private TextView addText(LinearLayout root, int size, int color) {
        TextView view = new TextView(getContext());
        view.setTextSize(size);
        view.setTextColor(color);
        view.setVisibility(View.GONE);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = QbHelper.dpToPx(8);
        root.addView(view, params);
        return view;
    }

    private static void show(TextView view, String text, int gravity) {
        view.setText(text);
        view.setGravity(gravity);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    public Context getHostContext() {
        return hostContext;
    }

    public void setTitle(String title) {
        show(titleView, title, Gravity.CENTER);
    }

    public void setExtras(Bundle extras) {
        this.extras = extras;
    }

    public Bundle getExtras() {
        return extras;
    }

    public void setMessage(String message, int gravity) {
        show(messageView, message, gravity);
    }

    public void setSubText(String text, int gravity) {
        show(subTextView, text, gravity);
    }

    public void setTipText(String text) {
        show(tipView, text, Gravity.CENTER);
    }

    public void setIcon(Drawable icon) {
        iconView.setImageDrawable(icon);
        iconView.setVisibility(icon == null ? View.GONE : View.VISIBLE);
    }

    public void setButtonText(String text) {
        actionButton.setText(text);
    }

    public void setPositiveListener(View.OnClickListener listener) {
        actionButton.setOnClickListener(listener);
    }

    public void setNegativeListener(View.OnClickListener listener) {
        closeButton.setOnClickListener(listener);
    }

    /**
     * The dialog belongs to the activity from now on; a null activity is ignored.
     */
    public void attachActivity(Activity activity) {
        if (activity != null) {
            setOwnerActivity(activity);
        }
    }
}
