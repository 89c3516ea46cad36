/*
 * Callbacks for the keyboard being shown or hidden, and for changes in root width or bottom inset,
 * passed with their previous values.
 */
package com.tencent.tbs.reader.core.util;

public abstract interface InputMethodListener {

	public abstract void onShown();

	public abstract void onHidden();

	public abstract void onPositionChanged(int currentWidth, int currentBottom, int previousWidth, int previousBottom);
}
