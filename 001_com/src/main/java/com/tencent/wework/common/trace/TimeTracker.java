package com.tencent.wework.common.trace;

public class TimeTracker {
}
