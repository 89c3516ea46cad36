/*
 * Bridge handlers for a document preview page: each takes a callback id and the WwWebView, does
 * native work such as fetching the document session, picking contacts or opening a link, and
 * answers by running the script built by JsApiUtils.handleJsCallBack. The work is asynchronous, so
 * the reply is sent from inside a service, picker or login callback rather than on return. The two
 * session handlers turn a protobuf DocUserSession into JSON. The only state the object writes is
 * WeDocUtil.startTime, set in openDocLink before a TcntDoc mail link is refreshed.
 */
package com.tencent.wework.wedoc.utils

import android.app.Activity
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.tencent.android.support.util.StringUtil
import com.tencent.pb.common.util.TextUtil
import com.tencent.wework.common.utils.Log
import com.tencent.wework.common.utils.ThreadUtils
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.common.views.WwWebView
import com.tencent.wework.common.web.JsWebLauncher
import com.tencent.wework.contact.controller.SelectFactory
import com.tencent.wework.contact.controller.SelectFactoryConstant
import com.tencent.wework.contact.model.ContactItem
import com.tencent.wework.contact.model.UserManager
import com.tencent.wework.login.api.IAccount
import com.tencent.wework.wedoc.api.IDocService
import com.tencent.wework.wedoc.controller.DocPreviewActivity
import com.tencent.wework.wedoc.model.api.DocPreviewActivity_Params
import com.tencent.wework.wedoc.model.api.IDocUtil
import com.tencent.wework.wedoc.model.api.OnUrlReady
import com.tencent.wework.wedoc.tcntdoc2.TcntDocPreviewActivity
import com.tencent.wework.wedoc.views.DocPreviewView
import com.tencent.weworklocal.foundation.callback.IGetUserByIdCallback
import com.tencent.weworklocal.foundation.callback.IWeDocGetSessionCallback
import com.tencent.weworklocal.foundation.model.User
import com.tencent.weworklocal.foundation.model.pb.Tcntdoc
import org.json.JSONArray
import org.json.JSONObject

/**
 * A stateless singleton: every handler gets the web view, activity and services it needs as
 * arguments, so calls from different pages do not interfere through this object.
 */
object PreviewViewListenerHelper {

    const val TAG = "PreviewViewListenerHelper"

    fun addQxTodo(param: String, callbackId: String, webView: WwWebView, context: Activity) {
        // Parsing is not wrapped in a try, so malformed JSON, or a top-level value that is not an
        // object, throws straight back to the caller.
        val jsonElement: JsonElement = JsonParser().parse(param)
        val jsonObject = jsonElement.asJsonObject
        Log.d(TAG, "addQxTodo, param: ", param)
        val calendarCreateActivityParams = CalendarCreateActivity_Params()
        calendarCreateActivityParams.pageMode = "todo_create_page"
        // drop replacement characters left over from broken encodings
        val content = jsonObject.get("content").asString.replace("\ufffd", "")
        // Only the cleaned content comes from the page; every other constructor argument is a
        // fixed value.
        calendarCreateActivityParams.todoParams = ToDoCreateFragment_ToDoCreateParam(
            content, 0L, null, 0L, -1L, false, "",
            ToDoCreateFragment_ToDoCreateParam.ConvType.Conv_Room, false
        )
        val docItem = Tcntdoc.QQDocItem()
        // docId, docUrl and docName must all be present as strings: JsonObject.get returns null
        // for a missing key, and calling asString on it throws. Each value is stored as UTF-8
        // bytes on the protobuf item.
        docItem.docid = jsonObject.get("docId").asString.toByteArray(Charsets.UTF_8)
        docItem.url = jsonObject.get("docUrl").asString.toByteArray(Charsets.UTF_8)
        docItem.title = jsonObject.get("docName").asString.toByteArray(Charsets.UTF_8)
        calendarCreateActivityParams.todoParams.docItem = docItem
        calendarCreateActivityParams.todoParams.isFromWedoc = true
    }

    fun goQxTodoList(param: String, callbackId: String, webView: WwWebView, context: Activity) {
    }

