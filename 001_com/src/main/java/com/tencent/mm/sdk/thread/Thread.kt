/*
 * Runs a block on the main thread: directly when already there, otherwise handed to
 * ThreadPool.INSTANCE.ui.
 */
package com.tencent.mm.sdk.thread

import android.os.Looper
import com.tencent.threadpool.ThreadPool

fun uiThread(block: () -> Unit) {
    if (Thread.currentThread() == Looper.getMainLooper().thread) {
        block()
    } else {
        ThreadPool.INSTANCE.ui(Runnable {
            block()
        })
    }
}
