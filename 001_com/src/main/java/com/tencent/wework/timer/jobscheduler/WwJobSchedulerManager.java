package com.tencent.wework.timer.jobscheduler;

public class WwJobSchedulerManager {
}
