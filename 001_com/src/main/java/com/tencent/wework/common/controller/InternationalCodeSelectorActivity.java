/*
 * Shows a country-or-region list drawn from InternationalCodeEngine.INSTANCE and returns the
 * chosen entry to the caller. onCreate builds the adapter before initUI, because initUI hands the
 * adapter to the list and its alphabet list to the side index. initData reads the launching page
 * type into mFromPage, which both the top-bar styling and the search-mode look depend on. The
 * right top-bar button enters search mode, where text changes re-filter the adapter and refresh
 * the index. The left button leaves search mode or cancels the screen, and tapping a row returns
 * that item with RESULT_OK.
 */
package com.tencent.wework.common.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.tencent.wework.common.utils.Log;
import com.tencent.wework.basemodel.R;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.contact.views.ContactIndexTitleView;

public class InternationalCodeSelectorActivity extends SuperActivity implements TextWatcher, View.OnTouchListener,
		AdapterView.OnItemClickListener, TopBarView.IOnButtonClickedListener,
		ContactIndexTitleView.OnIndexTouchingChangeLisener {

	private static final String LOG_TAG_KROSS = "InternationalCodeSelectorActivity:kross";
	/**
	 * Groups the views looked up once in initUI so later callbacks reuse them instead of calling
	 * findViewById again.
	 */
	private ViewHolder mViewHolder = new ViewHolder();
	/**
	 * Only isSearchMode is tracked; it decides whether the left button exits search or closes the
	 * screen.
	 */
	private Status mStatus = new Status();
	private InternationalCodeAdapter mAdapter = null;

	/**
	 * Holds a FromPageType value; stays FROM_PAGE_NORMAL (0) unless initData finds the extra in
	 * the launching Intent.
	 */
	private int mFromPage = 0;

	private final class ViewHolder {
		TopBarView topBarView = null;
		ListView countryListView = null;
		ContactIndexTitleView indexListView = null;
		View root = null;
	}

	private final class Status {
		boolean isSearchMode = false;
	}

	public interface ExtraKey {
		String EXTRA_KEY_FROM_PAGE = "extra_key_from_page";
	}

	public interface FromPageType {
		int FROM_PAGE_NORMAL = 0;
		int FROM_PAGE_LOGIN = 1;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_international_code_selector);
		// The adapter must exist before initUI, which sets it on the ListView and asks it for the
		// index letters.
		mAdapter = new InternationalCodeAdapter(this, InternationalCodeEngine.INSTANCE.getList());
		initUI();
	}

	@Override
	public boolean isLoginActivity() {
		return true;
	}

	private void initUI() {
		mViewHolder.topBarView = (TopBarView) findViewById(R.id.top_bar_view);
		mViewHolder.topBarView.setOnButtonClickedListener(this);
		setTopBarViewButton();

		mViewHolder.countryListView = (ListView) findViewById(R.id.country_list_view);
		mViewHolder.countryListView.setAdapter(mAdapter);
		mViewHolder.countryListView.setOnItemClickListener(this);
		// The list and the index bar share one touch listener, so touching either hides the soft
		// keyboard.
		mViewHolder.countryListView.setOnTouchListener(this);

		mViewHolder.indexListView = (ContactIndexTitleView) findViewById(R.id.index_list);
		mViewHolder.indexListView.updateIndexTitle(mAdapter.getAlphabetList());
		mViewHolder.indexListView.setOnIndexTouchLisener(this);
		mViewHolder.indexListView.setOnTouchListener(this);

		mViewHolder.root = findViewById(R.id.root);
	}

	/**
	 * Restyles the top bar for the current mFromPage: the login variant uses blue icons on a white
	 * bar with black title text, and any other value gets the default icons and bar colour. The
	 * title button is set last in both cases. Also called when leaving search mode to restore
	 * these buttons.
	 */
	private void setTopBarViewButton() {
		if (mFromPage == FromPageType.FROM_PAGE_LOGIN) {
			// 来源于登录页面
			mViewHolder.topBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.top_bar_back_blue, 0);
			mViewHolder.topBarView.setBackgroundColor(WwUtil.getColor(R.color.white));
			// Clears the back button's background drawable so only the icon shows on the white
			// bar.
			mViewHolder.topBarView.getButton(TopBarView.ButtonID.LEFT_BUTTON1).setBackgroundResource(0);
			mViewHolder.topBarView.getButton(TopBarView.ButtonID.LEFT_BUTTON2).setTextColor(
					WwUtil.getColor(R.color.black));
			mViewHolder.topBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON1, R.drawable.top_bar_search_blue, 0);
		} else {
			// 默认样式
			mViewHolder.topBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, 0);
			mViewHolder.topBarView.setBackgroundColor(WwUtil.getColor(R.color.top_bar_bacground_color));
			mViewHolder.topBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON1, R.drawable.svg_topbar_icon_search,
					0);
		}
		mViewHolder.topBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, R.string.select_country_or_region);
	}

	/**
	 * Builds the Intent callers use to launch this screen; only FROM_PAGE_LOGIN is tested later,
	 * so any other fromPage number gets the default styling.
	 */
	public static Intent obtainIntent(Context context, int fromPage) {
		final Intent intent = new Intent();
		intent.setClass(context, InternationalCodeSelectorActivity.class);
		intent.putExtra(ExtraKey.EXTRA_KEY_FROM_PAGE, fromPage);
		return intent;
	}

	@Override
	public void initData(Context context, AttributeSet attrs) {
		super.initData(context, attrs);
		// The null check keeps mFromPage at FROM_PAGE_NORMAL when there is no Intent.
		if (getIntent() != null) {
			mFromPage = getIntent().getIntExtra(ExtraKey.EXTRA_KEY_FROM_PAGE,
					FromPageType.FROM_PAGE_NORMAL);// 默认值：从非登录页面启动
		}

	}

	@Override
	public void onTopBarViewButtonClicked(View view, int id) {
		switch (id) {
		case TopBarView.ButtonID.LEFT_BUTTON1:
			// In search mode the back button only leaves search: it restores the normal bar,
			// resets the flag and reloads the full list instead of finishing.
			if (mStatus.isSearchMode) {
				mViewHolder.topBarView.setNoneSearchMode();
				{
					setTopBarViewButton();
				}
				mStatus.isSearchMode = false;
				mAdapter.update(InternationalCodeEngine.INSTANCE.getList());
			} else {
				WwUtil.hideSoftInput(this);
				setResult(RESULT_CANCELED);
				finish();
			}

			break;

		case TopBarView.ButtonID.RIGHT_BUTTON1:
			if (mFromPage == FromPageType.FROM_PAGE_LOGIN) {
				// The login page gets the blue back icon, the search-bar delete icon and black
				// text so the search bar matches its white styling.
				mViewHolder.topBarView.setSearchMode(this, null, -1, R.drawable.top_bar_back_blue);
				mViewHolder.topBarView.changeSearchDeleteIcon(R.drawable.icon_searchbar_delete);
				mViewHolder.topBarView.changeSearchTextColor(WwUtil.getColor(R.color.black));
			} else {
				mViewHolder.topBarView.setSearchMode(this);
			}

			mStatus.isSearchMode = true;
			break;
		default:
			break;

		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// An empty query restores the full list; any other text, e.g. "chi", goes to
		// InternationalCodeEngine.INSTANCE.search and its result replaces the adapter contents.
		// The index bar is then rebuilt from the adapter's letters so it matches the list now
		// shown.
		if (s.toString().equals("")) {
			mAdapter.update(InternationalCodeEngine.INSTANCE.getList());
		} else {
			mAdapter.update(InternationalCodeEngine.INSTANCE.search(s.toString()));
		}
		mViewHolder.indexListView.updateIndexTitle(mAdapter.getAlphabetList());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		// The adapter item writes its own fields into the result Intent that is handed back with
		// RESULT_OK.
		mAdapter.getItem(position).putToIntent(intent);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onTouchingIndexChanged(int index, String key) {
		// Scrolls the list to the row the adapter maps the touched letter to.
		mViewHolder.countryListView.setSelection(mAdapter.getPositionByLetter(key));
	}

	@Override
	public void onTouchDown() {
	}

	@Override
	public void onTouchUp() {

	}

	/**
	 * Hides the keyboard on any touch of the list or index bar and returns false, so the view
	 * still handles the event and scrolling and item clicks keep working.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		Log.v(LOG_TAG_KROSS, "onTouch");
		WwUtil.hideSoftInput(this);
		return false;
	}

}
