/*
 * Copies the results into an array of the class given at construction; an element of another type
 * makes Arrays.copyOf throw ArrayStoreException, and a null array throws too, both reported by the
 * base as onFail.
 */
package com.tencent.wework.common.intent;

import java.util.Arrays;

public abstract class IntentCallbackArray<T> extends IntentCallbackBase
{
	private final Class<? extends T[]> newType;
	
	public IntentCallbackArray(Class<? extends T[]> newType)
	{
		this.newType = newType;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected void onResultInternal(Object[] results)
	{
		onResult(Arrays.copyOf(results, results.length, newType));
	}
	
	public abstract void onResult(T[] results);
}
