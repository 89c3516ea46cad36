package com.tencent.tbs.reader.minifile.miniqb.basemodule.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.tbs.reader.minifile.miniqb.basemodule.ui.dialog.base.BaseDialog;
import com.tencent.tbs.reader.minifile.miniqb.fileutil.QbHelper;

/**
 * A dialog with a title, a message and two buttons: the confirm button has id 100 and the cancel
 * button id 101. A click goes to the button listener and then closes the dialog. An empty button
 * text leaves that button out.
 */
public class MessageDialog extends BaseDialog {

    public static final int ID_CONFIRM = 100;
    public static final int ID_CANCEL = 101;

    protected final LinearLayout body;
    protected final TextView titleView;
    protected final TextView messageView;
    private final TextView confirmButton;
    private final TextView cancelButton;
    private View.OnClickListener buttonListener = null;

    public MessageDialog(Context context, String title, String confirmText, String cancelText) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(QbHelper.dpToPx(8));
        root.setBackgroundDrawable(background);
        int padding = QbHelper.dpToPx(24);

        titleView = new TextView(context);
        titleView.setTextSize(18);
        titleView.setTextColor(0xff222222);
        titleView.setPadding(padding, padding, padding, 0);
        root.addView(titleView);
        setTitleText(title, true);

        body = new LinearLayout(context);
        body.setOrientation(LinearLayout.VERTICAL);
        body.setPadding(padding, QbHelper.dpToPx(16), padding, QbHelper.dpToPx(16));
        messageView = new TextView(context);
        messageView.setTextSize(16);
        messageView.setTextColor(0xff555555);
        body.addView(messageView);
        root.addView(body);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        cancelButton = makeButton(context, cancelText, ID_CANCEL, 0xff555555);
        confirmButton = makeButton(context, confirmText, ID_CONFIRM, 0xff2f7de1);
        buttons.addView(cancelButton, new LinearLayout.LayoutParams(0, QbHelper.dpToPx(48), 1f));
        buttons.addView(confirmButton, new LinearLayout.LayoutParams(0, QbHelper.dpToPx(48), 1f));
        root.addView(buttons);
        setContentView(root);
    }

    private TextView makeButton(Context context, String text, int id, int color) {
        TextView button = new TextView(context);
        button.setId(id);
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setTextSize(16);
        button.setTextColor(color);
        button.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (buttonListener != null) {
                    buttonListener.onClick(v);
                }
                dismiss();
            }
        });
        return button;
    }

    public void setTitleText(String title, boolean bold) {
        titleView.setText(title);
        titleView.setTypeface(null, bold ? Typeface.BOLD : Typeface.NORMAL);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    /**
     * The message's gravity and the most lines it shows.
     */
    public void setGravity(int gravity, int maxLines) {
        messageView.setGravity(gravity);
        if (maxLines > 0) {
            messageView.setMaxLines(maxLines);
        }
    }

    public void setButtonClickListener(View.OnClickListener listener) {
        buttonListener = listener;
    }
}
