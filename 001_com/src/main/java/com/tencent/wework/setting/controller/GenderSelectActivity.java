/*
 * Lets the user pick male or female and returns the choice to the caller. The current value
 * arrives as an int extra under EXTRA_KEY_EDIT_GENDER and decides which item is checked first. A
 * tap on either item stores 1 or 2, moves the check mark and finishes with RESULT_OK and the value
 * under the same key.
 */
package com.tencent.wework.setting.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.setting.views.CommonItemView;

public class GenderSelectActivity extends SuperActivity implements View.OnClickListener, TopBarView.IOnButtonClickedListener {
	public static final String TAG = "GenderSelectActivity";
	private Context mContext;
	private TopBarView mTopBarView = null;
	private CommonItemView mGenderMale = null;
	private CommonItemView mGenderFemale = null;
	private LinearLayout mGenderContainer = null;
	/**
	 * 0 when no extra is given; onClick sets 1 for the male item and 2 for the female item.
	 */
	private int mGenderValue = 0;
	
	public static final String EXTRA_KEY_EDIT_GENDER = "extra_key_edit_gender";

	@Override
	public void initData(Context context, AttributeSet attrs) {
		super.initData(context, attrs);
		this.mContext = context;
		if(getIntent() != null){
			mGenderValue = getIntent().getIntExtra(EXTRA_KEY_EDIT_GENDER, 0);
		}
	}

	@Override
	public View initLayout(LayoutInflater inflater) {
		setContentView(R.layout.gender_select_activity_layout);
		return null;
	}

	@Override
	public void bindView() {
		super.bindView();
		mTopBarView = (TopBarView) this.findViewById(com.tencent.qmui.R.id.top_bar_view);
		mGenderContainer = (LinearLayout) this
				.findViewById(R.id.select_gender_container);
		mGenderMale = (CommonItemView) this.findViewById(R.id.gender_male);
		mGenderFemale = (CommonItemView) this.findViewById(R.id.gender_female);

	}

	@Override
	public void initView() {
		super.initView();
		initTopView();
		initGenderSelectView();
	}

	@Override
	public void onTopBarViewButtonClicked(View view, int buttonId) {
		// The soft keyboard is hidden before any top bar button is handled.
		WwUtil.hideSoftInput(view);
		switch (buttonId) {
		case TopBarView.ButtonID.LEFT_BUTTON1:
			this.doBackClicked();
			break;
		default:
			break;
		}
	}

	private void initGenderSelectView() {

		mGenderContainer.setVisibility(View.VISIBLE);
		mGenderMale.setContentInfo(WwUtil.getString(R.string.male));
		mGenderMale.showTopDivider(true);
		mGenderMale.clipDivider(false);
		mGenderMale.setOnClickListener(this);
		mGenderFemale.setContentInfo(WwUtil.getString(R.string.female));
		mGenderFemale.setOnClickListener(this);

		// Any value other than 2, including the default 0, shows the male item as checked.
		if (mGenderValue != 2) {
			mGenderMale.setButtonTwo(WwUtil
					.getDrawable(R.drawable.common_simple_checked));
		} else {
			mGenderFemale.setButtonTwo(WwUtil
					.getDrawable(R.drawable.common_simple_checked));
		}
	}

	private void initTopView() {
		// LEFT_BUTTON1 is the back icon and LEFT_BUTTON2 carries the title text.
		mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1,
				R.drawable.svg_topbar_icon_back, 0);
		mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0,
				WwUtil.getString(R.string.setting_gender));
		mTopBarView.setOnButtonClickedListener(this);
	}

	private void doBackClicked() {
		// Back finishes without calling setResult, so the caller receives the default
		// RESULT_CANCELED and no extra.
		this.finish();
	}

	@Override
	public void onClick(View view) {
		WwLog.d(TAG, "click", view);
		switch (view.getId()) {
		case R.id.gender_male:
			mGenderValue = 1;
			break;
		case R.id.gender_female:
			mGenderValue = 2;
			break;
		// Other ids leave mGenderValue unchanged, yet the code still goes on to onSelectGender and
		// finishes.
		default:
			break;
		}
		onSelectGender(mGenderValue);
	}

	public void onSelectGender(int gender) {
		// Any gender other than 1 checks the female item; the other item gets a transparent
		// drawable, so only one check mark shows.
		if (gender == 1) {
			mGenderMale.setButtonTwo(WwUtil
					.getDrawable(R.drawable.common_simple_checked));
			mGenderFemale.setButtonTwo(WwUtil
					.getDrawable(R.drawable.transparent));
		} else {
			mGenderFemale.setButtonTwo(WwUtil
					.getDrawable(R.drawable.common_simple_checked));
			mGenderMale.setButtonTwo(WwUtil.getDrawable(R.drawable.transparent));
		}

		onGenderSelected();
	}

	private void onGenderSelected() {
		Intent data = new Intent();
		// mGenderValue is what gets returned, not the gender argument of onSelectGender; onClick
		// keeps the two equal.
		data.putExtra(EXTRA_KEY_EDIT_GENDER, mGenderValue);
		setResult(Activity.RESULT_OK, data);
		this.finish();
	}
}
