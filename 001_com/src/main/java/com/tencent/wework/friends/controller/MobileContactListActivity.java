/*
 * Lists the contacts matched for one friend type, limited to those whose mobile number appears in
 * the phone book loaded on this device. Two sources feed it. ContactLoaderManager loads phone
 * contacts and reports through onLoadContacFinished, and FriendDataHelper returns matched contacts
 * through mMatchedContactListCallback. Either arrival ends in refreshData, which intersects the
 * latest matched list with the loader's phone map and pushes both to MobileContactListAdapter. The
 * listeners registered in initData are removed in onDestroy.
 */
package com.tencent.wework.friends.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.Log;
import com.tencent.pb.contact.model.Contact;
import com.tencent.pb.contact.model.ContactLoaderManager;
import com.tencent.pb.contact.model.IOnLoadContactListener;
import com.tencent.pb.pstn.model.PstnEngine;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.SuperListView;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.contact.model.ContactItem;
import com.tencent.wework.contact.model.PhoneContactProxy;
import com.tencent.weworklocal.friends.model.FriendDataHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MobileContactListActivity extends SuperActivity implements
		IOnLoadContactListener, PstnEngine.ICallLogReloadedListener,
		TopBarView.IOnButtonClickedListener {
	private final static String TAG = "MobileContactListActivity";

	private TopBarView mTopBarView;
	private SuperListView mFriendList;
	private MobileContactListAdapter mListAdapter = null;

	/**
	 * Friend type read from the Intent. Types 1, 2 and 3 select a title and trigger matching; any
	 * other value leaves the title empty and requests no match.
	 */
	private int mFriendType = 0;
	/**
	 * Latest matched contacts from FriendDataHelper; it stays null until a callback succeeds.
	 */
	private List<ContactItem> mContactList = null;

	public static class ExtraKey {
		public static final String EXTRA_KEY_FRIEND_TYPE = "extra_key_friend_type";
	}

	@Override
	public View initLayout(LayoutInflater layoutInflater) {
		setContentView(R.layout.mobile_contact_layout);
		return null;
	}

	@Override
	public void bindView() {
		mTopBarView = (TopBarView) findViewById(com.tencent.qmui.R.id.top_bar_view);
		mFriendList = (SuperListView) findViewById(R.id.friends_list);
	}

	@Override
	public void initView() {
		initTopView();
		initFriendList();
	}

	@Override
	public void initData(Context context, AttributeSet attrs) {
		super.initData(context, attrs);

		// Results of this cache load arrive through onLoadContacFinished, which accepts both the
		// cache loader id and the full loader id.
		preLoadContactsList();
		PstnEngine.getInstance().registerCallLogReloadedListener(this);
		ContactLoaderManager.getLoaderManager().addOnLoadContactListener(this);
		updatePhoneContact(
                ContactLoaderManager.getLoaderManager().getContactList());

		// A missing extra gives type 0, for which no matched list is requested below.
		mFriendType = getIntent().getIntExtra(
				MobileContactListActivity.ExtraKey.EXTRA_KEY_FRIEND_TYPE,
				0);
		mListAdapter = new MobileContactListAdapter(context);
		mListAdapter.setIOperationBtnClickListener(mOperationBtnClickListener);
		mFriendList.setAdapter(mListAdapter);

		// Matching is requested only after the adapter exists, because the callback ends in
		// refreshData, which writes to mListAdapter.
		if (mFriendType >= 1 && mFriendType <= 3)
			FriendDataHelper.getMatchedContactList(mFriendType, mMatchedContactListCallback);
	}

	private void initFriendList() {
	}

	private void initTopView() {
		String topViewTitle = "";
		switch (mFriendType) {
		case 1:
			topViewTitle = WwUtil.getString(R.string.friends_wx_add);
			break;
		case 2:
			topViewTitle = WwUtil.getString(R.string.friends_mobile_add);
			break;
		case 3:
			topViewTitle = WwUtil.getString(R.string.friends_mail_add);
			break;
		default:
			break;
		}
		mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1,
				R.drawable.svg_topbar_icon_back, null);
		mTopBarView
				.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, topViewTitle);
		mTopBarView.setOnButtonClickedListener(this);
	}

	@Override
	public void onDestroy() {
		PstnEngine.getInstance().unregisterCallLogReloadedListener(this);
		ContactLoaderManager.getLoaderManager().removeOnLoadContactListener(this);
		super.onDestroy();
	}

	@Override
	public void onTopBarViewButtonClicked(View v, int btnType) {
		if (btnType == TopBarView.ButtonID.LEFT_BUTTON1) {
			finish();
		}
	}

	private void refreshData() {
		// 电话本
		List<ContactItem> phoneContact = new ArrayList<ContactItem>();
		Map<String, Contact> phoneMap = ContactLoaderManager.getLoaderManager().getPhoneContactMap();
		
		// Keeps only the matched contacts whose mobile is a key in the phone map. For example,
		// matched mobiles A and B against a map holding only A leave just the A item. With no
		// matched list or no map, the adapter gets an empty list.
		if (mContactList != null && mContactList.size() > 0 && phoneMap != null) {
			for (ContactItem contact : mContactList) {
				if (phoneMap.containsKey(contact.getMobile())) {
					phoneContact.add(contact);
				}
			}		
		}
		// The map is handed over before the list because the adapter's bindView looks up each
		// row's mobile in it.
		mListAdapter.updatePhone2ContactData(phoneMap);
		mListAdapter.updateData(phoneContact);
		
	}

	FriendDataHelper.IMatchedContactListCallback mMatchedContactListCallback = new FriendDataHelper.IMatchedContactListCallback() {
		
		@Override
		public void onGetMatchedContactList(int errorCode, List<ContactItem> resultList,
				int totalNeedCheckNum, String searchKey,
				boolean isNewGroupManage) {
			Log.d(TAG, "mMatchedContactListCallback -> onGetMatchedContactList:", errorCode, resultList.size());
			// A non-zero error code keeps the previous matched list and skips the refresh.
			if (errorCode != 0) {
				return;
			}
			MobileContactListActivity.this.mContactList = resultList;
			refreshData();
		}
	};

	@Override
	public void onLoadContacFinished(int loadId, List<Contact> contacts,
			boolean bLast) {
		Log.i(TAG, "onLoadContacFinished: ", loadId, bLast,
				(contacts == null ? "null" : contacts.size()));
		// A batch is used only when it is the last one or carries contacts, and only for the cache
		// or full contact loader. For example, an empty, non-final batch is ignored.
		if (bLast || (contacts != null && contacts.size() > 0)) {
			if (loadId == R.id.contact_cache_loader_id
					|| loadId == R.id.contact_loader_id) {
				// 手机联系人完成
				updatePhoneContact(contacts);
			}
		}
	}

	private void updatePhoneContact(List<Contact> contacts) {
		// Skipped until the adapter is created, because refreshData writes to mListAdapter.
		if (mListAdapter == null) {
			return;
		}
		Log.d(TAG, "updatePhoneContact()", contacts.size());
		List<ContactItem> list = new ArrayList<ContactItem>();
		for (int i = 0; i < contacts.size(); i++) {
			PhoneContactProxy proxy = new PhoneContactProxy(contacts.get(i), i);
			ContactItem item = new ContactItem(
					5, proxy, false);
			list.add(item);
		}

		// A sync of phone contacts to the server is attempted on every update. Any Throwable is
		// logged, so the list refresh below still runs.
		try {
			ContactLoaderManager.getLoaderManager().syncToServer();
		} catch (Throwable e) {
			WwLog.w(TAG, "syncPhoneContact() Exception.", e);
		}

		refreshData();
	}

	@Override
	public void onCallLogReloaded() {
	}

	private void preLoadContactsList() {
		Log.d(TAG, "preLoadContactsList()");
		ContactLoaderManager.getLoaderManager().requestLoad(
				R.id.contact_cache_loader_id, null);
	}

	MobileContactListAdapter.IOperationBtnClickListener mOperationBtnClickListener = new MobileContactListAdapter.IOperationBtnClickListener() {
		@Override
		public void onOperationBtnClick(int position, int attribute, ContactItem item) {

		}
	};
}
