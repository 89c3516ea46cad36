/*
 * Runs one extension function when the web page calls it. The page's JSON parameters are decoded
 * from the bundle, and the hosting activity's agentId is added when it has one. The call then goes
 * to the extension with either a plain reply callback or one that can also place views in the web
 * fragment, and every reply returns through callbackId.
 */
package com.tencent.wework.common.web.jsapi.devKit

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.tencent.wework.common.utils.WwLog
import com.tencent.wework.common.web.JsApiHandler
import com.tencent.wework.common.web.JsWebActivity
import com.tencent.wework.common.web.JsWebFragment
import com.tencent.wwl.jsfunext.api.IJsExtFuncApi

/**
 * Ext Function Delegate,作用负责跳转业务方的 Ext Function
 */
internal class JsExtFuncDelegate(
    private val context: FragmentActivity,
    private val jsWebFragment: JsWebFragment,
    jsApiHandler: JsApiHandler,
    private val jsFuncApi: IJsExtFuncApi
) : JsExtFuncInterface(jsApiHandler, jsFuncApi) {

    private val TAG = "JsExtFuncDelegate"

    override fun run(handler: JsApiHandler?, callbackId: String?, paramsData: Bundle?) {
        val funcName = jsFuncApi.funcName()
        // A null bundle fails at once, and the text is sent under the message key through the
        // String overload.
        if (paramsData == null) {
            notifyFail(callbackId, "$funcName empty param")
            return
        }

        try {
            val paramsMap: MutableMap<String, Any> = parseParamsData(paramsData).toMutableMap()
            // Only a JsWebActivity host adds agentId, and it replaces any agentId the page sent.
            if (context is JsWebActivity) {
                paramsMap += ("agentId" to context.getAgentId())
            }

            WwLog.i(TAG, "$funcName run before, parseParamsData: ${paramsMap.size}")
            val callbackType = jsFuncApi.callbackType()
            // 0: 普通回调, 1: 需要 UI 控制的回调
            if (callbackType == 0) {
                jsFuncApi.run(context, paramsMap, getDefaultExtFuncCallBack(callbackId))
            } else if (1 == callbackType) {
                jsFuncApi.runInController(
                    context,
                    paramsMap,
                    getDefaulExtUIFuncCallback(callbackId, context, jsWebFragment),
                    getDefaultExtFuncCallBack(callbackId),
                )
            }
            WwLog.i(TAG, "$funcName run after")
        } catch (e: Exception) {
            // Malformed JSON or an exception thrown by the extension ends here, and the text is
            // sent under errorMessage rather than message.
            notifyFail(callbackId, mapOf("errorMessage" to "$funcName run exception: ${e.message}"))
        }
    }

}
