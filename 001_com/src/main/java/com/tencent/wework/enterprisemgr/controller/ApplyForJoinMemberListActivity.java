/*
 * Shows the current enterprise's join applications in a list, lets an admin approve one from its
 * row, and opens a detail page when a row is tapped. Data flows from
 * EnterpriseService.getApplyMemberList through notifyDataPrepared into mMemberListItemList, then
 * through mHandler into the adapter and refreshView. Every fetch goes through doRequestData, which
 * initData calls first and the corp admin refresh in onResume calls again. On destroy, the apply
 * keys of the rows last received are reported as read.
 */
package com.tencent.wework.enterprisemgr.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.views.EmptyView;
import com.tencent.wework.common.views.SuperListView;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.contact.controller.ContactDetailActivity;
import com.tencent.wework.contact.model.UserManager;
import com.tencent.wework.contact.model.UserSceneType;
import com.tencent.wework.enterprisemgr.model.ApplyMemberEntity;
import com.tencent.wework.enterprisemgr.model.EnterpriseEntity;
import com.tencent.wework.enterprisemgr.model.EnterpriseService;
import com.tencent.wework.enterprisemgr.model.IGetCurrentEnterpriseInfoCallback;
import com.tencent.wework.enterprisemgr.model.IGetEnterpriseApplyMemListCallback;
import com.tencent.wework.enterprisemgr.utils.EnterpriseUtils;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.callback.ICommonResultCallback;
import com.tencent.weworklocal.foundation.callback.IGetUserByIdCallback;
import com.tencent.weworklocal.foundation.model.User;

import java.util.ArrayList;
import java.util.List;

