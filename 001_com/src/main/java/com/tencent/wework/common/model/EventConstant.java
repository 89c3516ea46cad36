/*
 * Event topic strings kept as constants, so senders and listeners use the same name for login,
 * captcha, operations-assistant, general message and config events.
 */
package com.tencent.wework.common.model;

public class EventConstant {
    /**
     *  accountEvent 登陆等消息事件
     */
    public static final String AccountEvent  = "wework.login.event";
    /**
     *  CaptchaMsgEvent 验证码消息事件
     */
    public static final String CaptchaMsgEvent  = "wework.msg.captcha.event";
    /**
     *  YunYingEvent 运营等智能助手消息事件
     */
    public static final String YunYingEvent  = "wework.msg.yunying";

    /**
     *  MSGEVENT 消息事件
     */
    public static final String MSGEVENT  = "wework.msg.event";
    /**
     *  CONFIG_EVENT 全局开关等其他配置事件
     */
    public static final String CONFIG_EVENT = "com.wework.config";

}
