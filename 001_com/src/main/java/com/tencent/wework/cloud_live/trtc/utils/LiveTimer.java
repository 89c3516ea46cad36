/*
 * Drives once-per-second ticks from a dedicated HandlerThread. Each background tick first posts a
 * message to a main-looper handler that runs the UI callbacks, then runs the background callbacks
 * on the timer thread, then schedules the next tick a second later. Callbacks sit in two
 * insertion-ordered sets, each guarded by its own monitor. Adding a non-null callback starts the
 * thread if needed, and stop tears it down so a later start builds a new one.
 */
package com.tencent.wework.cloud_live.trtc.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.tencent.wework.common.utils.Log;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

public class LiveTimer {
	public static interface ITimerCallback {
		public void onTick();
	}

	private static final String TAG = "LiveTimer";

	private HandlerThread mTimeThread;
	private volatile Handler mCountHandler;
	private Handler mUiHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			try {
				// Callbacks run while the set's lock is held, so an add or remove from another
				// thread waits for the tick to finish. An exception from one callback skips the
				// rest for this tick only.
				synchronized (mUICallback) {
					for (Iterator<ITimerCallback> it = mUICallback.iterator(); it.hasNext(); ) {
						ITimerCallback callback = it.next();
						callback.onTick();
					}
				}
			} catch (Exception e) {
				Log.e(TAG, "handleMessage mUICallback ignore error: ", e.getMessage());
			}
		}
	};
	private Set<ITimerCallback> mUICallback = new LinkedHashSet<ITimerCallback>();
	private Set<ITimerCallback> mBackCallback = new LinkedHashSet<ITimerCallback>();

	public boolean hasTimerCallback(ITimerCallback callback) {
		synchronized (mUICallback) {
			if (mUICallback.contains(callback)) {
				return true;
			}
		}
		synchronized (mBackCallback) {
			if (mBackCallback.contains(callback)) {
				return true;
			}
		}
		return false;
	}

	//isUiCallback表示是否是在主线每1s调一次，或者是在子线程每1s调一次
	public void addTimerCallback(ITimerCallback callback, boolean isUiCallback) {
		if (isUiCallback) {
			synchronized (mUICallback) {
				mUICallback.add(callback);
			}
		} else {
			synchronized (mBackCallback) {
				mBackCallback.add(callback);
			}
		}
		// A null callback is still stored but does not start the timer.
		if (callback != null) {
			start();
		}
	}

	public void removeTimerCallback(ITimerCallback callback) {
		synchronized (mUICallback) {
			mUICallback.remove(callback);
		}
		synchronized (mBackCallback) {
			mBackCallback.remove(callback);
		}
	}

	public void start() {
		// A non-null thread means the timer is already running, so repeated starts reuse it.
		if (mTimeThread == null) {
			mTimeThread = new HandlerThread(":voip_timer") {
				@Override
				protected void onLooperPrepared() {
					super.onLooperPrepared();
					// If stop interrupted the thread before its looper was ready, no handler is
					// made and no tick is scheduled.
					if(Thread.currentThread().isInterrupted()) {
						return;
					}
					mCountHandler = new Handler(getLooper()) {
						@Override
						public void handleMessage(Message msg) {
							super.handleMessage(msg);
							mUiHandler.sendEmptyMessage(1000);
							try {
								synchronized (mBackCallback) {
									for (Iterator<ITimerCallback> it = mBackCallback.iterator(); it.hasNext(); ) {
										ITimerCallback callback = it.next();
										callback.onTick();
									}
								}
							} catch (Exception e) {
								Log.e(TAG, "handleMessage mBackCallback ignore error: ", e.getMessage());
							}
							// Runs after the catch, so a failing callback does not stop the timer;
							// each next delay counts from the end of this tick's work.
							mCountHandler.sendEmptyMessageDelayed(1000, 1000);
						}
					};
					mCountHandler.sendEmptyMessageDelayed(1000, 1000);
				}
			}
			;
			mTimeThread.start();
		}
	}

	public void stop() {
		try {
			mUiHandler.removeMessages(1000);
			Handler countHandler = mCountHandler;
			if (countHandler != null) {
				countHandler.removeMessages(1000);
			}
			// Nulling the thread after quit lets the next start create a fresh one; the callback
			// sets survive, since only clear empties them.
			mTimeThread.quit();
			mTimeThread.interrupt();
			mTimeThread = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void clear() {
		synchronized (mUICallback) {
			mUICallback.clear();
		}
		synchronized (mBackCallback) {
			mBackCallback.clear();
		}
	}
}
