/*
 * Single-line phone entry made of a tappable country code label and a clearable number field, with
 * an optional red error bar along the bottom edge. The view registers itself as the field's text
 * watcher and editor action listener and passes each event on to outer listeners set through the
 * Controller. The Controller is also the only way to read or change the view's state. Tapping the
 * code container calls the selector listener. setError and dispatchDraw together draw the error
 * bar, and focus changes swap the field background only after setOnFoucsChange has been called.
 */
package com.tencent.wework.common.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.tencent.qmui.util.QMUIDisplayHelper;
import com.tencent.wework.basemodel.R;
import com.tencent.wework.common.controller.InternationalCodeEngine;
import com.tencent.wework.common.model.CountryNumberData;
import com.tencent.wework.common.utils.StringUtil;

public final class InternationalPhoneNumberLineView extends RelativeLayout implements TextWatcher, View.OnClickListener, TextView.OnEditorActionListener {
    private static final String LOG_TAG_KROSS = "InternationalPhoneNumberLineView";
    private Controller mController = new Controller();
    /**
     * Selected country, null until setDataAndUpdateView; the country getters return an empty
     * string while it is null.
     */
    private CountryNumberData mData = null;
    /**
     * Created on the first setError(true) and kept, as is the bar height in pixels.
     */
    private Paint mErrorPaint;
    private int mErrorSeparatorHeight = 0;
    private boolean mIsError = false;
    /**
     * Last focus state seen, so the background is only reset when focus actually changes.
     */
    private boolean mIsFoucs = false;
    private InternationalPhoneNumberLineViewListener mListener = null;
    private TextView.OnEditorActionListener mOutEditorActionListener = null;
    private TextWatcher mOuterTextWatcher = null;
    private ViewHolder mViewHolder = new ViewHolder();

    public interface InternationalPhoneNumberLineViewListener {
        void onCountrySelectorClick();
    }

    final class ViewHolder {
        View bottomDivider;
        TextView countryName;
        View countryNameContainer;
        View numberContanier;
        ClearableEditText phoneNumberInput;

        private ViewHolder() {
        }
    }

    /**
     * Inner class working on the outer view's fields; getController returns the one instance made
     * with the view.
     */
    public final class Controller {
        public Controller() {
        }

        public void setListener(InternationalPhoneNumberLineViewListener listener) {
            InternationalPhoneNumberLineView.this.mListener = listener;
        }

        public void setTextWatcher(TextWatcher outerTextWatcher) {
            InternationalPhoneNumberLineView.this.mOuterTextWatcher = outerTextWatcher;
        }

        public void setOnEditorActionListener(TextView.OnEditorActionListener onEditorActionListener) {
            InternationalPhoneNumberLineView.this.mOutEditorActionListener = onEditorActionListener;
        }

