/*
 * Decides whether a contact's details display as external: either the user is an external friend,
 * or the user is the current account inside a SaaS conversation.
 */
package com.tencent.wework.contact.utils

import com.tencent.wework.login.model.UserInfo
import com.tencent.wework.msg.model.ConversationEngine
import com.tencent.wework.msg.model.ConversationEngineDefine
import com.tencent.wework.msg.model.ConversationItem
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine
import com.tencent.weworklocal.login.model.AccountHelper

import kotlin.jvm.JvmStatic

object ContactDetailHelper {

    @JvmStatic
    fun isShowInExternal(userInfo: UserInfo?, conversationId: ConversationItem.ConversationID?): Boolean {
        return isExternalFriend(userInfo) || isSelfInSaasConversation(userInfo, conversationId)
    }

    private fun isExternalFriend(mUserInfo: UserInfo?): Boolean {
        // Both checks must hold; with null userInfo, a null user is passed to each.
        return ConversationEngineDefine.UserAbstract.isExternal(mUserInfo?.mUser)
                && EnterpriseManagerEngine.isFriend(mUserInfo?.mUser)
    }

    @JvmStatic
    fun isSelfInSaasConversation(userInfo: UserInfo?, conversationId: ConversationItem.ConversationID?): Boolean {
        // A missing conversation item or a non-SaaS conversation skips the block and falls through
        // to false.
        ConversationEngine.getInstance().getConversationItem(conversationId)?.run {
            if (this.isSaasConversation) {
                val currentVid = AccountHelper.getCurrentVid()
                return currentVid == userInfo?.remoteId
            }
        }
        return false
    }
}
