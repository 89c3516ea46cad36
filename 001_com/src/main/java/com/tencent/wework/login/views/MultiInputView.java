/*
 * Provides a pair of labelled input fields, upper and lower, each an EditText inside a Material
 * TextInputLayout from multi_input_layout. initData reads the hints from XML attributes, and
 * bindView binds the fields and sizes their hints to the font level. initView then wires the
 * listeners and applies the hints, so it depends on both having run first. Every text change in
 * either field clears both error messages and notifies the IInputListener, and the Done action on
 * the lower field hides the keyboard and notifies it too. Focus changes are forwarded to optional
 * per-field listeners, and enabling or disabling applies to both fields.
 */
package com.tencent.wework.login.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.veltevio.wxwork.R;
import com.tencent.qmui.util.QMUIViewHelper;
import com.tencent.wework.common.model.FontEngine;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.BaseLinearLayout;

public class MultiInputView extends BaseLinearLayout implements View.OnFocusChangeListener, TextView.OnEditorActionListener {
    private static final String TAG = "LocalLoginInputView";
    /**
     * Optional; every callback checks it for null, so leaving it unset only drops the
     * notifications.
     */
    private IInputListener mInputListener;
    protected EditText mLowerEditText;
    private View.OnFocusChangeListener mLowerFocusChangeListener;
    private String mLowerHint;
    protected TextInputLayout mLowerWrapper;
    protected EditText mUpperEditText;
    private View.OnFocusChangeListener mUpperFocusChangeListener;
    private String mUpperHint;
    protected TextInputLayout mUpperWrapper;

    /**
     * Callbacks fired by the text watchers on each change to a field, and by the Done editor
     * action on the lower field.
     */
    public interface IInputListener {
        void onMultiInputViewDoneAction();

        void onMultiInputViewLowerInfoChanged();

        void onMultiInputViewUpperInfoChanged();
    }

    public MultiInputView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public void requestFocus(boolean isUpperEdittext) {
        if (isUpperEdittext) {
            this.mUpperEditText.requestFocus();
        } else {
            this.mLowerEditText.requestFocus();
        }
    }

    public EditText getmUpperEditText() {
        return this.mUpperEditText;
    }

    public EditText getmLowerEditText() {
        return this.mLowerEditText;
    }

    /**
     * Moves the cursor to the end of the new text. Setting the text fires the upper watcher, which
     * clears errors on both fields and notifies the listener.
     */
    public void setUpperInfo(String info) {
        this.mUpperEditText.setText(info);
        this.mUpperEditText.setSelection(StringUtil.getLength(info));
    }

    /**
     * Does not set the selection afterwards. The lower watcher still fires, clearing errors and
     * notifying the listener.
     */
    public void setLowerInfo(String info) {
        this.mLowerEditText.setText(info);
    }

    public void setUpperHint(String hint) {
        this.mUpperWrapper.setHint(hint);
    }

    public void setLowerHint(String hint) {
        this.mLowerWrapper.setHint(hint);
    }

    public String getUpperInfo() {
        return StringUtil.toString(this.mUpperEditText.getText());
    }

    public String getLowerInfo() {
        return StringUtil.toString(this.mLowerEditText.getText());
    }

    public void setUpperInputType(int upperType) {
        this.mUpperEditText.setInputType(upperType);
    }

    public void setLowerInputType(int lowerType) {
        this.mLowerEditText.setInputType(lowerType);
    }

    /**
     * Replaces every filter on the upper field with a single length filter, so any filter set
     * earlier is dropped; setLowerInputLimit does the same for the lower field.
     */
    public void setUpperInputLimit(int inputLimit) {
        this.mUpperEditText.setFilters(new InputFilter.LengthFilter[]{new InputFilter.LengthFilter(inputLimit)});
    }

    public void setLowerInputLimit(int setLowerInputLimit) {
        this.mLowerEditText.setFilters(new InputFilter.LengthFilter[]{new InputFilter.LengthFilter(setLowerInputLimit)});
    }

