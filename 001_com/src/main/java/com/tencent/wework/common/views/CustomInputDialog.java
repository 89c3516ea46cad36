/*
 * Shows an input dialog with title, message, one or two text fields, two buttons and an optional
 * bottom option. Setters store values that buildView copies into the views, and updateDialog runs
 * buildView again to push later changes. onCreate picks the two-field layout only when the text
 * watcher is an I2InputLisener, which also gets onFinishInflate after the views are built. Unless
 * a custom TextWatcher is set, a default watcher enables the positive button only while the first
 * field has text, or always when mCanInputNone is set.
 */
package com.tencent.wework.common.views;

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

import com.tencent.wework.basemodel.R;
import com.tencent.wework.common.thread.Threads;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwUtil;

import java.lang.ref.SoftReference;

public class CustomInputDialog extends WwDialog {
	public static final String TAG = "CustomInputDialog";
	private TextView mTitle;
	private TextView mMessageTv;
	private TextView mPositiveBtn;
	private TextView mNegativeBtn;
	private TextView mBottomOptionView;
	private EditText mEditView;
	private EditText mEditView2;

	private String mTitleText;

	private boolean mTitleSingleLine = true;

	private CharSequence mPositiveButtonText;
	private View.OnClickListener mPositiveButtonListener;

	private CharSequence mNegativeButtonText;
	private View.OnClickListener mNegativeButtonListener;

	private CharSequence mMessageText;

	private String mBottomOptionText;
	private int mBottomOptionBtnDrawableIconId;
	private String mHintText;
	private int mInputType;
	private String mHintText2;
	private int mInputType2;
	/**
	 * Both caps are lowered by setTextMaxLine and setTextMaxLength and applied in buildView.
	 */
	private int mMaxLine = 32767;
	private int mMaxInputLength = 32767;
	/**
	 * Values below 2 make the first field single-line, so 1 gives one line and 3 allows wrapping.
	 */
	private int mMaxInputLines = 1;
	private String mInitText;
	private String mInitText2;
	private boolean mEditText1Disable;
	private boolean mEditText2Disable;
	private boolean mShowEditText2 = false;
	private boolean mCanInputNone;
	private TextWatcher mTextWatcher = null;
	private View.OnClickListener mBottomOptionItemListener;

	private boolean mPositiveBtnInitDisable;

	public interface IInputDialogButtonClickLisener {
		boolean onInputFinish(boolean cancel, String input, String input2);

		boolean onButtomOptionItemClick(View view);

	}

	public interface IPosButtonClickLisener {
		boolean onInputFinish(boolean cancel, String input);
	}

	/**
	 * Selects the two-field layout in onCreate and is attached to both fields, so it sees edits in
	 * either one.
	 */
	public interface I2InputLisener extends TextWatcher {
		void onFinishInflate();
	}

	public CustomInputDialog(Context context) {
		this(context, R.style.AppTheme_Dialog);
	}

	/**
	 * Does nothing until onCreate has bound the views; to set the state before that, use
	 * setPositiveBtnInitDisable.
	 */
	public void setPositiveButonEnable(boolean enable) {

		if (mPositiveBtn == null) {
			return;
		}

		mPositiveBtn.setEnabled(enable);
	}

	public void setPositiveBtnInitDisable(boolean isDisable) {
		mPositiveBtnInitDisable = isDisable;
	}

