package com.tencent.wework.timer.calendar;

public class CalendarSystemAlarmService {
}
