/*
 * Samples this process's memory on a background thread every three seconds. It passes a two-line
 * string of total private dirty and total PSS, both in kB, to a handler, and stop ends the loop.
 */
package com.tencent.autotest;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;

public class MemoryMonitor {
	
	static class MemoryMonitorThread extends Thread {
		
		private Context mContext;
		
		private IMemoryHandler mMemoryHandler;
		
		private boolean mStop;
		
		public MemoryMonitorThread(Context context) {
			super("MemoryMonitorThread");
			mContext = context;
		}
		
		public void setMemoryHandler(IMemoryHandler memoryHandler) {
			mMemoryHandler = memoryHandler;
		}
		
		public void setStop(boolean stop) {
			mStop = stop;
		}
		
		@Override
		public void run() {
			int pid = android.os.Process.myPid();
			try {
				// Each pass queries only this process's pid; with no handler set, the loop still
				// sleeps and rechecks the flag.
				while(!mStop) {
					if (mMemoryHandler != null) {
						
						ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
						Debug.MemoryInfo[] memInfos = activityManager.getProcessMemoryInfo(new int[] { pid });
						if (memInfos != null && memInfos.length > 0) {
							Debug.MemoryInfo memInfo = memInfos[0];
							int pm = memInfo.getTotalPrivateDirty();
							int pp = memInfo.getTotalPss();
							// handleMemoryInfo is called on this worker thread, not on the main
							// thread.
							mMemoryHandler.handleMemoryInfo(pm + "kB\n" + pp + "kB");
						}
					}
					try {
						Thread.sleep(3000);
					} catch (InterruptedException e) {
						// stop interrupts the sleep; the exception is printed, and the loop then
						// sees mStop and exits.
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
				// Any other exception ends the thread, so sampling stops for good.
				e.printStackTrace();
			}
			
		}
		
	}
	
	private MemoryMonitorThread mMemoryMonitorThread;
	
	private Context mContext;
	
	public interface IMemoryHandler {
		
		public void handleMemoryInfo(String memoryInfo);
		
	}
	
	public MemoryMonitor(Context context) {
		mContext = context;
	}
	
	public void start(IMemoryHandler memoryHandler) {
		if (mMemoryMonitorThread == null)
			mMemoryMonitorThread = new MemoryMonitorThread(mContext);
		mMemoryMonitorThread.setMemoryHandler(memoryHandler);
		mMemoryMonitorThread.setStop(false);
		mMemoryMonitorThread.start();
	}
	
	public void stop() {
		try {
			if (mMemoryMonitorThread != null) {
				mMemoryMonitorThread.setStop(true);
				mMemoryMonitorThread.interrupt();
			}
		} catch (Throwable t) {
			
		}
	}
	
}
