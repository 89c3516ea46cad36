/*
 * Integer constants for where meeting creation was started: long press 1, double click 2.
 */
package com.tencent.wework.voip.api;

public interface MsgMeetingCreateActivity_FromType {
    int LONG_PRESS = 1;
    int DOUBLE_CLICK = 2;
}
