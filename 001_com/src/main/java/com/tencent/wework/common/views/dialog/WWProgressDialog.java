/*
 * Builds a compact progress dialog from a layout inflated in the constructor, so the message,
 * spinner, dot and icon views already exist before onCreate runs. The static factories set the
 * message, cancel behaviour and theme in a fixed order, and show also displays the dialog, logging
 * instead of throwing if that fails. setCancelable is overridden to set touch-outside cancelling
 * as well, so every factory calls setCanceledOnTouchOutside(false) last to keep outside taps from
 * closing the dialog. Back presses go first to an optional IOnBackPressedListener, and dismiss
 * swallows exceptions.
 */
package com.tencent.wework.common.views.dialog;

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
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.WaitingDotView;

public class WWProgressDialog extends ProgressDialog {
    private static final String TAG = "ProgressDialog";

    /**
     * Lets a caller intercept the back key: returning true consumes it, and false falls through to
     * the normal dialog handling.
     */
    public interface IOnBackPressedListener {
        boolean onBackPressed(final DialogInterface dlg);
    }

    private View mContentView;

    private TextView mMsg;
    private ProgressBar mLoadingIcon;
    private WaitingDotView mWaitingDot;
    private ImageView mWxPayIcon;
    private Context mContext;

    /**
     * Null by default, in which case every back press reaches the base ProgressDialog handling.
     */
    IOnBackPressedListener onBackListener = null;

    public WWProgressDialog(final Context context) {
        this(context, R.style.AppTheme_ProgressDialog);
    }

    public WWProgressDialog(final Context context, final int theme_res_id) {
        super(context, theme_res_id);
        mContext = context;
        init();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Replaces the default ProgressDialog content with the view inflated in init, which is why
        // setMessage writes to mMsg instead of calling super.
        this.setContentView(mContentView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        WindowManager.LayoutParams params = getWindow().getAttributes(); //获取dialog窗口的属性
        // Shrinks the window to the size of its content, then passes the changed attributes back
        // through onWindowAttributesChanged so the window applies them.
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        onWindowAttributesChanged(params);
    }

    public void hideProgress() {
        if (mLoadingIcon != null) {
            mLoadingIcon.setVisibility(View.GONE);
        }
    }

    /**
     * 加载布局
     */
    private void init() {
        // Runs from the constructor, so every setter below can touch these views even before the
        // dialog is shown; the inflated root has no parent until onCreate attaches it.
        mContentView = LayoutInflater.from(mContext).inflate(
                R.layout.mm_progress_dialog_layout, null);

        mMsg = (TextView) mContentView.findViewById(R.id.progress_msg_view);
        mLoadingIcon = (ProgressBar) mContentView.findViewById(R.id.progress_bar_view);
        mWaitingDot = (WaitingDotView) mContentView.findViewById(R.id.progress_dot_view);
        mWxPayIcon = (ImageView) mContentView.findViewById(R.id.progress_pay_icon);

        // Default for a bare instance; each factory turns it off later.
        setCanceledOnTouchOutside(true);
    }

    /*
     * ProgressDialog.setCancelable里不会调用setCanceledOnTouchOutside，这里同步设置
     */
    @Override
    public void setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
        // Keeps outside-touch cancelling in step with cancelable, so setCancelable(true) also lets
        // a tap outside close the dialog unless a later call turns that off.
        setCanceledOnTouchOutside(cancelable);
    }

    /**
     * 直接设置文本，为空时隐藏文本
     */
    @Override
    public void setMessage(CharSequence message) {
        // Super is never called, so the base ProgressDialog message stays unused; null hides the
        // text view, and any non-null value makes it visible again.
        if (message == null) {
            mMsg.setVisibility(View.GONE);
        } else {
            mMsg.setVisibility(View.VISIBLE);
            mMsg.setText(message);
        }
    }

