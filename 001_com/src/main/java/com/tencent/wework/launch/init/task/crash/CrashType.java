package com.tencent.wework.launch.init.task.crash;

/** Where a crash came from; its name heads the crash record. */
public enum CrashType {
    JAVA,
}
