package com.tencent.wework.common.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.veltevio.wxwork.R;

/**
 * A confirm dialog: a title, a content area filled from a layout ({@link #setContentResId}) and a
 * positive and a negative button. Subclasses fill the content in {@link #buildContentView()},
 * which runs once the layout is inflated. A button click calls its listener (with
 * {@link DialogInterface#BUTTON_POSITIVE} or {@link DialogInterface#BUTTON_NEGATIVE}) and then
 * dismisses the dialog.
 */
public class CustomConfirmDialog extends Dialog {

    protected final Context mContext;

    private int mContentResId = 0;
    private CharSequence mTitle;
    private CharSequence mPositiveText;
    private CharSequence mNegativeText;
    private DialogInterface.OnClickListener mPositiveListener;
    private DialogInterface.OnClickListener mNegativeListener;

    private TextView mTitleView;
    private ViewGroup mContentContainer;
    private TextView mPositiveButton;
    private TextView mNegativeButton;

    public CustomConfirmDialog(Context context) {
        this(context, R.style.AppTheme_Dialog);
    }

    public CustomConfirmDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
    }

    /** The layout of the content area; set before the dialog is shown. */
    public void setContentResId(int resId) {
        mContentResId = resId;
    }

    public void setCustomTitle(CharSequence title) {
        mTitle = title;
        if (mTitleView != null) {
            applyTitle();
        }
    }

    public void setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        mPositiveText = text;
        mPositiveListener = listener;
        if (mPositiveButton != null) {
            applyButtons();
        }
    }

    public void setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        mNegativeText = text;
        mNegativeListener = listener;
        if (mNegativeButton != null) {
            applyButtons();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_info_dialog_layout);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
        mTitleView = (TextView) findViewById(R.id.custom_dialog_title);
        mContentContainer = (ViewGroup) findViewById(R.id.custom_dialog_content);
        mPositiveButton = (TextView) findViewById(R.id.custom_dialog_postive_btn);
        mNegativeButton = (TextView) findViewById(R.id.custom_dialog_negative_btn);
        applyTitle();
        if (mContentResId != 0 && mContentContainer != null) {
            mContentContainer.setVisibility(View.VISIBLE);
            LayoutInflater.from(mContext).inflate(mContentResId, mContentContainer);
        }
        buildContentView();
        applyButtons();
    }

    /** Fills the content area; the views of the content layout can be found with findViewById. */
    public void buildContentView() {
    }

    private void applyTitle() {
        if (mTitleView == null) {
            return;
        }
        mTitleView.setVisibility(TextUtils.isEmpty(mTitle) ? View.GONE : View.VISIBLE);
        mTitleView.setText(mTitle);
    }

    private void applyButtons() {
        bindButton(mPositiveButton, mPositiveText, mPositiveListener, DialogInterface.BUTTON_POSITIVE);
        bindButton(mNegativeButton, mNegativeText, mNegativeListener, DialogInterface.BUTTON_NEGATIVE);
    }

    private void bindButton(TextView button, CharSequence text, final DialogInterface.OnClickListener listener,
                            final int which) {
        if (button == null) {
            return;
        }
        if (TextUtils.isEmpty(text)) {
            button.setVisibility(View.GONE);
            return;
        }
        button.setVisibility(View.VISIBLE);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(CustomConfirmDialog.this, which);
                }
                dismiss();
            }
        });
    }
}
