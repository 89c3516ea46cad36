/*
 * Produces the tip shown when chat history is shared into a room. The summary is the count-based
 * tip string, a space, and the formatText result. After that first summary is set, the sharer's
 * user is requested, and a successful callback rebuilds the summary and sets it again on the same
 * result object.
 */
package com.tencent.wework.msg.model

import com.google.protobuf.nano.MessageNano
import com.veltevio.wxwork.R
import com.tencent.wework.common.model.UserSceneType
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.foundation.model.pb.WwMessage
import com.tencent.weworklocal.foundation.callback.IGetUserByIdCallback
import com.tencent.weworklocal.foundation.model.User
import com.tencent.wework.msg.model.IMessageItemDefine.RefreshContentResult

class RoomHistoryMessageItem : MessageItem<WwMessage.RoomHistoryControlMsg>() {
    override fun parseMessage(originalData: ByteArray?): MessageNano {
        return WwMessage.RoomHistoryControlMsg.parseFrom(originalData)
    }

    override fun doRefreshContent(): RefreshContentResult {
        setViewType(172)
        val result = RefreshContentResult()
        // formatText also writes its value into mExtraContent, so every summary build overwrites
        // that field.
        fun formatText(): CharSequence? {
            mExtraContent = if (messageEntity!=null) {
                ""
            } else {
                ""
            }
            return mExtraContent
        }
        // With no entity, content becomes an empty string, so the summary is just a space followed
        // by formatText's value.
        content =
            messageEntity?.let {
                WwUtil.getString(
                    R.string.message_list_history_message_share_tips1,
                    it.msgCount
                )
            } ?: ""

        // Reads content and calls formatText at the moment of the call, so the callback rebuild
        // uses the values current at that time.
        fun formatSummary(): String {
            return "$content ${formatText()}"
        }
        result.setSummary(formatSummary())

        // Refresh the summary once the sharer's user info has been loaded
        messageEntity?.let {
            ConversationEngine.getInstance()
                .updateUsers(
                    listOf(it.shareVid),
                    UserSceneType(conversationId), object : IGetUserByIdCallback {
                        override fun onResult(errCode: Int, users: Array<out User>?) {
                            // A non-zero error code leaves the earlier summary in place.
                            if (errCode == 0) {
                                result.setSummary(formatSummary())
                            }
                        }
                    })
        }
        return result
    }


    companion object {
        const val TAG = "RoomHistoryMessageItem"
    }


}
