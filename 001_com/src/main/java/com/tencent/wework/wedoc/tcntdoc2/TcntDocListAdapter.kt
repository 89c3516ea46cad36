/*
 * List adapter that always uses the Tnct document util, whatever the item URL. It prefetches real
 * URLs for share codes through that util. Its detail line shows the creator's formatted name
 * together with the browse time when mUserMap holds the creator, and only the time otherwise.
 */
package com.tencent.wework.wedoc.tcntdoc2

import android.content.Context
import android.widget.TextView
import com.veltevio.wxwork.R
import com.tencent.wework.qydisk.util.QyDiskFormatUtil
import com.tencent.wework.wedoc.controller.WeDocListAdapter
import com.tencent.wework.wedoc.model.api.IDocUtil
import com.tencent.wework.wedoc.utils.DocUtilFactory

class TcntDocListAdapter(context: Context) : WeDocListAdapter(context) {

    override fun getDocUtil(docUrl: String?): IDocUtil {
        return DocUtilFactory.getTnctDocUtil()
    }

    override fun preFetchData(shareCode: String, docId: String) {
        getDocUtil(null).preFetchDocRealUrl(shareCode, docId)
    }

    override fun setTimeStringForAllType(itemData: BaseItemData?, detail: TextView?) {
        val timeString = itemData?.timeStringForBrowse
        // A creator missing from mUserMap falls back to the raw time, and a null time becomes an
        // empty string only in the formatted branch.
        if (mUserMap.containsKey(itemData?.creatorId)) {
            val user = mUserMap[itemData?.creatorId]
            detail?.text = QyDiskFormatUtil.getFormattedUserName(
                user,
                0, R.string.we_doc_list_item_detail_browse, timeString ?: ""
            )
        } else {
            detail?.text = timeString;
        }
    }

    companion object {
        const val TAG = "TcntDocListAdapter"
    }
}
