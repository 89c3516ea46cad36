/*
 * Runs the department search logic with its own search type passed to mSearchHelper.
 */
package com.tencent.wework.contact.controller;

import com.tencent.wework.common.utils.WwLog;

public class ExternalContactSearchFragment extends DepartmentSearchFragment {

    private static final String TAG = "ExternalContactSearchFragment";

    @Override
    protected void searchData(boolean isMemory) {
        try {
            // Passes search type 111 and forwards isMemory. Any exception is logged instead of
            // propagating.
            mSearchHelper.searchData(mSearchKey, 111, false, isMemory);
        } catch (Exception e) {
            WwLog.w(TAG, "ExternalContactSearchFragment searchData e: ", e);
        }
    }
}
