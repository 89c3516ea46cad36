package com.tencent.weworklocal.foundation.common;

/**
 * The local core's services keep their observers in the same weak list as the SaaS core's.
 */
public class WeakObserverList<E> extends com.tencent.wework.foundation.common.WeakObserverList<E> {
}
