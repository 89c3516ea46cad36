/*
 * Detects whether the soft keyboard is shown by listening to global layouts of one watched view
 * and comparing its root height with the window's visible display frame. getInstance returns one
 * shared instance. setWatchedView must attach a view before any events arrive, and it moves the
 * layout listener off the previously watched view. Each layout updates the stored state, then
 * posts show, hide or position-change work to a main-looper handler, which calls every registered
 * listener while holding the listener vector's lock.
 */
package com.tencent.tbs.reader.core.util;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewTreeObserver;

import com.tencent.common.utils.LogUtils;

import java.util.Vector;

public class InputMethodStatusMonitor implements ViewTreeObserver.OnGlobalLayoutListener {

	private static InputMethodStatusMonitor instance = null;

	View watchedView = null;
	Rect visibleFrame = new Rect();

	/**
	 * A height gap above this many pixels counts as the keyboard being shown; for example, a
	 * 1920-high root with a 1100-high visible frame gives a gap of 820, which is greater than 200,
	 * so the keyboard is shown.
	 */
	int keyboardThreshold = 200;
	int rootWidth = 0;
	int bottomInset = 0;
	int visibleWidth = -1;
	/**
	 * Visible frame height from the last processed layout; the starting value of -1 lets the first
	 * layout through the unchanged-height check.
	 */
	int visibleHeight = -1;
	/**
	 * The last state that was reported, so show or hide is posted only when the state changes, not
	 * on every layout.
	 */
	boolean keyboardShown = false;

	private final Object lock = new Object();

	private Vector<InputMethodListener> listeners = new Vector<InputMethodListener>();

	Handler handler = new Handler(Looper.getMainLooper());

	Runnable showRunnable = new Runnable() {
		@Override
		public void run() {
			dispatchShown();
		}
	};

	Runnable hideRunnable = new Runnable() {
		@Override
		public void run() {
			dispatchHidden();
		}
	};

	void dispatchShown() {
		notifyShownListeners();
	}

	private void notifyShownListeners() {
		synchronized (listeners) {
			for (InputMethodListener listener : listeners) {
				listener.onShown();
			}
		}
	}

	private void notifyHiddenListeners() {
		synchronized (listeners) {
			for (InputMethodListener listener : listeners) {
				listener.onHidden();
			}
		}
	}

	void dispatchHidden() {
		notifyHiddenListeners();
	}

	public static InputMethodStatusMonitor getInstance() {
		if (instance == null) {
			synchronized (InputMethodStatusMonitor.class) {
				if (instance == null) {
					instance = new InputMethodStatusMonitor();
				}
			}
		}
		return instance;
	}

	@SuppressWarnings("deprecation")
	public void setWatchedView(View view) {
		// A null view or the view already being watched is ignored, which keeps the listener from
		// being registered twice.
		if (view != null && watchedView != view) {
			if (watchedView != null && watchedView.getViewTreeObserver() != null) {
				synchronized (lock) {
					watchedView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				}
			}
			watchedView = view;
			if (view != null && view.getViewTreeObserver() != null) {
				view.getViewTreeObserver().addOnGlobalLayoutListener(this);
			}
		}
	}

	public void addListener(InputMethodListener mListener) {
		if (mListener != null) {
			synchronized (listeners) {
				// Adding a listener that is already registered does nothing, so each listener is
				// called at most once per event.
				if (!listeners.contains(mListener)) {
					listeners.add(mListener);
				}
			}
		}
	}

	public void removeListener(InputMethodListener mListener) {
		if (mListener != null) {
			synchronized (listeners) {
				if (listeners.contains(mListener)) {
					listeners.remove(mListener);
				}
			}
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onGlobalLayout() {
		try {
			LogUtils.d("InputMethodStatusMonitor:", "do run !");
			if (watchedView != null) {
				View rootView = watchedView.getRootView();
				if (rootView != null) {
					try {
						// If this call throws, visibleFrame keeps its earlier contents, and those
						// are used by the checks below.
						rootView.getWindowVisibleDisplayFrame(visibleFrame);
					} catch (SecurityException e) {
						LogUtils.d("InputMethodStatusMonitor:", "getWindowVisibleDisplayFrame failed !");
						e.printStackTrace();
					}

					// Nothing to do when the visible height is invalid or unchanged.
					int visibleFrameHeight = visibleFrame.bottom - visibleFrame.top;
					if (visibleFrameHeight < 0 || visibleHeight == visibleFrameHeight) {
						return;
					}

					int rootHeight = rootView.getHeight();
					// A root height of 0 means the root has not been measured yet; the stored
					// fields stay unchanged, so the next layout is evaluated again.
					if (rootHeight > 0) {
						if (rootHeight - visibleFrameHeight > keyboardThreshold) {

							if (!keyboardShown) {
								keyboardShown = true;
								// Posting to the main-looper handler runs the listeners after this
								// layout pass has finished, not inside it.
								handler.post(showRunnable);
							}

						} else {

							if (keyboardShown) {
								keyboardShown = false;
								handler.post(hideRunnable);
							}
						}

						// The old values are captured before they are overwritten so the callback
						// can report both old and new values. The runnable reads rootWidth and
						// bottomInset when it runs, so a later layout that happens first can
						// change the current values it passes.
						int previousWidth = rootWidth;
						int previousBottom = bottomInset;

						visibleWidth = visibleFrame.right - visibleFrame.left;
						visibleHeight = visibleFrameHeight;
						rootWidth = rootView.getWidth();
						// For example, a root height of 1920 with a visible bottom at 1100 gives a
						// bottom inset of 820.
						bottomInset = rootHeight - visibleFrame.bottom;

						if (previousWidth != rootWidth || previousBottom != bottomInset) {
							handler.post(new Runnable() {

								@Override
								public void run() {
									dispatchPositionChanged(rootWidth, bottomInset, previousWidth, previousBottom);
								}

							});
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
	}

	void dispatchPositionChanged(int currentWidth, int currentBottom, int previousWidth, int previousBottom) {

		synchronized (listeners) {
			for (InputMethodListener listener : listeners) {
				listener.onPositionChanged(currentWidth, currentBottom, previousWidth, previousBottom);
			}
		}
	}
}
