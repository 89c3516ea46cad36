/*
 * Dialog that asks for a phone number next to an international dialing code, with a title, a
 * message and two buttons. config stores the texts, the code and the listener in Data. It must run
 * before the dialog is created, because onCreate builds the views through initView and copies
 * those values into them once. Clicks on the code selector, the negative button or the positive
 * button all report to the listener with the current code and typed number, and the dialog does
 * not dismiss itself. setInternationalCode can change the code later and refreshes the label only
 * once the views exist.
 */
package com.tencent.wework.common.views;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.model.CountryNumberData;

public class InternationalPhoneInputDialog extends WwDialog implements View.OnClickListener {
    /**
     * View references, filled in by initView; null until onCreate has run.
     */
    protected ViewHolder mViewHolder = new ViewHolder();
    /**
     * Values from config, read when the views are built and on every click.
     */
    private Data mData = new Data();

    public static final class ViewHolder {
        TextView content;
        TextView internationalCode;
        View internationalCodeContainer;
        TextView negativeButton;
        RelativeLayout phoneContanier;
        EditText phoneInput;
        TextView positiveButton;
        TextView title;

        protected ViewHolder() {
        }
    }

    static final class Data {
        String content;
        CountryNumberData internationalCode;
        String negativeBtnText;
        String positiveBtnText;
        String title;

        private Data() {
        }
    }

    private InternationalPhoneInputDialogListener mListener = null;

    public InternationalPhoneInputDialog(Context context) {
        this(context, R.style.AppTheme_Dialog);
    }

    public InternationalPhoneInputDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires this before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_international_phone_input);
        initView();
    }

    protected void initView() {
        this.mViewHolder.title = (TextView) findViewById(com.tencent.R.id.title);
        this.mViewHolder.title.setText(this.mData.title);
        this.mViewHolder.content = (TextView) findViewById(com.tencent.R.id.content);
        this.mViewHolder.content.setText(this.mData.content);
        this.mViewHolder.internationalCode = (TextView) findViewById(R.id.international_code);
        // The code must be set by config before creation, since getCode is called on it here; a
        // code of 44 shows as "+44".
        this.mViewHolder.internationalCode.setText("+" + this.mData.internationalCode.getCode());
        this.mViewHolder.internationalCodeContainer = findViewById(R.id.international_code_container);
        this.mViewHolder.internationalCodeContainer.setOnClickListener(this);
        this.mViewHolder.positiveButton = (TextView) findViewById(R.id.positive_button);
        this.mViewHolder.positiveButton.setText(this.mData.positiveBtnText);
        this.mViewHolder.positiveButton.setOnClickListener(this);
        this.mViewHolder.negativeButton = (TextView) findViewById(R.id.negative_button);
        this.mViewHolder.negativeButton.setText(this.mData.negativeBtnText);
        this.mViewHolder.negativeButton.setOnClickListener(this);
        // phoneInput is the field read by getPhoneInputEditText and by every click; it is null
        // before onCreate.
        this.mViewHolder.phoneInput = (EditText) findViewById(R.id.phone_number_input);
        this.mViewHolder.phoneContanier = (RelativeLayout) findViewById(R.id.phone_contaniner);
    }

    /**
     * Only stores values; calling it after the dialog is shown does not update the visible texts
     * or buttons.
     */
    public void config(String title2, String content2, CountryNumberData internationalCode, String positiveBtnText2, String negativeBtnText2, InternationalPhoneInputDialogListener listener) {
        this.mData.title = title2;
        this.mData.content = content2;
        this.mData.internationalCode = internationalCode;
        this.mData.positiveBtnText = positiveBtnText2;
        this.mData.negativeBtnText = negativeBtnText2;
        this.mListener = listener;
    }

    public void setInternationalCode(CountryNumberData internationalCode) {
        this.mData.internationalCode = internationalCode;
        // Before onCreate the label does not exist yet; initView later shows the stored code.
        if (this.mViewHolder.internationalCode != null) {
            this.mViewHolder.internationalCode.setText("+" + this.mData.internationalCode.getCode());
        }
    }

    public EditText getPhoneInputEditText() {
        return this.mViewHolder.phoneInput;
    }

    /**
     * Each click sends the matching which value (1 positive, 2 negative, 3 code selector) with the
     * current code and the number text; without a listener the click is ignored.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.international_code_container:
                if (this.mListener != null) {
                    this.mListener.onDialogClick(3, this.mData.internationalCode.getCode(), this.mViewHolder.phoneInput.getText().toString());
                    return;
                }
                return;
            case R.id.negative_button:
                if (this.mListener != null) {
                    this.mListener.onDialogClick(2, this.mData.internationalCode.getCode(), this.mViewHolder.phoneInput.getText().toString());
                    return;
                }
                return;
            case R.id.positive_button:
                if (this.mListener != null) {
                    this.mListener.onDialogClick(1, this.mData.internationalCode.getCode(), this.mViewHolder.phoneInput.getText().toString());
                    return;
                }
                return;
            default:
                return;
        }
    }
}
