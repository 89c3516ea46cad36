package com.tencent.tbs.reader;

import android.os.Bundle;

/**
 * Holds the listener that the reader's host events go to.
 */
public class ReaderEventSource {

	public interface ReaderEventListener {
		void onEvent(int what, Bundle params, Object extra);
	}

	protected ReaderEventListener listener = null;

	public void setListener(ReaderEventListener listener) {
		this.listener = listener;
	}

	/**
	 * Returns false when no listener is set.
	 */
	public boolean dispatch(int what, Bundle params, Object extra) {
		if (listener == null) {
			return false;
		}
		listener.onEvent(what, params, extra);
		return true;
	}
}
