/*
 * Builds five shared thread pools at class load, pairs each with an Rx Scheduler made by
 * Schedulers.from, and exposes them through static fields and accessor methods. Static blocks run
 * in textual order, so each pool exists before its scheduler is created. Every pool handles
 * rejected tasks through LogRejectedExecutionHandler, which logs them and does not throw. Only the
 * low pool decorates tasks to log slow runs and exceptions.
 */
package com.tencent.wework.common.thread;

import android.util.Log;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import rx.Scheduler;
import rx.schedulers.Schedulers;

public class WwSchedulers {


    private static final String NETWORK_POOL = "WwNetworkPool";
    private static final String IO_POOL = "WwIOPool";
    private static final String COMMON_POOL = "WwCommonPool";
    private static final String LOW_POOL = "WwLowPool";
    private static String IMAGE_POOL = "WwImagePool";

    public static Scheduler background () {
        return BackgroundScheduler;
    }
    public static Scheduler io () {
        return IOScheduler;
    }
    public static Scheduler low () {
        return lowScheduler;
    }
    public static Scheduler network() {
        return networkScheduler;
    }
    public static Scheduler image() {
        return ImageScheduler;
    }

    public static final ScheduledThreadPoolExecutor background;
    private static Scheduler BackgroundScheduler;

    public static final ThreadPoolExecutor io;
    private static Scheduler IOScheduler;

    public static final ScheduledThreadPoolExecutor low;
    private static Scheduler lowScheduler;
    public static final ThreadPoolExecutor network;
    private static Scheduler networkScheduler;
    private static final ThreadPoolExecutor image;
    private static Scheduler ImageScheduler;

    static {
        // A ScheduledThreadPoolExecutor keeps five core threads on an unbounded queue, so
        // rejection happens only after shutdown.
        background = new ScheduledThreadPoolExecutor(5,
                new MThreadFactory(WwSchedulers.COMMON_POOL, 3),
                new LogRejectedExecutionHandler(WwSchedulers.COMMON_POOL));
        BackgroundScheduler = Schedulers.from(background);
    }


    static {
        // ThreadPoolExecutor adds threads past the core only when the queue is full. With three
        // busy threads and 256 queued tasks, the next task starts a fourth thread, and extra
        // threads exit after one idle second.
        io = new ThreadPoolExecutor(3,
                Integer.MAX_VALUE,
                1L,
                TimeUnit.SECONDS,
                new LinkedBlockingQueue<>(256),
                new MThreadFactory(IO_POOL, 3),
                new LogRejectedExecutionHandler(WwSchedulers.IO_POOL));
        IOScheduler = Schedulers.from(io);
    }

    static {
        low = new ThrowableScheduledThreadPoolExecutor(LOW_POOL, 3,
                new MThreadFactory(LOW_POOL, Thread.MIN_PRIORITY),
                new LogRejectedExecutionHandler(LOW_POOL));
        lowScheduler = Schedulers.from(low);
    }

    static {
        network = new ThreadPoolExecutor(5,
                Integer.MAX_VALUE,
                1L,
                TimeUnit.SECONDS,
                new LinkedBlockingQueue<>(256),
                new MThreadFactory(NETWORK_POOL, 4),
                new WwSchedulers.LogRejectedExecutionHandler(NETWORK_POOL));
        networkScheduler = Schedulers.from(network);

    }

    static {
        // This pool is capped at eight threads. Once eight are busy and 256 tasks wait, a new task
        // is rejected and only logged.
        image = new ThreadPoolExecutor(4,
                8,
                30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<>(256),
                new MThreadFactory(IMAGE_POOL, 2),
                new WwSchedulers.LogRejectedExecutionHandler(IMAGE_POOL));
        ImageScheduler = Schedulers.from(image);
    }

    public static class LogRejectedExecutionHandler implements RejectedExecutionHandler {
        private String name;

        public LogRejectedExecutionHandler(String name) {
            this.name = name;
        }

        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
            // Logs and returns without running r, so the task is dropped and the submitter sees no
            // exception.
            Log.w("WwUtil", "rejectedExecution, pool: " + name + ", runnable: " + r + ", executor: " + executor);
        }
    }
}