    /**
     * Fetches the session with false as the second argument, while autoDocLogin passes true. Here
     * a failed fetch gets an explicit failure reply.
     */
    fun getClientCookies(param: String, callbackId: String, webView: WwWebView, context: Activity, service: IDocService) {
        Log.d(TAG, "GetDocUserSession", "getClientCookies ")
        service.GetDocUserSession(IAccount.get().currentVid, false, object : IWeDocGetSessionCallback {
            override fun onResult(errorCode: Int, extraCode: Int, sessionData: ByteArray?, flag: Boolean) {
                try {
                    // Only a zero error code with non-null data builds a result; any other
                    // combination replies with failure and an empty payload.
                    if (errorCode == 0 && sessionData != null) {
                        val session = Tcntdoc.DocUserSession.parseFrom(sessionData)
                        val jsonObject = JsonObject()
                        // The same two session values are written under three key spellings each,
                        // and the vid under two. The JSON therefore carries docsid, docSid and
                        // tdoc_sid with identical strings, and likewise for the skey.
                        jsonObject.addProperty("docsid", StringUtil.utf8String(session.docSid))
                        jsonObject.addProperty("docSid", StringUtil.utf8String(session.docSid))
                        jsonObject.addProperty("docskey", StringUtil.utf8String(session.docSkey))
                        jsonObject.addProperty("docSkey", StringUtil.utf8String(session.docSkey))
                        jsonObject.addProperty("curUin", IAccount.get().currentVid)
                        jsonObject.addProperty("docsuin", IAccount.get().currentVid)
                        jsonObject.addProperty("tdoc_sid", StringUtil.utf8String(session.docSid))
                        jsonObject.addProperty("tdoc_skey", StringUtil.utf8String(session.docSkey))
                        // In this branch errorCode is already zero, so the success flag is always
                        // true here.
                        JsApiUtils.executeJavaScript(webView, JsApiUtils.handleJsCallBack(0 == errorCode, jsonObject.toString(), callbackId), null)
                    } else {
                        Log.w(TAG, "GetDocUserSession error")
                        JsApiUtils.executeJavaScript(webView, JsApiUtils.handleJsCallBack(false, "", callbackId), null)
                    }
                } catch (e: Exception) {
                    Log.w(TAG, e)
                    JsApiUtils.executeJavaScript(webView, JsApiUtils.handleJsCallBack(false, "", callbackId), null)
                }
            }
        })
    }

    fun autoDocLogin(service: IDocService, docUtil: IDocUtil, webView: WwWebView, callbackId: String, mParams: DocPreviewActivity_Params) {
        Log.d(TAG, "GetDocUserSession", "autoDocLogin ")
        service.GetDocUserSession(IAccount.get().currentVid, true, object : IWeDocGetSessionCallback {
            override fun onResult(errorCode: Int, extraCode: Int, sessionData: ByteArray?, flag: Boolean) {
                try {
                    // Unlike getClientCookies, the error code is not checked before parsing. Any
                    // exception thrown while parsing or building the JSON ends in the catch below
                    // with a failure reply.
                    val session = Tcntdoc.DocUserSession.parseFrom(sessionData)
                    val jsonObject = JsonObject()
                    jsonObject.addProperty("docsid", StringUtil.utf8String(session.docSid))
                    jsonObject.addProperty("docSid", StringUtil.utf8String(session.docSid))
                    jsonObject.addProperty("docskey", StringUtil.utf8String(session.docSkey))
                    jsonObject.addProperty("docSkey", StringUtil.utf8String(session.docSkey))
                    jsonObject.addProperty("curUin", IAccount.get().currentVid)
                    jsonObject.addProperty("docsuin", IAccount.get().currentVid)
                    jsonObject.addProperty("tdoc_sid", StringUtil.utf8String(session.docSid))
                    jsonObject.addProperty("tdoc_skey", StringUtil.utf8String(session.docSkey))
                    // The login refresh is started and the page is answered without waiting for
                    // it, because the URL it produces is ignored.
                    docUtil.doLoginAndRefreshSt(mParams.mailDocUrl, object : OnUrlReady {
                        override fun onReady(url: String) {
                            // only the login refresh matters here, the url is not used
                        }
                    })
                    // The success flag follows errorCode, so a nonzero code whose data still
                    // parsed sends the session JSON with a failure flag.
                    JsApiUtils.executeJavaScript(webView, JsApiUtils.handleJsCallBack(0 == errorCode, jsonObject.toString(), callbackId), null)
                } catch (e: Exception) {
                    Log.w(TAG, e)
                    JsApiUtils.executeJavaScript(webView, JsApiUtils.handleJsCallBack(false, "", callbackId), null)
                }
            }
        })
    }

    fun onSelectPerson(callbackId: String, webView: WwWebView, context: Activity) {
        // The three null arguments and the trailing false are passed unchanged to the member
        // picker; the result arrives through onSelectReulst.
        SelectFactory.openDocAtMemberSelect(context, null, null, null, object : SelectFactoryConstant.IOnSelectResult() {
            override fun onSelectReulst(activity: Activity?, canceled: Boolean, contactItems: Array<ContactItem>?) {
                // Cancelling replies with a failure flag and {"persons":[]} so the page still gets
                // an answer; the early return skips the user lookup.
                if (canceled) {
                    try {
                        val personArray = JSONArray()
                        val resultObject = JSONObject()
                        resultObject.put("persons", personArray)
                        Log.d(TAG, resultObject.toString())
                        JsApiUtils.executeJavaScript(webView, JsApiUtils.handleJsCallBack(false, resultObject.toString(), callbackId), null)
                    } catch (e: Exception) {
                        Log.w(TAG, e)
                    }
                    return
                }
                // When the picker is not cancelled, contactItems must be non-null, or the non-null
                // assertion throws.
                val itemIds = LongArray(contactItems!!.size)
                for (i in contactItems.indices) {
                    itemIds[i] = contactItems[i].itemId
                }
                // The selected item ids are resolved to users in one call. A nonzero error code
                // sends no reply at all, so the page's callback never fires in that case.
                UserManager.getUserByIdWithScene(itemIds, 4, 0L, object : IGetUserByIdCallback {
                    override fun onResult(errorCode: Int, users: Array<User>) {
                        if (errorCode == 0) {
                            try {
                                val personArray = JSONArray()
                                // Each user becomes one entry; for example, picking two people
                                // gives
                                // {"persons":[{"vid":...,"name":...},{"vid":...,"name":...}]} in
                                // the order of the users array.
                                for (user in users) {
                                    val person = JSONObject()
                                    person.put("vid", user.remoteId)
                                    person.put("name", user.displayName)
                                    personArray.put(person)
                                }
                                val resultObject = JSONObject()
                                resultObject.put("persons", personArray)
                                Log.d(TAG, resultObject.toString())
                                JsApiUtils.executeJavaScript(webView, JsApiUtils.handleJsCallBack(true, resultObject.toString(), callbackId), null)
                            } catch (e: Exception) {
                                Log.w(TAG, e)
                            }
                        }
                    }
                })
            }
        }, false)
    }

