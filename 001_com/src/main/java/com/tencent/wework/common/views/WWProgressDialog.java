/*
 * Builds a progress dialog with a custom inflated layout showing a spinner, a message, optional
 * waiting dots and a payment icon. The content view is inflated in the constructor, so the setters
 * work before the dialog is shown, and onCreate installs it and sizes the window to wrap its
 * content. Static factories configure the message and cancel behaviour and register the new dialog
 * with a dialog utility. show and dismiss catch and log exceptions rather than throw them. An
 * optional back-press listener can consume the back key before the default handling runs.
 */
package com.tencent.wework.common.views;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tencent.wework.basemodel.R;
import com.tencent.wework.common.utils.BaseDialogUtil;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;

import java.lang.ref.SoftReference;

public class WWProgressDialog extends ProgressDialog {
    private static final String TAG = "ProgressDialog";
    private Context mContext;
    private TextView mMsg;
    private ProgressBar mLoadingIcon;
    private WaitingDotView mWaitingDot;
    private ImageView mWxPayIcon;
    private View mContentView;
    /**
     * When set and returning true, the back press is consumed and the dialog stays open.
     */
    IOnBackPressedListener onBackListener = null;

    public WWProgressDialog(Context context) {
        this(context, R.style.AppTheme_ProgressDialog);
    }

    public WWProgressDialog(Context context, int theme) {
        super(context, theme);
        this.mContext = context;
        init();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mContentView was inflated in init, so it is ready by the time onCreate runs after the
        // first show.
        setContentView(mContentView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Wrap content overrides the theme's window size, so the window only covers the inflated
        // layout.
        params.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        onWindowAttributesChanged(params);
    }

    public void hideProgress(){
        if(mLoadingIcon != null){
            mLoadingIcon.setVisibility(View.GONE);
        }
    }

    private void init() {
        mContentView = LayoutInflater.from(mContext)
                .inflate(R.layout.mm_progress_dialog_layout, null);

        mMsg = (TextView) mContentView.findViewById(R.id.progress_msg_view);
        mLoadingIcon = (ProgressBar) mContentView.findViewById(R.id.progress_bar_view);
        mWaitingDot = (WaitingDotView) mContentView.findViewById(R.id.progress_dot_view);
        mWxPayIcon = (ImageView) mContentView.findViewById(R.id.progress_pay_icon);
        // The default is true, but setCancelable and every factory override it.
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void setCancelable(boolean flag) {
        super.setCancelable(flag);
        // Ties touch-outside cancelling to the cancelable flag. The factories call
        // setCanceledOnTouchOutside(false) afterwards, so their dialogs never close on an outside
        // touch.
        this.setCanceledOnTouchOutside(flag);
    }

    @Override
    public void setMessage(CharSequence message) {
        // Only null hides the text; an empty string leaves an empty visible view. The base class
        // is not called, so only the custom text view shows the message.
        if (message == null) {
            mMsg.setVisibility(View.GONE);
        } else {
            mMsg.setVisibility(View.VISIBLE);
            mMsg.setText(message);
        }
    }

    public void setRedEnvPay() {
        // Replaces the spinner with the payment icon and animated dots. The padding is in raw
        // pixels while the dot size is converted from 6dp, and setTextSize(17) is in sp.
        mLoadingIcon.setVisibility(View.GONE);
        mWxPayIcon.setVisibility(View.VISIBLE);

        mWaitingDot.setVisibility(View.VISIBLE);
        mWaitingDot.setDotSize(WwUtil.dip2px(6));
        mMsg.setPadding(0, 8, 0, 0);
        mMsg.setTextSize(17);
    }

    public static WWProgressDialog getProgressDialog(Context context, CharSequence message,
                                                     OnCancelListener cancelListener) {
        WWProgressDialog dlg = new WWProgressDialog(context, R.style.AppTheme_ProgressDialog);
        dlg.setMessage(message);
        // This variant is never cancelable by back or touch; cancelListener only fires if cancel()
        // is called in code.
        dlg.setCancelable(false);
        dlg.setOnCancelListener(cancelListener);
        dlg.setCanceledOnTouchOutside(false);
        // Only a soft reference is kept, so the static slot never holds the dialog alive on its
        // own.
        DialogUtil.sCustomProgressDialogRef = new SoftReference<WWProgressDialog>(dlg);
        return dlg;
    }

    public static WWProgressDialog getProgressDialog(Context context,
                                                     CharSequence message,
                                                     boolean indeterminate,
                                                     OnCancelListener cancelListener) {
        WWProgressDialog dlg = new WWProgressDialog(context, R.style.AppTheme_ProgressDialog);
        dlg.setMessage(message);
        // The indeterminate argument becomes the cancelable flag, so passing true lets the back
        // key cancel.
        dlg.setCancelable(indeterminate);
        dlg.setOnCancelListener(cancelListener);
        dlg.setCanceledOnTouchOutside(false);
        // Unlike the other two factories, this one registers through BaseDialogUtil rather than
        // setting the soft reference directly.
        BaseDialogUtil.setCustomProgressDialog(dlg);
        return dlg;
    }

    public static WWProgressDialog getRedEnvPayProgressDialog(Context context, CharSequence message,
                                                              OnCancelListener cancelListener) {
        // Uses the payment theme, and setRedEnvPay is applied before the dialog is ever shown.
        WWProgressDialog dlg = new WWProgressDialog(context, R.style.AppTheme_WxPayDialog);
        dlg.setMessage(message);
        dlg.setRedEnvPay();
        dlg.setCancelable(false);
        dlg.setOnCancelListener(cancelListener);
        dlg.setCanceledOnTouchOutside(false);
        DialogUtil.sCustomProgressDialogRef = new SoftReference<WWProgressDialog>(dlg);
        return dlg;
    }

    public static WWProgressDialog show(Context context,
                                        CharSequence message,
                                        boolean indeterminate,
                                        int drawableIcon,
                                        OnCancelListener cancelListener) {
        // Builds through the three-argument factory, so the dialog is not cancelable; the
        // indeterminate and drawableIcon arguments do not affect it.
        WWProgressDialog dlg = getProgressDialog(context, message, cancelListener);
        try {
            // A failing show is logged rather than thrown, and the dialog is returned either way,
            // so callers must not assume it is on screen.
            dlg.show();
        } catch (Exception e) {
            WwLog.w(TAG, "show", e);
        }
        return dlg;
    }

    @Override
    public void dismiss() {
        try {
            // Exceptions from the base dismiss are logged and swallowed, so calling dismiss is
            // never fatal to the caller.
            super.dismiss();
        } catch (Exception error) {
            WwLog.w(TAG, "dismiss exception, e = " + error.getMessage());
        }
    }

    @Override
    public void onBackPressed() {
        if(onBackListener != null && onBackListener.onBackPressed(this)){
            return;
        }
        super.onBackPressed();
    }

    public void setOnBackPressedListener(IOnBackPressedListener listener){
        onBackListener = listener;
    }

    public interface IOnBackPressedListener{
        boolean onBackPressed(DialogInterface dialog);
    }

}
