/*
 * Keeps one handler object per string command name and returns the handler registered for a name.
 * The map is filled once, when the object is first touched, and only `get` reads it afterwards. A
 * caller passes the name it received and gets back a shared `IDocJsApi` instance, or null when
 * nothing is registered under that name. Because each handler is created once, the same instance
 * serves every lookup of its name for the life of the process.
 */
package com.tencent.wework.wedoc.utils

import com.tencent.wework.wedoc.model.IDocJsApi
import com.tencent.wework.wedoc.model.jsapi.JsApiAddQxTodo
import com.tencent.wework.wedoc.model.jsapi.JsApiCloseWebView
import com.tencent.wework.wedoc.model.jsapi.JsApiDeleteCache
import com.tencent.wework.wedoc.model.jsapi.JsApiDiscuss
import com.tencent.wework.wedoc.model.jsapi.JsApiDocLogin
import com.tencent.wework.wedoc.model.jsapi.JsApiDocMsgLogicReady
import com.tencent.wework.wedoc.model.jsapi.JsApiEnableSendButton
import com.tencent.wework.wedoc.model.jsapi.JsApiFunLaunchCommentInput
import com.tencent.wework.wedoc.model.jsapi.JsApiGetClientCookies
import com.tencent.wework.wedoc.model.jsapi.JsApiGetLocalImage
import com.tencent.wework.wedoc.model.jsapi.JsApiGetMailDocData
import com.tencent.wework.wedoc.model.jsapi.JsApiGetNetState
import com.tencent.wework.wedoc.model.jsapi.JsApiGoQxTodoList
import com.tencent.wework.wedoc.model.jsapi.JsApiHideCommentInput
import com.tencent.wework.wedoc.model.jsapi.JsApiHideCommentPanel
import com.tencent.wework.wedoc.model.jsapi.JsApiHideKeyboard
import com.tencent.wework.wedoc.model.jsapi.JsApiHideLoading
import com.tencent.wework.wedoc.model.jsapi.JsApiInsertImageFinish
import com.tencent.wework.wedoc.model.jsapi.JsApiInvokeGroupChat
import com.tencent.wework.wedoc.model.jsapi.JsApiIsXlsOnLeft
import com.tencent.wework.wedoc.model.jsapi.JsApiLocalLog
import com.tencent.wework.wedoc.model.jsapi.JsApiNotifyCommentAction
import com.tencent.wework.wedoc.model.jsapi.JsApiNotifyOnlineUsersLength
import com.tencent.wework.wedoc.model.jsapi.JsApiOnAbstractCallback
import com.tencent.wework.wedoc.model.jsapi.JsApiOnFileAuthorityCallback
import com.tencent.wework.wedoc.model.jsapi.JsApiOnIsUpdateCallback
import com.tencent.wework.wedoc.model.jsapi.JsApiOnUnload
import com.tencent.wework.wedoc.model.jsapi.JsApiOpenDocLink
import com.tencent.wework.wedoc.model.jsapi.JsApiPreviewImage
import com.tencent.wework.wedoc.model.jsapi.JsApiReadFromPasteBoard
import com.tencent.wework.wedoc.model.jsapi.JsApiRegisterGroupChat
import com.tencent.wework.wedoc.model.jsapi.JsApiRemind
import com.tencent.wework.wedoc.model.jsapi.JsApiRenderFinish
import com.tencent.wework.wedoc.model.jsapi.JsApiSelectPerson
import com.tencent.wework.wedoc.model.jsapi.JsApiShowAuthority
import com.tencent.wework.wedoc.model.jsapi.JsApiShowCommentPanel
import com.tencent.wework.wedoc.model.jsapi.JsApiShowConflit
import com.tencent.wework.wedoc.model.jsapi.JsApiShowKeyBoard
import com.tencent.wework.wedoc.model.jsapi.JsApiShowLoading
import com.tencent.wework.wedoc.model.jsapi.JsApiShowNativeAllCommentPanel
import com.tencent.wework.wedoc.model.jsapi.JsApiShowNativeCommentPanel
import com.tencent.wework.wedoc.model.jsapi.JsApiSyncDocFormat
import com.tencent.wework.wedoc.model.jsapi.JsApiSyncExcelFormat
import com.tencent.wework.wedoc.model.jsapi.JsApiSyncTableFormat
import com.tencent.wework.wedoc.model.jsapi.JsApiToast
import com.tencent.wework.wedoc.model.jsapi.JsApiToggleBrowseState
import com.tencent.wework.wedoc.model.jsapi.JsApiUpdateAllCommentCount
import com.tencent.wework.wedoc.model.jsapi.JsApiUpdateAuthority
import com.tencent.wework.wedoc.model.jsapi.JsApiUpdateCommentCount
import com.tencent.wework.wedoc.model.jsapi.JsApiViewProfile
import com.tencent.wework.wedoc.model.jsapi.JsApiViewQxTodoDetail
import com.tencent.wework.wedoc.model.jsapi.JsApiWriteToPasteBoard

object DocJsApiPool {

    /**
     * Maps each command name to its handler. It is written only by `register` during
     * initialisation and is read-only after that. Keys are compared exactly and are
     * case-sensitive, so "showKeyboard" and "showKeyBoard" are different names.
     */
    private val docJsApiMap: HashMap<String, IDocJsApi> =
            HashMap<String, IDocJsApi>()

    /**
     * Kotlin runs property initialisers and init blocks in source order. This block must stay
     * below `docJsApiMap`, or `register` would run before the map exists.
     */
    init {
        register()
    }

