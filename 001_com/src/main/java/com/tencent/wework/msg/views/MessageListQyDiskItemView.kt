/*
 * Shows an enterprise disk notification card and opens the referenced space when tapped.
 * updateDataItem fills three text rows and an async-loaded logo, then stores the space,
 * destination and file ids in fields. onItemClick reads those fields, so updateDataItem must run
 * first. The click asks QyDiskApiImpl whether the space is contained. Its callback then opens the
 * disk main screen, jumps to a folder, or shows a deleted-space toast.
 */
package com.tencent.wework.msg.views

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.veltevio.wxwork.R
import com.tencent.android.support.util.StringUtil
import com.tencent.pb.common.util.TextUtil
import com.tencent.wecomponent.MK
import com.tencent.wework.common.utils.ToastUtil
import com.tencent.wework.common.utils.utf8String
import com.tencent.wework.common.utils.WeworkViewUtil
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.msg.model.ConversationItem
import com.tencent.wework.msg.model.MessageItem
import com.tencent.wework.msg.model.QyDiskMessageItem
import com.tencent.wework.qydisk.QyDiskApiImpl
import com.tencent.wework.qydisk.api.IContainSpaceCallback
import com.tencent.wework.qydisk.api.IQyDisk
import com.tencent.wework.statistics.SS

class MessageListQyDiskItemView(context: Context) : MessageListBaseItemView<QyDiskMessageItem>(context) {
    /**
     * Each id is set in updateDataItem, falling back to an empty string when the entity value is
     * null. An empty spaceId makes clicks do nothing.
     */
    private lateinit var spaceId: String
    private lateinit var destId: String
    private lateinit var fileId: String
    init {
        contentView().layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        contentView().requestLayout()
    }

    override fun updateDataItem(conversationItem: ConversationItem?, messageItem: MessageItem<*>?) {
        val qyDiskMessageItem = getMessageItem()
        findViewById<TextView>(R.id.headertitle).text = StringUtil.utf8String(qyDiskMessageItem?.messageEntity?.row1Text)
        findViewById<TextView>(R.id.maintitle).text = StringUtil.utf8String(qyDiskMessageItem?.messageEntity?.row2Text)
        findViewById<TextView>(R.id.subtitle).text = StringUtil.utf8String(qyDiskMessageItem?.messageEntity?.row3Text)
        var url = TextUtil.newUTF8String(qyDiskMessageItem?.messageEntity?.iconUrl)
        // The host check runs on the raw icon URL before any scheme is added, and only matching
        // URLs are passed through getValidUrl.
        val contains = url.contains("wwlocal.qq.com")
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = "http://" + url
        }
        if (contains) {
            url = WwUtil.getValidUrl(url)
        }
        WeworkViewUtil.imageAsyncLoad(findViewById<ImageView>(R.id.logoimg), url, null)
        spaceId = qyDiskMessageItem?.messageEntity?.spaceId ?: ""
        destId = qyDiskMessageItem?.messageEntity?.destId ?: ""
        fileId = qyDiskMessageItem?.messageEntity?.fileId?.utf8String() ?: ""
    }

    override fun onItemClick() {
        if (spaceId.isEmpty()) return
        QyDiskApiImpl.getInstance().containSpace(spaceId, object : IContainSpaceCallback {
            override fun onResult(contain: Boolean, parentFolderId: String?) {
                if (contain) {
                    SS.addCommonRecordByVid(79506034, "space_view_notification", 1)
                    // An empty destId opens the main screen at parentFolderId. Otherwise the view
                    // jumps into destId with a one-element list holding the stored fileId, which
                    // may itself be empty.
                    if (destId.isEmpty()) {
                        context.startActivity(MK.service(IQyDisk::class.java).obtainIntent_MainActivity(0, parentFolderId, null))
                    } else {
                        val fileIdList = kotlin.collections.ArrayList<String>().apply {
                            add(fileId)
                        }
                        context.startActivity(MK.service(IQyDisk::class.java).obtainIntentJumpToFolder(parentFolderId, destId, fileIdList.toList()))
                    }
                } else {
                    ToastUtil.showToast(WwUtil.getString(R.string.enterprise_disk_delelted_hint), Toast.LENGTH_SHORT)
                }
            }
        })
    }

    override fun containerLayout(): Int {
        return R.layout.message_list_item_container_layout
    }

    override fun contentLayout(): Int {
        return R.layout.saas_message_list_cloud_disk_replacement_layout
    }

    override fun getType(): Int {
        return 230
    }
}
