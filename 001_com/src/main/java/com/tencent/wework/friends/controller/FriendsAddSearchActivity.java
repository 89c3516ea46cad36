/*
 * Search screen for adding friends that reuses the FriendsAddActivity list in search mode and
 * debounces typed keys. Each key reaches updateContactData, which drops an unchanged key unless
 * forced, cancels any pending search and reposts it 200 ms later on the main thread. The posted
 * runnable reads the latest mSearchKey and sends results to the inherited
 * mMatchedContactListCallback, either directly or through FriendsSearchDataHelper. onResume forces
 * a new search for a non-empty key, so the list is refreshed on return from a detail page.
 */
package com.tencent.wework.friends.controller;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ThreadUtils;
import com.tencent.wework.friends.model.FriendsSearchDataHelper;
import com.tencent.weworklocal.foundation.utils.CloudServiceUtil;
import com.tencent.weworklocal.login.model.GongAnHelper;
import com.tencent.wework.common.views.TopBarView;

public class FriendsAddSearchActivity extends FriendsAddActivity {

	private static final String TAG = "FriendsAddSearchActivity";

	private FriendsSearchDataHelper mFriendsSearchDataHelper;

	@Override
	public void initData(Context context, AttributeSet attrs) {
		super.initData(context, attrs);
		mIsSearchMode = true;
		// The starting key uses the same extra name as
		// FriendsAddSearchResultsActivity.ExtraKey.EXTRA_KEY_SEARCH_KEY. A missing extra becomes
		// an empty string, so the later equality and TextUtils.isEmpty checks always see a
		// non-null key.
		mSearchKey = getIntent().getStringExtra("extra_key_search_key");
		if (mSearchKey == null)
			mSearchKey = "";
		mFriendsSearchDataHelper = new FriendsSearchDataHelper();
		mFriendsSearchDataHelper.refreshCachedContactNode();
	}

	@Override
	protected void initTopView() {
		mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1,
				R.drawable.svg_topbar_icon_back, null);
		mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, null);
		mTopBarView.setOnButtonClickedListener(this);

		int hint;
		// Only friend type -2 gets a hint that depends on GongAnHelper.isGongAn(); every other
		// type uses the generic contact search hint.
		switch (mFriendType) {
		case -2:
			hint = getRctAllResId();
			break;
		default:
			hint = R.string.friends_contact_search_hint;
			break;
		}

		mTopBarView.setSearchMode(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// mSearchKey already holds the initial key, so text equal to it is dropped by the
				// equality check in updateContactData.
				String key = s.toString();
				updateContactData(key, false);
			}

		}, mSearchKey, hint);
	}

	private int getRctAllResId() {
		if (GongAnHelper.isGongAn()) {
			return R.string.friends_search_name_hint;
		} else {
			return R.string.friends_search_name_hint_with_wecaht;
		}
	}

	@Override
	protected void updateEmptyView(boolean isVisable) {
		super.updateEmptyView(isVisable, true);
	}

	@Override
	protected void updateContactData(String searchKey, boolean force) {
		Log.d(TAG, "updateContactData searchKey: ", searchKey,
				" mFriendType: ", mFriendType);
		// 相同的搜索关键词
		if (searchKey == null)
			searchKey = "";
		if (!force && StringUtil.isStringsEqual(mSearchKey, searchKey)) {
			Log.w(TAG, "updateContactData searchKey is same: ", mSearchKey);
			return;
		}
		// Cancelling before reposting makes fast typing search only once: typing a then b within
		// 200 ms posts a search, removes it and reposts it, so only the search for ab runs.
		ThreadUtils.removeRunOnMainThread(mRunnable);

		// 记录搜索关键词，用于从详情页返回时更新联系人信息
		mSearchKey = searchKey;

		ThreadUtils.runOnMainThread(mRunnable, 200);
	}

	private final Runnable mRunnable = () -> {
		Log.d(TAG, "handleMessage searchKey: ", mSearchKey, " mFriendType: ",
				mFriendType);

		// When CloudServiceUtil.isCouldServiceOpen() is true, no local search runs; the callback
		// gets error 0, a null list and -1 together with the current key.
		if (CloudServiceUtil.isCouldServiceOpen()) {
			mMatchedContactListCallback.onGetMatchedContactList(0, null, -1,
					mSearchKey, true);
		} else if (mFriendsSearchDataHelper != null) {
			mFriendsSearchDataHelper.searchContact(mFriendType, mSearchKey,
					mMatchedContactListCallback);

		}

	};

	@Override
	public void onResume() {
		super.onResume();

		// 重新搜索当前关键词
		if (!TextUtils.isEmpty(mSearchKey)) {
			updateContactData(mSearchKey, true);
		}
	}

	@Override
	public void updateSearchBar(boolean searchMode) {
		ThreadUtils.runOnMainThread(() -> {
			if (mSearchEditView == null)
				return;

			mSearchEditView.setVisibility(View.GONE);
		});
	}

	@Override
	protected void setSearchMode() {
		if (mListAdapter != null) {
			mListAdapter.updateSearchMode(true);
		}
	}

	@Override
	protected void showLoadingProgress() {
	}

}
