/*
 * Fills the list's empty view with the recent-file empty icon and description text; as a Function1
 * object it can be passed where an EmptyView setup function is expected.
 */
package com.tencent.wework.qydisk.controller

import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.common.views.EmptyView
import com.tencent.wework.qydisk.R

internal object PersonalQyDiskListFragmentRefreshEmptyCell : Function1<EmptyView, Unit> {
    override fun invoke(emptyView: EmptyView) {
        emptyView.setEmptyImage(WwUtil.getDrawable(R.drawable.team_mode_qydisk_recent_list_empty_icon))
        emptyView.setDescText(WwUtil.getString(R.string.enterprise_disk_team_recent_file_empty_desc))
    }

}
