package com.tencent.wework.common.web.multiWindows

/**
 * 多窗口间的事件通知机制
 */
interface IEvent {

    /**
     * 订阅事件
     * @param subscribeData 订阅者的信息
     */
    fun subscribe(subscribeData: MultiWindowsEvent.SubscribeData)

    /**
     * 取消订阅
     */
    fun unSubscribe(windowId: String, channelId: String) // 取消订阅某个通道的某一个窗口

    fun unSubscribe(windowId: String) // 取消订阅所有通道

    /**
     * 发布事件
     * @param channelId 事件通道Id
     */
    fun publish(channelId: String): MutableList<MultiWindowsEvent.SubscribeData>
}
