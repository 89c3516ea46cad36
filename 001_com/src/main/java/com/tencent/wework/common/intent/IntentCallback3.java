/*
 * Passes the first three results, cast to T, S and U; a null or shorter array throws, which the
 * base reports as onFail.
 */
package com.tencent.wework.common.intent;

public class IntentCallback3<T, S, U> extends IntentCallbackBase
{

	@SuppressWarnings("unchecked")
	@Override
	protected void onResultInternal(Object[] results)
	{
		onResult((T)results[0], (S)results[1], (U)results[2]);
	}
	
	public void onResult(T value1, S value2, U value3)
	{
		
	}
}
