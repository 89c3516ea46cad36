/*
 * Shows a system text line that ends in a clickable authorization label. setContent registers this
 * view as the span click listener before passing the content to the base class. formatContent
 * appends the label. The click handler then matches the tapped span's name against that same label
 * to start the account's authorization check.
 */
package com.tencent.wework.msg.views

import android.content.Context
import android.content.Intent

import com.veltevio.wxwork.R
import com.tencent.wework.common.utils.JumpUtils
import com.tencent.wework.common.utils.StringUtil
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.login.api.IAccount

class MessageListWechatAuthorizationItemView constructor(context: Context?) : MessageListSystemInfoItemView<SystemTextMessageItem>(context) {


    companion object {

        /**
         * Read once when the class loads, and both formatContent and the click handler compare
         * against this exact string. If the resource lookup returns null, the !! throws.
         */
        val CLICK_TEXT: String = WwUtil.getString(R.string.common_goto_auth)!!
    }

    /**
     * 设置内容，适配点击跳转授权页功能
     */
    override fun setContent(content: CharSequence?) {
        addAutoLinkMask(256)
        getContentItemView().setMessageIntentSpanClickLisener(this)
        super.setContent(content)
    }


    override fun formatContent(content: CharSequence?): CharSequence {
        // Null or blank text gets no label, so "  " goes to the else branch.
        val trimContent = content?.toString()?.takeIf { !it.isBlank() }
        if (trimContent != null) {
            return "$trimContent ${JumpUtils.formatTextIntent(CLICK_TEXT)}"
        } else {
            return StringUtil.getUnemptyString(content)
        }
    }

    /**
     * 点击进入授权页页
     */
    override fun handleMessageIntentSpanClicked(intent: Intent?, name: String?): Boolean {
        // Spans with any other name keep the base behaviour.
        return if (name == CLICK_TEXT) {
            IAccount.get().checkWechatAuthorization(context, false);
            true
        } else {
            super.handleMessageIntentSpanClicked(intent, name)
        }
    }

    /**
     * Matches the 170 that SystemTextMessageItem returns when the isNeedRefreshToken extension is
     * present.
     */
    override fun getType() = 170
}
