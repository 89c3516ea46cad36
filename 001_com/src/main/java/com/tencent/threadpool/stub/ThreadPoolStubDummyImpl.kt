package com.tencent.threadpool.stub

import android.os.Handler
import android.os.Looper
import java.util.concurrent.BlockingQueue
import java.util.concurrent.Callable
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ExecutorService
import java.util.concurrent.Future
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

/**
 * What IThreadPoolStub.Impl hands out until a real implementation is set up: ui tasks go to the
 * main thread, the others to one shared scheduled executor, and named tasks to a single thread, so
 * they run one at a time in order.
 */
internal object ThreadPoolStubDummyImpl : IThreadPoolStub {

    private const val KEEP_ALIVE_MS = 60 * 1000L

    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }
    private val executor by lazy {
        ScheduledThreadPoolExecutor(Math.max(2, Runtime.getRuntime().availableProcessors()), namedFactory("ThreadPoolStub"))
    }
    private val serialExecutor by lazy {
        ScheduledThreadPoolExecutor(1, namedFactory("ThreadPoolStub-Serial"))
    }
    private val namedTasks = ConcurrentHashMap<String, MutableList<Future<*>>>()

    private fun namedFactory(name: String) = object : java.util.concurrent.ThreadFactory {
        private val index = AtomicInteger()
        override fun newThread(r: Runnable) = Thread(r, name + "-" + index.incrementAndGet())
    }

    private fun <F : Future<*>> track(name: String?, future: F): F {
        if (name != null) {
            val list = namedTasks.getOrPut(name) { CopyOnWriteArrayList() }
            list.removeAll { it.isDone }
            list.add(future)
        }
        return future
    }

    private fun runUi(runnable: Runnable, delay: Long, atFront: Boolean): Future<*> {
        val task = runnable.toFutureTask()
        if (atFront) mainHandler.postAtFrontOfQueue(task) else mainHandler.postDelayed(task, delay)
        return task
    }

    private fun <T> callUi(callable: Callable<T>, delay: Long): Future<T> {
        val task = callable.toFutureTask()
        mainHandler.postDelayed(task, delay)
        return task
    }

    private fun submit(runnable: Runnable, delay: Long, name: String? = null): Future<*> =
        track(name, (if (name == null) executor else serialExecutor).schedule(runnable, delay, TimeUnit.MILLISECONDS))

    private fun <T> submit(callable: Callable<T>, delay: Long, name: String? = null): Future<T> =
        track(name, (if (name == null) executor else serialExecutor).schedule(callable, delay, TimeUnit.MILLISECONDS))

    override fun ui(runnable: Runnable): Future<*> = runUi(runnable, 0, false)
    override fun <T> ui(callable: Callable<T>): Future<T> = callUi(callable, 0)
    override fun uiDelay(runnable: Runnable, delay: Long): Future<*> = runUi(runnable, delay, false)
    override fun uiAtFront(runnable: Runnable): Future<*> = runUi(runnable, 0, true)
    override fun <T> uiDelay(callable: Callable<T>, delay: Long): Future<T> = callUi(callable, delay)

    override fun execute(runnable: Runnable): Future<*> = submit(runnable, 0)
    override fun <T> execute(callable: Callable<T>): Future<T> = submit(callable, 0)
    override fun executeDelay(runnable: Runnable, delay: Long): Future<*> = submit(runnable, delay)
    override fun <T> executeDelay(callable: Callable<T>, delay: Long): Future<T> = submit(callable, delay)
    override fun execute(runnable: Runnable, name: String): Future<*> = submit(runnable, 0, name)
    override fun <T> execute(callable: Callable<T>, name: String): Future<T> = submit(callable, 0, name)
    override fun executeAtFront(runnable: Runnable, name: String): Future<*> = submit(runnable, 0, name)
    override fun <T> executeAtFront(callable: Callable<T>, name: String): Future<T> = submit(callable, 0, name)
    override fun executeDelay(runnable: Runnable, delay: Long, name: String): Future<*> = submit(runnable, delay, name)
    override fun <T> executeDelay(callable: Callable<T>, delay: Long, name: String): Future<T> = submit(callable, delay, name)

    override fun io(runnable: Runnable): Future<*> = submit(runnable, 0)
    override fun <T> io(callable: Callable<T>): Future<T> = submit(callable, 0)
    override fun ioDelay(runnable: Runnable, delay: Long): Future<*> = submit(runnable, delay)
    override fun <T> ioDelay(callable: Callable<T>, delay: Long): Future<T> = submit(callable, delay)
    override fun io(runnable: Runnable, name: String): Future<*> = submit(runnable, 0, name)
    override fun <T> io(callable: Callable<T>, name: String): Future<T> = submit(callable, 0, name)
    override fun ioDelay(runnable: Runnable, delay: Long, name: String): Future<*> = submit(runnable, delay, name)
    override fun <T> ioDelay(callable: Callable<T>, delay: Long, name: String): Future<T> = submit(callable, delay, name)

    override fun compute(runnable: Runnable): Future<*> = submit(runnable, 0)
    override fun <T> compute(callable: Callable<T>): Future<T> = submit(callable, 0)
    override fun computeDelay(runnable: Runnable, delay: Long): Future<*> = submit(runnable, delay)
    override fun <T> computeDelay(callable: Callable<T>, delay: Long): Future<T> = submit(callable, delay)
    override fun compute(runnable: Runnable, name: String): Future<*> = submit(runnable, 0, name)
    override fun <T> compute(callable: Callable<T>, name: String): Future<T> = submit(callable, 0, name)
    override fun computeDelay(runnable: Runnable, delay: Long, name: String): Future<*> = submit(runnable, delay, name)
    override fun <T> computeDelay(callable: Callable<T>, delay: Long, name: String): Future<T> = submit(callable, delay, name)

    override fun cycleRate(runnable: Runnable, initialDelay: Long, period: Long): Future<*> =
        executor.scheduleAtFixedRate(runnable, initialDelay, period, TimeUnit.MILLISECONDS)

    @Suppress("UNCHECKED_CAST")
    override fun <T> cycleRate(callable: Callable<T>, initialDelay: Long, period: Long): Future<T> =
        executor.scheduleAtFixedRate({ callable.call() }, initialDelay, period, TimeUnit.MILLISECONDS) as Future<T>

    override fun cycle(runnable: Runnable, initialDelay: Long, delay: Long): Future<*> =
        executor.scheduleWithFixedDelay(runnable, initialDelay, delay, TimeUnit.MILLISECONDS)

    @Suppress("UNCHECKED_CAST")
    override fun <T> cycle(callable: Callable<T>, initialDelay: Long, delay: Long): Future<T> =
        executor.scheduleWithFixedDelay({ callable.call() }, initialDelay, delay, TimeUnit.MILLISECONDS) as Future<T>

    override fun persist(runnable: Runnable): Future<*> = submit(runnable, 0)
    override fun <T> persist(callable: Callable<T>): Future<T> = submit(callable, 0)
    override fun persistDelay(runnable: Runnable, delay: Long): Future<*> = submit(runnable, delay)
    override fun <T> persistDelay(callable: Callable<T>, delay: Long): Future<T> = submit(callable, delay)

    /**
     * Cancels the tasks under name that have not started yet.
     */
    override fun removeBy(name: String): Boolean {
        val list = namedTasks.remove(name) ?: return false
        list.forEach { it.cancel(false) }
        return true
    }

    override fun forkSingleExecutorService(name: String): ExecutorService =
        forkExecutorService(name, 1, 1, LinkedBlockingQueue(), DefaultAbortPolicy)

    override fun forkExecutorService(name: String, corePoolSize: Int, maxPoolSize: Int): ExecutorService =
        forkExecutorService(name, corePoolSize, maxPoolSize, LinkedBlockingQueue(), DefaultAbortPolicy)

    override fun forkExecutorService(name: String, corePoolSize: Int, maxPoolSize: Int,
                                     workQueue: BlockingQueue<Runnable>): ExecutorService =
        forkExecutorService(name, corePoolSize, maxPoolSize, workQueue, DefaultAbortPolicy)

    override fun forkExecutorService(name: String, corePoolSize: Int, maxPoolSize: Int,
                                     workQueue: BlockingQueue<Runnable>,
                                     handler: StubRejectedExecutionHandler): ExecutorService =
        ThreadPoolExecutor(corePoolSize, maxPoolSize, KEEP_ALIVE_MS, TimeUnit.MILLISECONDS, workQueue,
            namedFactory(name)) { r, executor -> handler.rejectedExecution(r, executor) }
}
