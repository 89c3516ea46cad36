/*
 * Registers each bottom-bar scene implementation that is an RPCInterface with this service's IPC
 * registry when the service is created, wrapped so its calls run on the main thread. onCreate
 * walks the bottom-bar scene list, wraps each match through scheduleToMainThread and registers the
 * wrapper under each directly implemented interface that extends RPCInterface. The wrapper's
 * handler runs a call directly when already on the main thread. Otherwise it posts the call to the
 * main thread and blocks the caller until the result is ready. If the main thread has not started
 * the call within five seconds, the caller runs it on its own thread instead.
 */
package com.tencent.mm.plugin.appbrand.bottombar.ipc;

import com.lanvenex.component.ipc.IPCBaseService;
import com.lanvenex.component.ipc.RPCInterface;
import com.tencent.mm.plugin.appbrand.temp.AppBrandBottomBarKt;
import com.tencent.mm.plugin.appbrand.ui.bottombar.AppBrandBottomBarInterface;
import com.tencent.wework.common.lang.Reference;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.ThreadUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * IPC组件, 将底部栏实现的 RPC 接口注册到 IPC, 接口调用统一调度到主线程执行
 */
public class IPCNamedDomainServiceInMainProc extends IPCBaseService {
    private static final String TAG = "IPCNamedDomainServiceInMainProc";
    /**
     * Starting value of the result holder; a call that throws leaves it in place, but the stored
     * error is rethrown instead of returned.
     */
    private static final Object BAD_OBJECT = new Object();

    @Override
    public void onCreate() {
        super.onCreate();
        for (AppBrandBottomBarInterface bottomBarInterface : AppBrandBottomBarKt.INSTANCE.getBottomBarSceneImpl()) {
            if (!(bottomBarInterface instanceof RPCInterface)) {
                continue;
            }

            RPCInterface tryImpl = scheduleToMainThread(bottomBarInterface);
            // Only interfaces the class declares directly are scanned, so an RPC interface
            // inherited through a superclass is not registered.
            Class[] registerClasses = bottomBarInterface.getClass().getInterfaces();
            for (Class cls : registerClasses) {
                if (RPCInterface.class.isAssignableFrom(cls)) {
                    getIPCRegistry().registerObject(cls, tryImpl);
                }
            }
        }
    }

    /**
     * 全部方法都在主线程中运行, 如果是主线程调用, 立刻执行, 否则将Runnable投递到主线程, 等待返回.
     *
     * @param from 原实例
     * @return 代理类
     */
    private static RPCInterface scheduleToMainThread(final Object from) {
        final List<Class> registerClasses = new LinkedList<>();

        for (Class cls : from.getClass().getInterfaces()) {
            if (RPCInterface.class.isAssignableFrom(cls)) {
                registerClasses.add(cls);
            }
        }

        try {
            Log.w(TAG, "scheduleToMainThread: ", from, " -> ", registerClasses.toString());

            return (RPCInterface) Proxy.newProxyInstance(
                from.getClass().getClassLoader(), registerClasses.toArray(new Class[registerClasses.size()]), new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, final Method method, final Object[] args) throws Throwable {
                        // Posting and then waiting from the main thread would block the very
                        // thread that must run the task, so the call is invoked directly.
                        if (ThreadUtils.isMainThread()) {
                            return method.invoke(from, args);
                        }


                        final CountDownLatch count = new CountDownLatch(1);
                        final Reference<Object> pointer = new Reference<>();
                        final Reference<Throwable> error = new Reference<>();
                        // Whichever side sets this flag first, the posted runnable or the
                        // timed-out caller, performs the invocation, and the other skips it, so
                        // the method runs exactly once.
                        final AtomicBoolean started = new AtomicBoolean(false);
                        pointer.value = BAD_OBJECT;

                        ThreadUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!started.compareAndSet(false, true)) {
                                    return;
                                }
                                try {
                                    pointer.value = method.invoke(from, args);
                                } catch (Throwable e) {
                                    error.value = e;
                                }
                                count.countDown();
                            }
                        });

                        try {
                            // Waits at most five seconds; an interrupt is swallowed and handled
                            // like a timeout.
                            count.await(5, TimeUnit.SECONDS);
                        } catch (InterruptedException e) {
                            // ignore it
                        }

                        // Example: the main thread is busy for more than five seconds, so the
                        // runnable has not started. The caller wins the flag and invokes on its
                        // own thread, and the runnable later sees the flag set and returns.
                        if (started.compareAndSet(false, true)) {
                            try {
                                Log.w(TAG, "scheduleToMainThread no invoke");
                                pointer.value = method.invoke(from, args);
                            } catch (Throwable e) {
                                error.value = e;
                            }
                        } else {
                            // The runnable won the flag and may still be running, so this waits
                            // without a limit for its count-down before the result is read.
                            count.await();
                            Log.d(TAG, "scheduleToMainThread invoke: ", from, method.getName());
                        }

                        if (error.value != null) {
                            // Method.invoke wraps the target's exception in
                            // InvocationTargetException; unwrapping rethrows the target's own
                            // exception to the caller.
                            throw error.value instanceof InvocationTargetException ? error.value.getCause() : error.value;
                        }
                        return pointer.value;
                    }
                });
        } catch (Throwable ignored) {
            // Reached if building the proxy or the cast fails, for example when no direct
            // interface extends RPCInterface; the original instance is then registered and runs on
            // the calling thread.
            return (RPCInterface) from;
        }
    }
}
