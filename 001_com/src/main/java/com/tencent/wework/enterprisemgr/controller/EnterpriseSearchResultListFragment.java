/*
 * Shows a list of enterprises taken from the EnterpriseManagerEngine singleton and filters it by a
 * page type. The page type also sets the title, the header, the footers and what a tapped row
 * does. initData queues a fetch on mHandler, which calls requestData and then notifyDataPrepared.
 * That method counts entries by status, builds the visible list, and queues a refresh that hands
 * the list to the adapter and redraws the top bar and the header/footer state. onResume and
 * onTopResume queue a list refresh that leads back to the same fetch. Callers must use the setters
 * before bindView and initView run, since both read mPageType and mBackHome.
 */
package com.tencent.wework.enterprisemgr.controller;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.wework.common.config.WwConfig;
import com.tencent.wework.common.controller.SuperFragment;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.FragmentUtil;
import com.tencent.wework.common.utils.NetworkUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WeworkUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.DropdownMenu;
import com.tencent.wework.common.views.PhotoImageView;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.enterprisemgr.R;
import com.tencent.wework.enterprisemgr.model.EnterpriseEntity;
import com.tencent.wework.enterprisemgr.model.EnterpriseService;
import com.tencent.wework.enterprisemgr.view.EnterpriseListView;
import com.tencent.wework.login.controller.LoginVeryfyStep1Activity;
import com.tencent.wework.login.controller.LoginVeryfyStep2Activity;
import com.tencent.wework.setting.views.CommonItemView;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.callback.ICommonLoginCallback;
import com.tencent.weworklocal.foundation.callback.ICommonLoginWithUserInfoCallback;
import com.tencent.weworklocal.foundation.callback.ILogoutCallback;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.model.pb.Common;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class EnterpriseSearchResultListFragment extends SuperFragment implements View.OnClickListener,
		View.OnLongClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
		FragmentUtil.IBackStackFragment, TopBarView.IOnButtonClickedListener {
	/**
	 * Message codes for mHandler. Each sender removes pending messages of the same code before
	 * sending, so at most one of each code is queued at a time.
	 */
	public static class MsgCode {
		public final static int MSG_CODE_DATA_REFRESH = 0x100;
		public final static int MSG_CODE_DATA_FETCH = 0x101;
		public final static int MSG_CODE_ENTERPRISE_LIST_REFRESH = 0x102;
	}

	private String TAG = "EnterpriseSearchResultListFragment";
	private TopBarView mTopBarView = null;
	private CommonItemView mWaitEnterpriseView = null;
	private View mDividerBelowCreateItem = null;
	private View mMgrEnterpriseBtn = null;
	private View mEnterpriseAdminNameLayout = null;
	private TextView mEnterpriseAdminName = null;
	private TextView mEnterpriseHeaderStatTv = null;
	private View mHeaderView = null;
	private View mFooterView = null;
	private View mWaitForVerifyLinkBtn = null;
	private View mFooterMobileChangeView = null;
	private TextView mMobileChangeLinkBtn = null;
	private DropdownMenu mDropdownMenu = null;
	private EnterpriseListView mMyEnterpriseListView = null;
	private EnterpriseListAdapter mMyEnterpriseListAdapter = null;
	/**
	 * Replaced as a whole by notifyDataPrepared rather than changed in place. The handler then
	 * passes it to the adapter on the next DATA_REFRESH.
	 */
	private List<EnterpriseEntity> mMyEnterpriseItemList = new ArrayList<EnterpriseEntity>();
	/**
	 * These counters are reset and recounted on each non-empty list. A null or empty list returns
	 * before the reset, so the previous counts stay in place.
	 */
	private int mWaitingVerifyCount = 0;
	private int mActiveVerifyCount = 0;
	private int mWaitingConfirmCount = 0;
	private boolean mHasTencent = false;
	private int mFilterType = 2;
	private int mTilteStrResId = R.string.my_enterprise_str;
	/**
	 * The values this code handles: 1 and 2 list status-2 entries (1 taps into an enter dialog, 2
	 * into a card), 3 lists entries waiting for verification or confirmation, and 4 lists status-2
	 * entries under the select title. Any other value falls to the default title branch in
	 * refreshTopbarView.
	 */
	private int mPageType = 1;
	private EnterpriseEntity mCurrentEnterpriseEntity = null;
	/**
	 * Set by the parent page in openSubFragment; read by refreshItemState to show or hide the
	 * mobile-change footer.
	 */
	private boolean mMobileChangeLinkBtnVisible = false;
	/**
	 * Captured from the tapped entity in onItemClick, then read by gotoEnterpriseConfirmPage and
	 * gotoNextStep.
	 */
	private String mConfirmMobile = null;
	private String mConfirmEmail = null;

	/**
	 * A Handler made with the no-argument constructor binds to the Looper of the thread that
	 * builds this fragment. Every message here is therefore handled later on that thread, not
	 * inside the call that sent it.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MsgCode.MSG_CODE_DATA_REFRESH:
				// The adapter is created in bindView, so a refresh that arrives before that only
				// redraws the views.
				if (mMyEnterpriseListAdapter != null) {
					mMyEnterpriseListAdapter.updateDataList(mMyEnterpriseItemList);
				}
				refreshView();

				break;
			case MsgCode.MSG_CODE_DATA_FETCH:
				requestData();

				break;
			case MsgCode.MSG_CODE_ENTERPRISE_LIST_REFRESH:
				// Only re-queues a fetch, so a resume reaches requestData one handler turn later.
				refreshEnterpriseList();

				break;
			}
		}
	};

	/**
	 * When set and the page is not a sub page, back and the top-left button log out instead of
	 * popping, and initView adds no header.
	 */
	private boolean mBackHome = false;
	/**
	 * True only for fragments created by openSubFragment.
	 */
	private boolean mIsSubPage = false;

	@Override
	public void bindView() {
		super.bindView();

		mTopBarView = (TopBarView) mRootView.findViewById(R.id.top_bar_view);

		mMyEnterpriseListView = (EnterpriseListView) mRootView.findViewById(com.veltevio.wxwork.R.id.my_enterprise_list);

		// Page type 1 shows no row dividers. setPageType must therefore be called before this
		// runs.
		if (mPageType == 1) {
			mMyEnterpriseListView.setDividerHeight(0);
		}

		mMyEnterpriseListAdapter = new EnterpriseListAdapter(getActivity());
		mMyEnterpriseListAdapter.setPageType(mPageType);

		mWaitEnterpriseView = (CommonItemView) mRootView.findViewById(com.veltevio.wxwork.R.id.wait_enterprise_item);
		mWaitEnterpriseView.setOnClickListener(this);

		// The header and both footers are inflated here but attached to the list only in initView.
		mHeaderView = LayoutInflater.from(getActivity()).inflate(
				com.veltevio.wxwork.R.layout.sdk_my_enterprise_list_header_layout, null, false);
		mHeaderView.setOnLongClickListener(this);

		mMgrEnterpriseBtn = mHeaderView.findViewById(com.veltevio.wxwork.R.id.cur_operate);
		mMgrEnterpriseBtn.setOnClickListener(this);

		mEnterpriseAdminNameLayout = mHeaderView.findViewById(com.veltevio.wxwork.R.id.corp_admin_layout);
		mEnterpriseAdminName = (TextView) mHeaderView.findViewById(com.veltevio.wxwork.R.id.corp_admin_name);
		mEnterpriseHeaderStatTv = (TextView) mHeaderView.findViewById(com.veltevio.wxwork.R.id.cur_corp_stat);

		mFooterView = LayoutInflater.from(getActivity()).inflate(
				com.veltevio.wxwork.R.layout.sdk_enterprise_list_waiting_footer_layout, null, false);
		mWaitForVerifyLinkBtn = mFooterView.findViewById(com.veltevio.wxwork.R.id.tv_content);
		mWaitForVerifyLinkBtn.setOnClickListener(this);

		// The mobile-change footer reuses the waiting-footer layout and changes only its text and
		// click target.
		mFooterMobileChangeView = LayoutInflater.from(getActivity()).inflate(
				com.veltevio.wxwork.R.layout.sdk_enterprise_list_waiting_footer_layout, null, false);
		mMobileChangeLinkBtn = (TextView) mFooterMobileChangeView.findViewById(com.veltevio.wxwork.R.id.tv_content);
		mMobileChangeLinkBtn.setText(R.string.enterprisemgr_phone_change);
		mMobileChangeLinkBtn.setOnClickListener(this);
	}

	@Override
	public void initData(Context context, AttributeSet attrs) {
		super.initData(context, attrs);

		// Removing first keeps a repeated initData from queuing two fetches.
		mHandler.removeMessages(MsgCode.MSG_CODE_DATA_FETCH);
		mHandler.sendEmptyMessage(MsgCode.MSG_CODE_DATA_FETCH);
	}

	public void setPageType(int pageType) {
		this.mPageType = pageType;
	}

	public void setBackHome(boolean backHome) {
		this.mBackHome = backHome;
	}

	public void setIsSubPage(boolean isSubPage) {
		this.mIsSubPage = isSubPage;
	}

	public void setMobileChangeLinkBtnVisible(boolean visible) {
		this.mMobileChangeLinkBtnVisible = visible;
	}

	private void refreshEnterpriseList() {
		mHandler.removeMessages(MsgCode.MSG_CODE_DATA_FETCH);
		mHandler.sendEmptyMessage(MsgCode.MSG_CODE_DATA_FETCH);
	}

	/**
	 * Reads synchronously from the engine's selected list and hands it straight to
	 * notifyDataPrepared.
	 */
	private void requestData() {
		List<EnterpriseEntity> departmentList = EnterpriseManagerEngine.getSingleInstance()
				.getSelectedEnterpriseEntityList();

		notifyDataPrepared(departmentList);
	}

	/**
	 * Splits the list by status, counts each kind, and keeps only the entries that suit mPageType.
	 * It then queues DATA_REFRESH instead of updating views directly. Example on page 1 with
	 * entries [status 2 with vid 5, status 2 with vid 0, status 9]: the vid-0 entry is skipped,
	 * mActiveVerifyCount becomes 1 and mWaitingConfirmCount becomes 1. The shown list holds only
	 * the vid-5 entry.
	 */
	private void notifyDataPrepared(List<EnterpriseEntity> enterpriseList) {
		if (enterpriseList == null || enterpriseList.size() <= 0) {
			WwLog.d(TAG, "notifyDataPrepared()... departmentList.size() <= 0");
			// On an empty list, only beta page 2 shows the waiting footer; the shown list is left
			// unchanged.
			if (WwConfig.IS_ENTERPRISE_BETA && this.mPageType == 2) {
				mFooterView.setVisibility(View.VISIBLE);
			}

			return;
		}

		List<EnterpriseEntity> myEnterpriseItemList = new ArrayList<EnterpriseEntity>();
		List<EnterpriseEntity> activeEntities = new ArrayList<EnterpriseEntity>();

		mWaitingVerifyCount = 0;
		mActiveVerifyCount = 0;
		mWaitingConfirmCount = 0;
		Iterator<EnterpriseEntity> itr = enterpriseList.iterator();
		EnterpriseEntity item = null;
		while (itr.hasNext()) {
			item = itr.next();
			// Every entry adds to one of the two branches, including status-2 entries that are
			// skipped just below.
			if (EnterpriseEntity.isWaitingVerifyEntity(item)) {
				mWaitingVerifyCount++;
			} else {
				mHasTencent = true;
			}
			if (2 == item.getEnterpriseStatus()) {
				// active entries without a vid are left out of the lists entirely
				if (item.getEnterpriseVid() <= 0) {
					continue;
				}
				mActiveVerifyCount++;
			}

			// Statuses 9 and 100 count as waiting for confirmation; onItemClick routes these same
			// two statuses to the confirm page.
			if (9 == item.getEnterpriseStatus() || 100 == item.getEnterpriseStatus()) {
				mWaitingConfirmCount++;
			}

			// Pages 1, 2 and 4 keep the same status-2 entries. Page 3 keeps the waiting entries
			// for display and gathers status-2 entries in activeEntities for the switch below.
			if (this.mPageType == 2 || this.mPageType == 4) {
				if (2 == item.getEnterpriseStatus()) {
					myEnterpriseItemList.add(item);
				}
			} else if (this.mPageType == 1) {
				if (2 == item.getEnterpriseStatus()) {
					myEnterpriseItemList.add(item);
				}
			} else if (this.mPageType == 3) {
				if (EnterpriseEntity.isWaitingVerifyEntity(item) || EnterpriseEntity.isWaitingConfirmEntity(item)) {
					myEnterpriseItemList.add(item);
				}

				if (2 == item.getEnterpriseStatus()) {
					activeEntities.add(item);
				}
			}
		}

		WwLog.d(TAG, "notifyDataPrepared()... ", this.mPageType, enterpriseList.size(), mActiveVerifyCount,
				mWaitingVerifyCount, mWaitingConfirmCount);

		// A root waiting page (page 3, opened with back-home and not as a sub page) that finds any
		// usable status-2 entry turns itself into page 2 and shows those entries. refreshView then
		// redraws the title and footers for page 2. The adapter's page type and group flag set in
		// bindView and initView are not updated here.
		if (mBackHome && !mIsSubPage && mActiveVerifyCount > 0 && this.mPageType == 3) {
			setPageType(2);

			setFragmentContainer(mFragmentContainerId);
			mMyEnterpriseItemList = activeEntities;

			// Both branches show the new list only through the queued DATA_REFRESH, so adapter and
			// view updates always run on a later handler turn.
			mHandler.removeMessages(MsgCode.MSG_CODE_DATA_REFRESH);
			mHandler.sendEmptyMessage(MsgCode.MSG_CODE_DATA_REFRESH);
		} else {
			mMyEnterpriseItemList = myEnterpriseItemList;

			mHandler.removeMessages(MsgCode.MSG_CODE_DATA_REFRESH);
			mHandler.sendEmptyMessage(MsgCode.MSG_CODE_DATA_REFRESH);
		}
	}

	@Override
	public void updateData() {
		super.updateData();

	}

	@Override
	public void onResume() {
		super.onResume();
		updateCurCompay();

		mHandler.removeMessages(MsgCode.MSG_CODE_ENTERPRISE_LIST_REFRESH);
		mHandler.sendEmptyMessage(MsgCode.MSG_CODE_ENTERPRISE_LIST_REFRESH);
	}

	@Override
	public void onTopResume() {
		updateCurCompay();

		mHandler.removeMessages(MsgCode.MSG_CODE_ENTERPRISE_LIST_REFRESH);
		mHandler.sendEmptyMessage(MsgCode.MSG_CODE_ENTERPRISE_LIST_REFRESH);
	}

	@Override
	public void initView() {
		super.initView();

		// Header rows and footers are added before setAdapter, which older ListView versions
		// require.
		if (!mBackHome) {
			initListHeader();
		}
		refreshTopbarView();

		// Only page 2 marks the adapter as a group list.
		if (this.mPageType == 2) {
			mMyEnterpriseListAdapter.setIsGroupList(true);
		}

		// Each footer sits inside a LinearLayout wrapper. Setting the inner view to GONE in
		// refreshItemState then collapses it while the list keeps the wrapper row. The false flag
		// makes the row not selectable.
		LinearLayout footerLayout = new LinearLayout(getActivity());
		footerLayout.addView(mFooterView);
		mMyEnterpriseListView.addFooterView(footerLayout, null, false);

		LinearLayout mobileChangefooterLayout = new LinearLayout(getActivity());
		mobileChangefooterLayout.addView(mFooterMobileChangeView);
		mMyEnterpriseListView.addFooterView(mobileChangefooterLayout, null, false);

		mMyEnterpriseListView.setAdapter(mMyEnterpriseListAdapter);

		mMyEnterpriseListView.setOnItemClickListener(this);
		mMyEnterpriseListView.setOnItemLongClickListener(this);

		Drawable arrowDrawable = getResources().getDrawable(R.drawable.setting_next_normal);
		mWaitEnterpriseView.setContentInfo(getString(R.string.enterprsie_wait_for_accept_str));
		mWaitEnterpriseView.setButtonOne(arrowDrawable);

		// This first pass may still see zero counts, since the queued fetch may not have been
		// handled yet.
		refreshItemState();
	}

	PhotoImageView mLogo = null;
	TextView mName = null;

	/**
	 * Does nothing without a profile and skips any of mLogo or mName that is null.
	 */
	public void updateCurCompay() {
		if (!AccountHelper.isProfileExist()) {
			return;
		}

		if (mLogo != null) {
			mLogo.setImage(EnterpriseManagerEngine.getCurrentCorpLogoUrl(), com.veltevio.wxwork.R.drawable.company_logo,
					true);
		}
		if (mName != null) {
			mName.setText(EnterpriseManagerEngine.getCurrentCorpShortName());
		}
	}

	private void initListHeader() {
		LinearLayout headerLayout = new LinearLayout(getActivity());
		headerLayout.addView(mHeaderView);
		mMyEnterpriseListView.addHeaderView(headerLayout, null, false);
	}

	/**
	 * The badge shows the waiting-verification count as text, or an empty string when it is zero.
	 * Pages 1 and 2 show the waiting footer when any entry waits for verification or confirmation.
	 * Page 2 and all other pages hide the header, and pages other than 1 and 2 also hide the
	 * footer.
	 */
	private void refreshItemState() {
		if (mWaitingVerifyCount > 0) {
			mWaitEnterpriseView.setButtonTwo(mWaitingVerifyCount + "");
		} else {
			mWaitEnterpriseView.setButtonTwo("");
		}

		if (mMobileChangeLinkBtnVisible) {
			mFooterMobileChangeView.setVisibility(View.VISIBLE);
		} else {
			mFooterMobileChangeView.setVisibility(View.GONE);
		}

		if (this.mPageType == 1) {
			if (mWaitingVerifyCount > 0 || mWaitingConfirmCount > 0) {
				mFooterView.setVisibility(View.VISIBLE);
			} else {
				mFooterView.setVisibility(View.GONE);
			}

		} else if (this.mPageType == 2) {
			if (mWaitingVerifyCount > 0 || mWaitingConfirmCount > 0) {
				mFooterView.setVisibility(View.VISIBLE);
			} else {
				mFooterView.setVisibility(View.GONE);
			}
			mHeaderView.setVisibility(View.GONE);
		} else {
			mHeaderView.setVisibility(View.GONE);
			mFooterView.setVisibility(View.GONE);
		}
	}

	@Override
	public View initLayout(LayoutInflater inflater) {
		super.initLayout(inflater);

		mRootView = inflater.inflate(com.veltevio.wxwork.R.layout.sdk_my_enterprise_list_layout, null);

		return mRootView;
	}

	@Override
	public void refreshView() {
		super.refreshView();

		// A queued DATA_REFRESH can arrive after the fragment is detached; without this check,
		// resource lookups in the top bar would run with no host.
		if (!isAdded()) {
			return;
		}

		refreshTopbarView();
		refreshItemState();
	}

	/**
	 * Sets the back button and title per page type. The right button set in each branch is always
	 * overridden by the final if/else below.
	 */
	private void refreshTopbarView() {
		mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, 0);
		mTopBarView.setOnButtonClickedListener(this);

		if (this.mPageType == 2) {
			mFilterType = -1;
			mTilteStrResId = R.string.my_enterprise_str;
			if (!mBackHome) {
				mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON1, 0, 0);
			}
		} else if (this.mPageType == 3) {
			mFilterType = 1;
			mTilteStrResId = R.string.enterprsie_wait_for_join_str;
		} else if (this.mPageType == 4) {
			mFilterType = 2;
			mTilteStrResId = R.string.select_my_enterprise_str;
			if (!mBackHome) {
				mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON1, 0, 0);
			}
		} else if (this.mPageType == 1) {
			mFilterType = 2;
			mTilteStrResId = R.string.my_enterprise_str;
		} else {
			mFilterType = 2;
			mTilteStrResId = R.string.my_enterprise_str;
			if (!mBackHome) {
				mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON1, 0, 0);
			}
		}
		mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, mTilteStrResId);

		// Because && binds tighter than ||, the condition reads (page is not 4 and creation
		// allowed) or (page 1 without back-home). Example: page 1, mBackHome false and
		// canCreateCrop false still shows the more button. Page 4 with creation allowed hides it.
		if ((this.mPageType != 4) && EnterpriseService.getInstance().canCreateCrop()
				|| (this.mPageType == 1 && !mBackHome)) {
			mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON1, R.drawable.top_bar_btn_more, 0);
		} else {
			mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON1, 0, 0);
		}
	}

	/**
	 * With a bound Weixin account, this opens verify step 1 in mode 8 and keeps the session.
	 * Otherwise it logs out first, then opens step 1 in mode 3 from the logout callback and closes
	 * this page.
	 */
	private void handleMobileChangeBtnClick() {
		boolean isBindWeixinRet = EnterpriseService.getInstance().isBindWeixin();
		WwLog.d(TAG, "handleMobileChangeBtnClick() isBindWeixin():", isBindWeixinRet);

		if (EnterpriseService.getInstance().isBindWeixin()) {
			LoginVeryfyStep1Activity.startLoginVeryfyStep1Activity(getActivity(), 8, false);
		} else {
			EnterpriseService.doLogout(new ILogoutCallback() {
				@Override
				public void onLogout() {
					AccountHelper.notifyAccountMsg(2, -1);

					LoginVeryfyStep1Activity.startLoginVeryfyStep1Activity(getActivity(), 3, true);

					finish();
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		// The waiting item and the footer link open the same page-3 sub page.
		if (v == mWaitEnterpriseView) {
			openSubFragment(3, 1, R.string.enterprsie_wait_for_accept_str);
		} else if (v == mWaitForVerifyLinkBtn) {
			openSubFragment(3, 1, R.string.enterprsie_wait_for_accept_str);
		} else if (v == mMgrEnterpriseBtn) {
			goManageEnterprisePage();
		} else if (v == mMobileChangeLinkBtn) {
			handleMobileChangeBtnClick();
		}
	}

	@Override
	public void onTopBarViewButtonClicked(View v, int buttonTag) {
		switch (buttonTag) {
		case TopBarView.ButtonID.LEFT_BUTTON1:
			handleTopLeftBackClick();
			break;
		case TopBarView.ButtonID.RIGHT_BUTTON1:
			doMore(v);
			break;
		}
	}

	private void handleTopLeftBackClick() {
		// A root back-home page has nothing to pop back to, so back logs out instead.
		if (mBackHome && !mIsSubPage) {
			doLogout();
		} else {
			onBackClick();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions include header rows, so the item is read through the list's own adapter, which
		// accounts for them. Header and footer rows carry null data and return here.
		EnterpriseEntity item = (EnterpriseEntity) (parent.getAdapter().getItem(position));
		if (item == null) {
			return;
		}

		// Waiting-verification entries go to the verify page on any page type. Status-2 entries
		// open a card on page 2 or the enter dialog on page 1, and do nothing on other pages.
		if (EnterpriseEntity.isWaitingVerifyEntity(item)) {
			gotoVerifyCard(item);
		} else if (item.getEnterpriseStatus() == 2) {

			if (this.mPageType == 2) {
				gotoMyEnterpriseCard(item);
			} else if (this.mPageType == 1) {
				showEnterCorpDialog(item);
			}
		} else if (item.getEnterpriseStatus() == 9 || item.getEnterpriseStatus() == 100) {
			// The auth contacts are stored in fields because gotoNextStep reads them from there,
			// not from the entity.
			mConfirmMobile = item.getAuthMobile();
			mConfirmEmail = item.getAuthEmail();
			gotoEnterpriseConfirmPage(item);
		}
	}

	private void showEnterCorpDialog(final EnterpriseEntity entity) {
		if (entity == null) {
			return;
		}

		// On page 1 the dialog is skipped when the tapped entity's vid matches the current
		// profile's vid.
		if (this.mPageType == 1
				&& AccountHelper.isProfileExist()
				&& entity.getEnterpriseVid() == Application.getInstance().GetProfileManager()
				.GetCurrentProfile().vid()) {
			return;
		}

		DialogUtil.showCommonDialog(getActivity(),

		WwUtil.getString(R.string.enterprise_enter_str, ""),

		entity.getEnterpriseName(),

		WwUtil.getString(R.string.common_ok),

		WwUtil.getString(R.string.common_cancel),

		new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Only the positive button switches enterprise; cancel just closes the dialog.
				if (which == DialogInterface.BUTTON_POSITIVE) {
					changeEnterprise(entity);
				}
			}
		});
	}

	private void gotoEnterpriseConfirmPage(final EnterpriseEntity entity) {
		// The selected entity is stored in the engine before the contact check, so it stays set
		// even when the toast below is shown.
		EnterpriseManagerEngine.getSingleInstance().setSelectedApplyEnterpriseEntity(entity);

		if (StringUtil.isNullOrEmpty(mConfirmMobile) && StringUtil.isNullOrEmpty(mConfirmEmail)) {
			ToastUtil.showToast(R.string.login_corp_confirm_invalid_fail, Toast.LENGTH_SHORT);
			return;
		}

		gotoNextStep();
	}

	private void gotoNextStep() {
		// Runs only when at least one contact is present. It uses command 6 when a mobile number
		// exists and 7 when only an email exists. Example: mobile null and email non-empty give 7;
		// both present give 6.
		if (!(StringUtil.isNullOrEmpty(mConfirmMobile) && StringUtil
				.isNullOrEmpty(mConfirmEmail))) {
			int requestCmd = 6;
			if (StringUtil.isNullOrEmpty(mConfirmMobile) && !StringUtil.isNullOrEmpty(mConfirmEmail)) {
				requestCmd = 7;
			}

			getActivity().startActivity(
					LoginVeryfyStep2Activity.obtainIntent(getActivity(), requestCmd, "86", mConfirmMobile,
							mConfirmEmail, true));
		}
	}

	private void gotoVerifyCard(EnterpriseEntity entity) {
		EnterpriseManagerEngine.getSingleInstance().setSelectedApplyEnterpriseEntity(entity);

		Intent intent = new Intent(getActivity(), VerifyEnterpriseInfoActivity.class);
		startActivity(intent);
	}

	private void gotoMyEnterpriseCard(EnterpriseEntity entity) {
		startActivity(NormalEnterpriseInfoActivity.obtainIntent(getActivity(), entity, mPageType, false, -1,
				false));
	}

	/**
	 * Needs a network connection, and tells the user with a toast when there is none.
	 */
	private void changeEnterprise(EnterpriseEntity entity) {

		if (entity == null) {
			return;
		}

		WwLog.d(TAG, "changeEnterprise().", entity.getEnterpriseId(), entity.getEnterpriseVid());
		if (!NetworkUtil.isNetworkConnected()) {
			ToastUtil.showLongToastAtMainThread("网络连接错误，请检查网络");
			return;
		}

		EnterpriseService.getInstance().selectMyEnterprise(getActivity(), entity, true,
				new ICommonLoginWithUserInfoCallback() {

					@Override
					public void onLogin(int errCode, int ssoCode, int netCode, String errMsg,
							Common.UserInfo userInfo) {
						// Only errCode 0 opens the main activity, but the page finishes whatever
						// the result.
						if (0 == errCode) {
							WwUtil.startActivitySafely(WeworkUtil.getMainActivityIntent(true));
						}

						finish();
					}
				});
	}

	/**
	 * The new page shares this page's container and back-home flag and is marked as a sub page.
	 * Only the page type is passed on; filterType and titleResId are not used here.
	 */
	private void openSubFragment(int pageType, int filterType, int titleResId) {
		EnterpriseSearchResultListFragment fragment = new EnterpriseSearchResultListFragment();
		fragment.setPageType(pageType);

		fragment.setFragmentContainer(mFragmentContainerId);
		fragment.setBackHome(mBackHome);
		fragment.setIsSubPage(true);

		boolean mobileChangeLinkBtnVisible = false;
		if (WwConfig.IS_ENTERPRISE_BETA) {
			// Both branches test the same condition, so the mobile-change link shows only when a
			// page-2 list opens a page-3 sub page and no usable status-2 entry exists, beta or
			// not.
			boolean isWaitForVerifyPage = (2 == this.mPageType && 3 == pageType && mActiveVerifyCount <= 0);
			mobileChangeLinkBtnVisible = isWaitForVerifyPage;
		}

		if (!mobileChangeLinkBtnVisible) {
			mobileChangeLinkBtnVisible = (2 == this.mPageType && 3 == pageType && mActiveVerifyCount <= 0);
		}

		fragment.setMobileChangeLinkBtnVisible(mobileChangeLinkBtnVisible);

		addFragment(fragment, mFragmentContainerId);
	}

	private void doLogout() {
		EnterpriseService.doLogout(new ILogoutCallback() {
			@Override
			public void onLogout() {
				// Account notification, login launch and finish all run only after logout
				// completes, inside the callback.
				AccountHelper.notifyAccountMsg(2, -1);

				WeworkUtil.startLoginActivity(getActivity(), false);

				finish();
			}
		});
	}

	private void goManageEnterprisePage() {
		startActivity(new Intent(getActivity(), ManageEnterpriseActivity.class));
	}

	/**
	 * The menu is rebuilt on each tap, so its items follow the current creation permission and
	 * mBackHome.
	 */
	private void doMore(View v) {
		initDropdownMenuOnce();
		mDropdownMenu.show(v);
	}

	private void initDropdownMenuOnce() {
		// The listener is set only once, but setData below runs on every call.
		if (null == mDropdownMenu) {
			mDropdownMenu = new DropdownMenu(getActivity());
			mDropdownMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					WwLog.v(TAG, "onItemClick", position, id);

					// The id comes from each ItemData's third argument, which is set from
					// MenuActionIds.
					switch ((int) id) {
					case MenuActionIds.MENU_ACTION_ID_CREATE_CORP:
						doCorpCreate();

						break;
					case MenuActionIds.MENU_ACTION_ID_SEARCH_CORP:
						doCorpSearch();

						break;
					}
				}
			});
		}

		List<DropdownMenu.ItemData> dataList = new ArrayList<DropdownMenu.ItemData>();
		if (EnterpriseService.getInstance().canCreateCrop()) {
			dataList.add(new DropdownMenu.ItemData(0, WwUtil.getString(R.string.enterprise_create_str),
					MenuActionIds.MENU_ACTION_ID_CREATE_CORP));
		}

		if (!mBackHome) {
			dataList.add(new DropdownMenu.ItemData(0, WwUtil.getString(R.string.enterprise_login_staff_re_search),
					MenuActionIds.MENU_ACTION_ID_SEARCH_CORP));
		}

		mDropdownMenu.setData(dataList);
	}

	/**
	 * Creating an enterprise needs a bound Weixin account. Without one, a dialog offers to bind,
	 * and the create page opens only when binding returns errCode 0. A failure toasts the returned
	 * message, or a generic text when the message is empty.
	 */
	private void doCorpCreate() {
		if (!EnterpriseService.getInstance().isBindWeixin()) {
			DialogUtil.showCommonDialog(getActivity(), null, WwUtil
					.getString(R.string.create_enterprise_need_wx_tip), WwUtil
					.getString(R.string.common_ok), WwUtil.getString(R.string.common_cancel),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

							if (which == DialogInterface.BUTTON_POSITIVE) {
								EnterpriseService.getInstance().localDoBindWeixin(getContext(),
										new ICommonLoginCallback() {
											@Override
											public void onLogin(int errCode, int ssoCode, int netCode, String errMsg) {
												if (0 == errCode) {
													Intent intent = new Intent(getActivity(),
															RealEnterpriseCreateActivity.class);
													startActivity(intent);
												} else if (StringUtil.isNullOrEmpty(errMsg)) {
													ToastUtil.showLongToastAtMainThread(R.string.bind_fail);
												} else {
													ToastUtil.showLongToastAtMainThread(errMsg);
												}
											}
										});
							}

						}
					});

		} else {
			Intent intent = new Intent(getActivity(), RealEnterpriseCreateActivity.class);
			startActivity(intent);
		}
	}

	private void doCorpSearch() {
		// Search only shows a toast for now.
		ToastUtil.showToast("Coming Soon!", Toast.LENGTH_SHORT);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

		// Returning true consumes the long press, so it has no further effect.
		return true;
	}

	@Override
	public boolean onLongClick(View v) {

		// Consumes long presses on the header, which does nothing else with them.
		return true;
	}

	/**
	 * Action ids placed on dropdown items and matched in the menu's click listener.
	 */
	final class MenuActionIds {
		public final static int MENU_ACTION_ID_CREATE_CORP = 0;
		public final static int MENU_ACTION_ID_SEARCH_CORP = 1;

		private MenuActionIds() {
		}
	}
}
