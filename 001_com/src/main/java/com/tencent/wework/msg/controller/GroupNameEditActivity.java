/*
 * Lets the user edit a group name and hands the result back to the calling screen. The starting
 * name arrives as the EXTRA_KEY_GROUP_NAME intent extra and fills the edit box. A text watcher
 * keeps the confirm button enabled only while the box holds text. Confirm checks the text and, if
 * it passes, returns it under the "name" extra with result code 2; back closes with no result.
 */
package com.tencent.wework.msg.controller;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.TopBarView;

public class GroupNameEditActivity extends SuperActivity implements TopBarView.IOnButtonClickedListener {
	public final static String TAG = "GroupNameEditActivity";
	public final static String EXTRA_KEY_GROUP_NAME = "extra_key_group_name";

	private TopBarView mTopBarView = null;
	private EditText mEditText = null;
	/**
	 * Set in initData from the intent; stays null when the caller sends no extra, and the box then
	 * starts empty.
	 */
	private String mGroupName = null;
	private View mRootView = null;

	private void initRootView() {
		// Any touch on the background hides the keyboard; returning false leaves the touch
		// unconsumed so other handling still sees it.
		mRootView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				WwUtil.hideSoftInput(view);
				return false;
			}
		});
	}

	/**
	 * Needs bindView to have filled mEditText. The prefill is written before the watcher is
	 * attached, so it never runs updateConfirmBtnStatus and confirm stays disabled until the user
	 * edits.
	 */
	private void initEditText() {
		if (null != mGroupName) {
			mEditText.setText(mGroupName);
			mEditText.setSelection(mGroupName.length());
		}

		mEditText.addTextChangedListener(mTextWatcher);

		WwUtil.showSoftInput(mEditText);
	}

	private void initTopView() {
		// 1: back, 2: title, 8: confirm
		mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1,
				R.drawable.svg_topbar_icon_back,
				0);
		mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2,
				0,
				R.string.group_name_edit);
		mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON1,
				0,
				R.string.common_ok);
		mTopBarView.setButtonEnabled(TopBarView.ButtonID.RIGHT_BUTTON1, false);
		mTopBarView.setOnButtonClickedListener(this);
	}

	private void doBackClicked() {
		finish();
	}

	private final TextWatcher mTextWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			updateConfirmBtnStatus();
		}
	};

	private void updateConfirmBtnStatus() {
		// Counts raw characters, so a box of only spaces still enables confirm; that case is
		// refused on click instead.
		boolean isContentReady = mEditText.getText().length() > 0;
		mTopBarView.setButtonEnabled(TopBarView.ButtonID.RIGHT_BUTTON1, isContentReady);
	}

	@Override
	public void initData(Context context, AttributeSet attrs) {
		if (null != getIntent()) {
			mGroupName = getIntent().getStringExtra(EXTRA_KEY_GROUP_NAME);
		}

		super.initData(context, attrs);
	}

	@Override
	public View initLayout(LayoutInflater inflater) {
		setContentView(R.layout.group_setting_edit_name_layout);
		return null;
	}

	@Override
	public void bindView() {
		mRootView = this.findViewById(R.id.group_name_root_view);
		mTopBarView = (TopBarView) this.findViewById(com.tencent.qmui.R.id.top_bar_view);
		mEditText = (EditText) this.findViewById(R.id.group_name_edit_view);
	}

	@Override
	public void initView() {
		initRootView();
		initTopView();
		initEditText();
	}

	@Override
	public boolean isOrientationUser() {
		return true;
	}

	@Override
	public void onTopBarViewButtonClicked(View view, int buttonId) {
		// The keyboard is hidden for every button, including ones with no case below.
		WwUtil.hideSoftInput(view);

		switch (buttonId) {
			case TopBarView.ButtonID.LEFT_BUTTON1: {
				doBackClicked();
				break;
			}

			case TopBarView.ButtonID.RIGHT_BUTTON1: {
				// Checked on untrimmed text: 51 characters, spaces included, fails here, while 50
				// passes.
				if (mEditText.getText().toString().length() > 50) {
					ToastUtil.showToast(R.string.setting_toast_name_length_max, Toast.LENGTH_LONG);
				} else if (mEditText.getText().toString().trim().length() == 0) {
					ToastUtil.showToast(R.string.setting_toast_name_space_only, Toast.LENGTH_LONG);
				} else {
					Intent intent = new Intent();
					// The untrimmed text is returned, so leading or trailing spaces reach the
					// caller.
					intent.putExtra("name", mEditText.getText().toString());
					setResult(2, intent);
					finish();
				}

				break;
			}
		}
	}
}
