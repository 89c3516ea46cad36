package com.tencent.wework.launch.init.task.crash;

public class WxCrashHandler {
}
