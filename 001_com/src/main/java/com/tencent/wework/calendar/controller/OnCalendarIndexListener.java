/*
 * Receives the calendar event tapped in the week schedule lists.
 */
package com.tencent.wework.calendar.controller;

import com.tencent.wework.calendar.model.WWCalendarInfo;

public interface OnCalendarIndexListener {
    void goCalendarDetail(WWCalendarInfo wWCalendarInfo);
}
