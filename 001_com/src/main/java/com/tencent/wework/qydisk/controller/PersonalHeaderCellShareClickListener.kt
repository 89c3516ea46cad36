/*
 * On a tap of the header's share entry, scenes 2 and 4 start a QyDiskFragmentActivity with 14 and
 * wait for a result under REQUEST_CODE_CHOOSE_FILES_PERSON_MODE. Any other scene logs a statistics
 * record when the scene is 3, then opens EnterpriseDiskMainActivity if the current corp is flagged
 * as internet industry, or else a QyDiskFragmentActivity with 12 and empty strings.
 */
package com.tencent.wework.qydisk.controller

import android.view.View
import com.tencent.wework.enterprisemgr.api.IEnterpriseMgr
import com.tencent.wework.statistics.SS

class PersonalHeaderCellShareClickListener(private val cell: PersonalQyDiskListFragment.QyDiskPersonalHeaderCell) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        if (cell.getFragment().mFromScene == 2 || cell.getFragment().mFromScene == 4) {
            val intent = QyDiskFragmentActivity.obtainIntentForResult(14,
                cell.getFragment().futureResult, cell.getFragment().mParams, null)
            cell.getFragment().startActivityForResult(intent,
                PersonalQyDiskListFragment.RequestCode.REQUEST_CODE_CHOOSE_FILES_PERSON_MODE)
        }
        else {
            if (cell.getFragment().mFromScene == 3) {
                SS.addCommonRecordPbByVid(79506034, "tab2_click_share", 1)
            }
            // Read from IEnterpriseMgr on each click, so the choice follows the corp current at
            // that moment.
            val isCrtCorpeInternetIndustry = IEnterpriseMgr.get().isCurrentCorpInternetIndustry
            if (isCrtCorpeInternetIndustry) {
                val intent = EnterpriseDiskMainActivity.obtainIntent()
                cell.getFragment().startActivity(intent)
            }
            else {
                val intent = QyDiskFragmentActivity.obtainIntent(12, "", "", null)
                cell.getFragment().startActivity(intent)
            }
        }
    }
}
