/*
 * Holds the replaceable thread pool stub, which starts as the dummy implementation.
 */
package com.tencent.threadpool.stub

import kotlin.jvm.JvmStatic

object ThreadPoolImpl {

    @Volatile
    @JvmStatic
    var implementation: IThreadPoolStub = ThreadPoolStubDummyImpl
}