    /**
     * `HashMap.put` replaces any earlier entry with the same key. A duplicate name added here
     * would silently override the earlier handler with no error, and the later line wins. Several
     * keys differ from their class names, so a lookup must use the key string and not the class
     * name.
     */
    private fun register() {
        docJsApiMap.put("closeWebView", JsApiCloseWebView())
        docJsApiMap.put("docLogin", com.tencent.wework.wedoc.model.jsapi.JsApiDocLogin())
        docJsApiMap.put("isXlsOnLeft", JsApiIsXlsOnLeft())
        docJsApiMap.put("syncDocFormat", JsApiSyncDocFormat())

        // 文档本地页面通知逻辑已经就绪
        docJsApiMap.put("msgLogicReady", JsApiDocMsgLogicReady())
        // The entries from here on rely on the imports above. An entry whose class has no import
        // would not compile.
        docJsApiMap.put("insertImageFinish", JsApiInsertImageFinish())
        docJsApiMap.put("syncTableFormat", JsApiSyncTableFormat())

        // 修改发送按钮状态
        docJsApiMap.put("enableSendButton", JsApiEnableSendButton())
        docJsApiMap.put("onAbstractCallback", JsApiOnAbstractCallback())
        docJsApiMap.put("onIsUpdateCallback", JsApiOnIsUpdateCallback())
        docJsApiMap.put("updateAuthority", JsApiUpdateAuthority())
        docJsApiMap.put("localLog", JsApiLocalLog())
        docJsApiMap.put("onUnload", JsApiOnUnload())
        // The key "onAuthorityCallback" is served by `JsApiOnFileAuthorityCallback`. Nothing
        // registers a key that matches that class name.
        docJsApiMap.put("onAuthorityCallback", JsApiOnFileAuthorityCallback())
        // Callers must send the key spelled "showConflict". The handler class name is spelled
        // differently and is never used for lookup.
        docJsApiMap.put("showConflict", JsApiShowConflit())
        docJsApiMap.put("getLocalImage", JsApiGetLocalImage())
        docJsApiMap.put("showAuthority", JsApiShowAuthority())
        docJsApiMap.put("syncExcelFormat", JsApiSyncExcelFormat())
        docJsApiMap.put("getMailDocData", JsApiGetMailDocData())
        docJsApiMap.put("getNetState", JsApiGetNetState())

        docJsApiMap.put("selectPerson", JsApiSelectPerson())
        docJsApiMap.put("viewProfile", JsApiViewProfile())
        docJsApiMap.put("discuss", JsApiDiscuss())
        docJsApiMap.put("invokeGroupChat", JsApiInvokeGroupChat())
        docJsApiMap.put("registerGroupChat", JsApiRegisterGroupChat())
        docJsApiMap.put("deleteCache", JsApiDeleteCache())
        docJsApiMap.put("writeToPasteBoard", JsApiWriteToPasteBoard())
        docJsApiMap.put("readFromPasteBoard", JsApiReadFromPasteBoard())
        docJsApiMap.put("notifyOnlineUsersLength", JsApiNotifyOnlineUsersLength())
        docJsApiMap.put("getClientCookies", JsApiGetClientCookies())
        docJsApiMap.put("openDocLink", JsApiOpenDocLink())
        docJsApiMap.put("hideLoading", JsApiHideLoading())
        docJsApiMap.put("showLoading", JsApiShowLoading())
        docJsApiMap.put("hideKeyboard", JsApiHideKeyboard())
        // The key is "showKeyboard" with a lowercase b, even though the class is
        // `JsApiShowKeyBoard`.
        docJsApiMap.put("showKeyboard", JsApiShowKeyBoard())
        // The name "launchCommentInput" maps to `JsApiFunLaunchCommentInput`. The "Fun" in the
        // class name is not part of the key.
        docJsApiMap.put("launchCommentInput", JsApiFunLaunchCommentInput())
        docJsApiMap.put("hideCommentInput", JsApiHideCommentInput())
        docJsApiMap.put("previewImage", JsApiPreviewImage())
        docJsApiMap.put("addQxTodo", JsApiAddQxTodo())
        docJsApiMap.put("viewQxTodoDetail", JsApiViewQxTodoDetail())
        docJsApiMap.put("goQxTodoList", JsApiGoQxTodoList())
        docJsApiMap.put("remind", JsApiRemind())

        // 评论
        docJsApiMap.put("commentPanelCountUpdated", JsApiUpdateCommentCount())
        // The "mobile…CommentPanel" keys and the "showNative…CommentPanel" keys below are separate
        // entries with different handlers. A change to one pair does not affect the other.
        docJsApiMap.put("mobileShowCommentPanel", JsApiShowCommentPanel())
        docJsApiMap.put("mobileHideCommentPanel", JsApiHideCommentPanel())
        docJsApiMap.put("renderFinish", JsApiRenderFinish())

        docJsApiMap.put("showNativeCommentPanel", JsApiShowNativeCommentPanel())
        docJsApiMap.put("showNativeAllCommentPanel", JsApiShowNativeAllCommentPanel())
        docJsApiMap.put("notifyCommentActionToNative", JsApiNotifyCommentAction())

        // "allCommentPanelCountUpdated" and "commentPanelCountUpdated" are distinct keys handled
        // by different classes.
        docJsApiMap.put("allCommentPanelCountUpdated", JsApiUpdateAllCommentCount())
        docJsApiMap.put("toggleBrowseState", JsApiToggleBrowseState())
        // The name "showNativeToast" is served by `JsApiToast`.
        docJsApiMap.put("showNativeToast", JsApiToast())
    }

    /**
     * A null key or an unregistered name returns null, because no entry is stored under null.
     * Callers must handle the null result themselves.
     */
    fun get(key: String?): IDocJsApi? {
        return docJsApiMap[key]
    }

}