    public void setUpperErrorInfo(String info) {
        this.mUpperWrapper.setError(info);
    }

    public void setLowerErrorInfo(String info) {
        this.mLowerWrapper.setError(info);
    }

    public void setInputListener(IInputListener listener) {
        this.mInputListener = listener;
    }

    public boolean isUpperEmpty() {
        return TextUtils.isEmpty(this.mUpperEditText.getText());
    }

    public boolean isLowerEmpty() {
        return TextUtils.isEmpty(this.mLowerEditText.getText());
    }

    /**
     * True only when both fields are empty, while isIncomplete is true when either one is. With
     * upper "a" and lower empty, isEmpty gives false and isIncomplete gives true.
     */
    public boolean isEmpty() {
        return isUpperEmpty() && isLowerEmpty();
    }

    public boolean isIncomplete() {
        return isUpperEmpty() || isLowerEmpty();
    }

    /**
     * Blanks the error text only on wrappers with error display enabled and leaves that setting as
     * it is; disableErrorInfo turns the display off on both.
     */
    public void clearErrorInfo() {
        if (this.mUpperWrapper.isErrorEnabled()) {
            this.mUpperWrapper.setError("");
        }
        if (this.mLowerWrapper.isErrorEnabled()) {
            this.mLowerWrapper.setError("");
        }
    }

    public void disableErrorInfo() {
        this.mUpperWrapper.setErrorEnabled(false);
        this.mLowerWrapper.setErrorEnabled(false);
    }

    @Override
    public void initData(Context mContext, AttributeSet attrs) {
        super.initData(mContext, attrs);
        // Index 0 of the MultiInputView styleable sets the lower hint and index 2 sets the upper
        // hint; other indices are ignored. A hint whose attribute is absent keeps its field unset.
        // The array is recycled after the loop.
        TypedArray mTypeArray = mContext.obtainStyledAttributes(attrs, R.styleable.MultiInputView);
        int length = mTypeArray.getIndexCount();
        for (int i = 0; i < length; i++) {
            int mAttr = mTypeArray.getIndex(i);
            if (mAttr == 0) {
                this.mLowerHint = StringUtil.toString(mTypeArray.getString(mAttr));
            } else if (mAttr == 2) {
                this.mUpperHint = StringUtil.toString(mTypeArray.getString(mAttr));
            }
        }
        mTypeArray.recycle();
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        return inflater.inflate(R.layout.multi_input_layout, this);
    }

    @Override
    public void bindView() {
        super.bindView();
        // Each edit text is taken from its wrapper and given a freshly generated id, so edit texts
        // from separate instances of this view do not share an id.
        this.mUpperWrapper = findViewById(R.id.login_account_name_wrapper);
        this.mLowerWrapper = findViewById(R.id.login_account_password_wrapper);
        this.mUpperEditText = this.mUpperWrapper.getEditText();
        this.mUpperEditText.setId(QMUIViewHelper.generateViewId());
        this.mLowerEditText = this.mLowerWrapper.getEditText();
        this.mLowerEditText.setId(QMUIViewHelper.generateViewId());
        // Font levels 1 and 2 share the normal hint style, and levels 3, 4 and 5 step up in size.
        // Any other level keeps the hint appearance from the layout.
        int fontLevel = FontEngine.getInstance().getFontLevel();
        if (fontLevel == 1 || fontLevel == 2) {
            this.mUpperWrapper.setHintTextAppearance(com.tencent.wework.login.R.style.input_layout_hint_style);
            this.mLowerWrapper.setHintTextAppearance(com.tencent.wework.login.R.style.input_layout_hint_style);
        } else if (fontLevel == 3) {
            this.mUpperWrapper.setHintTextAppearance(com.tencent.wework.login.R.style.input_layout_hint_style_big);
            this.mLowerWrapper.setHintTextAppearance(com.tencent.wework.login.R.style.input_layout_hint_style_big);
        } else if (fontLevel == 4) {
            this.mUpperWrapper.setHintTextAppearance(com.tencent.wework.login.R.style.input_layout_hint_style_bigger);
            this.mLowerWrapper.setHintTextAppearance(com.tencent.wework.login.R.style.input_layout_hint_style_bigger);
        } else if (fontLevel == 5) {
            this.mUpperWrapper.setHintTextAppearance(com.tencent.wework.login.R.style.input_layout_hint_style_biggest);
            this.mLowerWrapper.setHintTextAppearance(com.tencent.wework.login.R.style.input_layout_hint_style_biggest);
        }
    }

