/*
 * Serves as the contact selection screen of the folder creation wizard, registered as step 1 with
 * the step manager.
 */
package com.tencent.wework.clouddisk.controller;

import android.os.Bundle;

import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.contact.controller.CommonSelectActivity;

public
class CloudDiskCreateStep2Activity
	extends CommonSelectActivity
{
	public static final String TAG = "CloudDiskCreateStep2Activity";

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		CloudDiskStepManager.CloudDiskCreateStepManager.push(1, this);

		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume()
	{
		// Each resume clears mSetResult and unselects the contacts removed on step three, then
		// empties that list so they are unselected only once.
		mSetResult = false;
		onFragmentBatchSelectChange(CloudDiskStepManager.CloudDiskCreateStepManager.bundle.removedItems, false);
		CloudDiskStepManager.CloudDiskCreateStepManager.bundle.removedItems.clear();
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		CloudDiskStepManager.CloudDiskCreateStepManager.pop(1, this);
	}

	@Override
	public void finish() {
		WwLog.w(TAG, "finish ignore when mSetResult=", mSetResult);
		// Once a result has been set, finish is skipped unless the bundle marks the wizard as
		// finishing, so the screen stays open behind the next step.
		if (!CloudDiskStepManager.CloudDiskCreateStepManager.bundle.isFinishing && mSetResult) {
			return;
		}

		super.finish();
	}
}
