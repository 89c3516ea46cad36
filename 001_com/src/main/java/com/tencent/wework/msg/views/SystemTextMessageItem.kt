/*
 * Message item for system text. A refresh decodes the raw bytes as UTF-8 and stores them as both
 * content and summary. For SaaS messages, the view type is chosen from extension flags in the
 * converted message's extra content. setContent replaces the text with the external conversation
 * tip when the text-control-type extension is present.
 */
package com.tencent.wework.msg.views

import com.google.protobuf.nano.MessageNano
import com.tencent.android.support.util.StringUtil
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.foundation.model.pb.WwMessage
import com.tencent.wework.msg.model.IMessageItemDefine
import com.tencent.wework.msg.model.SystemMessageItem
import com.tencent.weworklocal.foundation.utils.ModelConverterUtil

open class SystemTextMessageItem : SystemMessageItem<MessageNano>() {
    companion object {
        private val TAG: String = "SystemTextMessageItem"
    }

    override fun doRefreshContent(): IMessageItemDefine.RefreshContentResult {
        val result = IMessageItemDefine.RefreshContentResult()
        val content = StringUtil.utf8String(originalData);
        setContent(content)
        // The summary is read back through getContent, so it reflects any replacement that
        // setContent applied.
        result.summary = getContent()
        return result
    }

    override fun getViewType(isOutgoing: Boolean): Int {
        if (mMessage.isSaasMessage()) {
            val message: com.tencent.wework.foundation.model.Message? = ModelConverterUtil.convertToSaasModelMessage(mMessage)
            val extension: WwMessage.ExtraContent? = message?.info?.extraContent
            if (extension != null) {
                // The checks run in order, so a message carrying both the refresh-token and invite
                // flags gets 170, not 171.
                return when {
                    extension.getExtension(WwMessage.isNeedRefreshToken) != null -> 170
                    extension.getExtension(WwMessage.isInviteMoreParentFlag) != null -> 171
                    extension.getExtension(WwMessage.localTextControlType) != null -> 240
                    else -> super.getViewType(isOutgoing)
                }

            }
            // A failed conversion or missing extra content falls back to the base type, as do
            // non-SaaS messages below.
            return super.getViewType(isOutgoing)
        }


        return super.getViewType(isOutgoing)
    }
    override fun setContent(content: CharSequence) {
        // Reads mMessage directly rather than through the SaaS conversion used in getViewType.
        val extension = this.mMessage?.info?.extraContent
        if (extension != null) {
            // Uses the weworklocal WwMessage class, not the foundation one used in getViewType.
            if (extension.getExtension(com.tencent.weworklocal.foundation.model.pb.WwMessage.localTextControlType) != null){
                //扩展字段含文本控制类型时，显示外部会话提示文案
                super.setContent(WwUtil.IWWUTIL_DELEGATE.getww254ExternalConversationTips())
            }else{
                super.setContent(content)
            }
        }else{
            super.setContent(content)
        }
    }

}