public class ApplyForJoinMemberListActivity extends SuperActivity implements AdapterView.OnItemClickListener,
		TopBarView.IOnButtonClickedListener, ApplyForJoinMemberListAdapter.ItemClickListener {

	private static final String TAG = "ApplyForJoinMemberListActivity";

	private TopBarView mTopBarView = null;

	private SuperListView mMemberListView = null;
	private EmptyView mListMaskView = null;

	private ApplyForJoinMemberListAdapter mMemberListAdpter = null;
	/**
	 * Replaced with a new list on each result rather than changed in place; the adapter keeps its
	 * own copy, and markApplyRecordReaded reads this list.
	 */
	private List<ApplyMemberEntity> mMemberListItemList = new ArrayList<>();

	private static final String APPLY_MEMBER_CONVERSATION_ID = "collection_file_conversation_id";

	/**
	 * what codes for mHandler: one applies the held list to the adapter and refreshes the view,
	 * the other starts a fetch.
	 */
	public static class MsgCode {

		public static final int MSG_CODE_DATA_REFRESH = 0x0100;
		public static final int MSG_CODE_DATA_REQUEST = 0x0101;

	}

	/**
	 * Bound to the looper of the thread that builds the activity, so the adapter update and
	 * refreshView run there whichever thread a service callback arrives on.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(final Message msg) {

			switch (msg.what) {

			// The adapter is updated before refreshView, because refreshView picks the empty mask
			// or the list from the adapter's count.
			case MsgCode.MSG_CODE_DATA_REFRESH: {
				if (null != mMemberListAdpter) {
					mMemberListAdpter.updateDataList(mMemberListItemList);
				}

				refreshView();
				break;
			}
			case MsgCode.MSG_CODE_DATA_REQUEST: {
				requestData();
				break;
			}
			default:
				break;
			}

		}

	};

	@Override
	public View initLayout(final LayoutInflater layoutInflater) {
		super.initLayout(layoutInflater);
		setContentView(R.layout.sdk_apply_for_join_member_list_activity_layout);
		return null;
	}

	@Override
	public void bindView() {
		super.bindView();

		mTopBarView = (TopBarView) findViewById(com.tencent.wework.enterprisemgr.R.id.top_bar_view);
		mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, com.tencent.wework.enterprisemgr.R.drawable.svg_topbar_icon_back, 0);
		mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, com.tencent.wework.enterprisemgr.R.string.apply_for_join);
		mTopBarView.setOnButtonClickedListener(this);

		mMemberListView = (SuperListView) findViewById(R.id.member_list);
		mListMaskView = (EmptyView) findViewById(R.id.list_mask_view);
	}

	@Override
	public void initData(final Context context, final AttributeSet attrs) {
		super.initData(context, attrs);

		getIntent();

		mMemberListAdpter = new ApplyForJoinMemberListAdapter(this, this);

		mMemberListItemList.clear();
		doRequestData();
	}

	/**
	 * A nonzero error code returns without posting anything, so the rows already shown stay.
	 */
	private void requestData() {
		EnterpriseService.getInstance().getApplyMemberList(new IGetEnterpriseApplyMemListCallback() {

			@Override
			public void onResult(final int err, final ArrayList<ApplyMemberEntity> applyMembers) {
				WwLog.d(TAG, "requestData() -> getApplyMemberList()-> onResult(): errorCode=", err);

				if (err != 0) {
					return;
				}

				notifyDataPrepared(applyMembers);
			}
		});
	}

	/**
	 * Null entries are dropped before display. A null or empty result clears mMemberListItemList
	 * and posts a refresh, so the previous rows are removed.
	 */
	private void notifyDataPrepared(final ArrayList<ApplyMemberEntity> applyMembers) {

		List<ApplyMemberEntity> newList = new ArrayList<ApplyMemberEntity>();

		if (null != applyMembers && applyMembers.size() > 0) {

			WwLog.d(TAG, "notifyDataPrepared()...", applyMembers.size());

			for (final ApplyMemberEntity applyMember : applyMembers) {
				if (null == applyMember) {
					continue;
				}

				newList.add(applyMember);
			}

			// Only the filtered copy is kept; for example three entries with one null give two
			// rows.
			mMemberListItemList = new ArrayList<ApplyMemberEntity>(newList);

			// Removing a pending refresh first means a burst of results posts only one refresh.
			mHandler.removeMessages(MsgCode.MSG_CODE_DATA_REFRESH);
			mHandler.sendEmptyMessage(MsgCode.MSG_CODE_DATA_REFRESH);

		} else {
			WwLog.d(TAG, "notifyDataPrepared()...applyMembers.size() <= 0");

			mMemberListItemList = new ArrayList<ApplyMemberEntity>();

			mHandler.removeMessages(MsgCode.MSG_CODE_DATA_REFRESH);
			mHandler.sendEmptyMessage(MsgCode.MSG_CODE_DATA_REFRESH);
		}

	}

	@Override
	public void initView() {
		super.initView();
		initMemberListView();
	}

	private void initMemberListView() {
		mMemberListView.setAdapter(mMemberListAdpter);
		mMemberListView.setOnItemClickListener(this);
		mMemberListView.setVerticalScrollBarEnabled(false);
	}

	@Override
	public void refreshView() {
		super.refreshView();

		// Zero rows shows the empty mask and hides the list; any rows do the reverse.
		if (mMemberListAdpter.getCount() == 0) {
			mListMaskView.setVisibility(View.VISIBLE);
			mMemberListView.setVisibility(View.GONE);
		} else {
			mListMaskView.setVisibility(View.GONE);
			mMemberListView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Each resume refreshes the corp admin info and then fetches the list again from its
		// callback.
		refreshCurrentEnterpriseInfo();
	}

	private void doRequestData() {
		// Removing a queued request first merges calls that arrive before the handler runs, such
		// as the one from initData and the one after onResume, into one fetch.
		mHandler.removeMessages(MsgCode.MSG_CODE_DATA_REQUEST);
		mHandler.sendEmptyMessage(MsgCode.MSG_CODE_DATA_REQUEST);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		markApplyRecordReaded();
	}

	private void markApplyRecordReaded() {
		// An empty or null list makes no service call. Otherwise each held entry adds its apply
		// key, so three rows send three keys.
		if (null != mMemberListItemList && mMemberListItemList.size() > 0) {

			WwLog.d(TAG, "markApplyRecordReaded()...size=", mMemberListItemList.size());

			List<Long> records = new ArrayList<Long>();
			for (ApplyMemberEntity member : mMemberListItemList) {
				records.add(member.getApplyKey());
			}

			EnterpriseService.getInstance().markApplicationRecordsRead(records, new ICommonResultCallback() {

				@Override
				public void onResult(final int err) {
					WwLog.d(TAG, "markApplyRecordReaded()--> onResult(): errorCode=", err);
				}
			});
		}
	}

	private void refreshCurrentEnterpriseInfo() {
		EnterpriseEntity enterprise = EnterpriseService.getInstance().getCurrentEnterpriseInfo();

		EnterpriseService.getInstance().refreshCorpAdminInfo(enterprise, new IGetCurrentEnterpriseInfoCallback() {

			@Override
			public void onResult(final int errCode, final EnterpriseEntity enterpriseInfo) {
				WwLog.d(TAG, "refreshCurrentEnterpriseInfo()...", errCode);

				// The list is requested again whatever errCode the refresh returned.
				doRequestData();
			}
		});
	}

	private void doBackClicked() {
		finish();
	}

	@Override
	public void onTopBarViewButtonClicked(final View view, final int id) {
		if (id == TopBarView.ButtonID.LEFT_BUTTON1) {
			doBackClicked();
		}
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {

		ApplyMemberEntity applyMember = mMemberListAdpter.getItem(position);

		if (null == applyMember) {
			return;
		}

		// State 6 rows ignore taps, state 2 opens the contact page, and any other state stores the
		// entry in the engine singleton and then opens ApplyForJoinMemberInfoActivity, which can
		// read it from there.
		int applyMemberState = applyMember.getApplyMemState();
		if (6 == applyMemberState) {
			return;
		}

		if (2 == applyMemberState || 6 == applyMemberState) {
			jumpToContactDetailPage(applyMember);
		} else {
			EnterpriseManagerEngine.getSingleInstance().setSelectedApplyMemberEntity(applyMember);

			Intent intent = new Intent(this, ApplyForJoinMemberInfoActivity.class);
			startActivity(intent);
		}

	}

	private void jumpToContactDetailPage(final ApplyMemberEntity mMemberEntity) {

		// Looks up the applicant's user by id; a nonzero error or an empty result opens nothing.
		UserManager.getUserByIdWithScene(new long[] { mMemberEntity.getApplyMemId() }, 4, 0L, new IGetUserByIdCallback() {

			@Override
			public void onResult(final int err, final User[] users) {
				Log.d(TAG, "jumpToContactDetailPage() -> GetUserById -> onResult()", Integer.valueOf(err));

				if (err != 0) {
					return;
				}

				if (null == users || users.length <= 0) {
					return;
				}

				// Only the first user returned is shown.
				ContactDetailActivity.start(ApplyForJoinMemberListActivity.this, users[0], -1L, new UserSceneType(4, 0L));
			}

		});

	}

	@Override
	public void onItemBtnClick(final View v, final ApplyMemberEntity applyMember) {

		// When shouldInterruptApply returns true, no approve request is sent.
		if (EnterpriseUtils.shouldInterruptApply(this)) {
			return;
		}

		EnterpriseService.getInstance().agreeApply(this, applyMember, new ICommonResultCallback() {

			@Override
			public void onResult(final int err) {
				if (err != 0) {
					WwLog.e(TAG, "click pass ,errcode:", err);
					return;
				}

				// On success the rows are bound again from the entries already held; no new fetch
				// is made.
				if (null != mMemberListAdpter) {
					mMemberListAdpter.notifyDataSetChanged();
				}
			}
		});

	}

}
