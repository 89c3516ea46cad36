/*
 * Runs the subclass's onResultInternal, turns anything it throws into onFail, then calls
 * onComplete, so subclasses only supply the unpacking and the hooks they care about.
 */
package com.tencent.wework.common.intent;

import android.app.Activity;

public abstract class IntentCallbackBase implements IIntentCallback
{

	@Override
	public void onCallback(final Activity fromAct, Object[] value)
	{
		try
		{
			onResultInternal(value);
		}
		catch(Throwable e)
		{
			onFail();
		}
		
		// Reached after success and after a caught failure alike, so cleanup placed in onComplete
		// runs in both cases.
		onComplete();
	}
	
	public void onCancel()
	{
		
	}
	
	public void onFail()
	{
		
	}
	
	public void onComplete()
	{
		
	}
	
	protected abstract void onResultInternal(Object[] value);

}
