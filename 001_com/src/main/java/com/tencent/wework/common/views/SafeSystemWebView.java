/*
 * WebView subclass whose constructors only forward to WebView; its one change in behaviour is in
 * setOverScrollMode.
 */
package com.tencent.wework.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.tencent.android.support.util.Log;

/**
 * WebView that swallows exceptions thrown by setOverScrollMode().
 * */
public class SafeSystemWebView extends WebView {

	private static final String TAG = "SafeSystemWebView";

	public SafeSystemWebView(Context context) {
		super(context);
	}

	public SafeSystemWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SafeSystemWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

    public SafeSystemWebView(Context context, AttributeSet attrs,
			int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	@Override
	public void setOverScrollMode(int mode) {
		// Throwable is caught, so Errors as well as runtime exceptions from the platform call are
		// logged and dropped. When that happens the mode is not applied and the caller gets no
		// signal.
		try {
			super.setOverScrollMode(mode);
		} catch (Throwable e) {
			Log.e(TAG , "Exception. setOverScrollMode(). " , e);
		}
	}

}
