/*
 * Serves the JS bridge call "openChatWithMsg" from a web page: it can build a link message, then
 * either opens an existing chat named by chatId or creates a chat from lists of users. run is the
 * entry point. It stores callbackId and agentId in fields and calls parseMsg before it branches,
 * so sendMsgWithChatId and createConversation both read the same linkMessage. On the chatId path,
 * a confirm dialog comes before sendMessage and openConversation. On the creation path, onDone
 * forwards the link, opens the chat and maps the room id back to a chat id. Each outcome goes back
 * to the page through a notify call that uses the stored callbackId.
 */
package com.tencent.wework.common.web

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.veltevio.wxwork.R
import com.tencent.android.support.util.BitmapUtil
import com.tencent.android.support.util.StringUtil
import com.tencent.pb.common.util.TextUtil
import com.google.protobuf.nano.MessageNano
import com.tencent.smtt.sdk.WebView
import com.tencent.wework.common.controller.SuperActivity
import com.tencent.wework.common.utils.CommonDialogUtil
import com.tencent.wework.common.utils.DialogUtil
import com.tencent.wework.common.utils.ThreadUtils
import com.tencent.wework.common.utils.ToastUtil
import com.tencent.wework.common.utils.WwLog
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.common.web.jsapi.util.OpenApiJsUtil
import com.tencent.wework.msg.controller.MessageListActivity
import com.tencent.wework.msg.model.ConversationEngine
import com.tencent.wework.msg.model.ConversationItem
import com.tencent.wework.msg.model.MessageItem
import com.tencent.wework.msg.model.MessageManager
import com.tencent.wework.msg.model.OpenApiEngine
import com.tencent.wework.msg.utils.ForwardDialogUtil
import com.tencent.weworklocal.foundation.callback.ICommonCallback3
import com.tencent.weworklocal.foundation.callback.ISendMessageCallback
import com.tencent.weworklocal.foundation.logic.OpenApiService
import com.tencent.weworklocal.foundation.model.Conversation
import com.tencent.weworklocal.foundation.model.Message
import com.tencent.weworklocal.foundation.model.pb.Crtxcgi
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage
import java.lang.ref.WeakReference

/**
 * The Context and WebView are held through weak references, so every use has to cope with get()
 * returning null once they have been collected.
 */
class JSFuncOpenChatWithMsg(api : JsApiHandler, context: Context, agentConfigManager: AgentConfigManager, webview: WebView): I3rdJsInterface(api, "openChatWithMsg") {

    /**
     * This field is overwritten on each run and read later by asynchronous callbacks, so those
     * callbacks answer whichever id was stored last.
     */
    private var callbackId:String? = null
    /**
     * parseMsg sets this only when both a title and a link can be found; while it stays null, both
     * paths open the chat without sending anything.
     */
    private var linkMessage: WwRichmessage.LinkMessage? = null
    var context : WeakReference<Context>
    var webview: WeakReference<WebView>
    private var customUserList : Crtxcgi.CustomUserList? = null
    /**
     * This is copied from the agent config on each run, and the value 0 means no agent is
     * configured.
     */
    private var agentId: Int = 0
    private var agentConfigManager: AgentConfigManager = agentConfigManager
    /**
     * This is set only on the chatId path; sendMessage and openConversation dereference it with
     * !!, so they may run only after it has been found.
     */
    private var targetConversation: ConversationItem? = null
    /**
     * On the chatId path this original id, not a looked-up one, is what notifySucc returns to the
     * page.
     */
    private var chatId:String? = null

    init {
        this.context = WeakReference(context)
        this.webview = WeakReference(webview)
    }

    override fun run(handler: JsApiHandler?, callbackId: String?, paramsData: Bundle?) {
        // The start time goes to report with a result flag: 1 for the missing-config failure and 0
        // when the creation path starts. The chatId path does not report.
        val start = System.currentTimeMillis()
        this.callbackId = callbackId

        WwLog.i(TAG, "open chat with msg start")
        //校验管理后台配置
        agentId = this.agentConfigManager.configAgentId
        // When the base class requires agent config and none is set, the call fails here, before
        // any message is parsed.
        if (needAgentConfig() && agentId == 0) {
            notifyFail(callbackId, "need_agent_config")
            report(this.configAppId, start, 1)
            return
        }
        // The message is parsed before the branch, so both paths see the same linkMessage.
        parseMsg(paramsData)

        // A missing key yields the default "", so an absent or empty chatId selects the creation
        // path.
        chatId = paramsData?.getString("chatId", "")
        if(!TextUtils.isEmpty(chatId)){
            sendMsgWithChatId(callbackId)
        } else {
            createConversation(paramsData)
            report(this.configAppId, start, 0)
        }
    }

