/*
 * Parcels only the process id, type tag and id of a registered callback or runnable. On
 * unparceling, bind looks the id up in IntentFactory's maps and restores the object only when the
 * creating process matches and the weak reference still holds it. Otherwise both references stay
 * null. The obtain helpers return null in that case, and also when the key is missing or holds
 * another type, since any exception is swallowed.
 */
package com.tencent.wework.common.intent;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.lang.ref.WeakReference;

public class PendingMethod implements Parcelable
{
	public static final Creator<PendingMethod> CREATOR = new Creator<PendingMethod>()
	{

		@Override
		public PendingMethod createFromParcel(Parcel source)
		{
			PendingMethod ret = new PendingMethod();
			// Reads must follow writeToParcel's order exactly: int pid, int type, long id.
			ret.pid = source.readInt();
			ret.methodType = source.readInt();
			ret.methodId = source.readLong();
			
			ret.bind();
			return ret;
		}

		@Override
		public PendingMethod[] newArray(int size)
		{
			return new PendingMethod[size];
		}
	};
	
	//////////////////////////////////////////////////////////////////////////////////////////
	int pid = android.os.Process.myPid();
	/**
	 * Either IntentFactory type constant; any other value leaves both references null after bind.
	 */
	int methodType;
	/**
	 * Zero means not built by IntentFactory, whose ids start at 1, so bind finds no entry.
	 */
	long methodId = 0;
	//////////////////////////////////////////////////////////////////////////////////////////
	IIntentCallback callback;
	IIntentRunnable runnable;
	//////////////////////////////////////////////////////////////////////////////////////////
	
	public PendingMethod()
	{
		
	}
	
	public static IIntentCallback obtainPendingCallback(Intent intent, String KEY)
	{
		IIntentCallback callback = null;
		try
		{
			// A missing extra gives null and pm.callback throws; a wrong type throws on
			// assignment; both are caught, so null is returned.
			PendingMethod pm = intent.getParcelableExtra(KEY);
			callback = pm.callback;
		}
		catch(Exception e){}
		return callback;
	}
	
	public static IIntentRunnable obtainPendingRunnable(Intent intent, String KEY)
	{
		IIntentRunnable runnable = null;
		try
		{
			PendingMethod pm = intent.getParcelableExtra(KEY);
			runnable = pm.runnable;
		}
		catch(Exception e){}
		return runnable;
	}
	
	public static IIntentCallback obtainPendingCallback(Bundle bd, String KEY)
	{
		IIntentCallback callback = null;
		try
		{
			PendingMethod pm = bd.getParcelable(KEY);
			callback = pm.callback;
		}
		catch(Exception e){}
		return callback;
	}
	
	public static IIntentRunnable obtainPendingRunnable(Bundle bd, String KEY)
	{
		IIntentRunnable runnable = null;
		try
		{
			PendingMethod pm = (PendingMethod) bd.getParcelable(KEY);
			runnable = pm.runnable;
		}
		catch(Exception e){}
		return runnable;
	}
	
	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeInt(pid);
		dest.writeInt(methodType);
		// Only identifiers are written, not the objects themselves, so the receiving side depends
		// on bind finding them again.
		dest.writeLong(methodId);
	}
	
	public IIntentCallback getCallback()
	{
		return callback;
	}
	
	public IIntentRunnable getRunnable()
	{
		return runnable;
	}
	
	private void bind()
	{
		// Ids come from a per-process counter, so an id from another process could match an
		// unrelated entry here; the lookup is skipped instead.
		if (pid != android.os.Process.myPid()) return;
		
		try
		{
			if (IntentFactory.PENDING_METHOD_TYPE_CALLBACK == methodType)
			{
				WeakReference<IIntentCallback> wk = IntentFactory.callbackMap.get(methodId);
				if (wk != null)
				{
					// get() returns null once the callback has been garbage-collected, so callback
					// may still be null after binding.
					this.callback = wk.get();
				}
			}
			else if (IntentFactory.PENDING_METHOD_TYPE_RUNNABLE == methodType)
			{
				WeakReference<IIntentRunnable> wk = IntentFactory.runnableMap.get(methodId);
				if (wk != null)
				{
					runnable = wk.get();
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

}
