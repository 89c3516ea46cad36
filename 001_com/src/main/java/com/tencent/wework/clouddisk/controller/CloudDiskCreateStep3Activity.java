/*
 * Runs the last step of the folder creation wizard, where the chosen contacts and the account's
 * own entry are reviewed and given roles. initLayout builds permission entries from the bundle's
 * contacts and role maps and gives CloudDiskPermGroupFragment a data source over them, with the
 * self entry as last row. Removals go to bundle.removedItems for step two, roles are handed to the
 * bundle on pause, and confirming passes this activity and the data source to the pending callback
 * from step one.
 */
package com.tencent.wework.clouddisk.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.veltevio.wxwork.R;
import com.tencent.wework.clouddisk.model.CloudDiskPermEntry;
import com.tencent.wework.clouddisk.util.CloudDiskUtil;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.intent.IIntentCallback;
import com.tencent.wework.common.intent.IntentCallback2;
import com.tencent.wework.common.intent.IntentFactory;
import com.tencent.wework.common.intent.PendingMethod;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.WWProgressDialog;
import com.tencent.wework.contact.model.ContactItem;

import java.util.ArrayList;
import java.util.List;

public class CloudDiskCreateStep3Activity extends SuperActivity {
	static final String EXTRA_CALLBACK = "extra_callback";

	public static Intent obtainIntent(Activity activity, IntentCallback2<CloudDiskCreateStep3Activity, CloudDiskPermGroupFragment.IPermGroupDataSource> callback) {
		Intent intent = new Intent(activity, CloudDiskCreateStep3Activity.class);
		if (null != callback) {
			intent.putExtra(EXTRA_CALLBACK, IntentFactory.build(callback));
		}

		return intent;
	}

