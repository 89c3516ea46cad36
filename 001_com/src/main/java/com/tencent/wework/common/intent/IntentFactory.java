/*
 * Registers callbacks and runnables under increasing ids, so that a PendingMethod carrying only an
 * id can be put into an intent and mapped back to the live object in the same process. The maps
 * hold weak references, so an id resolves only while something else keeps the object reachable;
 * the PendingMethod built here holds a strong one. No method in the factory removes map entries.
 */
package com.tencent.wework.common.intent;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class IntentFactory
{
	//////////////////////////////////////////////////////////////////////////////////////////
	final static int PENDING_METHOD_TYPE_CALLBACK = 0x1;
	final static int PENDING_METHOD_TYPE_RUNNABLE = 0x2;
	//////////////////////////////////////////////////////////////////////////////////////////
	static Map<Long, WeakReference<IIntentCallback>> callbackMap = new ConcurrentHashMap<Long, WeakReference<IIntentCallback>>();
	static Map<Long, WeakReference<IIntentRunnable>> runnableMap = new ConcurrentHashMap<Long, WeakReference<IIntentRunnable>>();
	private static long methodId = 0;
	//////////////////////////////////////////////////////////////////////////////////////////
	
	public static PendingMethod build(IIntentCallback callback)
	{
		PendingMethod ret = create();
		ret.methodType = PENDING_METHOD_TYPE_CALLBACK;
		ret.callback = callback;
		// create has already assigned the id, so the map key matches the id that writeToParcel
		// will send.
		callbackMap.put(ret.methodId, new WeakReference<IIntentCallback>(ret.callback));
		return ret;
	}
	
	public static PendingMethod build(IIntentRunnable runnable)
	{
		PendingMethod ret = create();
		ret.methodType = PENDING_METHOD_TYPE_RUNNABLE;
		ret.runnable = runnable;
		runnableMap.put(ret.methodId, new WeakReference<IIntentRunnable>(ret.runnable));
		return ret;
	}
	
	/**
	 * Synchronized so concurrent builds get distinct ids; the pre-increment makes the first id 1,
	 * leaving 0 as PendingMethod's unset default.
	 */
	private static synchronized PendingMethod create()
	{
		PendingMethod ret =  new PendingMethod();
		ret.methodId = ++methodId;
		return ret;
	}
}
