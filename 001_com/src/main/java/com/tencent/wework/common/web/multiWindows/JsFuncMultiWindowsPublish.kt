/*
 * Relays one page's message to every window subscribed to a channel.
 * MultiWindowsEvent.publish(channelId) returns the stored subscriptions, and each one's own
 * callback is answered with multiWindows_subscribe:ok, carrying the message and data.
 */
package com.tencent.wework.common.web.multiWindows

import android.os.Bundle
import com.tencent.wework.common.web.I3rdJsInterface
import com.tencent.wework.common.web.JsApiHandler
import org.json.JSONException
import org.json.JSONObject

class JsFuncMultiWindowsPublish(api: JsApiHandler): I3rdJsInterface(api, FUNC_NAME) {

    companion object {
        const val FUNC_NAME = "multiWindows_publish"
        fun publishByMultiWindowsEvent(paramsData: Bundle?, eventName: String) {
            val channelId = paramsData?.getString("channelId")
            // With no bundle or channel id there is no one to notify, so the call is dropped
            // without a reply.
            if(paramsData == null || channelId == null) {
                return
            }
            val inputMessage = paramsData.getString("message")
            // "data" is tried first as a Bundle, then as a string that becomes a JSONObject when
            // it parses. For example, "{\"a\":1}" is sent as an object, while "abc" stays a plain
            // string.
            var inputData: Any? = paramsData.getBundle("data")
            if(inputData == null) {
                inputData = paramsData.getString("data")
                if(inputData is String) {
                    inputData = try { JSONObject(inputData) } catch (e: JSONException) { inputData }
                }
            }

            val result = MultiWindowsEvent.publish(channelId)
            for(value in result) {
                value.api.notifyJsMessageHandled(value.callbackId, "multiWindows_subscribe:ok", mapOf(
                    "message" to inputMessage,
                    "data" to inputData
                ))
            }
        }
    }

    override fun run(handler: JsApiHandler?, callbackId: String?, paramsData: Bundle?) {
        publishByMultiWindowsEvent(paramsData, event)
    }
}
