/*
 * Lets a user of a virtual enterprise do one of two things, chosen by the type extra: rename it by
 * short and full name, or submit a work-card photo together with a person name and a company name.
 * Both modes share one screen. A photo is captured, copied to a temp JPEG and uploaded, and the
 * returned URL in mWorkCardImageId gates the submit button together with the two name fields. Text
 * watchers keep that button and the recommended-name dropdowns in step with typing, and
 * mForceHiden skips one refresh after a suggestion is picked. Submitting goes through
 * EnterpriseService callbacks that end in a result dialog, a waiting-apply screen or a toast.
 */
package com.tencent.wework.enterprisemgr.controller;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.request.target.Target;
import com.tencent.android.support.util.BitmapUtil;
import com.tencent.wework.common.controller.CommonImagePagerActivity;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.controller.imageloader.glide.GlideImgLoader;
import com.tencent.wework.common.controller.imageloader.glide.NotHandleLoadFailedListener;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.ImageUtils;
import com.tencent.wework.common.utils.NetworkUtil;
import com.tencent.wework.common.utils.StatisticsUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.TakePhotoUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.PhotoImageView;
import com.tencent.wework.common.views.SuperListView;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.enterprisemgr.R;
import com.tencent.wework.enterprisemgr.model.EnterpriseEntity;
import com.tencent.wework.enterprisemgr.model.EnterpriseService;
import com.tencent.wework.enterprisemgr.model.IGetEnterpriseListCallback;
import com.tencent.wework.friends.model.FriendsAddManager;
import com.tencent.wework.login.model.UserInfo;
import com.tencent.wework.setting.views.CommonEditTextItemView;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.callback.ICommonResultCallback;
import com.tencent.weworklocal.foundation.callback.ICreateRealCorpCallback;
import com.tencent.weworklocal.foundation.callback.IUploadImageCallback;
import com.tencent.weworklocal.foundation.logic.DepartmentService;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.GrandLogin;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own listener for clicks and top-bar buttons; the user-info update hook at the end of
 * the class has an empty body.
 */