    @Override
    public void initView() {
        super.initView();
        setFocusable(true);
        setFocusableInTouchMode(true);
        // Both watchers act in onTextChanged, so they also run for text set through setUpperInfo
        // or setLowerInfo, not only for typing.
        this.mUpperEditText.addTextChangedListener(new TextWatcher() {
            @Override // android.text.TextWatcher
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override // android.text.TextWatcher
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                MultiInputView.this.clearErrorInfo();
                if (MultiInputView.this.mInputListener != null) {
                    MultiInputView.this.mInputListener.onMultiInputViewUpperInfoChanged();
                }
            }

            @Override // android.text.TextWatcher
            public void afterTextChanged(Editable s) {
            }
        });
        this.mLowerEditText.addTextChangedListener(new TextWatcher() {
            @Override // android.text.TextWatcher
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override // android.text.TextWatcher
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                MultiInputView.this.clearErrorInfo();
                if (MultiInputView.this.mInputListener != null) {
                    MultiInputView.this.mInputListener.onMultiInputViewLowerInfoChanged();
                }
            }

            @Override // android.text.TextWatcher
            public void afterTextChanged(Editable s) {
            }
        });
        // Only the lower field gets the editor action listener, so Done on the upper field is not
        // handled here.
        this.mLowerEditText.setOnEditorActionListener(this);
        setOrientation(LinearLayout.VERTICAL);
        this.mUpperWrapper.setHint(this.mUpperHint);
        this.mLowerWrapper.setHint(this.mLowerHint);
        // This view listens for focus on both fields itself and forwards each event in
        // onFocusChange, so outside listeners can be set or swapped at any time.
        this.mUpperEditText.setOnFocusChangeListener(this);
        this.mLowerEditText.setOnFocusChangeListener(this);
    }

    @Override // android.view.View.OnFocusChangeListener
    public void onFocusChange(View v, boolean hasFocus) {
        if (v == null) {
            return;
        }
        if (v == this.mUpperEditText && this.mUpperFocusChangeListener != null) {
            this.mUpperFocusChangeListener.onFocusChange(v, hasFocus);
        } else if (v == this.mLowerEditText && this.mLowerFocusChangeListener != null) {
            this.mLowerFocusChangeListener.onFocusChange(v, hasFocus);
        }
    }

    @Override // android.widget.TextView.OnEditorActionListener
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId != 6) {
            return false;
        }
        WwUtil.hideSoftInput(this.mLowerEditText);
        if (this.mInputListener != null) {
            this.mInputListener.onMultiInputViewDoneAction();
        }
        return true;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        ViewUtil.setViewEnable(this.mUpperEditText, enabled);
        ViewUtil.setViewEnable(this.mLowerEditText, enabled);
    }

    @Override
    public boolean isEnabled() {
        return super.isEnabled() && ViewUtil.isViewEnable(this.mUpperEditText) && ViewUtil.isViewEnable(this.mLowerEditText);
    }

    public void setUpperFoucsChangeListener(View.OnFocusChangeListener listener) {
        this.mUpperFocusChangeListener = listener;
    }

    public void setLowerFoucsChangeListener(View.OnFocusChangeListener listener) {
        this.mLowerFocusChangeListener = listener;
    }
}
