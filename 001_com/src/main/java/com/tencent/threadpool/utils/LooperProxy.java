/*
 * Swaps Looper's static sThreadLocal, through reflection, for an anonymous ThreadLocal whose set
 * and get forward to the given proxy, so later Looper lookups and stores go through that proxy. If
 * the proxy is a ThreadLocalProxy, it is given the original ThreadLocal before the swap so it can
 * delegate to it. The original is returned to the caller, and any reflection failure is logged and
 * rethrown as RuntimeException.
 */
package com.tencent.threadpool.utils;

import android.os.Looper;

import androidx.annotation.Nullable;

import com.tencent.threadpool.Printer;

import java.lang.reflect.Field;

/**
 * 无耻地挂接掉Looper的ThreadLocal
 */
public class LooperProxy {
    private static final String TAG = "LooperProxy";

    public static ThreadLocal<Looper> hook(final ThreadLocal<Looper> proxy) {
        try {
            Field field = Looper.class.getDeclaredField("sThreadLocal");
            field.setAccessible(true);
            // The field is static, so it is read with a null receiver.
            final ThreadLocal<Looper> original = (ThreadLocal<Looper>)field.get(null); //获取原始的sThreadLocal
            if (proxy instanceof ThreadLocalProxy) {
                ((ThreadLocalProxy<Looper>) proxy).original = original; //放入原始ThreadLocal
            }
            // Only set and get forward to the proxy; remove and initialValue act on this wrapper's
            // own storage.
            ThreadLocal<Looper> threadLocal = new ThreadLocal<Looper>() {
                @Override
                public void set(Looper value) { proxy.set(value); }
                @Nullable @Override
                public Looper get() { return proxy.get(); }
            };
            field.set(null, threadLocal); //替换为自己的threadLocal
            return original; //return原始的
        } catch (Exception e) {
            Printer.Console.e(TAG, "" + e);
            throw new RuntimeException(e);
        }
    }

    /**
     * 统一存放ThreadLocal代理的祖宗
     */
    public static class ThreadLocalProxy<E> extends ThreadLocal<E> {
        /**
         * Stays null until hook assigns it.
         */
        protected ThreadLocal<E> original;
    }
}
