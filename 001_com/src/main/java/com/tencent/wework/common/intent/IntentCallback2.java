/*
 * Passes the first two results, cast to T and S; a null or shorter array throws, which the base
 * reports as onFail.
 */
package com.tencent.wework.common.intent;

public class IntentCallback2<T, S> extends IntentCallbackBase
{

	@SuppressWarnings("unchecked")
	@Override
	protected void onResultInternal(Object[] results)
	{
		onResult((T)results[0], (S)results[1]);
	}
	
	public void onResult(T value1, S value2)
	{
		
	}
}
