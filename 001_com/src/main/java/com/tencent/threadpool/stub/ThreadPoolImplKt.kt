/*
 * Wraps a Runnable or Callable in a FutureTask. A Runnable task completes with a null result.
 */
package com.tencent.threadpool.stub

import java.util.concurrent.Callable
import java.util.concurrent.FutureTask

fun Runnable.toFutureTask() = FutureTask<Any>(this, null)

fun <V> Callable<V>.toFutureTask() = FutureTask(this)
