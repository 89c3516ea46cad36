/*
 * Keeps an in-memory registry of JS API subscriptions, grouped first by window id and then by
 * channel id, so that one channel name can be matched across every open window. subscribe creates
 * the window and channel buckets the first time they are needed. The two unSubscribe overloads
 * drop either a whole window or one channel within it. publish only gathers the matching entries
 * and leaves delivery to the caller.
 */
package com.tencent.wework.common.web.multiWindows

import com.tencent.wework.common.web.JsApiHandler

object MultiWindowsEvent : IEvent {
    data class SubscribeData(val windowId: String, val channelId:String, val callbackId:String, val api:JsApiHandler)

    private val subscribeMap by lazy {
        // windowId : Map<channelId, List<SubscribeData>>
        HashMap<String, HashMap<String, ArrayList<SubscribeData>>>()
    }

    override fun subscribe(subscribeData:SubscribeData) {
        val windowId = subscribeData.windowId
        val channelId = subscribeData.channelId
        val map = subscribeMap[windowId]
        if (map == null) {
            subscribeMap[windowId] = hashMapOf(channelId to arrayListOf(subscribeData))
        } else {
            val list = map[channelId]
            if (list == null) {
                map[channelId] = arrayListOf(subscribeData)
            } else {
                // Duplicates are not filtered, so subscribing the same data twice makes publish
                // return it twice.
                list.add(subscribeData)
            }
        }
    }

    override fun unSubscribe(windowId: String) {
        subscribeMap.remove(windowId)
    }

    override fun unSubscribe(windowId: String, channelId: String) {
        val map = subscribeMap[windowId]
        map?.remove(channelId)
    }

    override fun publish(channelId: String): MutableList<SubscribeData> {
        val ret = arrayListOf<SubscribeData>()
        // For example, if windows A and B each hold one entry on channel "c", publish("c") returns
        // both entries in HashMap iteration order.
        subscribeMap.forEach { (_, map) ->
            map[channelId]?.let { list ->
                if (list.isNotEmpty()) {
                    ret.addAll(list)
                }
            }
        }
        return ret
    }
}
