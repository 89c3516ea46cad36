package com.tencent.wecall.voip.utils;

public class VoipHelper {
    /** Sleeps the calling thread; an interrupt ends the sleep early and is kept on the thread. */
    public static void threadSleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
