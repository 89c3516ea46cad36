package com.tencent.wework.enterprisemgr.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.WwUtil;

/**
 * Verification code input of the login pages: the code field, a "get code" button and an error
 * line under them. Getting a code tells the listener and counts 60 seconds down on the button,
 * during which it cannot be pressed again; resetGetVerifyCode stops the count.
 */
public class VerifyInputLayout extends LinearLayout {

    public interface ActionListener {
        void onClickGetCode();
    }

    private static final int COUNT_DOWN_SECONDS = 60;

    private final EditText mInputView;
    private final TextView mGetCodeView;
    private final TextView mErrorView;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private ActionListener mActionListener;
    private boolean mGetCodeEnable = true;
    private int mRemainSeconds = 0;

    private final Runnable mCountDown = new Runnable() {
        @Override
        public void run() {
            mRemainSeconds--;
            if (mRemainSeconds > 0) {
                mGetCodeView.setText(WwUtil.getString(R.string.login_verify_code_send_count_down_label, mRemainSeconds));
                mHandler.postDelayed(this, 1000);
            } else {
                resetGetVerifyCode();
            }
        }
    };

    public VerifyInputLayout(Context context) {
        this(context, null);
    }

    public VerifyInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        LinearLayout inputLine = new LinearLayout(context);
        inputLine.setOrientation(HORIZONTAL);
        inputLine.setGravity(Gravity.CENTER_VERTICAL);
        mInputView = new EditText(context);
        mInputView.setInputType(InputType.TYPE_CLASS_NUMBER);
        mInputView.setSingleLine(true);
        inputLine.addView(mInputView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mGetCodeView = new TextView(context);
        mGetCodeView.setGravity(Gravity.CENTER);
        int padding = WwUtil.dip2px(8);
        mGetCodeView.setPadding(padding, padding, padding, padding);
        mGetCodeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickGetCode();
            }
        });
        inputLine.addView(mGetCodeView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(inputLine, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mErrorView = new TextView(context);
        mErrorView.setTextColor(0xFFE64340);
        mErrorView.setVisibility(GONE);
        addView(mErrorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        resetGetVerifyCode();
    }

    public EditText getInputView() {
        return mInputView;
    }

    public void setActionListener(ActionListener listener) {
        mActionListener = listener;
    }

    /**
     * Asks for a code as the button does: ignored while counting down or disabled.
     */
    public void onClickGetCode() {
        if (mRemainSeconds > 0 || !mGetCodeEnable) {
            return;
        }
        mRemainSeconds = COUNT_DOWN_SECONDS;
        mGetCodeView.setEnabled(false);
        mGetCodeView.setText(WwUtil.getString(R.string.login_verify_code_send_count_down_label, mRemainSeconds));
        mHandler.postDelayed(mCountDown, 1000);
        if (mActionListener != null) {
            mActionListener.onClickGetCode();
        }
    }

    public void resetGetVerifyCode() {
        mHandler.removeCallbacks(mCountDown);
        mRemainSeconds = 0;
        mGetCodeView.setText(R.string.login_get_verifycode);
        mGetCodeView.setEnabled(mGetCodeEnable);
    }

    /**
     * Takes effect at once unless a count is running; the button is enabled again after it.
     */
    public void setGetVerityCodeEnable(boolean enable) {
        mGetCodeEnable = enable;
        if (mRemainSeconds <= 0) {
            mGetCodeView.setEnabled(enable);
        }
    }

    /**
     * null or empty hides the error line.
     */
    public void setError(CharSequence error) {
        mErrorView.setText(error);
        mErrorView.setVisibility(TextUtils.isEmpty(error) ? GONE : VISIBLE);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        resetGetVerifyCode();
    }
}
