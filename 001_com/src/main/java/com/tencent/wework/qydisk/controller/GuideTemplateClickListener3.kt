/*
 * On click, opens the given doc template in the engine's own file space, then has the fragment
 * mark and hide the guide view.
 */
package com.tencent.wework.qydisk.controller

import android.view.View
import com.tencent.wework.qydisk.proto.QyDiskProto

class GuideTemplateClickListener3(
    private val docTplItem: QyDiskProto.DocTplItem,
    private val fragment: PersonalQyDiskListFragment
) : View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.naviToTemplate(QyDiskEngine.getInstance().getMyFileSpace(), docTplItem)
        fragment.markAndHideGuideView(true)
    }
}
