/*
 * Runs the first step of a three-screen wizard that creates a cloud disk folder, keeping its
 * progress in the shared bundle of CloudDiskStepManager.CloudDiskCreateStepManager. The user
 * enters a name in an edit fragment, then picks contacts on a selection screen opened with
 * CloudDiskCreateStep2Activity, then sets roles on CloudDiskCreateStep3Activity. Confirming that
 * last screen comes back here through an intent callback, which sends the folder creation request
 * and reports the created files to the callback this activity was started with.
 */
package com.tencent.wework.clouddisk.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.veltevio.wxwork.R;
import com.tencent.wework.clouddisk.model.CloudDiskDefaultFactory;
import com.tencent.wework.clouddisk.model.CloudDiskFile;
import com.tencent.wework.clouddisk.model.CloudDiskPermEntry;
import com.tencent.wework.clouddisk.proto.CloudDiskLogicModel;
import com.tencent.wework.clouddisk.util.CloudDiskUtil;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.intent.IntentCallback1;
import com.tencent.wework.common.intent.IntentCallback2;
import com.tencent.wework.common.intent.IntentFactory;
import com.tencent.wework.common.intent.PendingMethod;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.contact.controller.SelectFactory;
import com.tencent.wework.contact.model.ContactItem;
import com.tencent.wework.setting.controller.SettingCommonEditTextFragment;
import com.tencent.weworklocal.foundation.logic.CloudDiskService;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.util.HashSet;
import java.util.List;

public class CloudDiskCreateStep1Activity extends SuperActivity {
	private static final String TAG = "CloudDiskCreateStep1Activity";

	static final String EXTRA_CALLBACK = "extra_callback";

	/**
	 * The caller's callback, if any, is packed into the intent under EXTRA_CALLBACK and fetched
	 * back when the request finishes; with no callback the request still runs but nothing is
	 * reported.
	 */
	public static Intent obtainIntent(Context context, IntentCallback1<CloudDiskFile> callback) {
		Intent intent = new Intent(context, CloudDiskCreateStep1Activity.class);
		if (null != callback) {
			intent.putExtra(EXTRA_CALLBACK, IntentFactory.build(callback));
		}

		return intent;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Registers this activity as step 0 with the step manager before base setup; onDestroy
		// pops the same index and clears the bundle.
		CloudDiskStepManager.CloudDiskCreateStepManager.push(0, this);
		super.onCreate(savedInstanceState);

		// Seeds the bundle with a permission entry for the current account with role 3, which step
		// three shows as its own row; checkAtLeastAdmin makes step three refuse to confirm unless
		// the list holds an admin.
		final CloudDiskPermEntry entry = CloudDiskPermEntry.from(CloudDiskDefaultFactory.createCloudObjectAclEntry(AccountHelper.getVid(), 1));
		entry.data.aclrole = 3;
		CloudDiskStepManager.CloudDiskCreateStepManager.bundle.selfPermEntry = entry;
		CloudDiskStepManager.CloudDiskCreateStepManager.bundle.checkAtLeastAdmin = true;
	}

	@Override
	public View initLayout(LayoutInflater layoutInflater) {
		setContentView(R.layout.cloud_disk_step_activity_layout);

		changeToFragment(SettingCommonEditTextFragment.create(
				WwUtil.getString(R.string.cloud_disk_file_create_dir_title)
				, WwUtil.getString(R.string.step_next), 40, new SettingCommonEditTextFragment.IOnEditTextCallback() {
					@Override
					public void onComplete(SettingCommonEditTextFragment fragment, String executeText, String resultText) {
						// The entered name waits in the bundle until the request is sent;
						// step2Callback receives the contact selection.
						CloudDiskStepManager.CloudDiskCreateStepManager.bundle.name = resultText;
						SelectFactory.openNewCloudDiskFolderSelect(
								CloudDiskCreateStep1Activity.this
								, null
								, new long[]{ AccountHelper.getVid() }
								, step2Callback
								, CloudDiskCreateStep2Activity.class
						);
					}

					@Override
					public void onCancel(SettingCommonEditTextFragment fragment) {

					}

					@Override
					public String getEditHintToastText() {
						return null;
					}

					@Override
					public boolean checkResultOnConfirm(String editContent) {
						return true;
					}
				})
				, null, R.id.fragment_container);

		return super.initLayout(layoutInflater);
	}

