/*
 * On a tap of the personal header cell, opens a QyDiskFragmentActivity. Scenes 2 and 4 pass 13
 * with the fragment's futureResult and mParams and wait for a result; any other scene passes 11
 * with empty strings, after logging a statistics record in scene 3.
 */
package com.tencent.wework.qydisk.controller

import android.view.View
import com.tencent.wework.statistics.SS

class PersonalHeaderCellClickListener(private val cell: PersonalQyDiskListFragment.QyDiskPersonalHeaderCell) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        if (cell.getFragment().mFromScene == 2 || cell.getFragment().mFromScene == 4) {
            val intent = QyDiskFragmentActivity.obtainIntentForResult(13,
                cell.getFragment().futureResult, cell.getFragment().mParams, null)
            cell.getFragment().startActivityForResult(intent,
                PersonalQyDiskListFragment.RequestCode.REQUEST_CODE_CHOOSE_FILES_PERSON_MODE)
        } else {
            if (cell.getFragment().mFromScene == 3) {
                SS.addCommonRecordPbByVid(79506034, "tab2_click_mine", 1)
            }
            // Unlike the new-folder path, mParams is not passed here.
            val intent = QyDiskFragmentActivity.obtainIntent(11, "", "", null)
            cell.getFragment().startActivity(intent)
        }
    }
}
