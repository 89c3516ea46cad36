/*
 * One boot step, run with the identity of the current process.
 */
package com.tencent.wework.launch.wxapp.boot;

public interface WxAppBootTask {
    void execute(ProcessName processName);
}