public class VirtualEnterpriseModifyInfoActivity extends SuperActivity
		implements View.OnClickListener, TopBarView.IOnButtonClickedListener, UserInfo.IUserInfoUpdate {
	public static final String TAG = "VirtualEnterpriseModifyInfoActivity.corefee";
	private TopBarView mTopBarView = null;
	private View mRootView = null;
	private CommonEditTextItemView mEnterpriseBriefNameEditText = null;
	private CommonEditTextItemView mEnterpriseFullNameEditText = null;
	private PhotoImageView mPhotoImageView = null;
	private View mDeletePhoto = null;
	private Button mTakePhotoWorkCard = null;
	private View mWorkCardBgPic = null;
	private View mWorkCardBgColor = null;
	private View mWorkCardWording = null;
	private TextView mSubmitBtn = null;
	private SuperListView mBriefNameListView = null;
	private SuperListView mFullNameListView = null;

	private RecommendNameListAdapter mCorpNameListAdapter = null;

	/**
	 * Local path of the captured photo, taken from the camera Uri; it is saved across recreation
	 * and read by uploadImageToServer.
	 */
	private String mEditImagePath = null;
	private EnterpriseEntity mEnterpriseEntity = null;
	/**
	 * URL returned by a successful upload. While it is empty the submit button stays disabled in
	 * both modes; the rename request also sends it.
	 */
	private String mWorkCardImageId = null;
	/**
	 * File names are built by appending a timestamp and extension straight onto these two strings.
	 */
	private final String WORK_CARD_DIR = FileUtil.getRootSubDirPath("workcard");
	private final String TEMP_DIR = FileUtil.getRootSubDirPath("temp");
	/**
	 * Path of the last watermarked PNG written by genImageMask; the image pager opens this file
	 * when the shown photo is tapped.
	 */
	private String mWorkCardFacePath = null;

	/**
	 * Suggestion lists copied from the entity in initData; the dropdowns show them whole, whatever
	 * text has been typed.
	 */
	private List<String> mRecommendShortNameList = null;
	private List<String> mRecommendFullNameList = null;
	/**
	 * Names the entity had when the screen opened; modify mode compares edits with them ignoring
	 * case.
	 */
	private String mOldShorName = null;
	private String mOldFullName = null;

	/**
	 * Holds one of the Type constants, read from the intent; it defaults to TYPE_MODIFY_CORP_NAME.
	 */
	private int mType = 0;

	/**
	 * One-shot flag shared by both watchers. A suggestion click sets it so the text change it
	 * causes does not reopen a dropdown, and the next list update clears it.
	 */
	private boolean mForceHiden = false;

	/**
	 * Copy of the entity's flag; in modify mode it decides whether the full-name field can be
	 * edited.
	 */
	private boolean mCanChangeFullName = false;

	/**
	 * Values prefilled in work-card mode; handleCommitWorkCardRun compares the submitted text with
	 * them to record which fields changed.
	 */
	private String mUserName = null;
	private String mCorpName = null;

	/**
	 * Field text restored from saved state; in modify mode it takes priority over the old names.
	 */
	private String mLastShorName = null;
	private String mLastFullName = null;

	public static class Type {
		public static final int TYPE_MODIFY_CORP_NAME = 0;
		public static final int TYPE_COMMIT_WORKCARD = 1;
	}

	/**
	 * Only REQUEST_CODE_PREVIEW_IMAGES and TO_TAKE_PHOTO_USER_AVATAR_ALBUM lead to work in
	 * onActivityResult.
	 */
	public static class RequestCode {
		public static final int TO_EDIT_USER_INFO = 1;
		public static final int TO_EDIT_USER_AVATAR_CAMERA = 2;
		public static final int TO_EDIT_USER_AVATAR_ALBUM = 3;
		public static final int TO_EDIT_USER_AVATAR_CROP = 4;
		public static final int REQUEST_CODE_PREVIEW_IMAGES = 5;
		public static final int TO_TAKE_PHOTO_USER_AVATAR_ALBUM = 6; // 启动相机的requestcode
	}

	public static class IntentData {
		public static final String KEY_TYPE = "key_type";

		public static final String PHOTO_PATH_KEY = "photo_path_key";

		public static final String SAVE_INSTANCE_FULL_NAME = "save_instance_full_name";
		public static final String SAVE_INSTANCE_SHORT_NAME = "save_instance_short_name";

	}

	/**
	 * Saves the photo path every time, but each name only when it is non-empty. This lets onCreate
	 * restore typed text and re-upload a photo taken before the activity was recreated.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putString(IntentData.PHOTO_PATH_KEY, mEditImagePath);
		if (mEnterpriseFullNameEditText != null
				&& !StringUtil.isNullOrEmpty(mEnterpriseFullNameEditText.getContentEditText())) {
			outState.putString(IntentData.SAVE_INSTANCE_FULL_NAME, mEnterpriseFullNameEditText.getContentEditText());
		}
		if (mEnterpriseBriefNameEditText != null
				&& !StringUtil.isNullOrEmpty(mEnterpriseBriefNameEditText.getContentEditText())) {
			outState.putString(IntentData.SAVE_INSTANCE_SHORT_NAME, mEnterpriseBriefNameEditText.getContentEditText());
		}

		super.onSaveInstanceState(outState);
		WwLog.d(TAG, "onSaveInstanceState mEditImagePath: ", mEditImagePath);
	}

	/**
	 * The entity is handed over through the EnterpriseManagerEngine singleton, not the intent, and
	 * initData reads it back. A null entity therefore cancels the launch. type should be a Type
	 * constant.
	 */
	public static void start(Context context, EnterpriseEntity entity, int type) {
		if (entity == null) {
			WwLog.w(TAG, "start entity is null");
			return;
		}
		EnterpriseManagerEngine.getSingleInstance().setSelectedApplyEnterpriseEntity(entity);
		Intent intent = new Intent(context, VirtualEnterpriseModifyInfoActivity.class);
		intent.putExtra(IntentData.KEY_TYPE, type);
		context.startActivity(intent);
	}

	/**
	 * Any touch on the root view hides the soft keyboard; returning false lets the touch still
	 * reach child views.
	 */
	private void initRootView() {
		mRootView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				WwUtil.hideSoftInput(v);
				return false;
			}
		});
	}

	/**
	 * Sets label, hint, text and enabled state of both fields for the current mode. In work-card
	 * mode the top field shows the login user name and is locked once the user has a real name,
	 * and the bottom field starts from the corp short name and can always be edited. In modify
	 * mode restored text wins over the old names, and the full-name field follows
	 * mCanChangeFullName. The watchers are attached last, after the prefills above.
	 */
	private void initEditText() {
		if (mEnterpriseEntity != null) {
			mCanChangeFullName = mEnterpriseEntity.isCanChangeVirtualCorpFullName();
			if (mType == Type.TYPE_COMMIT_WORKCARD) {
				StatisticsUtil.addCommonRecordByVid(78502798, "legalize_show", 1);

				mEnterpriseBriefNameEditText.setLabel(WwUtil.getString(R.string.workcard_commit_name_title));
				mEnterpriseBriefNameEditText
						.setContentEditTextHint(WwUtil.getString(R.string.workcard_commit_name_title_hint));

				mUserName = AccountHelper.getLoginUserNameFromUser();

				mEnterpriseBriefNameEditText.setContentEditText(mUserName);
				mEnterpriseBriefNameEditText.getContentEditTextView()
						.setEnabled(!AccountHelper.isLoginUserHasRealName());

				mEnterpriseFullNameEditText.setLabel(WwUtil.getString(R.string.workcard_commit_corp_name_title));
				mEnterpriseFullNameEditText
						.setContentEditTextHint(WwUtil.getString(R.string.workcard_commit_corp_name_title_hint));

				// The company field starts from the short name, not the full name; mCorpName keeps
				// that value for the change statistics.
				mCorpName = mEnterpriseEntity.getCorpShortName();

				mEnterpriseFullNameEditText.setContentEditText(mCorpName);
				mEnterpriseFullNameEditText.getContentEditTextView().setEnabled(true);
			} else {
				WwUtil.showSoftInput(mEnterpriseBriefNameEditText.getContentEditTextView());

				mEnterpriseBriefNameEditText.setLabel(WwUtil.getString(R.string.virtual_corp_brief_name_label));
				mEnterpriseBriefNameEditText
						.setContentEditTextHint(WwUtil.getString(R.string.virtual_corp_brief_name_input_holder));

				if (!StringUtil.isNullOrEmpty(mLastShorName)) {
					mEnterpriseBriefNameEditText.setContentEditText(mLastShorName);
				} else {
					mEnterpriseBriefNameEditText.setContentEditText(mOldShorName);
				}
				mEnterpriseBriefNameEditText.getContentEditTextView().setEnabled(true);

				mEnterpriseFullNameEditText.setLabel(WwUtil.getString(R.string.virtual_corp_full_name_label));
				mEnterpriseFullNameEditText
						.setContentEditTextHint(WwUtil.getString(R.string.virtual_corp_name_input_holder));

				if (!StringUtil.isNullOrEmpty(mLastFullName)) {
					mEnterpriseFullNameEditText.setContentEditText(mLastFullName);
				} else {
					mEnterpriseFullNameEditText.setContentEditText(mOldFullName);
				}

				mEnterpriseFullNameEditText.getContentEditTextView().setEnabled(mCanChangeFullName);
			}

		}
		// From here on, every text change re-evaluates the submit button and the matching
		// dropdown.
		mEnterpriseBriefNameEditText.getContentEditTextView().addTextChangedListener(mTextWatcher);
		mEnterpriseFullNameEditText.getContentEditTextView().addTextChangedListener(mFullNameTextWatcher);
	}

	/**
	 * LEFT_BUTTON1 is the back arrow; LEFT_BUTTON2 shows only a title string that depends on the
	 * mode.
	 */
	private void initTopView() {
		mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, 0);
		mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0,
				(mType == Type.TYPE_COMMIT_WORKCARD) ? R.string.workcard_uncommit : R.string.modify_corp_name_str);
		mTopBarView.setOnButtonClickedListener(this);
	}

	private void doBackClicked() {
		finish();
	}

	/**
	 * In modify mode, submit is enabled only when a photo URL exists, no enabled field is empty,
	 * and an enabled field differs from its old value ignoring case. Example: old short name
	 * "Abc", typed "ABC", full name untouched. Both fields equal their old values ignoring case,
	 * so the last else runs and the button stays off. Work-card mode only needs both fields and
	 * the URL to be non-empty.
	 */
	private void updateConfirmBtnStatus() {
		if (mType == Type.TYPE_MODIFY_CORP_NAME) {
			if (StringUtil.isNullOrEmpty(mWorkCardImageId)) {
				setNextBtnState(false);
			} else if (mEnterpriseBriefNameEditText.getContentEditTextView().isEnabled()
					&& StringUtil.isNullOrEmpty(mEnterpriseBriefNameEditText.getContentEditText())) {
				setNextBtnState(false);
			} else if (mEnterpriseFullNameEditText.getContentEditTextView().isEnabled()
					&& StringUtil.isNullOrEmpty(mEnterpriseFullNameEditText.getContentEditText())) {
				setNextBtnState(false);
			} else if (mEnterpriseBriefNameEditText.getContentEditTextView().isEnabled()
					&& !StringUtil.isNullOrEmpty(mEnterpriseBriefNameEditText.getContentEditText())
					&& !StringUtil.equalsIgnoreCase(mOldShorName, mEnterpriseBriefNameEditText.getContentEditText())) {
				setNextBtnState(true);
			} else if (mEnterpriseFullNameEditText.getContentEditTextView().isEnabled()
					&& !StringUtil.isNullOrEmpty(mEnterpriseFullNameEditText.getContentEditText())
					&& !StringUtil.equalsIgnoreCase(mOldFullName, mEnterpriseFullNameEditText.getContentEditText())) {
				setNextBtnState(true);
			} else {
				setNextBtnState(false);
			}
		} else {
			if (StringUtil.isNullOrEmpty(mEnterpriseBriefNameEditText.getContentEditText())
					|| StringUtil.isNullOrEmpty(mEnterpriseFullNameEditText.getContentEditText())
					|| StringUtil.isNullOrEmpty(mWorkCardImageId)) {
				setNextBtnState(false);
			} else {
				setNextBtnState(true);
			}
		}
	}

	/**
	 * Shows the short-name dropdown filled with a copy of the whole recommended list. When
	 * mForceHiden is set, it only clears the flag and returns, so the text written by a suggestion
	 * click leaves the list closed.
	 */
	private void updateRecommendNameListView() {
		if (mForceHiden) {
			mForceHiden = false;
			return;
		}
		WwLog.d(TAG, "updateRecommendNameListView()",
				(mRecommendShortNameList == null) ? 0 : mRecommendShortNameList.size());
		if (mRecommendShortNameList != null && mRecommendShortNameList.size() > 0) {
			List<String> names = new ArrayList<String>();
			for (String name : mRecommendShortNameList) {
				names.add(name);
			}
			if (names.size() > 0) {
				// Both dropdowns use mCorpNameListAdapter, so this replaces whatever the full-name
				// dropdown was showing.
				mCorpNameListAdapter.updateData(names);
				mBriefNameListView.setVisibility(View.VISIBLE);
			} else {
				mBriefNameListView.setVisibility(View.GONE);
			}
		} else {
			mBriefNameListView.setVisibility(View.GONE);
		}
	}

	/**
	 * Same as the short-name version, but it uses the full-name suggestions and the full-name
	 * dropdown. It shares the one adapter and the same one-shot mForceHiden flag.
	 */
	private void updateRecommendFullNameListView() {
		if (mForceHiden) {
			mForceHiden = false;
			return;
		}
		WwLog.d(TAG, "updateRecommendFullNameListView()",
				(mRecommendFullNameList == null) ? 0 : mRecommendFullNameList.size());
		if (mRecommendFullNameList != null && mRecommendFullNameList.size() > 0) {
			List<String> names = new ArrayList<String>();
			for (String name : mRecommendFullNameList) {
				names.add(name);
			}
			if (names.size() > 0) {
				mCorpNameListAdapter.updateData(names);
				mFullNameListView.setVisibility(View.VISIBLE);
			} else {
				mFullNameListView.setVisibility(View.GONE);
			}
		} else {
			mFullNameListView.setVisibility(View.GONE);
		}
	}

	private void setNextBtnState(boolean isEnable) {
		mSubmitBtn.setEnabled(isEnable);
	}

	/**
	 * State is restored before the upload call so a photo taken before recreation can be sent
	 * again. uploadImageToServer returns early when there is no network or the path names no
	 * existing file.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (savedInstanceState != null) {
			mEditImagePath = savedInstanceState.getString(IntentData.PHOTO_PATH_KEY);
			mLastShorName = savedInstanceState.getString(IntentData.SAVE_INSTANCE_SHORT_NAME);
			mLastFullName = savedInstanceState.getString(IntentData.SAVE_INSTANCE_FULL_NAME);
		}
		WwLog.d(TAG, "onCreate mEditImagePath: ", mEditImagePath);
		uploadImageToServer(true);
	}

	/**
	 * Requires that the engine holds a selected entity, because it is used here without a null
	 * check. Also requires the list views from bindView, since both receive the same adapter here.
	 */
	@Override
	public void initData(Context context, AttributeSet attrs) {
		super.initData(context, attrs);
		if (getIntent() != null) {
			mType = getIntent().getIntExtra(IntentData.KEY_TYPE, Type.TYPE_MODIFY_CORP_NAME);
		}

		mEnterpriseEntity = EnterpriseManagerEngine.getSingleInstance().getSelectedApplyEnterpriseEntity();
		mRecommendShortNameList = mEnterpriseEntity.getRecommendCorpShortNameList();
		mRecommendFullNameList = mEnterpriseEntity.getRecommendCorpFullNameList();

		mOldShorName = mEnterpriseEntity.getCorpShortName();
		mOldFullName = mEnterpriseEntity.getCorpFullName();

		mCorpNameListAdapter = new RecommendNameListAdapter(this);
		mBriefNameListView.setAdapter(mCorpNameListAdapter);
		mFullNameListView.setAdapter(mCorpNameListAdapter);

	}

	/**
	 * Sets the content view directly and returns null instead of an inflated view.
	 */
	@Override
	public View initLayout(LayoutInflater inflater) {
		setContentView(com.veltevio.wxwork.R.layout.sdk_enterprise_edit_info);
		return null;
	}

	/**
	 * The photo view starts hidden until an image is set. Both name fields share one editor-action
	 * listener that closes the dropdowns.
	 */
	@Override
	public void bindView() {

		mRootView = findViewById(R.id.root_view);
		mTopBarView = (TopBarView) findViewById(R.id.top_bar_view);
		mEnterpriseBriefNameEditText = (CommonEditTextItemView) findViewById(com.veltevio.wxwork.R.id.enterprise_brief_name);
		mEnterpriseFullNameEditText = (CommonEditTextItemView) findViewById(com.veltevio.wxwork.R.id.enterprise_full_name);
		mPhotoImageView = (PhotoImageView) findViewById(R.id.show_image_view);
		mPhotoImageView.setVisibility(View.GONE);
		mTakePhotoWorkCard = (Button) findViewById(com.veltevio.wxwork.R.id.take_photo_workcard);
		mBriefNameListView = (SuperListView) findViewById(com.veltevio.wxwork.R.id.brief_name_list);
		mBriefNameListView.setOnItemClickListener(mNameListItemClickListener);

		mFullNameListView = (SuperListView) findViewById(com.veltevio.wxwork.R.id.full_name_list);
		mFullNameListView.setOnItemClickListener(mFullNameListItemClickListener);
		mDeletePhoto = findViewById(com.veltevio.wxwork.R.id.delete_icon);
		mWorkCardWording = findViewById(R.id.enterprise_idcard_ex_text);
		mWorkCardBgPic = findViewById(R.id.show_image_ex);
		mWorkCardBgColor = findViewById(R.id.enterprise_idcard_bg);
		mSubmitBtn = (TextView) findViewById(com.veltevio.wxwork.R.id.submit_button);
		mSubmitBtn.setOnClickListener(this);

		mDeletePhoto.setOnClickListener(this);
		mTakePhotoWorkCard.setOnClickListener(this);
		mPhotoImageView.setOnClickListener(this);
		mEnterpriseBriefNameEditText.showDivier(false);
		mEnterpriseFullNameEditText.showDivier(false);

		mEnterpriseBriefNameEditText.setOnContentEditorActionListener(mCorpNameEditorActionListener);
		mEnterpriseFullNameEditText.setOnContentEditorActionListener(mCorpNameEditorActionListener);
	}

	/**
	 * updateConfirmBtnStatus runs last, after initEditText has filled the fields, so the button
	 * reflects the prefilled text.
	 */
	@Override
	public void initView() {
		initRootView();
		initTopView();
		initEditText();
		initSubmitBtn();
		updateConfirmBtnStatus();
	}

	private void initSubmitBtn() {
		if (mType == Type.TYPE_COMMIT_WORKCARD) {
			mSubmitBtn.setText(R.string.workcard_common_submit);
		} else {
			mSubmitBtn.setText(R.string.common_submit);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		AccountHelper.getLoginUserInfo(this, true);
	}

	/**
	 * The keyboard is hidden for every top-bar button, but only LEFT_BUTTON1 (back) does anything
	 * further.
	 */
	@Override
	public void onTopBarViewButtonClicked(View v, int id) {
		WwUtil.hideSoftInput(v);
		if (id == TopBarView.ButtonID.LEFT_BUTTON1) {
			doBackClicked();
		}
	}

	/**
	 * take_photo_workcard starts a capture, and tapping the shown photo opens the preview. Submit
	 * goes to the work-card commit, or to the rename when checkModifyName allows it.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == com.veltevio.wxwork.R.id.delete_icon) {
			handleDeletePhoto();
		} else if (id == R.id.show_image_view) {
			handlerWorkCardViewClick(false);
		} else if (id == com.veltevio.wxwork.R.id.submit_button) {
			if (mType == Type.TYPE_COMMIT_WORKCARD) {
				handleCommitWorkCard();
			} else {
				if (checkModifyName()) {
					handleModifyCorpInfo();
				}
			}
		} else if (id == com.veltevio.wxwork.R.id.take_photo_workcard) {
			handlerWorkCardViewClick(true);
		}
	}

	/**
	 * Clearing the URL before the refresh makes updatePhotoImageView disable submit and hide the
	 * photo, because both of its arguments are null.
	 */
	private void handleDeletePhoto() {
		mWorkCardImageId = null;
		updatePhotoImageView(null, null);
	}

	/**
	 * Does nothing without an uploaded URL. If there is no login user info or the user has no real
	 * name, the entered name is first checked with checkRealName, and submit stays disabled while
	 * waiting. A retCode of 0 commits. Any other code defers to FriendsAddManager.realNameCheck,
	 * and the commit runs only if that returns true. Exceptions are logged and swallowed.
	 */
	private void handleCommitWorkCard() {
		WwLog.d(TAG, "handleCommitWorkCard mWorkCardFaceUrl: ", mWorkCardImageId, " corpId: ",
				AccountHelper.getCorpId(), " vid: ", AccountHelper.getVid(),
				mEnterpriseFullNameEditText.getContentEditText(),
				mEnterpriseBriefNameEditText.getContentEditText());
		try {
			StatisticsUtil.addCommonRecordByVid(78502798, "legalize_legalize_click", 1);

			if (TextUtils.isEmpty(mWorkCardImageId)) {
				return;
			}

			UserInfo userInfo = AccountHelper.getLoginUserInfo(this, true);
			if (userInfo == null || !userInfo.isUserRealName()) {
				mSubmitBtn.setEnabled(false);

				EnterpriseService.getInstance().checkRealName(mEnterpriseBriefNameEditText.getContentEditText(),
						new ICommonResultCallback() {
							@Override
							public void onResult(int retCode) {
								WwLog.d(TAG, "handleCommitWorkCard handleRealNameCheckReq()-->onResult:", retCode);
								mSubmitBtn.setEnabled(true);
								if (retCode == 0) {
									handleCommitWorkCardRun();
								} else {
									boolean flag = FriendsAddManager.realNameCheck(
											VirtualEnterpriseModifyInfoActivity.this,
											AccountHelper.getLoginUserInfo(VirtualEnterpriseModifyInfoActivity.this,
													false),
											R.string.workcard_checkrealname_title,
											R.string.workcard_checkrealname_content, R.string.workcard_checkrealname_ok);
									if (!flag) {
										WwLog.d(TAG, "handleCommitWorkCard realNameCheck is fail");
										return;
									}
									handleCommitWorkCardRun();
								}
							}
						});
			} else {
				handleCommitWorkCardRun();
			}
		} catch (Throwable e) {
			WwLog.w(TAG, "handleCommitWorkCard: ", e);
		}

	}

	/**
	 * Writes the entered names into the entity's CorpBriefInfo: company name, staff name and owner
	 * name. It records which fields differ from the prefilled values, then builds a CreateRealCorp
	 * from corpName, mail and ownerName with recommType 0.
	 */
	private void handleCommitWorkCardRun() {
		try {
			GrandLogin.CorpBriefInfo corpInfo = mEnterpriseEntity.getBriefInfo();

			if (corpInfo == null) {
				WwLog.w(TAG, "handleCommitWorkCard corpBriefInfo is null");
				return;
			}

			String corpName = mEnterpriseFullNameEditText.getContentEditText();
			corpInfo.corpName = corpName;
			if (!StringUtil.isStringsEqual(mCorpName, corpName)) {
				StatisticsUtil.addCommonRecordByVid(78502798, "legalize_change_com", 1);
			}

			String userName = mEnterpriseBriefNameEditText.getContentEditText();
			if (!StringUtil.isStringsEqual(mUserName, userName)) {
				StatisticsUtil.addCommonRecordByVid(78502798, "legalize_change_name", 1);
			}

			if (corpInfo.staffInfo != null) {
				corpInfo.staffInfo.name = userName;
			} else {
				WwLog.w(TAG, "handleCommitWorkCard corpBriefInfo.staffInfo is null");
			}

			// Counted in addition to the two single-field records above when both fields changed.
			if (!StringUtil.isStringsEqual(mCorpName, corpName) && !StringUtil.isStringsEqual(mUserName, userName)) {
				StatisticsUtil.addCommonRecordByVid(78502798, "legalize_change_both", 1);
			}

			// Submit stays disabled and the progress dialog stays up until the callback re-enables
			// the button and dismisses the dialog.
			mSubmitBtn.setEnabled(false);
			DialogUtil.showProgress(VirtualEnterpriseModifyInfoActivity.this,
					WwUtil.getString(R.string.common_submiting));
			corpInfo.ownername = userName;
			GrandLogin.CreateRealCorp realCorpInfo = new GrandLogin.CreateRealCorp();
			realCorpInfo.corpName = corpInfo.corpName;
			realCorpInfo.mail = corpInfo.mail;
			realCorpInfo.ownerName = corpInfo.ownername;
			realCorpInfo.recommType = 0;

			EnterpriseService.getInstance().createRealCorp(realCorpInfo, new ICreateRealCorpCallback() {
				@Override
				public void onResult(int result, String corpID, byte[] openservice, byte[] companyTips) {
					WwLog.d(TAG, "handleCommitWorkCard()->onResult", result);
					mSubmitBtn.setEnabled(true);

					try {
						DialogUtil.dissmissProgress(VirtualEnterpriseModifyInfoActivity.this);
						// Result 0 shows a toast and closes. Any other result refreshes the
						// enterprise list to find the entry with the same id and opens the waiting
						// screen for it.
						if (result == 0) {
							ToastUtil.showLongToastAtMainThread(R.string.workcard_commit_succ_wording);
							finish();
						} else {
							EnterpriseService.getInstance().refreshMyEnterpriseList(new IGetEnterpriseListCallback() {
								@Override
								public void onResult(int result, String errorMsg,
										ArrayList<EnterpriseEntity> array) {
									try {
										// A null list closes the screen at once, without opening
										// the waiting screen.
										if (array == null) {
											WwLog.w(TAG,
													"handleCommitWorkCard refreshMyEnterpriseList department is null");
											finish();
											return;
										}

										WwLog.w(TAG,
												"handleCommitWorkCard refreshMyEnterpriseList department length: ",
												array.size());
										// The entry is matched by enterprise id, and
										// mEnterpriseEntity is replaced by the refreshed copy
										// before being passed on.
										for (EnterpriseEntity tmpEntity : array) {
											if (tmpEntity != null && tmpEntity
													.getEnterpriseId() == mEnterpriseEntity.getEnterpriseId()) {
												mEnterpriseEntity = tmpEntity;
												WwLog.w(TAG,
														"handleCommitWorkCard refreshMyEnterpriseList corpId: ",
														mEnterpriseEntity.getEnterpriseId(), " vid: ",
														AccountHelper.getVid());
												VirtualEnterpriseModifyInfoActivity.this.startActivity(
														VirtualEnterpriseWaitingApplyActivity
																.getStartIntent(VirtualEnterpriseModifyInfoActivity.this,
																		mEnterpriseEntity, 1, false));
												finish();
												break;
											}
										}
									} catch (Exception e) {
										WwLog.w(TAG,
												"handleCommitWorkCard refreshMyEnterpriseList: ", e);
									}
									// Runs after the loop whether or not a match was found or an
									// exception was caught, so the screen closes on every path
									// that reaches it.
									finish();
								}
							});
						}
					} catch (Throwable e) {
						WwLog.w(TAG, "handleCommitWorkCard: ", e);
					}
				}
			});
		} catch (Throwable e) {
			WwLog.w(TAG, "handleCommitWorkCard: ", e);
		}
	}

	/**
	 * true starts a new capture through goEditAvatarByAlbum. false opens the image pager on the
	 * watermarked file with request code 5, which is REQUEST_CODE_PREVIEW_IMAGES and is handled in
	 * onActivityResult.
	 */
	private void handlerWorkCardViewClick(boolean isAlbum) {
		if (isAlbum) {
			goEditAvatarByAlbum();
		} else {
			Bundle bundle = new Bundle();
			String[] strs = new String[] { mWorkCardFacePath };
			CommonImagePagerActivity.startCommonImagePagerActivity(this, 5, strs, 0, true, bundle);
		}
	}

	/**
	 * When the entity reports isEnterpriseNameNoMod, it asks for confirmation first and returns
	 * false, so onClick does not submit directly. Only the dialog's positive button then calls
	 * handleModifyCorpInfo.
	 */
	private boolean checkModifyName() {
		if (mEnterpriseEntity.isEnterpriseNameNoMod()) {
			DialogUtil.showCommonDialog(this,
					WwUtil.getString(R.string.modify_corp_name_check_dialog_title),
					WwUtil.getString(R.string.modify_corp_name_check_dialog_content),
					WwUtil.getString(R.string.common_ok), WwUtil.getString(R.string.common_cancel),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (which == DialogInterface.BUTTON_POSITIVE) {
								handleModifyCorpInfo();
							}
						}
					});
			return false;
		}
		return true;
	}

	/**
	 * Returns when both fields are empty. Otherwise it sorts the edit, ignoring case, into: only
	 * short changed, only full changed, neither changed, or both changed. Example: old "Abc"/"Abc
	 * Ltd", entered "abc"/"Abc Ltd". Both match, so the third branch closes the screen without a
	 * request. The third branch can only be reached when both match, because the single-change
	 * cases are caught first.
	 */
	private void handleModifyCorpInfo() {
		String shortName = mEnterpriseBriefNameEditText.getContentEditText();
		String fullName = mEnterpriseFullNameEditText.getContentEditText();
		if (StringUtil.isNullOrEmpty(shortName) && StringUtil.isNullOrEmpty(fullName)) {
			return;
		}
		WwLog.d(TAG, "handleModifyCorpInfo()", shortName, fullName, mWorkCardImageId, mEnterpriseEntity == null);

		if (!StringUtil.equalsIgnoreCase(mOldShorName, shortName)
				&& StringUtil.equalsIgnoreCase(mOldFullName, fullName)) {
			StatisticsUtil.addCommonRecordByVid(78502732, "rename_shortname", 1);
		} else if (StringUtil.equalsIgnoreCase(mOldShorName, shortName)
				&& !StringUtil.equalsIgnoreCase(mOldFullName, fullName)) {
			StatisticsUtil.addCommonRecordByVid(78502732, "rename_longname", 1);
		} else if (StringUtil.equalsIgnoreCase(mOldShorName, shortName)
				|| StringUtil.equalsIgnoreCase(mOldFullName, fullName)) {
			finish();
			return;
		} else {
			StatisticsUtil.addCommonRecordByVid(78502732, "rename_bothname", 1);
		}
		mSubmitBtn.setEnabled(false);
		DialogUtil.showProgress(VirtualEnterpriseModifyInfoActivity.this,
				WwUtil.getString(R.string.common_submiting));
		// Sends both names and the photo URL, plus an empty string as the fourth argument.
		EnterpriseService.getInstance().modifyVirtualCorpInfo(shortName, fullName, mWorkCardImageId, "",
				new ICommonResultCallback() {
					@Override
					public void onResult(int result) {
						WwLog.d(TAG, "handleModifyCorpInfo()->onResult", result);
						mSubmitBtn.setEnabled(true);
						DialogUtil.dissmissProgress(VirtualEnterpriseModifyInfoActivity.this);
						// 0 shows the success dialog. 300 records the pending statistics and opens
						// the waiting screen with mode 2 before closing. Any other result only
						// shows a failure toast and leaves the screen open.
						if (result == 0) {
							StatisticsUtil.addCommonRecordByVid(78502732, "rename_suc", 1);
							StatisticsUtil.addCommonRecordByVid(78502732, "rename_suc_syspass", 1);
							showModifyInfoResultDialog(true);
						} else if (result == 300) {
							StatisticsUtil.addCommonRecordByVid(78502732, "rename_suc", 1);
							StatisticsUtil.addCommonRecordByVid(78502732, "rename_suc_pending", 1);
							startActivity(VirtualEnterpriseWaitingApplyActivity.getStartIntent(
									VirtualEnterpriseModifyInfoActivity.this, mEnterpriseEntity, 2, false));
							finish();
						} else {
							ToastUtil.showLongToastAtMainThread(R.string.virtual_corp_create_apply_failed);
						}
					}
				});
	}

	/**
	 * isSucc picks the success title and text instead of the submit ones. The dialog has only an
	 * OK button, and pressing it closes the screen.
	 */
	private void showModifyInfoResultDialog(boolean isSucc) {
		WwLog.d(TAG, "showModifyInfoResultDialog()", isSucc);
		String title = WwUtil.getString(R.string.virtual_corp_name_modify_submit_dialog_title);
		String content = WwUtil.getString(R.string.virtual_corp_name_modify_submit_dialog_content);
		if (isSucc) {
			title = WwUtil.getString(R.string.virtual_corp_name_modify_succ_dialog_title);
			content = WwUtil.getString(R.string.virtual_corp_name_modify_succ_dialog_content);
		}
		DialogUtil.showCommonDialog(this, title, content, WwUtil.getString(R.string.common_ok), null,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});
	}

	/**
	 * In work-card mode, counts a retake when a photo was already uploaded, then starts capture
	 * with request code 6. The Uri's path is remembered so onActivityResult, or a recreated
	 * activity, can upload the file. A null Uri keeps the previous path.
	 */
	private void goEditAvatarByAlbum() {
		if (mType == Type.TYPE_COMMIT_WORKCARD && !TextUtils.isEmpty(mWorkCardImageId)) {
			StatisticsUtil.addCommonRecordByVid(78502798, "legalize_retake_click", 1);
		}
		Uri uri = TakePhotoUtil.goTakePhoto(this, RequestCode.TO_TAKE_PHOTO_USER_AVATAR_ALBUM);
		if (uri != null) {
			mEditImagePath = uri.getPath();
		}
	}

	/**
	 * Needs network and an existing mEditImagePath. The photo is re-saved as a timestamped JPEG in
	 * TEMP_DIR, that copy is uploaded, and on success the returned URL and the local copy drive
	 * the preview.
	 */
	private void uploadImageToServer(boolean isCamera) {
		if (!NetworkUtil.isNetworkConnected()) {
			ToastUtil.showToast(R.string.toast_no_network, 2);
			return;
		}
		if (!FileUtil.isFileExist(mEditImagePath)) {
			WwLog.w(TAG, "uploadImageToServer  mEditImagePath is not exist ", mEditImagePath);
			return;
		}

		final String localImagePath = TEMP_DIR + System.currentTimeMillis() + ".jpg";

		// If the copy does not appear on disk, the upload is abandoned silently, with no toast.
		ImageUtils.saveBitmap2FileByWework(mEditImagePath, localImagePath);
		if (!FileUtil.isFileExist(localImagePath)) {
			return;
		}
		// isCamera only chooses which statistic is recorded; every caller in this class passes
		// true.
		if (isCamera) {
			StatisticsUtil.addCommonRecordByVid(78502732, "rename_loadpic_camera", 1);
		} else {
			StatisticsUtil.addCommonRecordByVid(78502732, "rename_loadpic_local", 1);
		}

		if (mType == Type.TYPE_COMMIT_WORKCARD) {
			StatisticsUtil.addCommonRecordByVid(78502798, "legalize_up_pic", 1);
		}
		DialogUtil.showProgress(VirtualEnterpriseModifyInfoActivity.this, WwUtil.getString(R.string.uploading));
		DepartmentService.getDepartmentService().UploadIdCardImage(localImagePath, new IUploadImageCallback() {
			@Override
			public void onResult(int errorCode, String faceUrl) {
				WwLog.d(TAG, "uploadImageToServer():", errorCode, localImagePath, faceUrl);
				DialogUtil.dissmissProgress(VirtualEnterpriseModifyInfoActivity.this);
				// The URL is stored before updatePhotoImageView runs, because that method
				// re-evaluates the submit button against mWorkCardImageId.
				if (errorCode == 0) {
					mWorkCardImageId = faceUrl;
					updatePhotoImageView(localImagePath, faceUrl);
				} else {
					ToastUtil.showLongToastAtMainThread(R.string.upload_pic_failed);
				}
			}
		});
	}

	/**
	 * Returns the input unchanged when it is null, has no bitmap, or the mask resource is missing.
	 * Otherwise it overlays the mask through ImageUtils, writes a PNG at quality 100 to a new
	 * timestamped file whose path goes into mWorkCardFacePath, and returns a drawable of the
	 * masked bitmap. Any exception, including the cast if the mask is not a BitmapDrawable, gives
	 * null.
	 */
	private BitmapDrawable genImageMask(BitmapDrawable formalPhoto) {
		if (formalPhoto == null) {
			return formalPhoto;
		}

		OutputStream os = null;
		try {
			Bitmap formalBitmap = formalPhoto.getBitmap();
			if (formalBitmap == null) {
				return formalPhoto;
			}
			Drawable markDrawable = WwUtil.getDrawable(com.veltevio.wxwork.R.drawable.workcard_water_mask);
			if (markDrawable == null) {
				return formalPhoto;
			}

			Bitmap desBB = ImageUtils.getWaterMaskBitmapByBitmap(
					formalBitmap, ((BitmapDrawable) markDrawable).getBitmap());
			mWorkCardFacePath = WORK_CARD_DIR + System.currentTimeMillis() + ".png";

			FileUtil.checkAndCreadFile(new File(mWorkCardFacePath));
			os = new FileOutputStream(mWorkCardFacePath);
			desBB.compress(Bitmap.CompressFormat.PNG, 100, os);
			return new BitmapDrawable(desBB);
		} catch (Exception e) {
			WwLog.w(TAG, "genImageMask: ", e);
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					WwLog.w(TAG, "genImageMask: ", e);
				}
			}
		}
		return null;
	}

	/**
	 * Re-evaluates the submit button first, then shows the image. It decodes reviewPath locally
	 * when possible, falls back to loading faceUrl through Glide, and hides the photo when neither
	 * is available. Passing two nulls is how callers clear the photo.
	 */
	private void updatePhotoImageView(String reviewPath, final String faceUrl) {
		updateConfirmBtnStatus();
		if (mPhotoImageView == null) {
			return;
		}

		Bitmap bmp = ImageUtils.getBitmap(reviewPath, 1920.0F, null);
		if (bmp != null) {
			mPhotoImageView.setImageDrawable(genImageMask(new BitmapDrawable(bmp)));
			updateViewVisible(true);
			return;
		}

		if (StringUtil.isNullOrEmpty(faceUrl)) {
			updateViewVisible(false);
			return;
		}

		// Loads with the application context; the listener watermarks the loaded bitmap or shows
		// the default avatar, then reveals the photo.
		GlideImgLoader.loadImage(WwUtil.APPLICATION_CONTEXT, faceUrl, new NotHandleLoadFailedListener<Bitmap>() {
			@Override
			public boolean onResourceReady(Bitmap bitmap, Object model, Target<Bitmap> target, DataSource dataSource,
					boolean isFirstResource) {
				if (bitmap != null) {
					mPhotoImageView.setImageDrawable(genImageMask(BitmapUtil.createDrawable(bitmap)));
				} else {
					mPhotoImageView.setImageResource(com.veltevio.wxwork.R.drawable.contact_avatar_default);
				}
				WwLog.log(3, TAG, "updatePhotoImageView onCallBack:" + bitmap);

				updateViewVisible(true);
				// Returning false lets Glide go on with its normal handling of the loaded
				// resource.
				return false;
			}
		});
	}

	/**
	 * Swaps between the photo and the placeholder group (sample picture, background and wording),
	 * and changes the capture button text to match. INVISIBLE keeps the layout size steady.
	 * Exceptions are swallowed.
	 */
	private void updateViewVisible(boolean visible) {
		try {
			mPhotoImageView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
			mTakePhotoWorkCard.setText(
					visible ? R.string.message_att_re_take_photo_item : R.string.copr_upload_indentity_photo);
			mWorkCardBgPic.setVisibility(visible ? View.INVISIBLE : View.VISIBLE);
			mWorkCardBgColor.setVisibility(visible ? View.INVISIBLE : View.VISIBLE);
			mWorkCardWording.setVisibility(visible ? View.INVISIBLE : View.VISIBLE);
		} catch (Exception e) {
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		WwLog.d(TAG, "onActivityResult requestCode: ", requestCode, " resultCode: ", resultCode);
		switch (requestCode) {
		case RequestCode.TO_EDIT_USER_AVATAR_ALBUM: {
			break;
		}
		// Only RESULT_OK uploads; a cancelled capture leaves the current photo and URL as they
		// were.
		case RequestCode.TO_TAKE_PHOTO_USER_AVATAR_ALBUM: {
			if (resultCode == RESULT_OK) {
				uploadImageToServer(true);
			}
			break;
		}
		case RequestCode.REQUEST_CODE_PREVIEW_IMAGES: {
			onPreviewImageResult(resultCode, data);
			break;
		}
		default:
			break;
		}
	}

	/**
	 * When the pager returns RESULT_OK with no image URLs, it is treated like handleDeletePhoto:
	 * the URL is cleared and the photo hidden. Other results change nothing.
	 */
	private void onPreviewImageResult(int resultCode, Intent data) {
		if (data == null) {
			WwLog.w(TAG, "onPreviewImageResult null data");
			return;
		}
		try {
			Bundle bundle = data.getBundleExtra("extra_key_saved_data");
			if (RESULT_OK == resultCode) {
				Map<Integer, Bitmap> picChanges = new HashMap<Integer, Bitmap>();
				String[] urls = data.getStringArrayExtra("extra_key_image_urls");
				if (urls == null || urls.length <= 0) {
					mWorkCardImageId = null;
					updatePhotoImageView(null, null);
				}
			}
		} catch (Throwable throwable) {
			WwLog.w(TAG, "onJsSelectContactResult err: ", throwable);
		}
	}

	/**
	 * Watches the short-name field; only afterTextChanged does work.
	 */
	private final TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			updateConfirmBtnStatus();
			updateRecommendNameListView();
		}
	};

	/**
	 * Watches the full-name field; only afterTextChanged does work.
	 */
	private final TextWatcher mFullNameTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			updateConfirmBtnStatus();
			updateRecommendFullNameListView();
		}
	};

	/**
	 * Hides the dropdown first. It then sets mForceHiden before writing the chosen name, so the
	 * afterTextChanged this triggers does not show the list again. An empty item changes nothing.
	 */
	AdapterView.OnItemClickListener mNameListItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			if (mBriefNameListView != null) {
				mBriefNameListView.setVisibility(View.GONE);
			}

			RecommendNameListAdapter recommendNameListAdapter = (RecommendNameListAdapter) parent.getAdapter();
			if (recommendNameListAdapter == null) {
				return;
			}

			String name = recommendNameListAdapter.getItem(position);
			if (StringUtil.isNullOrEmpty(name)) {
				return;
			}
			mForceHiden = true;
			mEnterpriseBriefNameEditText.setContentEditText(name);
		}
	};

	/**
	 * Same as the short-name handler, but for the full-name field and its dropdown.
	 */
	AdapterView.OnItemClickListener mFullNameListItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			if (mFullNameListView != null) {
				mFullNameListView.setVisibility(View.GONE);
			}

			RecommendNameListAdapter recommendNameListAdapter = (RecommendNameListAdapter) parent.getAdapter();
			if (recommendNameListAdapter == null) {
				return;
			}

			String name = recommendNameListAdapter.getItem(position);
			if (StringUtil.isNullOrEmpty(name)) {
				return;
			}
			mForceHiden = true;
			mEnterpriseFullNameEditText.setContentEditText(name);
		}
	};

	/**
	 * Next, Done or an Enter key closes an open dropdown and consumes the action; any other action
	 * gets the default handling.
	 */
	private TextView.OnEditorActionListener mCorpNameEditorActionListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE
					|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
				hideSearchList();
				return true;
			}
			return false;
		}
	};

	/**
	 * Back first closes a visible dropdown; only when none is open does it fall through to the
	 * default, which leaves the screen.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (hideSearchList()) {
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Hides at most one dropdown per call, checking the short-name list first, and returns whether
	 * it hid one.
	 */
	private boolean hideSearchList() {
		if (mBriefNameListView.getVisibility() == View.VISIBLE) {
			mBriefNameListView.setVisibility(View.GONE);
			return true;
		}
		if (mFullNameListView.getVisibility() == View.VISIBLE) {
			mFullNameListView.setVisibility(View.GONE);
			return true;
		}
		return false;
	}

	@Override
	public void onUserInfoUpdate(User user, UserInfo userInfo) {

	}
}
