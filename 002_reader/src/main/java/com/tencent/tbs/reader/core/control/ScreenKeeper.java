/*
 * Keeps the screen awake by raising the system screen-off timeout, or by setting the window's
 * keep-screen-on flag when settings cannot be written. The constructor reads the timeout and
 * writes it back to learn whether writing works. keepScreenOn applies the target and schedules a
 * restore, which restoreScreenTimeout and release undo. Main-looper messages do the timed work: 1
 * adds the flag, 2 clears it and 3 restores the timeout.
 */
package com.tencent.tbs.reader.core.control;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.view.WindowManager;

public class ScreenKeeper implements Handler.Callback {

	/**
	 * Once release sets this, handleMessage ignores any message that is still delivered.
	 */
	boolean released;

	Context context;
	Handler handler;

	/**
	 * -2 means the timeout could not be read; it stays -2 if getInt throws.
	 */
	int savedTimeout;
	/**
	 * Cleared when a later settings write throws, which moves all later calls onto the window-flag
	 * path.
	 */
	boolean timeoutChanged;

	int keepScreenTimeout;
	int appliedTimeout;

	public ScreenKeeper(Context context) {

		this.released = false;
		this.savedTimeout = -2;
		this.timeoutChanged = false;

		this.context = context;
		this.handler = new Handler(Looper.getMainLooper(), this);

		this.keepScreenTimeout = 0;
		this.appliedTimeout = 0;

		saveScreenTimeout();
	}

	public void saveScreenTimeout() {
		try {
			savedTimeout = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
			if (savedTimeout != -2) {
				// Writing the value back checks whether system settings can be changed.
				Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, savedTimeout);
				timeoutChanged = true;
			}
		} catch (Throwable e) {
			e.getMessage();
		}
	}

	public void keepScreenOn() {
		// Acts only when the saved value is below the target, for example 30000 saved against
		// 600000; with the default target of 0, a readable timeout is left alone.
		if (savedTimeout < getKeepScreenTimeout()) {
			if (appliedTimeout == getKeepScreenTimeout()) {
				scheduleRestore();
			} else {
				try {
					if (savedTimeout != -2 && timeoutChanged) {
						Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT,
								getKeepScreenTimeout());
						appliedTimeout = getKeepScreenTimeout();
						scheduleRestore();
					} else {
						appliedTimeout = getKeepScreenTimeout();
						handler.removeMessages(2);
						handler.sendEmptyMessage(1);
						// The flag is set now and cleared appliedTimeout milliseconds later,
						// replacing any earlier pending clear.
						handler.sendEmptyMessageDelayed(2, appliedTimeout);
					}
				} catch (Throwable e) {
					e.printStackTrace();
					timeoutChanged = false;
				}
			}
		}
	}

	public void restoreScreenTimeout() {
		if (appliedTimeout != 0) {
			try {
				if (savedTimeout != -2 && timeoutChanged) {
					Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT,
							savedTimeout);
					appliedTimeout = 0;
				} else {
					appliedTimeout = 0;
					handler.removeMessages(1);
					handler.sendEmptyMessage(2);
				}
			} catch (Throwable e) {
				e.printStackTrace();
				timeoutChanged = false;
			}
		}
	}

	public void setKeepScreenTimeout(int timeout) {
		keepScreenTimeout = timeout;
	}

	public int getKeepScreenTimeout() {
		return keepScreenTimeout;
	}

	public void release() {
		released = true;
		handler.removeCallbacksAndMessages(null);
		restoreScreenTimeout();
		// The clear message sent by restoreScreenTimeout is ignored once released is true, so the
		// flag is cleared here directly.
		if (savedTimeout == -2 || !timeoutChanged) {
			if (context instanceof Activity) {
				((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}
		}
		context = null;
	}

	void scheduleRestore() {
		handler.removeMessages(3);
		// The restore runs six minutes after the most recent keepScreenOn call, because each call
		// pushes it back.
		handler.sendEmptyMessageDelayed(3, 360000L);
	}

	@Override
	public boolean handleMessage(Message msg) {
		int what = msg.what;
		if (released) {
			return false;
		}
		switch (what) {
		case 1:
			if (context instanceof Activity) {
				((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}
			break;

		case 2:
			if (context instanceof Activity) {
				((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				appliedTimeout = 0;
			}
			break;

		case 3:
			restoreScreenTimeout();
			break;

		default:
			break;
		}
		return true;
	}
}
