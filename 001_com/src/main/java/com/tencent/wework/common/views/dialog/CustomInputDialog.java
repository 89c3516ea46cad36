/*
 * Modal input dialog with a title, an optional message, one or two text fields, an optional bottom
 * option button and two action buttons. The setters only store values. onCreate inflates a
 * one-field or two-field layout, binds the views and runs buildView, which pushes the stored
 * values into the views; updateDialog reruns buildView to apply later changes. A text watcher,
 * either the caller's or a default one, controls whether the positive button is enabled as the
 * first field is edited. The getters read the live field contents, so they need the views bound.
 */
package com.tencent.wework.common.views.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.android.support.ui_foundation.R;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ThreadUtils;
import com.tencent.wework.common.utils.WedriveBaseDialogUtil;
import com.tencent.wework.common.utils.WwUtil;

import java.lang.ref.SoftReference;

public class CustomInputDialog extends WwDialog {
    public static final String TAG = "CustomInputDialog";
    private TextView mTitle;
    private String mTitleText;
    private boolean mTitleSingleLine = true;
    private TextView mMessageTv;
    private CharSequence mMessageText;
    private TextView mBottomOptionView;
    private String mBottomOptionText;
    private int mBottomOptionBtnDrawableIconId;
    private TextView mNegativeBtn;
    private CharSequence mNegativeButtonText;
    private TextView mPositiveBtn;
    private CharSequence mPositiveButtonText;
    private EditText mEditView;
    private String mHintText;
    private boolean mEditText1Disable;
    private int mInputType;
    private String mInitText;
    /**
     * Defaults of 32767 for message lines and input length stay in force until setTextMaxLine or
     * setTextMaxLength lowers them.
     */
    private int mMaxLine = 32767;
    private int mMaxInputLength = 32767;
    private boolean mCanInputNone;
    /**
     * Values below 2 make the first field single-line. Values of 2 or more allow wrapping, but
     * buildView still caps the field at 42dp tall.
     */
    private int mMaxInputLines = 1;

    private boolean mShowEditText2 = false;
    private EditText mEditView2;
    private String mHintText2;
    private boolean mEditText2Disable;
    private int mInputType2;
    private String mInitText2;

    private boolean mPositiveBtnInitDisable;

    private View.OnClickListener mBottomOptionItemListener;

    /**
     * When this is null, buildView falls back to mDefaultTextWatcher. If it implements
     * I2InputLisener it also selects the two-field layout, so it must be set before the dialog is
     * created.
     */
    private TextWatcher mTextWatcher = null;

    public CustomInputDialog(Context context) {
        this(context, R.style.AppTheme_Dialog);
    }

    public CustomInputDialog(Context ctx, int theme) {
        super(ctx, theme);

        // Each construction replaces the shared static soft reference, so it points at the most
        // recently created dialog without keeping that dialog from being collected.
        WedriveBaseDialogUtil.sCustomInputDialogRef = new SoftReference<>(this);
    }

    /**
     * Does nothing before onCreate has bound the button. Afterwards, the default watcher can
     * change the state again on the next edit.
     */
    public void setPositiveButonEnable(boolean enable) {
        if (mPositiveBtn == null) {
            return;
        }

        mPositiveBtn.setEnabled(enable);
    }

