/*
 * Keeps the parameters of one share call in a multi-process MMKV store, so they can be read by the
 * same owner and callback id from any process. Each property is delegated to one MMKVDelegate
 * built for this call's id. The nested ForQYH and ForChat groups go through that same delegate,
 * using their own key prefixes. makeReturn turns a string result into a jdeferred promise, and the
 * companion's clean methods drop either every stored call or the keys of one call.
 */
package com.tencent.mm.plugin.appbrand.jsapi.extension.share.base

import com.tencent.mm.plugin.appbrand.jsapi.extension.share.IJsApiSendMessage
import com.tencent.mmkv.MMKV
import com.tencent.wework.common.mmkv.MMKVDelegate
import com.tencent.wework.common.utils.Log
import com.tencent.wework.foundation.callback.CgiError
import org.jdeferred.Promise
import org.jdeferred.impl.DeferredObject

/**
 * 分享调用的数据(MMKV存储)
 */
class TransformInvocation(
    val context: TransformContext
) {
    /**
     * Built by the same generateIdKey that clean(process, callbackid) uses to find this call's
     * keys, so the two must stay in step.
     */
    private val id = generateIdKey(context.owner, context.callbackId)

    /**
     * Every property below, including those of the inner groups, is delegated through this one
     * instance.
     */
    private val delegate by lazy { MMKVDelegate(id, mmkv) }

    /** 小程序id */
    var wxaAppid: String by delegate.mmkv(key = "wxaAppid")
    /** 引用的小程序id */
    var wxaUsername: String by delegate.mmkv(key = "wxaUsername")
    /** 小程序版本类型 */
    var pkgType: Int by delegate.mmkv(key = "pkgType", default = 0)
    /** 分享时的标题 */
    var title: String by delegate.mmkv(key = "title")
    /** 分享时的描述 */
    var desc: String by delegate.mmkv(key = "desc")
    /** 分享时的参数 */
    var path: String by delegate.mmkv(key = "path")
    /** 分享时的icon */
    var iconUrl: String by delegate.mmkv(key = "iconUrl")
    /** 分享时的应用名 */
    var wxaAppName: String by delegate.mmkv(key = "wxaAppName")
    /** 分享时的图片 */
    var imageUrl: String by delegate.mmkv(key = "imageUrl")
    /** 是否禁止再次分享 */
    var disableForward: Boolean by delegate.mmkv(key = "disableForward", default = false)
    /** 是否使用缓存快照 */
    var useDefaultSnapshot: Boolean by delegate.mmkv(key = "useDefaultSnapshot", default = true)
    /** 分享的目标用户 */
    var toUser: IJsApiSendMessage.ToUserResult by delegate.mmkv(
        "toUser",
        IJsApiSendMessage.ToUserResult.CREATOR
    )
    /** 点击分享签名 */
    var shareTicket: String by delegate.mmkv(key = "shareTicket")
    /** 是否为体验模式 */
    var isExperienceMode : Boolean by delegate.mmkv(key = "isExperienceMode", default = false)

    /**
     * Inner class, so its properties reach the outer delegate and are stored for the same call,
     * with keys prefixed QYH_.
     */
    val sceneForQYH: ForQYH = ForQYH()

    /**
     * 和群助手有关的数据
     */
    inner class ForQYH {
        /** 选中的员工 id 列表 */
        var selectedUserIds : Array<String> by delegate.mmkv(
            key = "QYH_selectedUserIds",
            default = emptyArray()
        )

        /** 选中的外部联系人 id 列表 */
        var selectedExternalUserIds : Array<String> by delegate.mmkv(
            key = "QYH_selectedExternalUserIds",
            default = emptyArray()
        )
    }

    val sceneForChat: ForChat = ForChat()

    /**
     * 和群聊天有关的数据
     */
    inner class ForChat {
        /** 选中的员工 id 列表 分号隔开 */
        var userIds: String by delegate.mmkv(key = "chat_userIds")

        /** 选中的外部联系人 id 列表 分号隔开 */
        var externalUserIds: String by delegate.mmkv(key = "chat_externalUserIds")

        /** 指定群名 */
        var groupName: String by delegate.mmkv(key = "chat_groupName")

        /** 指定已存在的群id */
        var chatId: String by delegate.mmkv(key = "chat_chatId")

        /** 单条发送 */
        var nomsg: Boolean by delegate.mmkv(key = "chat_nomsg", default = false)

        /** 转发离线卡片的能力类型 */
        var forwardOpType: Int by delegate.mmkv(key = "chat_forwardOpType", default = 0)

        /** 指定是否仅仅发给同企业联系人 */
        var sameCorpOnly: Boolean by delegate.mmkv(key = "chat_sameCorpOnly", default = false)

        /** 指定远程ID */
        var remoteId: Long by delegate.mmkv(key = "chat_remoteId", default = 0L)

        /** 强制指定会话类型 */
        var convType: Int by delegate.mmkv(key = "chat_convType", default = -1)
    }

    var corpId: Long by delegate.mmkv(key = "corpid", default = 0L)
    var corpAppId: Long by delegate.mmkv(key = "corpAppId", default = 0L)
    var vids by delegate.mmkv("vids", longArrayOf())

    /**
     * Only "ok" and results beginning with "fail" are accepted. For example, "fail:cancel" gives a
     * rejected promise whose CgiError carries -1 and that text, while "cancel" throws
     * IllegalArgumentException instead of returning.
     */
    fun makeReturn(result: String): Promise<String, CgiError, Void> {
        when {
            result == "ok" -> return DeferredObject<String, CgiError, Void>().resolve(result)
            result.startsWith("fail") -> return DeferredObject<String, CgiError, Void>().reject(
                CgiError.makeReturn(-1, result)
            )
            else -> throw IllegalArgumentException("makeReturn bad result '$result'")
        }
    }

    companion object {
        /**
         * Opened once per process in multi-process mode so that all processes see the same data;
         * the !! throws if MMKV returns no instance.
         */
        private val mmkv by lazy {
            MMKV.mmkvWithID(
                "TransformInvocation",
                MMKV.MULTI_PROCESS_MODE
            )!!
        }

        @JvmStatic
        fun clean() {
            // Removes the stored data of every call in this store, not just one.
            mmkv.clearAll()
        }

        @JvmStatic
        fun clean(process: String, callbackid: Int) {
            val id = generateIdKey(process, callbackid)

            Log.w("TransformInvocation", "clean $id")

            // Matches by prefix; the trailing "::" keeps id "main:5::" from also matching keys of
            // callback 50, whose prefix is "main:50::". If allKeys returns null, nothing is
            // removed.
            mmkv.allKeys()?.filter { it.startsWith(id) }?.toTypedArray()?.also {
                mmkv.removeValuesForKeys(it)
            }
        }

        /**
         * Example: process "main" with callbackid 5 gives "main:5::".
         */
        fun generateIdKey(process: String, callbackid: Int): String {
            return "$process:$callbackid::"
        }
    }
}