	public CustomInputDialog(Context context, int theme) {
		super(context, theme);
		DialogUtil.sCustomInputDialogRef = new SoftReference<CustomInputDialog>(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		// setTextChangeListener must be called before the dialog is created for the layout choice
		// to follow it.
		setContentView(mTextWatcher instanceof I2InputLisener ? R.layout.custom_2input_dialog_layout : R.layout.custom_input_dialog_layout);

		initDialogWidth();
		bindView();
		initView();
		buildView();

		if (mTextWatcher instanceof I2InputLisener) {
			// The callback is handed to Threads.runOnMainThread instead of being called inline.
			Threads.runOnMainThread(new Runnable() {
				@Override
				public void run() {
					((I2InputLisener) mTextWatcher).onFinishInflate();
				}
			}, 1);
		}
	}

	private void initDialogWidth() {
		Window dialogWindow = this.getWindow();
		if (dialogWindow != null) {
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
			dialogWindow.setAttributes(lp);
		}
	}

	private void bindView() {
		mTitle = (TextView) findViewById(R.id.custom_input_dialog_title);
		mMessageTv = (TextView) findViewById(R.id.custom_dialog_msg);
		mEditView = (EditText) findViewById(R.id.custom_dialog_edit);
		mEditView2 = (EditText) findViewById(R.id.custom_dialog_edit2);
		mBottomOptionView = (TextView) this.findViewById(R.id.custom_dialog_operate_btn);
		mPositiveBtn = (TextView) findViewById(R.id.custom_dialog_postive_btn);
		mNegativeBtn = (TextView) findViewById(R.id.custom_dialog_negative_btn);
	}

	private void initView() {
		initPositiveBtn();
	}

	private void initPositiveBtn() {
		// Applied before buildView, whose first setText runs before any watcher is attached, so
		// this initial state survives the first build.
		mPositiveBtn.setEnabled(!mPositiveBtnInitDisable);
	}

	public void updateDialog() {
		buildView();
	}

	private void buildView() {
		// A null title leaves the title view in its layout default state; the message, by
		// contrast, is cleared and hidden when empty.
		if (mTitleText != null) {
			mTitle.setText(mTitleText);
			mTitle.setVisibility(View.VISIBLE);
			mTitle.setSingleLine(mTitleSingleLine);
		}

		if (mMessageText != null && mMessageText.length() > 0) {
			mMessageTv.setMaxLines(mMaxLine);
			mMessageTv.setText(mMessageText);
			mMessageTv.setVisibility(View.VISIBLE);
		} else {
			mMessageTv.setText("");
			mMessageTv.setVisibility(View.GONE);
		}

		// The option row is used only when its text is non-empty and the layout contains the view;
		// a drawable id of 0 or less leaves the icon unset.
		if (!StringUtil.isNullOrEmpty(mBottomOptionText)) {
			if (mBottomOptionView != null) {
				mBottomOptionView.setText(mBottomOptionText);
				if (mBottomOptionBtnDrawableIconId > 0) {
					mBottomOptionView.setCompoundDrawablesWithIntrinsicBounds(mBottomOptionBtnDrawableIconId, 0, 0, 0);
				}
				mBottomOptionView.setVisibility(View.VISIBLE);
				mBottomOptionView.setOnClickListener(mBottomOptionItemListener);
			}
		}

		mPositiveBtn.setText(mPositiveButtonText);
		mPositiveBtn.setOnClickListener(mNegativeButtonListener);

		mNegativeBtn.setText(mNegativeButtonText);
		mNegativeBtn.setOnClickListener(mPositiveButtonListener);

		mEditView.setHint(mHintText);
		mEditView.setText(mInitText);
		mEditView.setInputType(mInputType);
		mEditView.setEnabled(!mEditText1Disable);
		mEditView.setSingleLine(mMaxInputLines < 2 ? true : false);
		// The height is capped at 42dp whatever the line setting, so extra lines scroll inside the
		// field.
		mEditView.setMaxHeight(WwUtil.dip2px(42.0f));

		setTextMaxLen(mMaxInputLength);

		mEditView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View view, boolean isFocusState) {
				try {
					// Mirrors focus onto the surrounding frame's selected state; any failure, such
					// as the frame not being found, is ignored.
					findViewById(R.id.custom_dialog_edit_frame).setSelected(isFocusState);
				} catch (Throwable t) {
				}
			}
		});

		// Removing before adding keeps repeated updateDialog calls from stacking the same watcher.
		// On those later calls the watcher is already attached when setText runs, so it reacts to
		// the init text.
		mEditView.removeTextChangedListener(mTextWatcher == null ? mDefaultTextWatcher : mTextWatcher);
		mEditView.addTextChangedListener(mTextWatcher == null ? mDefaultTextWatcher : mTextWatcher);

		updateEditText2();

		initIndexAndSoftware();

		mPositiveBtn.requestFocus();
	}

	private void initIndexAndSoftware() {
		// With empty input allowed, the cursor placement and keyboard display are skipped.
		if (mCanInputNone) {
			return;
		}

		if (!mShowEditText2 && mEditView != null) {
			// Puts the cursor after the init text; for example, "abc" gives selection 3 and an
			// empty or null text gives 0.
			mEditView.setSelection(!StringUtil.isNullOrEmpty(mInitText) ? mInitText.length() : 0);
			WwUtil.showSoftInput(mEditView);
		}

		// When the second field is shown, it gets the cursor and the keyboard instead of the
		// first.
		if (mShowEditText2 && mEditView2 != null) {
			mEditView2.setSelection(!StringUtil.isNullOrEmpty(mInitText2) ? mInitText2.length() : 0);
			WwUtil.showSoftInput(mEditView2);
		}
	}

	private void updateEditText2() {
		// Needs both the flag and a bound view.
		if (mEditView2 != null && mShowEditText2) {
			mEditView2.setHint(mHintText2);
			mEditView2.setText(mInitText2);
			mEditView2.setInputType(mInputType2);
			mEditView2.setEnabled(!mEditText2Disable);
			mEditView2.removeTextChangedListener(mTextWatcher);
			mEditView2.addTextChangedListener(mTextWatcher);
		}
	}

	public void setTextChangeListener(TextWatcher textChangeListener) {
		this.mTextWatcher = textChangeListener;
	}

	public void setTitleText(String title) {
		mTitleText = title;
	}

	public void setTitleSingleLine(boolean singleLine) {
		mTitleSingleLine = singleLine;
		if (mTitle != null) {
			mTitle.setSingleLine(mTitleSingleLine);
		}
	}

	public void setPositiveButton(CharSequence text, View.OnClickListener listener) {
		mPositiveButtonText = text;
		mPositiveButtonListener = listener;
	}

	public void setNegativeButton(CharSequence text, View.OnClickListener listener) {
		try {
			mNegativeButtonText = text;
		} catch (Resources.NotFoundException e) {
			mNegativeButtonText = "";
		}
		mNegativeButtonListener = listener;
	}

	public void setInputTextView(String input) {
		mInitText = input;
	}

	public String getInputText() {
		String result = mEditView.getText().toString();
		if (TextUtils.isEmpty(result)) {

			result = "";
		}
		return result;
	}

	public void setShowEditText2(boolean show) {
		mShowEditText2= show;
	}

	public void setEditView2Hint(String hint2) {
		mHintText2 = hint2;
	}

	public void setEditView2InitText(String text2) {
		mInitText2 = text2;
	}

	public void setEditView2InputType(int type) {
		mInputType2 = type;
	}

	public void setEditViewHint(String hint) {
		mHintText = hint;
	}

	public void setEditViewInputType(int type) {
		mInputType = type;
	}

	public void setTextMaxLine(int line) {
		mMaxLine = line;
	}

	public void setMaxInputLines(int lines) {
		mMaxInputLines = lines;
	}

	public void setTextMaxLength(int length) {
		mMaxInputLength = length;
	}

	/**
	 * Does nothing before onCreate; setTextMaxLength stores the limit, and buildView applies it.
	 * Every existing LengthFilter is replaced with the new length; if none exists, one is
	 * appended. For example, [A, LengthFilter(10)] becomes [A, LengthFilter(n)] and [A] becomes
	 * [A, LengthFilter(n)].
	 */
	public void setTextMaxLen(int length) {
		if (mEditView == null) {
			return;
		}

		boolean add = true;
		InputFilter[] inputFilters = mEditView.getFilters();
		if (inputFilters == null) {
			inputFilters = new InputFilter[1];
			inputFilters[0] = new InputFilter.LengthFilter(length);
		} else {
			// replace an existing length filter, otherwise append one
			for (int i = 0; i < inputFilters.length; i++) {
				if (inputFilters[i] instanceof InputFilter.LengthFilter) {
					add = false;
					inputFilters[i] = new InputFilter.LengthFilter(length);
				}
			}

			if (add) {
				InputFilter[] tmpFilters = new InputFilter[inputFilters.length + 1];
				System.arraycopy(inputFilters, 0, tmpFilters, 0, inputFilters.length);
				tmpFilters[inputFilters.length] = new InputFilter.LengthFilter(length);
				inputFilters = tmpFilters;
			}
		}
		mEditView.setFilters(inputFilters);
	}

	public void setCanInputNone(boolean can) {
		mCanInputNone = can;
	}

	private TextWatcher mDefaultTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			if (null == mPositiveBtn) {
				return;
			}

			// Disables the button while the field is empty before the edit; afterTextChanged then
			// sets the final state.
			if (s == null || s.length() == 0) {
				mPositiveBtn.setEnabled(false);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {

			if (null == mPositiveBtn) {
				return;
			}

			String text = s.toString();

			// Typing "a" into an empty field enables the button, and deleting the last character
			// disables it again unless mCanInputNone is set.
			mPositiveBtn.setEnabled(mCanInputNone || !StringUtil.isNullOrEmpty(text));
		}
	};

	public CharSequence getMessage() {
		return mMessageText;
	}

	public void setMessage(CharSequence message) {
		mMessageText = message;
	}

	public EditText getInputTextView() {
		return mEditView;
	}

	public EditText getInput2TextView() {
		// Looks the view up on every call instead of returning the field bound in bindView.
		return (EditText) findViewById(R.id.custom_dialog_edit2);
	}

	public void setBottomOptionText(String text) {
		mBottomOptionText = text;
	}

	public void setBottomOptionBtnDrawableIconId(int drawableIconId) {
		mBottomOptionBtnDrawableIconId = drawableIconId;
	}

	public String getInputText2() {
		// Returns "" when the second field was never bound, as with the single-field layout.
		if (null == mEditView2) {
			return "";
		}

		String result = mEditView2.getText().toString();
		if (TextUtils.isEmpty(result)) {
			result = "";
		}
		return result;
	}

	public void setBottomOptionItemListener(View.OnClickListener listener) {
		mBottomOptionItemListener = listener;
	}

	public void disableEditView1(boolean disable) {
		mEditText1Disable = disable;
	}

	public void disableEditView2(boolean disable) {
		mEditText2Disable = disable;
	}

}
