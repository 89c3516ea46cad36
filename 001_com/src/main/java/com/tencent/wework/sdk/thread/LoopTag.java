/*
 * Stores a tag per thread; getTag returns null until setTag runs on that thread.
 */
package com.tencent.wework.sdk.thread;

public final class LoopTag {

	private static ThreadLocal<String> sThreadLocal = new ThreadLocal<String>();

	protected static void setTag(String tag) {
		sThreadLocal.set(tag);
	}

	public static String getTag() {
		return sThreadLocal.get();
	}
}
