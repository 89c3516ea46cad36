/*
 * Holds the handle of a native calendar check-in data pair. A zero handle is logged but kept,
 * nativeGetInfo gives the raw serialized bytes, and finalize frees the handle once and then clears
 * it.
 */
package com.tencent.wework.foundation.model;

import com.tencent.wework.common.utils.Log;
import com.tencent.wework.foundation.common.NativeHandleHolder;

public class CalendarCheckinDataPairInfo extends NativeHandleHolder {
	private CalendarCheckinDataPairInfo(long handle) {
		init(handle);
	}

	private void init(long handle) {
		if (handle == 0) {
			Log.e("Model", "handle = 0");
			Log.printStackTrace("invalid handle", "");
		}

		mNativeHandle = handle;
	}

	@Override
	protected void finalize() {
		if (mNativeHandle != 0) {
			Free(54);
			mNativeHandle = 0;
		}
	}
	
	public native byte[] nativeGetInfo();
}