        /**
         * Until this is called, the input keeps its layout background and focus changes are
         * ignored.
         */
        public void setOnFoucsChange() {
            InternationalPhoneNumberLineView.this.mViewHolder.phoneNumberInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                public void onFocusChange(View view, boolean hasFocus) {
                    if (InternationalPhoneNumberLineView.this.mIsFoucs != hasFocus) {
                        InternationalPhoneNumberLineView.this.mIsFoucs = hasFocus;
                        InternationalPhoneNumberLineView.this.setEditTextBg();
                    }
                }
            });
        }

        public String getSelectedCountryName() {
            if (InternationalPhoneNumberLineView.this.mData == null) {
                return "";
            }
            return InternationalPhoneNumberLineView.this.mData.getName();
        }

        public String getSelectedCountryCode() {
            if (InternationalPhoneNumberLineView.this.mData == null) {
                return "";
            }
            return InternationalPhoneNumberLineView.this.mData.getCode();
        }

        public String getPhoneNumber() {
            return InternationalPhoneNumberLineView.this.mViewHolder.phoneNumberInput.getText().toString();
        }

        public void setDataAndUpdateView(CountryNumberData data) {
            InternationalPhoneNumberLineView.this.mData = data;
            // data must not be null. The label shows only the code through template_country_code,
            // unlike InternationalPhoneNumberView, which also shows the name.
            InternationalPhoneNumberLineView.this.mViewHolder.countryName.setText(InternationalPhoneNumberLineView.this.getResources().getString(R.string.template_country_code, data.getCode()));
        }

        public void setMobile(String mobile) {
            // Null or empty input clears the field; setting text also fires the text watchers,
            // including the outer one.
            InternationalPhoneNumberLineView.this.mViewHolder.phoneNumberInput.setText(StringUtil.isNullOrEmpty(mobile) ? "" : mobile);
        }

        public EditText getPhoneNumberEditText() {
            return InternationalPhoneNumberLineView.this.mViewHolder.phoneNumberInput;
        }

        public View getCountryNameContainer() {
            return InternationalPhoneNumberLineView.this.mViewHolder.countryNameContainer;
        }

        public View getLineDivider() {
            // Looked up by id on every call instead of being kept in the ViewHolder.
            return InternationalPhoneNumberLineView.this.findViewById(R.id.h_divider_4);
        }

        public View getBottomDivider() {
            return InternationalPhoneNumberLineView.this.mViewHolder.bottomDivider;
        }

        /**
         * Changes all three views together; the container keeps its click listener, but a disabled
         * view does not deliver clicks.
         */
        public void setEnable(boolean enable) {
            InternationalPhoneNumberLineView.this.mViewHolder.countryNameContainer.setEnabled(enable);
            InternationalPhoneNumberLineView.this.mViewHolder.countryName.setEnabled(enable);
            InternationalPhoneNumberLineView.this.mViewHolder.phoneNumberInput.setEnabled(enable);
        }

        public void setError(boolean isError) {
            InternationalPhoneNumberLineView.this.mIsError = isError;
            // The paint is built once, red and filled, and the bar height is 2dp converted to
            // pixels; clearing the error keeps both for later use.
            if (isError && InternationalPhoneNumberLineView.this.mErrorPaint == null) {
                InternationalPhoneNumberLineView.this.mErrorPaint = new Paint();
                InternationalPhoneNumberLineView.this.mErrorPaint.setStyle(Paint.Style.FILL);
                InternationalPhoneNumberLineView.this.mErrorPaint.setColor(ContextCompat.getColor(InternationalPhoneNumberLineView.this.getContext(), R.color.config_color_red));
                InternationalPhoneNumberLineView.this.mErrorSeparatorHeight = QMUIDisplayHelper.dp2px(InternationalPhoneNumberLineView.this.getContext(), 2);
            }
            // Forces a redraw so dispatchDraw adds or removes the bar.
            InternationalPhoneNumberLineView.this.invalidate();
        }
    }

    public InternationalPhoneNumberLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.international_phone_number_single_line_view, this);
        this.mViewHolder.countryName = (TextView) findViewById(R.id.country_name);
        this.mViewHolder.phoneNumberInput = (ClearableEditText) findViewById(R.id.phone_number_input);
        // The view itself is the watcher and editor listener and forwards to whatever outer ones
        // are set later, so callers can swap them without touching the field.
        this.mViewHolder.phoneNumberInput.addTextChangedListener(this);
        this.mViewHolder.phoneNumberInput.setOnEditorActionListener(this);
        this.mViewHolder.countryNameContainer = findViewById(R.id.countries_and_regions_container);
        this.mViewHolder.numberContanier = findViewById(R.id.number_input_container);
        this.mViewHolder.countryNameContainer.setOnClickListener(this);
        this.mViewHolder.bottomDivider = findViewById(R.id.h_divider_3);
        // Calls initData on the shared InternationalCodeEngine with this context every time such a
        // view is built.
        InternationalCodeEngine.INSTANCE.initData(getContext());
        // Clears the ViewGroup default that marks the view as drawing nothing itself.
        setWillNotDraw(false);
    }

    public Controller getController() {
        return this.mController;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        if (this.mListener != null) {
            this.mListener.onCountrySelectorClick();
        }
    }

    private void setEditTextBg() {
        // Selected divider background while focused, normal one otherwise.
        if (this.mIsFoucs) {
            this.mViewHolder.phoneNumberInput.setBackgroundResource(R.drawable.login_input_verify_edittext_divider_selected);
        } else {
            this.mViewHolder.phoneNumberInput.setBackgroundResource(R.drawable.login_input_verify_edittext_divider_normal);
        }
    }

    @Override // android.text.TextWatcher
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (this.mOuterTextWatcher != null) {
            this.mOuterTextWatcher.onTextChanged(s, start, before, count);
        }
    }

    @Override // android.text.TextWatcher
    public void afterTextChanged(Editable s) {
        if (this.mOuterTextWatcher != null) {
            this.mOuterTextWatcher.afterTextChanged(s);
        }
    }

    @Override // android.text.TextWatcher
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (this.mOuterTextWatcher != null) {
            this.mOuterTextWatcher.beforeTextChanged(s, start, count, after);
        }
    }

    @Override // android.widget.TextView.OnEditorActionListener
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (this.mOutEditorActionListener != null) {
            // Without an outer listener false is returned, so the event is not consumed and the
            // field keeps its default action handling.
            return this.mOutEditorActionListener.onEditorAction(v, actionId, event);
        }
        return false;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The bar is drawn after the children, so it lies on top of them. Example: a height of
        // 120px and a 6px bar (2dp at density 3) fill the rectangle from y 114 to 120 across the
        // full width.
        super.dispatchDraw(canvas);
        if (this.mIsError && this.mErrorPaint != null) {
            int width = getWidth();
            int height = getHeight();
            canvas.drawRect(0.0f, (float) (height - this.mErrorSeparatorHeight), (float) width, (float) height, this.mErrorPaint);
        }
    }
}
