/*
 * Unpacks exactly one result: a null array means cancel, any other length means fail, and
 * otherwise the single entry is cast to T.
 */
package com.tencent.wework.common.intent;

public class IntentCallback1<T> extends IntentCallbackBase
{
	@Override
	@SuppressWarnings("unchecked")
	protected void onResultInternal(Object[] results)
	{
		if (results == null)
		{
			onCancel();
		}
		else if (results.length != 1)
		{
			onFail();
		}
		else
		{
			onResult((T)results[0]);
		}
	}
	
	public void onResult(T value)
	{
		
	}
}
