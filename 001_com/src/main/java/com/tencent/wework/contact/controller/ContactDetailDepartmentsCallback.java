/*
 * Receives a user's department chains and, on success, hands them to the detail activity's list
 * adapter on the main thread, then refreshes the view. A non-zero error code is ignored, so the
 * list keeps whatever department data it had.
 */
package com.tencent.wework.contact.controller;

import com.tencent.wework.common.thread.Threads;
import com.tencent.weworklocal.foundation.callback.IGetUserDepartmentsChainCallback;
import com.tencent.weworklocal.foundation.model.Department;

class ContactDetailDepartmentsCallback implements IGetUserDepartmentsChainCallback {
    final ContactDetailActivity activity;

    ContactDetailDepartmentsCallback(final ContactDetailActivity bfrom) {
        super();
        activity = bfrom;
    }

    @Override
    public void onResult(final int errcode, final Department[][] chain) {
        if (errcode == 0) {
            Threads.runOnMainThread(() -> {
                // The adapter is checked when the posted task runs, not when the result arrives,
                // so a result that comes before the adapter exists is dropped.
                if (activity.mDetailListAdapter != null) {
                    activity.mDetailListAdapter.setDepartmentData(chain);
                    activity.refreshView();
                }
            });
        }
    }
}