	private SelectFactory.IOnSelectResult step2Callback = new SelectFactory.IOnSelectResult() {

		@Override
		public void onSelectReulst(boolean canceled, ContactItem[] items) {
			// Cancelling the selection leaves the bundle untouched and opens no further step.
			if (canceled)  return;

			// The id sets are built only for the log line below; the selected items themselves are
			// stored in the bundle for step three to turn into permission entries.
			final HashSet<Long> targetDepartmentSet = new HashSet<Long>();
			final HashSet<Long> targetUserSet = new HashSet<Long>();

			SelectFactory.toSelectItemIds(
					items, targetDepartmentSet
					, targetUserSet
			);

			WwLog.w(CloudDiskCreateStep2Activity.TAG, "openNewCloudDiskFolderSelect onSelectReulst canceled=", canceled
					, " select dept=", targetDepartmentSet.toString()
					, " user=", targetUserSet.toString());

			CloudDiskStepManager.CloudDiskCreateStepManager.bundle.contactItems = items;

			startActivity(CloudDiskCreateStep3Activity.obtainIntent(CloudDiskCreateStep1Activity.this, new IntentCallback2<CloudDiskCreateStep3Activity, CloudDiskPermGroupFragment.IPermGroupDataSource>(){

				@Override
				public void onResult(final CloudDiskCreateStep3Activity context, CloudDiskPermGroupFragment.IPermGroupDataSource source) {
					// Runs when step three confirms: shows progress on that screen and creates the
					// folder under bundle.targetFloder with the bundle's name and the roles read
					// from the data source.
					context.showProgress(WwUtil.getString(R.string.cloud_disk_file_crate_dir_progress));
					CloudDiskService.getService().createCloudDiskFolder(
							CloudDiskStepManager.CloudDiskCreateStepManager.bundle.targetFloder
							, CloudDiskStepManager.CloudDiskCreateStepManager.bundle.name
							, CloudDiskPermGroupFragment.toCloudObjectAcl(source, true)
							, new CloudDiskService.IOnOpCloudObjectEntryListCallback()
							{
								@Override
								public void onOpCloudObjectEntryList(int errorcode, CloudDiskLogicModel.CloudObjectEntryList cloudObjectEntryList)
								{
									WwLog.w(CloudDiskCreateStep2Activity.TAG, "openNewCloudDiskFolderSelect onResult errorcode=", errorcode);
									// The step manager is cleared before the callback is looked
									// up, so it happens on success, on failure and when no
									// callback exists. A non-zero errorcode ends with onFail; a
									// null entry list returns without onComplete; otherwise each
									// created file goes to onResult before a single onComplete.
									context.dismissProgress();
									CloudDiskStepManager.CloudDiskCreateStepManager.clear();
									final IntentCallback1<CloudDiskFile> callback = (IntentCallback1<CloudDiskFile>) PendingMethod.obtainPendingCallback(getIntent(), EXTRA_CALLBACK);
									if (null == callback) return;

									if (0 != errorcode) {
                    callback.onFail();
                    return;
                  }

									if (null == cloudObjectEntryList) return;

									List<CloudDiskFile> list = CloudDiskUtil.asList(cloudObjectEntryList.objectlist);
									WwLog.w(TAG, "openNewCloudDiskFolderSelect onResult ", list.size());
									for (CloudDiskFile entry : list) {
										callback.onResult(entry);
									}
									callback.onComplete();
								}
							});
				}
			}));
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		CloudDiskStepManager.CloudDiskCreateStepManager.pop(0, this);
		CloudDiskStepManager.CloudDiskCreateStepManager.bundle.clear();
	}
}