    public void setRedEnvPay() {
        // Swaps the spinner for the mWxPayIcon image and the waiting dots; the dot size goes
        // through WwUtil.dip2px, while the top padding of 8 is raw pixels and setTextSize(17) is
        // in scaled pixels.
        mLoadingIcon.setVisibility(View.GONE);
        mWxPayIcon.setVisibility(View.VISIBLE);
        mWaitingDot.setVisibility(View.VISIBLE);
        mWaitingDot.setDotSize(WwUtil.dip2px(6));
        mMsg.setPadding(0, 8, 0, 0);
        mMsg.setTextSize(17);
    }

    /**
     * 获得一个进度提示Dialog，不可取消，点击外部不会关闭
     */
    public static WWProgressDialog getProgressDialog(final Context context
            , final CharSequence message, final OnCancelListener listener) {
        WWProgressDialog progress_dialog = new WWProgressDialog(context, R.style.AppTheme_ProgressDialog);
        progress_dialog.setMessage(message);
        progress_dialog.setCancelable(false);
        progress_dialog.setOnCancelListener(listener);
        // Must come after setCancelable, which would otherwise have left outside-touch cancelling
        // equal to the cancelable flag.
        progress_dialog.setCanceledOnTouchOutside(false);
        return progress_dialog;
    }

    public static WWProgressDialog getProgressDialog(final Context context
            , final CharSequence message, final boolean cancelable, final OnCancelListener listener) {
        WWProgressDialog progress_dialog = new WWProgressDialog(context, R.style.AppTheme_ProgressDialog);
        progress_dialog.setMessage(message);
        // A back press can cancel only when cancelable is true, while outside taps stay blocked by
        // the setCanceledOnTouchOutside(false) that follows.
        progress_dialog.setCancelable(cancelable);
        progress_dialog.setOnCancelListener(listener);
        progress_dialog.setCanceledOnTouchOutside(false);
        return progress_dialog;
    }

    /**
     * 获取红包支付Dialog不能取消
     */
    public static WWProgressDialog getRedEnvPayProgressDialog(final Context context
            , final CharSequence message, OnCancelListener listener) {
        // Uses the AppTheme_WxPayDialog style instead of the default theme and applies the
        // setRedEnvPay view layout on top of the message.
        WWProgressDialog progress_dialog = new WWProgressDialog(context, R.style.AppTheme_WxPayDialog);
        progress_dialog.setMessage(message);
        progress_dialog.setRedEnvPay();
        progress_dialog.setCancelable(false);
        progress_dialog.setOnCancelListener(listener);
        progress_dialog.setCanceledOnTouchOutside(false);
        return progress_dialog;
    }

    /**
     * 显示一个进度提示Dialog
     */
    public static WWProgressDialog show(final Context context, final CharSequence message
            , final boolean cancelable, int theme_res_id
            , final OnCancelListener listener) {
        final WWProgressDialog progress_dialog = new WWProgressDialog(context, theme_res_id);
        progress_dialog.setMessage(message);
        progress_dialog.setCancelable(cancelable);
        progress_dialog.setOnCancelListener(listener);
        progress_dialog.setCanceledOnTouchOutside(false);
        // A failing show is only logged and the dialog is still returned, so the return value does
        // not tell callers whether it is on screen.
        try {
            progress_dialog.show();
        } catch (Exception e) {
            WwLog.w(TAG, "show", e);
        }
        return progress_dialog;
    }

    @Override
    public void dismiss() {
        // Exceptions from the base dismiss are logged and dropped instead of reaching the caller.
        try {
            super.dismiss();
        } catch (Exception ex) {
            WwLog.w(TAG, "dismiss exception, e = " + ex.getMessage());
        }
    }

    public void setOnBackPressedListener(IOnBackPressedListener listener) {
        this.onBackListener = listener;
    }

    @Override
    public void onBackPressed() {
        // A listener returning true consumes the event; otherwise the base handling runs, which
        // cancels the dialog when it is cancelable.
        if ((null != onBackListener) && (true == onBackListener.onBackPressed(this))) {
            return;
        }
        super.onBackPressed();
    }
}
