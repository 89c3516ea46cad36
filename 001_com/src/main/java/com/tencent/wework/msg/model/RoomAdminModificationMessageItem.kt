/*
 * Builds the notice text for a group sub-admin change. doRefreshContent picks one of six string
 * templates by who acted and who was affected: the current user as operator, the current user
 * among the affected vids, or neither. Type 1 selects the removal wording and any other type the
 * add wording. formatNames turns vids into the display names that fill the template. mIsSelfAdded
 * records when another operator made the current user a sub-admin.
 */
package com.tencent.wework.msg.model

import com.google.protobuf.nano.MessageNano
import com.veltevio.wxwork.R
import com.tencent.wework.common.utils.WwUtil
import com.tencent.weworklocal.common.utils.AccountUtil
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage
import com.tencent.wework.msg.model.IMessageItemDefine.RefreshContentResult

class RoomAdminModificationMessageItem : MessageItem<WwRichmessage.RoomAdminModifyMessage>() {
    /**
     * Set to true only in the branch where another operator added the current user, and never set
     * back to false in this class.
     */
    var mIsSelfAdded = false

    override fun parseMessage(originalData: ByteArray?): MessageNano {
        return WwRichmessage.RoomAdminModifyMessage.parseFrom(originalData)
    }

    /**
     * Joins display names with the localized comma string, skipping vids whose user is not found
     * or whose name is empty. For example, vids [a, b, c] with b unknown gives A + comma + C. A
     * null or empty array gives an empty string.
     */
    private fun formatNames(vids: LongArray?): String {
        var names = ""
        if (vids != null) {
            for (vid in vids) {
                var name =
                    ConversationEngine.getInstance().getUser(vid, conversationId)
                        ?.getDisplayName(conversationID, false)
                if (name != null && name.isNotEmpty()) {
                    if (names.isNotEmpty()) {
                        names += WwUtil.getString(R.string.common_comma)
                    }
                    names += name
                }
            }
        }
        return names
    }

    /**
     * True when the array holds the current vid as returned by either of the two AccountUtil
     * classes; a null array gives false.
     */
    private fun containsCurrentVid(vids: LongArray?): Boolean {
        return vids != null && (vids.contains(
            AccountUtil.getCurrentVid()
        ) || vids.contains(
            com.tencent.wework.common.utils.AccountUtil.getCurrentVid()
        ))
    }

    override fun doRefreshContent(): RefreshContentResult {
        val result = RefreshContentResult()
        setViewType(165)
        var text: String?
        if (ConversationEngineDefine.UserAbstract.isSelf(messageEntity?.opvid ?: 0L)) {
            val type = messageEntity?.type
            text = if (type == 1) {
                WwUtil.getString(
                    R.string.group_mgr_sub_admin_setting_del_sub_admin_by_self,
                    formatNames(messageEntity?.vids)
                )
            } else {
                WwUtil.getString(
                    R.string.group_mgr_sub_admin_setting_add_sub_admin_by_self,
                    formatNames(messageEntity?.vids)
                )
            }
        } else {
            // When the current user is among the affected vids, the operator's name fills the
            // template instead of the affected list.
            if (containsCurrentVid(messageEntity?.vids)) {
                val type = messageEntity!!.type
                text = if (type == 1) {
                    WwUtil.getString(
                        R.string.group_mgr_sub_admin_setting_del_self_sub_admin,
                        formatNames(
                            longArrayOf(
                                messageEntity?.opvid ?: 0L
                            )
                        )
                    )
                } else {
                    mIsSelfAdded = true
                    WwUtil.getString(
                        R.string.group_mgr_sub_admin_setting_add_self_sub_admin,
                        formatNames(
                            longArrayOf(
                                messageEntity?.opvid ?: 0L
                            )
                        )
                    )
                }
            } else {
                val type = messageEntity!!.type
                text = if (type == 1) {
                    WwUtil.getString(
                        R.string.group_mgr_sub_admin_setting_del_sub_admin,
                        formatNames(messageEntity?.vids)
                    )
                } else {
                    WwUtil.getString(
                        R.string.group_mgr_sub_admin_setting_add_sub_admin,
                        formatNames(messageEntity?.vids)
                    )
                }
            }
        }
        // mContent mirrors the summary, so both hold the same text after a refresh.
        result.summary = text
        mContent = result.summary
        return result
    }
}
