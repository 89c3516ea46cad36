/*
 * Holds a string event name and, in MessageEventMsg, an integer message code.
 */
package com.tencent.weworklocal.account.api;

public class AccountConstant {
    public static final String YunYingEvent = "wework.msg.yunying";
    static public class MessageEventMsg{
        //小红点小蓝点变化
        public static final int RED_POINT_CHANGE = 3;
    }
}
