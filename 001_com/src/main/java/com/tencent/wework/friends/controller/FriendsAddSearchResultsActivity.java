/*
 * Shows a fixed list of users found by a friend search, passed in through the launching Intent.
 * startIntent packs the User array and the search key as extras. initData unpacks them, wraps each
 * result in a ContactItem and hands the list to a FriendsAddSearchResultsAdapter. Tapping a row
 * opens that contact's detail page with the original key. Between initData and onDestroy the
 * activity listens for corp-name update events and redraws the list when one arrives.
 */
package com.tencent.wework.friends.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.SuperListView;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.contact.model.ContactItem;
import com.tencent.wework.friends.model.FriendsSearchDataHelper;
import com.tencent.weworklocal.foundation.model.User;

import java.util.ArrayList;
import java.util.List;

public class FriendsAddSearchResultsActivity extends SuperActivity {

	private static final String TAG = "FriendsAddSearchResultsActivity";

	private static final String TOPICS[] = { "event_topic_corp_name_update", };

	protected Context mContext = null;

	protected TopBarView mTopBarView;
	protected SuperListView mFriendList;

	private FriendsAddSearchResultsAdapter mListAdapter;
	private String mSearchKey;

	public static class ExtraKey {
		public static final String EXTRA_KEY_RESULTS = "extra_key_results";
		public static final String EXTRA_KEY_SEARCH_KEY = "extra_key_search_key";
	}

	public static void startIntent(Context context, User[] searchResults,
			String searchKey) {
		// A null result array launches nothing, and a null context falls back to the application
		// context.
		if (searchResults == null)
			return;

		if (context == null)
			context = WwUtil.APPLICATION_CONTEXT;

		Intent intent = new Intent(context,
				FriendsAddSearchResultsActivity.class);

		// The User array is stored as a Parcelable array, which is why initData reads it back with
		// getParcelableArrayExtra.
		intent.putExtra(ExtraKey.EXTRA_KEY_RESULTS, searchResults);
		intent.putExtra(ExtraKey.EXTRA_KEY_SEARCH_KEY, searchKey);

		WwUtil.startActivitySafely(context, intent);
	}

	@Override
	public View initLayout(LayoutInflater inflater) {
		// The content view is set here directly, and no view is returned.
		setContentView(R.layout.friends_add_search_results_layout);

		return null;
	}

	@Override
	public void bindView() {
		mTopBarView = (TopBarView) findViewById(com.tencent.qmui.R.id.top_bar_view);
		mFriendList = (SuperListView) findViewById(R.id.search_results_list);

	}

	@Override
	public void initData(Context context, AttributeSet attrs) {
		super.initData(context, attrs);

		mContext = context;
		Parcelable[] searchResults = getIntent().getParcelableArrayExtra(
				ExtraKey.EXTRA_KEY_RESULTS);
		mSearchKey = getIntent().getStringExtra(ExtraKey.EXTRA_KEY_SEARCH_KEY);

		List<ContactItem> data = new ArrayList<ContactItem>();
		// The array is read without a null check; startIntent only launches this screen with a
		// non-null array. Each result is wrapped with item type 1.
		for (Parcelable result : searchResults) {
			ContactItem item = new ContactItem(1, result,
					false);
			data.add(item);
		}

		mListAdapter = new FriendsAddSearchResultsAdapter(mContext);
		mListAdapter.setSearchOutFriend(true);
		mListAdapter.updateDataList(data);
		mFriendList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ContactItem item = (ContactItem) mListAdapter.getItem(position);
				// The detail page receives the key that produced these results, taken from the
				// launching Intent.
				FriendsSearchDataHelper.navToContactDetail(item.getUser(),
						mSearchKey, FriendsAddSearchResultsActivity.this);
			}

		});
		mFriendList.setAdapter(mListAdapter);

		WwUtil.getEventCenter().registerEventListener(this, TOPICS);
	}

	@Override
	public void initView() {
		mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1,
				R.drawable.svg_topbar_icon_back, null);
		mTopBarView
				.setOnButtonClickedListener(new TopBarView.IOnButtonClickedListener() {

					@Override
					public void onTopBarViewButtonClicked(View v,
												   int btnType) {
						if (btnType == TopBarView.ButtonID.LEFT_BUTTON1) {
							WwUtil.hideSoftInput(FriendsAddSearchResultsActivity.this);
							finish();
						}
					}
				});

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters the same TOPICS that initData registered.
		WwUtil.getEventCenter().unregisterEventListener(TOPICS, this);
	}

	@Override
	public void onTPFEvent(String eventName, int serial, int arg1, int arg2,
			Object o) {
		WwLog.v(TAG, "onTPFEvent", eventName, " msgCode: ", serial, "Object", o);
		// Only the corp-name topic with serial 100 triggers a redraw. notifyDataSetChanged redraws
		// the existing items without rebuilding the list.
		if (TextUtils.equals(eventName,
				"event_topic_corp_name_update")
				&& serial == 100) {
			mListAdapter.notifyDataSetChanged();
		}
	}
}
