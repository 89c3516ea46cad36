/*
 * Integer codes recording where the user entered calendar creation, from conversation gestures,
 * main or week view buttons, forwarding, attachments, appointments, message time parsing, the
 * detail page or the top tab.
 */
package com.tencent.wework.wedoc.utils;

public interface CalendarCreateFragment_FromType {
    int FROM_TYPE_CONV_LONG_PRESS = 1;
    int FROM_TYPE_CONV_DOUBLE_CLICK = 2;
    int FROM_TYPE_MAIN_PLUS = 3;
    int FROM_TYPE_MAIN_EMPTY = 4;
    int FROM_TYPE_WECHAT_FORWARD = 5;
    int FROM_TYPE_OTHER = 6;
    int FROM_TYPE_MSG_ATTACHMENT = 7;
    int FROM_TYPE_WEEK_EMPTY = 8;
    int FROM_TYPE_WEEK_PLUS = 9;
    int FROM_TYPE_APPOINTMENT = 10;
    //消息时间单元进入
    int FROM_TYPE_MESSAGE_TIME_PARSE = 11;
    //日程详情页进入新建日程页面
    int FROM_TYPE_CALENDAR_DETAIL = 12;
    //日程页面顶部tab加号创建日程
    int FROM_TYPE_CALENDAR_TRID_ADD = 13;
}
