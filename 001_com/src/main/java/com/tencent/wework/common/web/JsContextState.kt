/*
 * Keeps one shared, mutable context-state string, which is "normal" by default. Helpers test
 * whether a given state, or the current one, is a chat-tool, attachment or schedule state.
 */
package com.tencent.wework.common.web

import android.text.TextUtils

class JsContextState {
    companion object {
        val STATE_NORMAL = "normal"

        // 联系人名片
        val STATE_CONTACT_PROFILE = "contact_profile"

        // 单聊工具条
        val STATE_SINGLE_CHAT_TOOLS = "single_chat_tools"

        // 群聊工具条
        val STATE_GROUP_CHAT_TOOLS = "group_chat_tools"

        // 聊天附件页
        val STATE_CHAT_ATTACHMENT = "chat_attachment"

        // 安排
        val STATE_SCHEDULE = "schedule"

        // 客户群单聊工具条
        val STATE_SINGLE_KF_TOOLS = "single_kf_tools"

        //当前contextState
        @JvmField
        var contextState = STATE_NORMAL //默认是正常状态

        /**
         * 是否是聊天工具条或是聊天附件页
         */
        fun isChatToolOrAttachment(state: String?): Boolean {
            // This matches exactly four states: chat attachment, single chat tools, group chat
            // tools and single kf tools. TextUtils.equals lets a null state simply return false.
            if (TextUtils.equals(state, STATE_CHAT_ATTACHMENT)) {
                return true
            }
            return if (TextUtils.equals(state, STATE_SINGLE_CHAT_TOOLS)) {
                true
            } else TextUtils.equals(state, STATE_GROUP_CHAT_TOOLS) || TextUtils.equals(
                state,
                STATE_SINGLE_KF_TOOLS
            )
        }

        /**
         * This reads the shared contextState, so the result changes whenever any caller reassigns
         * it.
         */
        fun isChatToolOrAttachment(): Boolean {
            return isChatToolOrAttachment(contextState)
        }

        fun isSchedule(): Boolean {
            return TextUtils.equals(contextState, STATE_SCHEDULE)
        }
    }
}
