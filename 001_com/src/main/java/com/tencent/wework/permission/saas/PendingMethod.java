/*
 * Lets a callback object be written to a Parcel and read back as the same instance, but only
 * inside the process that wrote it. Writing stores the process id and a per-instance id, and
 * registers a weak reference under that id in a shared static map. The creator checks the process
 * id, looks the id up and returns the live object, or null. Subclasses supply call.
 */
package com.tencent.wework.permission.saas;

import android.os.Parcel;
import android.os.Parcelable;
import android.os.Process;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class PendingMethod implements Parcelable {
	int pid = Process.myPid();
	long methodId = sId++;
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(pid);
		dest.writeLong(methodId);
		// Each write registers the object again. The weak reference lets the object be collected,
		// so a later read may find it gone.
		runnableMap.put(methodId, new WeakReference<PendingMethod>(PendingMethod.this));
	}
	
	public abstract void call(Object ...args);

	
	@Override
	public int describeContents() {
		return 0;
	}

	static long sId = 0;
	static Map<Long, WeakReference<PendingMethod>> runnableMap = new ConcurrentHashMap<Long, WeakReference<PendingMethod>>();
	public static final Parcelable.Creator<PendingMethod> CREATOR = new Parcelable.Creator<PendingMethod>() {
		@Override
		public PendingMethod createFromParcel(Parcel source) {
			// A parcel from another process yields null without reading the id.
			if(source.readInt() != Process.myPid()) {
				return null;
			}
			long id =  source.readLong();
			try {
				// An unknown id gives a null map entry, and a cleared reference gives null; the
				// NullPointerException from the first is caught, so both cases return null.
				return runnableMap.get(id).get();
			}catch(Throwable e) {
				return null;
			}
		}
		@Override
		public PendingMethod[] newArray(int size) {
			return new PendingMethod[size];
		}
	};
	
}
