/*
 * Integer codes for where meeting creation started: message attachment, conversation long press or
 * double click.
 */
package com.tencent.wework.multitalk.controller.meeting.api;

public interface CreateMeetingActivity_FromType {

    public static final int FROM_TYPE_MSG_ATTACH = 0;
    public static final int FROM_TYPE_CONV_LONG_PRESS = 1;
    public static final int FROM_TYPE_CONV_DOUBLE_CLICK = 2;
}
