/*
 * Reports the app's per-process heap limit in megabytes through ActivityManager.getMemoryClass,
 * caching the service from the first context passed in.
 */
package com.tencent.pb.paintpad.common;

import android.app.ActivityManager;
import android.content.Context;

public class MemoryUtil {

	private static ActivityManager sActivityManager;
	
	public static int getAvaibleMaxMemory(Context context){
		
		if(sActivityManager == null){
			sActivityManager = (ActivityManager)context.getSystemService(context.ACTIVITY_SERVICE);
		}
		
		return sActivityManager.getMemoryClass();
	}
}