    /**
     * Read once in onCreate through initPositiveBtn, so it only has an effect when set before the
     * dialog is created.
     */
    public void setPositiveBtnInitDisable(boolean positiveBtnInitDisable) {
        mPositiveBtnInitDisable = positiveBtnInitDisable;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // A watcher implementing I2InputLisener selects the two-input layout
        int layoutId = R.layout.custom_input_dialog_layout;
        if (mTextWatcher instanceof I2InputLisener) {
            layoutId = R.layout.custom_2input_dialog_layout;
        }

        // The views must exist before bindView looks them up. bindView must run before initView
        // and buildView, which dereference the bound fields.
        setContentView(layoutId);

        initDialogWidth();

        bindView();

        initView();

        buildView();

        if (mTextWatcher instanceof I2InputLisener) {
            // Posted with zero delay after buildView, so the callback sees the inflated views with
            // their initial text already set.
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    ((I2InputLisener) mTextWatcher).onFinishInflate();
                }
            }, 0);
        }
    }

    private void initDialogWidth() {
        final Window win = getWindow();
        if (win == null) {
            return;
        }
        // Only the width is changed to wrap content; the theme's other window attributes are kept.
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        win.setAttributes(lp);
    }

    private void bindView() {
        mTitle = (TextView) findViewById(R.id.custom_input_dialog_title);
        mMessageTv = (TextView) findViewById(R.id.custom_dialog_msg);
        mEditView = (EditText) findViewById(R.id.custom_dialog_edit);
        // Null when the inflated layout has no second field; updateEditText2 and getInputText2
        // check for that.
        mEditView2 = (EditText) findViewById(R.id.custom_dialog_edit2);
        // May be null in a layout without this button, which buildView checks before using it.
        mBottomOptionView = (TextView) findViewById(R.id.custom_dialog_operate_btn);
        mPositiveBtn = (TextView) findViewById(R.id.custom_dialog_postive_btn);
        mNegativeBtn = (TextView) findViewById(R.id.custom_dialog_negative_btn);
    }

    private void initView() {
        initPositiveBtn();
    }

    private void initPositiveBtn() {
        mPositiveBtn.setEnabled(!mPositiveBtnInitDisable);
    }

    /**
     * Reapplies every stored setting to the views, for example after setMessage on a dialog that
     * is already showing. It also resets the fields to their initial texts and shows the keyboard
     * again unless empty input is allowed.
     */
    public void updateDialog() {
        buildView();
    }

    private void buildView() {
        // A null title leaves the title view as the layout defines it; a title that was shown is
        // not hidden again here.
        if (mTitleText != null) {
            mTitle.setText(mTitleText);
            mTitle.setVisibility(View.VISIBLE);
            mTitle.setSingleLine(mTitleSingleLine);
        }
        // A null or empty message hides the view and clears any stale text from an earlier build.
        if (mMessageText != null && mMessageText.length() > 0) {
            mMessageTv.setMaxLines(mMaxLine);
            mMessageTv.setText(mMessageText);
            mMessageTv.setVisibility(View.VISIBLE);
        } else {
            mMessageTv.setText("");
            mMessageTv.setVisibility(View.GONE);
        }
        // Shown only with non-empty text. An icon id of zero or less leaves the compound drawables
        // untouched.
        if (!StringUtil.isNullOrEmpty(mBottomOptionText) && mBottomOptionView != null) {
            mBottomOptionView.setText(mBottomOptionText);
            if (mBottomOptionBtnDrawableIconId > 0) {
                mBottomOptionView.setCompoundDrawablesWithIntrinsicBounds(mBottomOptionBtnDrawableIconId, 0, 0, 0);
            }
            mBottomOptionView.setVisibility(View.VISIBLE);
            mBottomOptionView.setOnClickListener(mBottomOptionItemListener);
        }
        mPositiveBtn.setText(mPositiveButtonText);
        mPositiveBtn.setOnClickListener(mNegativeButtonListener);
        mNegativeBtn.setText(mNegativeButtonText);
        mNegativeBtn.setOnClickListener(mPositiveButtonListener);

        mEditView.setHint(mHintText);
        mEditView.setText(mInitText);
        mEditView.setInputType(mInputType);
        mEditView.setEnabled(!mEditText1Disable);
        mEditView.setSingleLine(mMaxInputLines < 2);
        mEditView.setMaxHeight(WwUtil.dip2px(42.f));
        // Reapplies the stored limit on every build; setTextMaxLength on its own only stores the
        // value.
        setTextMaxLen(mMaxInputLength);
        // Mirrors focus onto the surrounding frame's selected state. Any failure, such as
        // findViewById returning null for a layout without that frame, is swallowed.
        mEditView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                try {
                    findViewById(R.id.custom_dialog_edit_frame).setSelected(hasFocus);
                } catch (Throwable t) {
                }
            }
        });

        // Removing before adding keeps a single registration when updateDialog reruns this method.
        TextWatcher watcher = mTextWatcher == null ? mDefaultTextWatcher : mTextWatcher;
        mEditView.removeTextChangedListener(watcher);
        mEditView.addTextChangedListener(watcher);

        updateEditText2();

        // Runs after the texts are set, because the caret position depends on them.
        initIndexAndSoftware();

        mPositiveBtn.requestFocus();
    }

    private void initIndexAndSoftware() {
        // When empty input is allowed, neither the caret nor the keyboard is touched.
        if (mCanInputNone) {
            return;
        }

        if (!mShowEditText2 && mEditView != null) {
            // The caret goes to the end of the field's content, so an initial text of "abc" puts
            // it at 3, or to 0 when there is no initial text.
            mEditView.setSelection(StringUtil.isNullOrEmpty(mInitText) ? 0 : mEditView.getText().length());
            WwUtil.showSoftInput(mEditView);
        } else if (mShowEditText2 && mEditView2 != null) {
            // Here the position is the length of mInitText2 itself.
            mEditView2.setSelection(StringUtil.isNullOrEmpty(mInitText2) ? 0 : mInitText2.length());
            WwUtil.showSoftInput(mEditView2);
        }
    }

    private void updateEditText2() {
        // Skipped when the layout has no second field or it was not requested.
        if (mEditView2 == null || !mShowEditText2) {
            return;
        }

        mEditView2.setHint(mHintText2);
        mEditView2.setText(mInitText2);
        mEditView2.setInputType(mInputType2);
        mEditView2.setEnabled(!mEditText2Disable);
        mEditView2.removeTextChangedListener(mTextWatcher);
        mEditView2.addTextChangedListener(mTextWatcher);
    }

    /**
     * Fallback watcher used when the caller sets none.
     */
    private TextWatcher mDefaultTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (mPositiveBtn == null) {
                return;
            }
            // Disables the button while the text before the edit is empty; afterTextChanged then
            // decides the final state.
            if (s == null || s.length() == 0) {
                mPositiveBtn.setEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (mPositiveBtn == null) {
                return;
            }
            String text = s.toString();
            // Enabled when empty input is allowed or the text is non-empty; for example, "" with
            // mCanInputNone false disables it.
            boolean pr = mCanInputNone || !StringUtil.isNullOrEmpty(text);
            mPositiveBtn.setEnabled(pr);
        }
    };

    public interface IPosButtonClickLisener {
        public abstract boolean onInputFinish(boolean bool, String str);
    }

    public interface IInputDialogButtonClickLisener {
        public abstract boolean onInputFinish(boolean isPostive, String str, String str2);

        boolean onButtomOptionItemClick(View view);
    }

    /**
     * When set through setTextChangeListener before creation, this watcher selects the two-field
     * layout. It is attached to the second field when that field is shown, and it gets
     * onFinishInflate once the views are built.
     */
    public interface I2InputLisener extends TextWatcher {
        void onFinishInflate();
    }

    public void setTextChangeListener(TextWatcher lisener) {
        mTextWatcher = lisener;
    }

    public void setTitleText(String titleText) {
        mTitleText = titleText;
    }

    /**
     * Applied immediately if the title view is bound, and again by every buildView.
     */
    public void setTitleSingleLine(boolean singleLine) {
        mTitleSingleLine = singleLine;
        if (mTitle != null) {
            mTitle.setSingleLine(mTitleSingleLine);
        }
    }

    public void setPositiveButton(CharSequence text, View.OnClickListener listenr) {
        this.mPositiveButtonText = text;
        this.mPositiveButtonListener = listenr;
    }

    public void setNegativeButton(CharSequence text, View.OnClickListener listener) {
        try {
            this.mNegativeButtonText = text;
        } catch (Resources.NotFoundException exception) {
            this.mNegativeButtonText = "";
        }
        this.mNegativeButtonListener = listener;
    }

    private View.OnClickListener mPositiveButtonListener;
    private View.OnClickListener mNegativeButtonListener;

    /**
     * Initial content of the first field. It is applied on each buildView and used to place the
     * caret.
     */
    public void setInputTextView(String initText) {
        this.mInitText = initText;
    }

    /**
     * Requires the views to be bound by onCreate; the result is never null.
     */
    public String getInputText() {
        String s = mEditView.getText().toString();
        return TextUtils.isEmpty(s) ? "" : s;
    }

    public void setShowEditText2(boolean show) {
        this.mShowEditText2 = show;
    }

    public void setEditView2Hint(String hintText) {
        this.mHintText2 = hintText;
    }

    public void setEditView2InitText(String initText) {
        this.mInitText2 = initText;
    }

    public void setEditView2InputType(int inputType) {
        this.mInputType2 = inputType;
    }

    public void setEditViewHint(String hintText) {
        this.mHintText = hintText;
    }

    public void setEditViewInputType(int inputType) {
        this.mInputType = inputType;
    }

    public void setTextMaxLine(int maxLine) {
        this.mMaxLine = maxLine;
    }

    public void setMaxInputLines(int maxInputLines) {
        this.mMaxInputLines = maxInputLines;
    }

    public void setTextMaxLength(int maxLength) {
        mMaxInputLength = maxLength;
    }

    /**
     * Sets the first field's length limit at once, unlike setTextMaxLength, which only stores it.
     * Every existing LengthFilter is replaced in place, so [A, LengthFilter(10)] with 20 becomes
     * [A, LengthFilter(20)]. Without one, the new filter is appended to a copy one element longer,
     * so [A] becomes [A, LengthFilter(20)]. Has no effect before the views are bound.
     */
    public void setTextMaxLen(int maxLength) {
        if (mEditView == null) {
            return;
        }

        InputFilter[] filters = mEditView.getFilters();
        if (filters == null) {
            filters = new InputFilter[]{new InputFilter.LengthFilter(maxLength)};
        } else {
            boolean exist = false;
            for (int i = 0; i < filters.length; i++) {
                if (filters[i] instanceof InputFilter.LengthFilter) {
                    filters[i] = new InputFilter.LengthFilter(maxLength);
                    exist = true;
                }
            }
            if (!exist) {
                InputFilter[] newfilters = new InputFilter[filters.length + 1];
                System.arraycopy(filters, 0, newfilters, 0, filters.length);
                newfilters[filters.length] = new InputFilter.LengthFilter(maxLength);
                filters = newfilters;
            }
        }
        mEditView.setFilters(filters);
    }

    /**
     * When true, the default watcher keeps the positive button enabled on empty input, and no
     * caret or keyboard setup is done.
     */
    public void setCanInputNone(boolean canInputNone) {
        mCanInputNone = canInputNone;
    }

    public CharSequence getMessage() {
        return mMessageText;
    }

    /**
     * Stored only; it is shown on the next buildView.
     */
    public void setMessage(CharSequence msg) {
        mMessageText = msg;
    }

    public EditText getInputTextView() {
        return mEditView;
    }

    /**
     * Looks the view up on each call; returns null when the layout has no second field.
     */
    public EditText getInput2TextView() {
        return (EditText) findViewById(R.id.custom_dialog_edit2);
    }

    public void setBottomOptionText(String text) {
        this.mBottomOptionText = text;
    }

    public void setBottomOptionBtnDrawableIconId(int drawableId) {
        this.mBottomOptionBtnDrawableIconId = drawableId;
    }

    /**
     * Returns an empty string rather than null when the second field does not exist.
     */
    public String getInputText2() {
        if (mEditView2 == null) {
            return "";
        }
        String s = mEditView2.getText().toString();
        return TextUtils.isEmpty(s) ? "" : s;
    }

    /**
     * Attached only when the bottom option text is non-empty at build time.
     */
    public void setBottomOptionItemListener(View.OnClickListener bottomOptionItemListener) {
        mBottomOptionItemListener = bottomOptionItemListener;
    }

    /**
     * Both disable flags take effect on the next buildView.
     */
    public void disableEditView1(boolean disable) {
        mEditText1Disable = disable;
    }

    public void disableEditView2(boolean disable) {
        mEditText2Disable = disable;
    }
}
