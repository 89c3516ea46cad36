/*
 * Gives extension functions their path back to the page. Helpers wrap single strings into maps for
 * success, failure and cancel replies. Other helpers build the callback objects handed to an
 * extension and decode the page's JSON parameters. A subclass parses the parameters first, then
 * passes callbacks built here, each bound to a callbackId, so any later reply reaches the right JS
 * call.
 */
package com.tencent.wework.common.web.jsapi.devKit

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import androidx.fragment.app.FragmentActivity
import com.google.gson.Gson
import com.tencent.wework.common.utils.WwLog
import com.tencent.wework.common.web.I3rdJsInterface
import com.tencent.wework.common.web.JsApiHandler
import com.tencent.wework.common.web.JsWebFragment
import com.tencent.wework.common.web.multiWindows.JsFuncMultiWindowsPublish
import com.tencent.wwl.jsfunext.api.ExtFuncCallback
import com.tencent.wwl.jsfunext.api.ExtUIFragmentLifecycleCallback
import com.tencent.wwl.jsfunext.api.ExtUIFuncCallback
import com.tencent.wwl.jsfunext.api.IJsExtFuncApi

/**
 * JsExtFunc Interface 拓展功能
 */
internal abstract class JsExtFuncInterface(jsApiHandler: JsApiHandler, jsFuncApi: IJsExtFuncApi) : I3rdJsInterface(jsApiHandler, jsFuncApi.funcName()) {

    /**
     * Key under which a single string result, error or cancel reason is wrapped: notifyFail(id,
     * "bad") sends {message=bad}.
     */
    private val messageKey = "message"
    /**
     * Created on the first parse and reused afterwards.
     */
    private val gson: Gson by lazy { Gson() }

    /**
     * 通用成功返回值给 js 回调
     */
    @Suppress("UNCHECKED_CAST")
    fun notifySuccess(callbackId: String?, result: String?) {
        // The cast sends the call to the map-taking overload instead of back into this one.
        notifySuccess(callbackId, mapOf(messageKey to result) as Map<String, String?>?)
    }

    /**
     * 通用失败返回值给 js 回调
     */
    @Suppress("UNCHECKED_CAST")
    override fun notifyFail(callbackId: String?, errorMessage: String?) {
        notifyFail(callbackId, mapOf(messageKey to errorMessage) as Map<String, String?>?)
    }

    /**
     * 通用取消返回值给 js 回调
     */
    @Suppress("UNCHECKED_CAST")
    fun notifyCancel(callbackId: String?, cancelReason: String?) {
        notifyCancel(callbackId, mapOf(messageKey to cancelReason) as Map<String, String?>?)
    }

    /**
     * 缺省的回调方法
     */
    fun getDefaultExtFuncCallBack(callbackId: String?): ExtFuncCallback {
        // Plain and advanced variants forward to the same replies, so the page gets the same
        // callbackId response whichever one the extension calls.
        return object : ExtFuncCallback {
            override fun onSuccess(data: Map<String, String>?) {
                notifySuccess(callbackId, data)
            }

            override fun onFail(data: Map<String, String>?) {
                notifyFail(callbackId, data)
            }

            override fun onCancel(data: Map<String, String>?) {
                notifyCancel(callbackId, data)
            }

            override fun onAdvancedSuccess(data: Map<String, Any>?) {
                notifySuccess(callbackId, data)
            }

            override fun onAdvancedFail(data: Map<String, Any>?) {
                notifyFail(callbackId, data)
            }

            override fun onAdvancedCancel(data: Map<String, Any>?) {
                notifyCancel(callbackId, data)
            }
        }
    }

    fun getDefaulExtUIFuncCallback(callbackId: String?,
                                   context: FragmentActivity,
                                   jsWebFragment: JsWebFragment): ExtUIFuncCallback {
        return object : ExtUIFuncCallback {
            override fun onSuccess(data: Map<String, String>?) {
                // Unlike the default callback, success here ignores callbackId. The string map,
                // which must be non-null, is copied into a Bundle and broadcast as a
                // message_callback multi-window event.
                val bundle = Bundle()
                for ((key, value) in data!!) {
                    bundle.putString(key, value)
                }

                JsFuncMultiWindowsPublish.publishByMultiWindowsEvent(bundle, "message_callback")
            }

            /**
             * View and lifecycle requests go straight to the hosting web fragment, so the
             * extension can draw over the page and follow its lifecycle.
             */
            override fun addView(view: View?, layoutParams: RelativeLayout.LayoutParams?) {
                jsWebFragment.addView(view, layoutParams)
            }

            override fun removeView(view: View?) {
                jsWebFragment.removeView(view)
            }

            override fun registerFragmentLifecycleCallbacks(callback: ExtUIFragmentLifecycleCallback?) {
                jsWebFragment.registerFragmentLifecycleCallbacks(callback)
            }

            override fun unregisterFragmentLifecycleCallbacks(callback: ExtUIFragmentLifecycleCallback?) {
                jsWebFragment.unregisterFragmentLifecycleCallbacks(callback)
            }
        }
    }

    fun parseParamsData(paramsData: Bundle): Map<String, Any> {
        // A missing or empty data entry yields an empty map rather than an error.
        val data = paramsData.getString("data") ?: ""
        WwLog.i("I3rdJsInterface", "parseParamsData data: $data")
        if (data.isNotEmpty()) {
            // Gson builds a generic map, so JSON numbers come back as Double and nested objects as
            // maps. Malformed JSON throws to the caller.
            return gson.fromJson(data, Map::class.java) as Map<String, Any>
        }
        return mapOf()
    }
}
