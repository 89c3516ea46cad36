/*
 * Searches users inside the group held by the host ExternalContactGroupSearchActivity.
 */
package com.tencent.wework.contact.controller;

import com.tencent.wework.common.utils.WwLog;

public class ExternalContactGroupSearchFragment extends DepartmentSearchFragment {

    private static final String TAG = "ExternalContactGroupSearchFragment";

    @Override
    protected void searchData(boolean isMemory) {
        try {
            // isMemory is not used. If the host is not an ExternalContactGroupSearchActivity, the
            // cast throws, and the exception is caught and logged.
            mSearchHelper.searchUsersInGroup(mSearchKey,
                    ((ExternalContactGroupSearchActivity) getActivity()).mGroupId);
        } catch (Exception e) {
            WwLog.w(TAG, "ExternalContactGroupSearchFragment searchData e: ", e);
        }
    }
}