    /**
     * If the "msg" key is absent, linkMessage is left as it was. An empty or unparsable msg still
     * yields a link message taken from the page: for "{}", the title and link come from the
     * WebView's title and URL.
     */
    fun parseMsg(paramsData: Bundle?){
        var msg = paramsData?.getString("msg")
        if(msg!=null){
            var title: String? = null
            var link: String? = null
            var imgUrl: String? = null
            var description: String? = null
            if (!TextUtils.isEmpty(msg)) {
                try {
                    val json = JSON.parseObject(msg)
                    title = json.getString(KEY_MSG_TITLE)
                    link = json.getString(KEY_MSG_LINK)
                    imgUrl = json.getString(KEY_MSG_IMG_URL)
                    description = json.getString(KEY_MSG_DESC)
                } catch (e: Exception) {
                    WwLog.i(TAG, "parse msg error:", e)
                }

            }
            // If the WebView has already been collected, these fallbacks stay null and no link
            // message is built.
            if (TextUtils.isEmpty(title)) {
                title = webview?.get()?.title
            }
            if (TextUtils.isEmpty(link)) {
                link = webview?.get()?.url
            }

            var customUserListStr = paramsData?.getString(KEY_CUSTOM_USER_LIST)
            if(!TextUtils.isEmpty(customUserListStr)){
                JSON.parseArray(customUserListStr)
            }

            Crtxcgi.CustomUserList()
            // Both a title and a link are required; with either one missing, nothing is assigned.
            if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(link)) {
                val message = WwRichmessage.LinkMessage()
                message.title = StringUtil.utf8Bytes(title)
                message.linkUrl = StringUtil.utf8Bytes(link)
                // Only null is checked here: an explicit imgUrl wins, and otherwise the page
                // favicon is embedded as bitmap bytes. With neither, the message has no image.
                if (imgUrl != null) {
                    message.imageUrl = StringUtil.utf8Bytes(imgUrl)
                }else if (webview?.get()?.favicon != null) {
                    message.imageData = BitmapUtil.bitmap2Bytes(webview?.get()?.favicon)
                }
                message.description = StringUtil.utf8Bytes(description)
                linkMessage = message
            }
        }
    }

    /**
     * Turns chatId into a room id through the service, then finds the local conversation by that
     * remote id. A nonzero retCode or an id of 0 fails with "invalid chatId", an unknown
     * conversation fails with "chatId not found", and a collected context is reported as a cancel.
     */
    private fun sendMsgWithChatId(callbackId:String?){
        OpenApiService.getService().transferChatIdToRoomId(agentId,chatId,object : ICommonCallback3{
            override fun call(retCode: Int, id: Long, openId: Long, msg: String?, extra: Array<out ByteArray?>?) {
                if (retCode == 0 && id != 0L) {
                    targetConversation = ConversationEngine.getInstance().getConversationItemByRemoteId(id)
                    if(targetConversation==null){
                        notifyFail(callbackId,"chatId not found")
                        return
                    }

                    if (context?.get() == null) {
                        notifyCancel(callbackId)
                        return
                    }

                    // With no link message there is nothing to confirm, so the chat opens at once
                    // and the original chatId goes back to the page.
                    if(linkMessage==null){
                        openConversation()
                        notifySucc(chatId!!)
                        return
                    }

                    // This progress dialog is dismissed on the main thread after 1000 ms whatever
                    // happens next.
                    val progressDialog = DialogUtil.showCustomProgressDialog(context?.get(), WwUtil.getString(R.string.js_chat_no_outfriends))
                    progressDialog!!.show()
                    ThreadUtils.runOnMainThread(object: Runnable{
                        override fun run() {
                            progressDialog.dismiss()
                        }
                    },1000)


                    // The confirm dialog shows the target conversation's avatar, group flag and
                    // name.
                    val param = CommonDialogUtil.Param()
                    val photoImageKeys = CommonDialogUtil.Param.PhotoImageKeys(targetConversation!!.photoUrlList, targetConversation!!.isGroup, targetConversation!!.defaultPhotoResId)
                    photoImageKeys.setConversationID(targetConversation!!.getID())
                    photoImageKeys.desc = targetConversation!!.name
                    param.addPhotoImages(photoImageKeys)

                    var title = StringUtil.utf8String(linkMessage!!.title)
                    var prefixLink = WwUtil.getString(R.string.conversation_summary_link)
                    // The link-summary prefix is added only once. For example, a title "Report" is
                    // shown as prefix + "Report", while a title that already starts with the
                    // prefix is left as it is.
                    if (!title!!.startsWith(prefixLink)) {
                        title = prefixLink + title
                    }
                    val forwardBtnTxt = WwUtil.getString(R.string.collection_send_cancel)
                    val okText = WwUtil.getString(R.string.collection_send_confirm)
                    param.setTitle(WwUtil.getString(R.string.wwapi_share_title))
                    param.setTextInfo(title)
                    param.setOkText(okText)
                    param.setCancelText(forwardBtnTxt)
                    param.setmWxaThumbUrl(StringUtil.utf8String(linkMessage!!.imageUrl))
                    param.setmIsWxa(false)
                    param.setmWxaTitle(StringUtil.utf8String(linkMessage!!.title))
                    param.setNeedAppendText(false)

                    // A forward click sends the message and a cancel click notifies a cancel; any
                    // other button value sends no result to the page.
                    ForwardDialogUtil.show(context!!.get(), param, object : CommonDialogUtil.ICommonDialogCallback {
                        override fun onDialogButtonClick(data: CommonDialogUtil.ResultData) {
                            if (-1 == data.mResultButton) { // 表示转发
                                sendMessage()
                            } else if (data.mResultButton == -2) { // 表示取消
                                notifyCancel(callbackId)
                            }
                        }
                    })
                }else{
                    notifyFail(callbackId,"invalid chatId")
                }
            }
        })
    }

    /**
     * Wraps linkMessage in a MessageItem of content type 13 and forwards it to targetConversation.
     * If forwardMessage returns false, the call fails at once; otherwise onResult decides the
     * outcome.
     */
    internal fun sendMessage() {
        val msgItem = MessageItem<MessageNano>()
        msgItem.contentType = 13
        msgItem.setLinkMessages(linkMessage)
        if (!MessageManager.getInstance().forwardMessage(context?.get(), targetConversation!!.getId(), msgItem, -1, null, object : ISendMessageCallback {
                    override fun onResult(code: Int, conversation: Conversation, Entitys: Message) {
                        // Only a successful send shows the toast and opens the chat; a failed send
                        // reports failure and leaves the user where they are.
                        if (code != 0) {
                            notifyFail(callbackId, "send message failed")
                        } else {
                            ToastUtil.showLongToastAtMainThread(R.string.has_sent)
                            openConversation()
                            notifySucc(chatId!!)
                        }
                    }

                    override fun onProgress(message: Message, now: Long, total: Long) {

                    }
                })
        ) {
            notifyFail(callbackId,"send message failed")
            return
        }
    }

    /**
     * This needs targetConversation to be non-null, so it is called only after the lookup in
     * sendMsgWithChatId has succeeded.
     */
    internal fun openConversation(){
        MessageListActivity.startActivityByConversation(targetConversation!!.getId(), 6, false)
    }

    private fun createConversation(paramsData: Bundle?){
        // userIds is read first, then "useridlist", then the empty string.
        val userIds = paramsData?.getString(KEY_USER_IDS) ?: paramsData?.getString(KEY_USER_ID_LIST) ?: ""
        var openIds = paramsData?.getString(KEY_OPEN_IDS) ?: ""
        val externalUserIds = paramsData?.getString(KEY_EXTERNAL_USER_IDS) ?: ""
        // parseBoolean is true only for "true" in any letter case; a missing or other value gives
        // false.
        val saveToContacts = java.lang.Boolean.parseBoolean(paramsData?.getString(KEY_SAVE_TO_CONTACTS))
        val systemTagIdStr = paramsData?.getString(KEY_SYSTEM_TAG_ID)
        // A missing tag gives 0, while a non-numeric value makes parseInt throw
        // NumberFormatException out of run.
        val systemTagId = if (systemTagIdStr == null) 0 else Integer.parseInt(systemTagIdStr)

        var customUserListStr = paramsData?.getString(KEY_CUSTOM_USER_LIST)

        // The list is rebuilt on each call. Every JSON element is cast to an object, a missing
        // nickName or userId becomes an empty byte array, and a missing order becomes 0 through
        // getLongValue.
        this.customUserList = Crtxcgi.CustomUserList()
        var customUserLists : MutableList<Crtxcgi.CustomUser> = mutableListOf()
        if(!TextUtils.isEmpty(customUserListStr)){
            var jsonArray = JSON.parseArray(customUserListStr)
            for( customUser in jsonArray){
                var customUser= customUser as JSONObject
                var nickname: ByteArray = customUser.getString("nickName")?.toByteArray() ?: ByteArray(0)
                var userid: ByteArray = customUser.getString("userId")?.toByteArray() ?: ByteArray(0)
                var order = customUser.getLongValue("order")

                val node = Crtxcgi.CustomUser()
                node.userid = userid
                node.nickname = nickname
                node.order = order
                customUserLists.add(node)
            }
        }
        // With no customUserList parameter, this assigns an empty array.
        this.customUserList?.customUsers = customUserLists.toTypedArray()


        val openNickNameStr = paramsData?.getString(KEY_OPEN_NICK_NAME)
        val openNickName = java.lang.Boolean.parseBoolean(openNickNameStr)

        // Joins the two id lists with one ";": "a;b" plus "c" gives "a;b;c", "a;" plus "c" gives
        // "a;c", and "" plus "c" gives "c".
        openIds = if (!TextUtils.isEmpty(externalUserIds) && !TextUtils.isEmpty(openIds) && !openIds.endsWith(";")) {
            openIds + ";"
        } else {
            openIds
        }
        openIds += externalUserIds

        // At least one of the merged openIds and userIds must be non-empty, or the call fails
        // before any UI is shown.
        if (TextUtils.isEmpty(openIds) && TextUtils.isEmpty(userIds)) {
            notifyFail(callbackId, "empty chatid or userids")
            return
        }
        //群名
        var groupName = paramsData?.getString(KEY_GROUP_NAME)
        // The group name comes from groupName, then chatname, then the empty string, and a value
        // that is only blank counts as missing.
        if (TextUtil.isNullOrEmptyWithTrim(groupName)) {
            groupName = paramsData?.getString(KEY_CHAT_NAME)
        }
        if (TextUtil.isNullOrEmptyWithTrim(groupName)) {
            groupName = ""
        }
        WwLog.i(TAG, "saveToContacts:" + saveToContacts, "userIds:" + userIds, "openIds:" + openIds,
                "openIds2:" + externalUserIds, "systemTagId:" + systemTagId,
                "customUserListStr:" + customUserListStr,
                "openNickName" + openNickName,
                "groupName:" + groupName, "agentId:" + agentId)
        // The auth key is built from the page's third-party app id and bound corp id; the link
        // message and custom users go along so the chat can be created with them.
        OpenApiJsUtil.openEnterpriseChat(context!!.get(), agentId.toLong(), groupName, userIds, openIds, OpenApiEngine.AuthKey.valueOf(api.getThirdWebAppid(), api.getBind_corpid()), linkMessage, customUserList, openNickName, saveToContacts, systemTagId, object : OpenApiJsUtil.OpenEnterpriseChatCallback {
            override fun onStartUI() {
                // The timeout is armed for 20 s when the UI starts and cancelled in onCompleteUI,
                // so "open fail" is reported only if the UI does not complete in time.
                ThreadUtils.runOnMainThread(timeOut, (20 * 1000).toLong())
            }

            override fun onCompleteUI() {
                ThreadUtils.cancleAction(timeOut)
            }

            override fun onError(errcode: Int, errmsg: String?) {
                // Code -101 is passed on as a cancel, 12121 as success with no data, and every
                // other code as a failure carrying errmsg.
                when(errcode){
                    -101 -> {
                        notifyCancel(callbackId)
                    }
                    12121 -> {
                        notifySuccess(callbackId, null)
                    }
                    else ->{
                        notifyFail(callbackId,errmsg)
                    }
                }
            }

            // This looks up the newly created conversation by its local id; if it cannot be found,
            // the call fails before anything is sent.
            override fun onDone(id: Long) {
                val conversationItem = ConversationEngine.getInstance().getConversationItem(id)
                if(conversationItem == null){
                    notifyFail(callbackId, "conv not found")
                    return
                }

                //发消息
                if(linkMessage!=null){
                    val msgItem = MessageItem<MessageNano>()
                    msgItem.contentType = 13
                    msgItem.setLinkMessages(linkMessage)
                    MessageManager.getInstance().forwardMessage(context?.get(), conversationItem.getId(), msgItem, -1, null, object : ISendMessageCallback {
                        override fun onResult(code: Int, conversation: Conversation, Entitys: Message) {
                            if (code == 0) {
                                ToastUtil.showLongToastAtMainThread(R.string.has_sent)
                            }
                            MessageListActivity.startActivityByConversation(id, 6, false)
                        }

                        override fun onProgress(message: Message, now: Long, total: Long) {

                        }
                    })
                }

                WwLog.i(TAG, "try transferRoomIdToChatId:", agentId.toLong(), conversationItem.getRemoteId())
                // The page's result depends only on mapping the room id back to a chat id, which
                // msg carries. It does not depend on whether the link was sent.
                OpenApiService.getService().transferRoomIdToChatId(agentId.toLong(),conversationItem.getRemoteId(),object : ICommonCallback3{
                    override fun call(retCode: Int, id: Long, openId: Long, msg: String?, extra: Array<out ByteArray?>?) {
                        WwLog.i(TAG, "transferRoomIdToChatId:", retCode, msg)
                        if(retCode == 0 && !TextUtils.isEmpty(msg)){
                            notifySucc(msg!!)
                        }else{
                            notifyFail(callbackId,"transfer chatId failed")
                        }
                    }
                })
            }
        })
    }

    /**
     * This returns chatId to the page under the "chatId" key, using the callbackId stored by the
     * latest run.
     */
    internal fun notifySucc(chatId:String){
        var map : MutableMap<String,Any> = mutableMapOf()
        map.put(KEY_CHAT_ID,chatId)
        notifySuccess(callbackId,map)
    }

    /**
     * This reads callbackId when it fires. It also dismisses the progress UI only when the
     * WebView's context is a SuperActivity.
     */
    val timeOut: Runnable = object : Runnable {
        override fun run() {
            notifyFail(callbackId, "open fail")
            if (api.webview.context is SuperActivity) {
                (api.webview.context as SuperActivity).dismissProgress()
            }
        }
    }

    companion object {
        const val TAG = "JSFuncOpenChatWithMsg"

        /* 以下是自定义参数名称 */
        const val KEY_USER_IDS = "userIds"
        /**
         * This key is read only when "userIds" is absent.
         */
        const val KEY_USER_ID_LIST = "useridlist"
        const val KEY_OPEN_IDS = "openIds"
        const val KEY_EXTERNAL_USER_IDS = "externalUserIds"  // 补充人员Id
        const val KEY_GROUP_NAME = "groupName"
        const val KEY_CHAT_NAME = "chatname"
        const val KEY_SAVE_TO_CONTACTS = "saveToContacts"
        const val KEY_SYSTEM_TAG_ID = "systemTagId"
        const val KEY_CUSTOM_USER_LIST = "customUserList"
        const val KEY_OPEN_NICK_NAME = "openNickName"
        const val KEY_MSG = "msg"
        const val KEY_MSG_TITLE = "title"
        const val KEY_MSG_LINK = "link"
        const val KEY_MSG_IMG_URL = "imgUrl"
        const val KEY_MSG_DESC = "desc"
        const val KEY_CHAT_ID = "chatId"
    }
}