    fun viewQxTodoDetail(param: String, callbackId: String, webView: WwWebView, context: Activity) {
    }

    /**
     * The url argument is a JSON string holding a "url" field, not a bare link.
     */
    fun openDocLink(context: Activity, docPreviewView: DocPreviewView, webView: WwWebView, callbackId: String, url: String, docUtil: IDocUtil, mParams: DocPreviewActivity_Params) {
        try {
            // The keyboard and tool panel are hidden at once on the calling thread, before the
            // delayed work below runs.
            WwUtil.hideSoftInput(context)
            docPreviewView.hideToolPanel()
            // The rest runs on the main thread after a 300 ms delay. The outer catch only covers
            // the synchronous part, so the inner try is what guards the parsing and the launch.
            ThreadUtils.runOnMainThread(Runnable {
                try {
                val jsonElement: JsonElement = JsonParser().parse(url)
                val urlJson = jsonElement.asJsonObject
                val urlKey = urlJson.get("url").asString
                Log.d(TAG, "openDocLink ", urlKey)
                // Checks run in a fixed order and the first match wins: a WeDoc mail document,
                // then a TcntDoc mail document, then a Tcnt share link, and otherwise a generic
                // web page.
                if (DocUtilFactory.getWeDocUtil().isMailDocUrl(urlKey)) {
                    DocUtilFactory.getWeDocUtil().doLoginAndRefreshSt(urlKey, object : OnUrlReady {
                        override fun onReady(configuredUrl: String) {
                            // For mail documents the page is answered only after the login refresh
                            // has produced the configured URL and the preview has been started.
                            DocPreviewActivity.start(DocPreviewActivity.createIntentForMailDoc(context, configuredUrl, 0L), context)
                            JsApiUtils.executeJavaScript(webView, JsApiUtils.handleJsCallBack(true, "", callbackId), null)
                        }
                    })
                } else {
                    val tnctDocUtil = DocUtilFactory.getTnctDocUtil()
                    if (tnctDocUtil.isMailDocUrl(urlKey)) {
                        // The timestamp is stored before the refresh starts, so it includes the
                        // login time.
                        WeDocUtil.startTime = System.currentTimeMillis()
                        DocUtilFactory.getTnctDocUtil().doLoginAndRefreshSt(urlKey, object : OnUrlReady {
                            override fun onReady(url: String) {
                                // The intent is built with the application context, while the
                                // start call uses the activity.
                                val itemIntent = TcntDocPreviewActivity.createIntentForMailDoc(WwUtil.APPLICATION_CONTEXT, url, 0L)
                                TcntDocPreviewActivity.start(itemIntent, context)
                                JsApiUtils.executeJavaScript(webView, JsApiUtils.handleJsCallBack(true, "", callbackId), null)
                            }
                        })
                    } else if (TcntDocUtil.isTcntUrl(urlKey)) {
                        // The share-link branch sends no script callback, and an empty or null
                        // share code opens nothing.
                        val tcntUrlShareCode = TcntDocUtil.getTcntUrlShareCode(urlKey)
                        if (!TextUtil.isNullOrEmptyWithoutTrim(tcntUrlShareCode)) {
                            TcntDocPreviewActivity.start(context, tcntUrlShareCode!!, 0L)
                        }
                    } else {
                        // Any other URL opens in the in-app web launcher tagged with the
                        // conversation id. Launch errors are only logged, and this branch sends no
                        // reply to the page either.
                        val param = JsWebLauncher.Param()
                        param.hideCollect = false
                        param.urlString = urlKey
                        try {
                            param.roomId = mParams.conversationId
                            val itemIntent = JsWebLauncher.obtainIntent(context, param)
                            WwUtil.startActivitySafely(context, itemIntent)
                        } catch (th: Throwable) {
                            Log.w(TAG, "openDocLink", th)
                        }
                    }
                }
                } catch (e: Exception) {
                    Log.w(TAG, e)
                }
            }, 300L)
        } catch (e: Exception) {
            Log.w(TAG, e)
        }
    }
}
