/*
 * Watches department sync state changes for the contact list fragment, updating its loading text
 * or reloading its data. When the unit-arch switch is off or the fragment has no current
 * department, each change is handled at once. Otherwise a check runs on the main thread of whether
 * the current department belongs to the changed unit. The check's callback handles the change only
 * when access is allowed.
 */
package com.tencent.wework.contact.controller;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.thread.Threads;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.weworklocal.foundation.logic.LargeArchService;
import com.tencent.weworklocal.foundation.logic.SyncDepartmentState;
import com.tencent.weworklocal.foundation.observer.IDepartmentServiceObserver;

import java.text.NumberFormat;

class DepartmentSyncObserver implements IDepartmentServiceObserver {
    final ContactListFragment fragment;

    DepartmentSyncObserver(ContactListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void OnSyncStateChanged(SyncDepartmentState oldState, SyncDepartmentState newState) {
        WwLog.i("ContactListFragment", "deptSyncState", oldState.state, newState.state, newState.now, newState.total);
        if (!WwUtil.IWWUTIL_DELEGATE.ww254UnitArch() || this.fragment.mCurrentDept == null) {
            handleSyncStateChanged(oldState, newState);
        } else {
            Threads.runOnMainThread(() ->
                    LargeArchService.getLargeArchService().CheckPartyidInUnitid(this.fragment.mCurrentDept.getRemoteId(), newState.unit_id, new DepartmentSyncPartyUnitCheckCallback(this, oldState, newState)));
        }
    }

    final void handleSyncStateChanged(SyncDepartmentState oldState, SyncDepartmentState newState) {
        // State 5 shows progress as a whole percent; for example, now 250 and total 1000 give
        // "25". A zero total divides by zero in float, which gives infinity or NaN instead of an
        // exception. The text is kept on the fragment and shown in its tips view.
        if (newState.state == 5) {
            NumberFormat nFromat = NumberFormat.getInstance();
            nFromat.setMaximumFractionDigits(0);
            this.fragment.m100wLoadingProcess = nFromat.format((float)newState.now / newState.total * 100.0F);
            this.fragment.mNoRightsTips.setText(WwUtil.getString(R.string.contact_list_big_arch_loading, new Object[]{this.fragment.m100wLoadingProcess}));
        } else if (newState.state == 1) {
            // nothing to update in this state
        } else if (newState.state == 3) {
            // State 3 reloads the fragment's data only while the unit-arch switch is on.
            if (WwUtil.IWWUTIL_DELEGATE.ww254UnitArch()) {
                this.fragment.updateData();
            }
        }
    }

    @Override
    public void OnUserPropertyChanged(long oldUser) {

    }

    @Override
    public void OnSyncStateTempChanged(SyncDepartmentState oldState, SyncDepartmentState newState) {
        WwLog.i("ContactListFragment", "deptSyncState, OnSyncStateTempChanged()", oldState.now, newState.total);
    }
}
