/*
 * Wraps a search text field and a delete button in a RelativeLayout, and passes text and touch
 * events on to an optional external TextWatcher and OnTouchListener. The constructor inflates the
 * layout and looks up both child views. Listeners are attached later in initView, which runs from
 * onFinishInflate. The soft keyboard follows focus: it shows when the field gains focus unless
 * auto-show is off or clearInputFocus has set the interrupt flag, and it hides when focus is lost.
 */
package com.tencent.wework.common.views;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.tencent.wework.basemodel.R;
import com.tencent.wework.common.model.IUIInitialization;
import com.tencent.wework.common.utils.WwUtil;

public class TopBarSearchView extends RelativeLayout implements TextWatcher,
		View.OnClickListener, View.OnTouchListener, IUIInitialization {

	@SuppressWarnings("unused")
	private static final String TAG = "TopBarSearchView";
	private EditText mEditText = null;
	private ImageView mDelete = null;
	private TextWatcher mTextWatcher = null;
	private OnTouchListener mOnTouchListener = null;

	/**
	 * Turns off the automatic keyboard both on focus gain and in setTextWatcher; requestInputFocus
	 * ignores it.
	 */
	private boolean mIsAutoShowSoftInput = true;
	/**
	 * Set by clearInputFocus so a later focus gain does not pop the keyboard; setTextWatcher and
	 * requestInputFocus clear it again.
	 */
	private boolean mInterruptAutoShowSoftInput = false;

	public TopBarSearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(getContext());
		initLayout(inflater);
		bindView();
		initData(getContext(), attrs);
	}

	public void setIsAutoShowSoftInput(boolean isAutoShow) {
		mIsAutoShowSoftInput = isAutoShow;
	}

	/**
	 * Pass -1 as resHintId to keep the current hint. With an empty field and auto-show on, the
	 * keyboard opens at once.
	 */
	public void setTextWatcher(TextWatcher tw, int resHintId) {
		mTextWatcher = tw;
		mInterruptAutoShowSoftInput = false;

		if (mEditText.getText().length() <= 0 && mIsAutoShowSoftInput) {
			WwUtil.showSoftInput(mEditText);
		}

		if (resHintId != -1) {
			mEditText.setHint(resHintId);
		}
	}

	public void setSearchTextOnTouchListener(OnTouchListener l) {
		mOnTouchListener = l;
	}

	/**
	 * Puts the cursor after the last character; for null no selection is set.
	 */
	public void setSearchKey(String searchKey) {
		mEditText.setText(searchKey);
		if (searchKey != null) {
			mEditText.setSelection(searchKey.length());
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initView();
	}

	@Override
	public View initLayout(LayoutInflater inflater) {
		inflater.inflate(R.layout.search_view_layout, this);
		return null;
	}

	@Override
	public void bindView() {
		mEditText = (EditText) findViewById(R.id.search_bar_text);
		mDelete = (ImageView) findViewById(R.id.search_bar_delete);
	}

	@Override
	public void initData(Context context, AttributeSet attrs) {
	}

	@Override
	public void initView() {
		mDelete.setOnClickListener(this);
		mEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if (!mInterruptAutoShowSoftInput && mIsAutoShowSoftInput) {
						WwUtil.showSoftInput(mEditText);
					}
				} else {
					WwUtil.hideSoftInput(mEditText);
				}
			}
		});

		mEditText.addTextChangedListener(this);
		mEditText.setOnTouchListener(this);
	}

	@Override
	public void refreshView() {
	}

	@Override
	public void updateData() {
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();

		if (id == R.id.search_bar_delete) {
			mEditText.setText("");
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		if (mTextWatcher != null) {
			mTextWatcher.beforeTextChanged(s, start, count, after);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (mTextWatcher != null) {
			mTextWatcher.afterTextChanged(s);
		}
	}

	/**
	 * Returning false when no listener is set lets the EditText handle the touch itself.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (mOnTouchListener != null) {
			return mOnTouchListener.onTouch(v, event);
		}

		return false;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Reads the field's own length rather than s. The delete button appears for any non-empty
		// text, even one typed character, and goes GONE once the field is emptied.
		if (mEditText.getText().length() > 0) {
			mDelete.setVisibility(View.VISIBLE);
		} else {
			mDelete.setVisibility(View.GONE);
		}

		if (mTextWatcher != null) {
			mTextWatcher.onTextChanged(s, start, before, count);
		}
	}

	/**
	 * Drops the watcher before emptying the text, so the reset never reaches the old watcher's
	 * callbacks.
	 */
	public void clear() {
		mTextWatcher = null;

		if (mEditText != null) {
			mEditText.setText("");
		}
	}

	public void requestInputFocus() {
		if (mEditText != null) {
			mInterruptAutoShowSoftInput = false;
			mEditText.requestFocus();
			WwUtil.showSoftInput(mEditText);
		}
	}
	
	public ImageView getDeleteView(){
		return mDelete;
	}

	public void setEditTextColor(int color) {
		mEditText.setTextColor(color);
	}

	/**
	 * Sets the interrupt flag before clearing focus, so any focus gain that follows does not
	 * reopen the keyboard.
	 */
	public void clearInputFocus() {
		if (mEditText != null) {
			mInterruptAutoShowSoftInput = true;
			mEditText.clearFocus();
		}
	}
}
