/*
 * Exposes methods that page JavaScript can call on a WebView held since construction. The methods
 * with bodies hop to the main thread through Threads.runOnMainThread before touching the view. The
 * rest are empty or return fixed values that subclasses can override. getScale is the only call
 * that blocks its caller, waiting on a shared array for the main thread to report the zoom scale.
 */
package com.tencent.wework.enterprise.mail.view;

import android.webkit.JavascriptInterface;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.wework.common.thread.Threads;

public abstract class QMScaleWebViewJavascriptInterface {
	private WebView mWebView = null;

	protected QMScaleWebViewJavascriptInterface(WebView webView) {
		super();
		mWebView = webView;
	}

	@JavascriptInterface
	public float getScale() {
		// -9999 marks "not read yet". The one-element array lets the inner Runnable write the
		// result and also serves as the monitor that both threads lock.
		final float[] scale = { -9999 };

		// 在主线程读取缩放比例，最多等待1秒
		Threads.runOnMainThread(new Runnable() {

			@Override
			public void run() {
				synchronized (scale) {
					if (mWebView != null) {
						scale[0] = mWebView.getScale();
						scale.notify();
					}
				}
			}
		});

		synchronized (scale) {
			// If the main thread already ran, its value is returned at once. Otherwise wait()
			// releases the lock so the Runnable can enter, store the scale and notify.
			if (scale[0] > -9999) {
				return scale[0];
			}
			try {
				// Reset to 0 first, so a timeout after 1000 ms, an interrupt, or a null view
				// (which never notifies) all return 0 rather than -9999.
				scale[0] = 0.0f;
				scale.wait(1 * 1000);
			} catch (InterruptedException e) {
			}
			return scale[0];
		}
	}

	@JavascriptInterface
	public void setLoadsImagesAutomatically() {
		Threads.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				// Only ever switches image loading on; nothing here turns it back off.
				if (mWebView != null
						&& !mWebView.getSettings()
								.getLoadsImagesAutomatically()) {
					mWebView.getSettings().setLoadsImagesAutomatically(true);
				}
			}
		});

	}

	@JavascriptInterface
	public void saveScale(float scale, long id) {

	}

	@JavascriptInterface
	public void setRealContentHeight(float height) {

	}

	@JavascriptInterface
	public String getImageCachePath(String url) {
		return "";
	}

	@JavascriptInterface
	public void resetContentHeight() {

	}

	public static final String SCALE_VERSION = "1";

	@JavascriptInterface
	public long getScaleInfoId() {
		return 0;
	}

	@JavascriptInterface
	public void finish(String version) {
		// Turns scroll bars and pinch zoom back on, while keeping the on-screen zoom buttons
		// hidden.
		Threads.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				if (mWebView != null) {
					mWebView.setVerticalScrollBarEnabled(true);
					mWebView.setHorizontalScrollBarEnabled(true);

					WebSettings webSettings = mWebView.getSettings();
					if (webSettings != null) {
						webSettings.setSupportZoom(true);
						// 设置网页可以缩放
						webSettings.setBuiltInZoomControls(true);
						webSettings.setDisplayZoomControls(false);
					}
				}
			}
		});
	}

	@JavascriptInterface
	public int getTitleBarHeight() {
		return 0;
	}

	@JavascriptInterface
	public void showToolBar() {

	}

	@JavascriptInterface
	public void hideLoadingTip() {

	}

	@JavascriptInterface
	public void getButtonClicked(String shareName, String title, String desc,
			String thumbUrl, String contentUrl) {

	}

	@JavascriptInterface
	public void getMailContentHtml(String content) {

	}

	@JavascriptInterface
	public void getWebviewHtml(String content) {

	}

	@JavascriptInterface
	public void isContainAudio(boolean hasAudio) {

	}

	@JavascriptInterface
	public void playAudio(String src, String duration, String id) {

	}

	@JavascriptInterface
	public void log(String msg) {

	}

	@JavascriptInterface
	public void selectionRange(int len) {

	}
}