	/**
	 * Holds the entries built from the selected contacts; the self entry is kept apart in
	 * mSelfPermEntry.
	 */
	private ArrayList<CloudDiskPermEntry> mCloudDiskPermEntryList;
	private CloudDiskPermEntry mSelfPermEntry;
	/**
	 * Set by showProgress; onPermGroupConfirm reads it to decide whether to clear the step manager
	 * itself.
	 */
	private boolean showProgress = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		CloudDiskStepManager.CloudDiskCreateStepManager.push(2, this);
		super.onCreate(savedInstanceState);
	}

	@Override
	public View initLayout(LayoutInflater layoutInflater) {
		setContentView(R.layout.cloud_disk_step_activity_layout);

		mCloudDiskPermEntryList = new ArrayList<CloudDiskPermEntry>();
		CloudDiskPermEntry.toCloudDiskPermEntryList(
				CloudDiskStepManager.CloudDiskCreateStepManager.bundle.contactItems
				, CloudDiskStepManager.CloudDiskCreateStepManager.bundle.rolemapForDept
				, CloudDiskStepManager.CloudDiskCreateStepManager.bundle.rolemapForUser
				, mCloudDiskPermEntryList
		);

		mSelfPermEntry = CloudDiskStepManager.CloudDiskCreateStepManager.bundle.selfPermEntry;

		changeToFragment(CloudDiskPermGroupFragment.create(
				WwUtil.getString(R.string.cloud_disk_selected_title)
				, WwUtil.getString(R.string.finish)
				, false, true, true, 0
				, new CloudDiskPermGroupFragment.IPermGroupDataSource() {

					@Override
					public int getCount() {
						// The self entry, when present, is counted once and served as the last
						// index: with two contact entries count is 3, indices 0 and 1 come from
						// the list and index 2 returns the self entry.
						return mCloudDiskPermEntryList.size()
									 + (null == mSelfPermEntry ? 0 : 1)
								;
					}

					@Override
					public CloudDiskPermEntry getCloudDiskPermEntry(int index) {
						if (null != mSelfPermEntry) {
							if (index >= mCloudDiskPermEntryList.size()) {
								return mSelfPermEntry;
							}
						}
						return mCloudDiskPermEntryList.get(index);
					}

					@Override
					public List<CloudDiskPermEntry> getCloudDiskPermEntryList() {
						// Returns a new list, so callers changing it do not change this screen's
						// entries.
						ArrayList<CloudDiskPermEntry> permEntries = new ArrayList<>(mCloudDiskPermEntryList);
						if (null != mSelfPermEntry) {
							permEntries.add(mSelfPermEntry);
						}
						return permEntries;
					}

					@Override
					public int getVersion() {
						return 0;
					}

					@Override
					public boolean addCloudDiskPermEntry(CloudDiskPermEntry cloudDiskPermEntry) {
						return false;
					}

					@Override
					public boolean removeCloudDiskPermEntry(CloudDiskPermEntry cloudDiskPermEntry) {
						// The self entry cannot be removed. A removed contact entry is matched
						// back to its ContactItem and queued in removedItems, which step two
						// unselects on resume.
						if (cloudDiskPermEntry == null) return false;
						if (mSelfPermEntry == cloudDiskPermEntry) return false;
						if (mCloudDiskPermEntryList.remove(cloudDiskPermEntry)) {
							final ContactItem contactItem = CloudDiskPermEntry.findContactItemById(
									CloudDiskStepManager.CloudDiskCreateStepManager.bundle.contactItems
									, cloudDiskPermEntry
							);
							if (null != contactItem) {
								CloudDiskStepManager.CloudDiskCreateStepManager.bundle.removedItems.add(contactItem);
							}
							return true;
						}
						return false;
					}

					@Override
					public boolean shouldInterruptOp(CloudDiskPermEntry cloudDiskPermEntry) {
						// True only for the self entry object itself, compared by identity.
						return mSelfPermEntry == cloudDiskPermEntry;
					}

					@Override
					public boolean setCloudDiskPermEntry(CloudDiskPermEntry cloudDiskPermEntry) {
						if (null == cloudDiskPermEntry) return false;
						// An entry equal to the self entry replaces it here and in the bundle; for
						// a contact entry only aclrole is copied into the first equal entry in the
						// list, and false means nothing matched.
						if (mSelfPermEntry == cloudDiskPermEntry
							  || cloudDiskPermEntry.equals(mSelfPermEntry)) {
							mSelfPermEntry = cloudDiskPermEntry;
							CloudDiskStepManager.CloudDiskCreateStepManager.bundle.selfPermEntry = cloudDiskPermEntry;
							return true;
						}

						for (final CloudDiskPermEntry otherEntry : mCloudDiskPermEntryList) {
							if (cloudDiskPermEntry.equals(otherEntry)) {
								otherEntry.data.aclrole = cloudDiskPermEntry.data.aclrole;
								return true;
							}
						}
						return false;
					}
				}
				, new CloudDiskPermGroupFragment.IOnPermGroupCallback() {

					@Override
					public void onPermGroupAddNew(CloudDiskPermGroupFragment fragment, CloudDiskPermGroupFragment.IPermGroupDataSource source) {

					}

					@Override
					public void onPermGroupConfirm(CloudDiskPermGroupFragment fragment, CloudDiskPermGroupFragment.IPermGroupDataSource source) {
						// With checkAtLeastAdmin set by step one, confirming without any admin in
						// the full list, self entry included, shows a dialog and stays on this
						// screen.
						if (CloudDiskStepManager.CloudDiskCreateStepManager.bundle.checkAtLeastAdmin
							&& null != source && !CloudDiskUtil.hasAdmin(source.getCloudDiskPermEntryList())) {
							DialogUtil.showCommonDialogNoCancelOutside(
									fragment.getActivity()
									, null
									, WwUtil.getString(R.string.cloud_disk_select_limit_admin)
									, WwUtil.getString(R.string.common_ok)
									, null, null
							);
							return;
						}
						// The callback gets this activity and the data source, so step one's
						// handler can show progress here and read the chosen roles.
						final IIntentCallback callback = PendingMethod.obtainPendingCallback(getIntent(), EXTRA_CALLBACK);
						if (null != callback) {
							callback.onCallback(CloudDiskCreateStep3Activity.this, new Object[]{
									CloudDiskCreateStep3Activity.this
									, source
							});
						}

						// Step one's handler calls showProgress on this activity; if the flag is
						// set by this point, clearing the step manager is left to the request's
						// completion, otherwise it is cleared now.
						if (!showProgress) {
							CloudDiskStepManager.CloudDiskCreateStepManager.clear();
						}
					}
				}
		), null, R.id.fragment_container);

		return super.initLayout(layoutInflater);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Passes the current entries to bundle.updateRoleMap each time the screen leaves the
		// foreground; initLayout reads the bundle's role maps when it builds entries.
		CloudDiskStepManager.CloudDiskCreateStepManager.bundle.updateRoleMap(mCloudDiskPermEntryList);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		CloudDiskStepManager.CloudDiskCreateStepManager.pop(2, this);
	}

	@Override
	public WWProgressDialog showProgress(String msg) {
		showProgress = true;
		return super.showProgress(msg);
	}
}
