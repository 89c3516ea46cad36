package com.tencent.wework.contact.controller;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.SuperFragment;
import com.tencent.wework.common.utils.FragmentUtil;
import com.tencent.wework.common.utils.Safely;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.CommonSelectListHeaderView;
import com.tencent.wework.common.views.ConfigurableTextView;
import com.tencent.wework.common.views.EmptyView;
import com.tencent.wework.common.views.SuperListView;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.contact.model.CommonSelectDataSourceHelper;
import com.tencent.wework.contact.model.ContactItem;
import com.tencent.wework.contact.model.DataSearchHelper;
import com.tencent.wework.contact.views.ContactIndexTitleView;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.logic.DepartmentService;
import com.tencent.weworklocal.foundation.model.Department;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

@SuppressLint("ValidFragment")
public class CommonSelectFragment extends SuperFragment
		implements View.OnClickListener,
		AdapterView.OnItemClickListener,
		FragmentUtil.IBackStackFragment,
		TopBarView.IOnButtonClickedListener,
		TopBarView.IOnTopBarDoubleClickedListener,
		CommonSelectAdapter.ICommonSelectChangedCallback, CommonSelectConstants,
		IOnInterruptItemClickDelegate,
		DataSearchHelper.IDataSearchResultCallback {
	// region init func

	protected SuperListView mContactListView = null;
	protected ContactIndexTitleView mIndexView = null;
	protected CommonSelectAdapter mDataAdapter = null;
	protected Department mCurrentDept = null;
	protected TopBarView mTopBarView = null;
	protected CommonSelectParams mSelectParams = null;
	protected List<ContactItem> mFixedConactList = null;
	protected List<ContactItem> mSearchResultList = new ArrayList<ContactItem>(10);
	protected boolean mInSearchModel = false;
	protected DataSearchHelper mSearchHelper = null;
	protected ServerSearchHelper mServerSearchHelper = null;
	/**
	 * Static, so every instance of this fragment shares one search key, and a new search in one
	 * instance replaces the key the others see.
	 */
	public static String mSearchKey = null;
	protected int mOutFriendType;
	protected EmptyView mEmptyTextView = null;
	private long mFolderItemId;
	private TextView mFooterView;
	private boolean mHasMoreData;
	private boolean mIsRequestPeding;
	private String[] mMailMembers = null;
	private String[] TOPICS = {"event_topic_department_updata"};

	@Override
	public void initView()
	{
		super.initView();

		initContactListHeaderView();
		initContactListViewFooter();

		this.mContactListView.setAdapter(this.mDataAdapter);
		this.mContactListView.setOnItemClickListener(this);
		this.mContactListView.setHideInuputOntouch(true);

		this.mIndexView.setOnIndexTouchLisener(mIndexTitleLisener);
		this.mIndexView.updateIndexTitle(mIndexTitles);

		// Hides the soft keyboard on any touch of the root. Returning false lets the touch carry
		// on to child views.
		this.mRootView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				WwUtil.hideSoftInput(v);
				return false;
			}
		});

		this.mContactListView.setOnOverScrolledListener(new SuperListView.IOnOverScrolledListener() {

			@Override
			public void onOverScrolled(int deltaX, int deltaY, boolean clampedX, boolean clampedY)
			{
				if (isShowLoadMore()) {
					if (supportLoadFragment()) {
						// The pending flag is set before the request starts, so repeated
						// over-scroll events during one load do not start another load.
						if (!mIsRequestPeding) {
							mIsRequestPeding = true;
							showListLoadMoreView();
							// The retry button and the first load pass true; only this over-scroll
							// path passes false.
							loadDataNoneSerachModeSub(false);
						}
					}
				}
			}
		});

		this.mRetryView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{
				showLoadingView();
				loadDataNoneSerachModeSub(true);
			}
		});

		// 抢红包，中奖金额排行榜特殊bar颜色
		if (this.mSelectParams.mSelectSence == 109) {
			this.mTopBarView.setBackgroundColor(WwUtil.getColor(R.color.red_envelope_rank_topbar_bg_color));
			this.adjustSystemStatusBar(null, WwUtil.getColor(R.color.red_envelope_rank_topbar_bg_color), null);
			this.mTopBarView.setLeftButtonBackground(R.drawable.top_bar_button_stateful_red_color);
			this.mTopBarView.setTitleColor(WwUtil.getResource().getColor(R.color.red_envelope_topbar_yellow_color));
			// 单选红包改为红包样式
			this.mDataAdapter.setSelectBackgroundResource(R.drawable.common_circle_check_box_red_background);
		}

        // The listener is registered for the department-update topic in TOPICS.
        WwUtil.getEventCenter().registerEventListener(this, TOPICS);

		refreshView();
		// Created after refreshView(). updateSearchLoading and updateEmptyView call
		// mServerSearchHelper, but only in search mode.
		this.mServerSearchHelper = new ServerSearchHelper(mSearchHelper, mContactListView, new ServerSearchHelper.Listener() {
			@Override
			public boolean needSearchDepartment()
			{
				// Server search of departments is turned off for these friend types and scenes,
				// whatever the search model says. needSearchUser applies the same overrides, so
				// keep the two in step.
				boolean needs = mServerSearchHelper.needSearchDepartmentBySearchModel();
				if (mOutFriendType == 100) {
					needs = false;
				}
				if (mOutFriendType == -3
						|| mOutFriendType == 21) {
					needs = false;
				}
                if (mSelectParams.mSelectSence == 118) {
                    needs = false;
                }
                if (mSelectParams.mSelectSence == 110) {
                    needs = false;
                }
				return needs;
			}

			@Override
			public boolean needSearchUser()
			{
				boolean needs = mServerSearchHelper.needSearchUserBySearchModel();
				if (mOutFriendType == 100) {
					needs = false;
				}
				if (mOutFriendType == -3
						|| mOutFriendType == 21) {
					needs = false;
				}
                if (mSelectParams.mSelectSence == 118) {
                    needs = false;
                }
                if (mSelectParams.mSelectSence == 110) {
                    needs = false;
                }
				return needs;
			}

			@Override
			public int getCurrentSearchResultCount()
			{
				return getSearchResultCount();
			}

			@NotNull
			@Override
			public String getCurrentSearchKey()
			{
				return mSearchKey;
			}
		}, false);
	}

	protected boolean supportLoadFragment()
	{
		// Paged loading is off when a mail member list is given or for these friend types.
		// updateDataNoneSearchMode then uses loadDataNoneSearchMode.
		return (this.mMailMembers != null
				|| this.mOutFriendType == 4
				|| this.mOutFriendType == 7
				|| this.mOutFriendType == 100
				|| this.mOutFriendType == -3
				|| this.mOutFriendType == 21
				|| this.mOutFriendType == 101
				|| this.mOutFriendType == 999
				|| this.mOutFriendType == 998) ? false : true;
	}

	private boolean isShowLoadMore()
	{
		boolean flag = false;
		if (!this.mHasMoreData) {
			return false;
		}
		if (this.mDataAdapter != null && this.mDataAdapter.getUsersContactList() != null) {
			// Load-more stops once the list holds more than 5000 rows. At that point the footer
			// shows the over-limit text instead.
			if (this.mDataAdapter.getUsersContactList().size() <= 5000) {
				flag = true;
			}
		}
		return flag;
	}

	private void showListLoadMoreView()
	{
		if (this.mFooterView != null) {
			this.mFooterView.setVisibility(View.GONE);
		}
	}

	private void initContactListViewFooter()
	{
		if (this.mFooterView == null) {
			this.mFooterView = new ConfigurableTextView(getActivity());
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
			this.mFooterView.setLayoutParams(lp);
			this.mFooterView.setGravity(Gravity.CENTER);
			this.mFooterView.setPadding(0, WwUtil.dip2px(15), 0, WwUtil.dip2px(15));
			this.mFooterView.setTextColor(WwUtil.getColor(R.color.common_gray_text_color));
			this.mFooterView.setTextSize(TypedValue.COMPLEX_UNIT_PX, WwUtil.getDimen(R.dimen.contact_list_detail_text_size));

			LinearLayout layout = new LinearLayout(getActivity());
			layout.addView(mFooterView);
			// The footer is wrapped in a LinearLayout and added as a non-selectable footer. The
			// null check means it is built and added only once.
			this.mContactListView.addFooterView(layout, null, false);
			this.mFooterView.setVisibility(View.GONE);
		}
		if (this.mContactListView != null) {
			this.mFooterView.setBackgroundResource(com.tencent.R.drawable.common_item_background_color);
			this.mFooterView.setVisibility(View.VISIBLE);
		}
	}

	private CommonSelectListHeaderView mHeaderView;

	private void initContactListHeaderView()
	{
		mHeaderView = new CommonSelectListHeaderView(getActivity());
		ViewUtil.adjustViewWH(this.mContactListView, this.mHeaderView, ViewGroup.LayoutParams.MATCH_PARENT, WwUtil.getDimen(R.dimen.common_select_list_header_view_height));
		this.mHeaderView.setMainText(WwUtil.getString(R.string.conversation_add_member_limit_warning));
		this.mHeaderView.setCallback(new CommonSelectListHeaderView.ICommonSelectListHeaderViewOperationCallback() {
			@Override
			public void onCommonSelectListHeaderViewCloseButtonClicked()
			{
				// Closing the header removes it from the list for this view's lifetime; nothing
				// here adds it back.
				mContactListView.removeHeaderView(mHeaderView);
			}
		});
	}

	// endregion

	// region update and refresh func

	@Override
	public void refreshView()
	{
		super.refreshView();
		// Skip all view updates while the fragment is not attached to an activity.
		if (!isAdded()) {
			return;
		}
		updateTopBar();
		updateEmptyView();
		updateLoadingView();
		updateSearchLoading();
		updateContactListView();
		updateIndexView();
		updateDepartmentListFooterView();
	}

	private void refreshViewAfterSearch()
	{
		refreshView();
		// Jump back to the first row so new search results are not shown from an old scroll
		// position.
		forceListViewSetSelection(0);
	}

	protected void updateDepartmentListFooterView()
	{
		if (this.mFooterView != null) {
			this.mFooterView.setBackgroundResource(com.tencent.R.drawable.common_item_background_color);
			this.mFooterView.setVisibility(View.VISIBLE);
		}
		if (this.mFooterView == null) {
			return;
		}

		// When contact counts are hidden, the footer is always gone, whatever the state.
		if (EnterpriseManagerEngine.isHideContactCount()) {
			this.mFooterView.setVisibility(View.GONE);
			return;
		}

		boolean isFilterClient = mSelectParams.mItemFilterType == 8;

		// The count footer appears only outside search mode, with a current department that has
		// info, at least one adapter row, a scene other than 114, and an item filter type other
		// than 8.
		if ((!mInSearchModel && mCurrentDept != null && mCurrentDept.getInfo() != null && mDataAdapter.getCount() > 0)
				&& (mSelectParams.mSelectSence != 114)
				&& !isFilterClient) {
			if (isFilterType(mSelectParams.mItemFilterType, 1)) {
				mFooterView.setText("");
			} else {
				int memberCount = mCurrentDept.getInfo().userCount;
				if (memberCount == 0) {
					this.mFooterView.setVisibility(View.GONE);
				} else {
					this.mFooterView.setVisibility(View.VISIBLE);
					mFooterView.setText(WwUtil.getString(R.string.contact_department_totoal, memberCount));
				}
			}
			// 数据超过5000条时追加超过上限提示
			if (this.mDataAdapter != null && this.mDataAdapter.getUsersContactList() != null && this.mDataAdapter
					.getUsersContactList()
					.size() > 5000) {
				StringBuilder textBuilder = new StringBuilder();
				textBuilder.append(this.mFooterView.getText()).append(WwUtil.getString(R.string.load_contact_fregment_over_max));
				// Two lines are allowed so the count and the over-limit text both fit, e.g. the
				// total followed by the limit notice once there are 5001 rows.
				this.mFooterView.setMaxLines(2);
				this.mFooterView.setText(textBuilder);
			}
			this.mFooterView.setVisibility(View.VISIBLE);
		} else {
			this.mFooterView.setVisibility(View.GONE);
		}
	}

	// 选人时候是否显示Loading样式

	private void updateLoadingView()
	{
		// The full-screen loading state applies only to scenes 100 and 125.
		if (!(mSelectParams.mSelectSence == 100
				|| mSelectParams.mSelectSence == 125)) {
			return;
		}

		// In search mode, go on only when the key is non-empty, the results are empty and the last
		// search response has arrived. In that case a loading flag only hides the loading view.
		if (mInSearchModel && !(!StringUtil.isNullOrEmpty(mSearchKey) && isSearchResultEmpty() && isLastSearchResp())) {
			return;
		}

		if (mIsLoading) {
			if (mInSearchModel) {
				hideLoadingView();
			} else {
				showLoadingView();
			}
		} else {
			hideLoadingView();
		}
	}

	private void updateSearchLoading()
	{
		if (mInSearchModel) {
			// The search spinner shows only while a search is still running, locally or on the
			// server, no results have come in yet, and the key is non-empty.
			if ((mIsSearching || !mServerSearchHelper.isAllFinished()) && Safely.size(mSearchResultList) <= 0 && !TextUtils.isEmpty(mSearchKey)) {
				mSearchLoading.setVisibility(View.VISIBLE);
			} else {
				mSearchLoading.setVisibility(View.GONE);
			}
		} else {
			mSearchLoading.setVisibility(View.GONE);
		}
	}

	private void updateContactListView()
	{
		// The list is hidden while a local search runs, or outside search mode while loading.
		if (mInSearchModel) {
			if (mIsSearching) {
				mContactListView.setVisibility(View.GONE);
			} else {
				mContactListView.setVisibility(View.VISIBLE);
			}
		} else if (mIsLoading) {
			mContactListView.setVisibility(View.GONE);
		} else {
			mContactListView.setVisibility(View.VISIBLE);
		}
	}

	// 空View提示
	private void updateEmptyView() {

		// Any contact rows hide the empty view. After that the checks run in order and the first
		// match wins.
		List<ContactItem> allContactList = this.mDataAdapter.getAllContactList();
		if (allContactList != null && allContactList.size() > 0) {
			mEmptyTextView.setVisibility(View.GONE);
			return;
		}

		if (mInSearchModel && !StringUtil.isNullOrEmpty(mSearchKey) && isSearchResultEmpty() && isLastSearchResp() && !mIsSearching) {
			// Keep the empty view hidden until server search finishes, so "no results" does not
			// appear before server results arrive.
			if (!mServerSearchHelper.isAllFinished()) {
				mEmptyTextView.setVisibility(View.GONE);
			} else {
				doUpdateEmptyView(R.drawable.myfile_list_search, WwUtil.getString(R.string.myfile_search_empty));
			}
			return;
		}
		// The forbidden-access hint is only for these two folder ids, outside search mode.
		if (this.mFolderItemId == -200035L || this.mFolderItemId == -200039L) {
			if (!this.mInSearchModel && mCurrentDept != null && mCurrentDept.getInfo().isGroupForbidAccess) {
				doUpdateEmptyView(R.drawable.icon_enterprise_empty, WwUtil.getString(R.string.contact_list_empty_for_group_corp_forbidden)); return;
			}
		}
		if ((mSelectParams.mSelectSence == 105)
				&& (!mInSearchModel || (!StringUtil.isNullOrEmpty(mSearchKey) && isSearchResultEmpty() && isLastSearchResp()))) {
			doUpdateEmptyView(R.drawable.mail_icon_hide, WwUtil.getString(R.string.contact_list_group_mail_empty));
			return;
		} else if (mSelectParams.isShowGroupConvFolder && mOutFriendType == 21) {
			doUpdateEmptyView(R.drawable.group_conversation_list_empty_icon, WwUtil.getString(R.string.group_conversation_list_empty_guide_main_tips));
		} else if (mOutFriendType == 4
				&& (!mInSearchModel || (!StringUtil.isNullOrEmpty(mSearchKey) && isSearchResultEmpty() && isLastSearchResp()))
				&& !mIsLoading) {
			doUpdateEmptyView(R.drawable.icon_department_no_member, WwUtil.getString(R.string.contact_list_empty_no_out_contact));
		} else if (mSelectParams.mSelectSence == 100
				&& (!mInSearchModel || (!StringUtil.isNullOrEmpty(mSearchKey) && isSearchResultEmpty() && isLastSearchResp()))
				&& !mIsLoading && !mInSearchModel) {
			doUpdateEmptyView(R.drawable.icon_department_no_member, WwUtil.getString(R.string.contact_list_empty_no_rights));
		} else if (mSelectParams.mSelectSence == 112
				&& DepartmentService.getDepartmentService().IsLimitDisplayOrganization()) {
			doUpdateEmptyView(R.drawable.icon_department_no_member, WwUtil.getString(R.string.contact_list_empty_for_forbidden));
		} else {
			mEmptyTextView.setVisibility(View.GONE);
		}
	}

	protected void doUpdateEmptyView(int res, String resString)
	{
		// Nothing is shown while the adapter still has rows, so callers can pass a hint without
		// checking the count.
		if (mDataAdapter.getCount() <= 0) {
			this.mEmptyTextView.setDescText(resString);
			this.mEmptyTextView.setEmptyImage(WwUtil.getDrawable(res));
			this.mEmptyTextView.setVisibility(View.VISIBLE);
		}
	}

	protected void showLoadingView()
	{
		this.mLoadingView.setVisibility(View.VISIBLE);
		this.mLoadingIcon.setVisibility(View.VISIBLE);
		this.mRetryView.setVisibility(View.GONE);
	}

	protected void showRetryView()
	{
		this.mLoadingView.setVisibility(View.GONE);
		this.mLoadingIcon.setVisibility(View.GONE);
		this.mRetryView.setVisibility(View.VISIBLE);
	}

	protected void hideLoadingView()
	{
		this.mLoadingView.setVisibility(View.GONE);
		this.mLoadingIcon.setVisibility(View.GONE);
	}

	protected boolean isSearchResultEmpty()
	{
		// A null list counts as empty.
		return this.mSearchResultList == null || mSearchResultList.size() == 0;
	}

	@Override
	public void updateData()
	{
		if (mInSearchModel) {
			updateDataSearchMode();
		} else {
			updateDataNoneSearchMode();
		}
	}

	private void updateDataNoneSearchMode()
	{
		if (mDataAdapter == null) {
			return;
		}
		// Cancel any pending adapter update first, so it cannot overwrite the data set below.
		mDataAdapter.forceCancelHandlerUpdate();
		// A non-empty fixed list always wins over loading.
		if (this.mFixedConactList != null && this.mFixedConactList.size() > 0) {
			WwLog.d("CommonSelectFragment", "fix dataSource Model", this.mFixedConactList.size());
			filterAndUpdateAdapter(this.mFixedConactList);
			onUpdateIndexList();
			mDataAdapter.notifyDataSetChanged();
			return;
		}
		if (mSelectParams.mSelectSence == 102
				|| mSelectParams.mSelectSence == 103 ||
				mSelectParams.mSelectSence == 105 ||
				mSelectParams.mSelectSence == 110 ||
				mSelectParams.mSelectSence == 116 ||
				mSelectParams.mSelectSence == 118 ||
				mSelectParams.mSelectSence == 119 ||
				mSelectParams.mSelectSence == 120 ||
				mSelectParams.mSelectSence == 2001 ||
				mSelectParams.mSelectSence == 2002) {
			// For these scenes nothing is loaded here unless the friend type is 998 or 999.
			if (mOutFriendType != 998
					&& mOutFriendType != 999) {
				return;
			}
		}
		// For scene 109 the fixed list is used even when it is empty, as long as it is not null.
		if (this.mFixedConactList != null && this.mSelectParams.mSelectSence == 109) {
			WwLog.d("CommonSelectFragment", "fix red env dataSource Model", this.mFixedConactList.size());
			filterAndUpdateAdapter(this.mFixedConactList);
			onUpdateIndexList();
			mDataAdapter.notifyDataSetChanged();
			return;
		}
		if (supportLoadFragment()) {
			this.mIsRequestPeding = true;
			loadDataNoneSerachModeSub(true);
		} else {
			loadDataNoneSearchMode();
		}
	}

	protected final static ConversationItem.ConversationID transformConversationID(CommonSelectParams params)
	{
		// Null params give a null id.
		return params != null ? new ConversationItem.ConversationID(params.mConvId) : null;
	}

	// endregion

	private ContactIndexTitleView.OnIndexTouchingChangeLisener mIndexTitleLisener;
	protected String[] mIndexTitles;
	private boolean mIsSearching;
	private boolean mIsLoading;
	private View mSearchLoading;
	private ImageView mLoadingIcon;
	private LinearLayout mLoadingView;
	private TextView mRetryView;

	private void onUpdateIndexList()
	{
		// The index titles are built after sorting, so they follow the sorted order. If no new
		// titles are built, the previous mIndexTitles stay.
		if (needAZSort()) {
			mDataAdapter.sortByAz();
			if (needShowAZIndexList()) {
				ArrayList<String> indexTitleList = CommonSelectDataSourceHelper.buildIndexTitles(
						mDataAdapter.getAllContactList());
				if (indexTitleList != null) {
					mIndexTitles = indexTitleList.toArray(new String[0]);
					mDataAdapter.updateIndexList(mIndexTitles);
				}
			}
		}
		// Large padding leaves room for the index bar whenever titles exist.
		boolean hasIndex = mIndexTitles != null && mIndexTitles.length > 0;
		mDataAdapter.setLargPadding(hasIndex);
	}

	protected boolean needShowAZIndexList()
	{
		boolean needSort = needAZSort();
		// Scene 116 shows no index bar under 20 rows.
		if (needSort && mSelectParams.mSelectSence == 116
				&& WwUtil.getSize(mDataAdapter.getAllContactList()) < 20) {
			needSort = false;
		}
		return needSort;
	}

	protected boolean needAZSort()
	{
		// Manual sort overrides every rule below.
		if (isManualSort()) {
			return false;
		}
		if (mSelectParams.mSelectSence == 110
				|| mSelectParams.mSelectSence == 107
				|| mSelectParams.mSelectSence == 103) {
			return true;
		}
		if ((mSelectParams.mSelectSence == 118
				|| mSelectParams.mSelectSence == 119
				|| mSelectParams.mSelectSence == 2001
				|| mSelectParams.mSelectSence == 116
				|| mSelectParams.mSelectSence == 120)
				&& WwUtil.getSize(mDataAdapter.getAllContactList()) >= 20) {
			return true;
		}
		// A given mail member list is always A–Z sorted.
		if (mMailMembers != null) {
			return true;
		}
		return false;
	}

}
