/*
 * Provides the reader's WebView-backed panel: create builds the WebView, routes its touches
 * through a gesture detector, configures settings and installs a client, and the other methods act
 * on the view only after create. Page-finished, URL-loading, request-interception and single-tap
 * events go to a WebResourceHandler listener when one is set, while find results return through
 * the CallbackBridge as event 3005. destroy clears the cache, destroys the view and drops the
 * context and bridge.
 */
package com.tencent.tbs.reader.advimpl;

import android.content.Context;
import android.database.sqlite.SQLiteException;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tencent.tbs.reader.core.api.ReaderPanel;
import com.tencent.tbs.reader.core.api.WebResourceHandler;
import com.tencent.tbs.reader.minifile.commonbasemodule.common.log.LogUtil;

import java.lang.reflect.Method;

public class WebViewProxy implements ReaderPanel {
  private WebView webView = null;
  private Context context;
  private CallbackBridge callback;
  private WebResourceHandler listener;

  public WebViewProxy(Context context, CallbackBridge callback) {
    this.context = context;
    this.callback = callback;
  }

  /**
   * Dereferences webView, so create calls it last.
   */
  private void configureClient() {
    webView.setWebViewClient(new WebViewClient() {
      @Override
      public void onPageFinished(WebView view, String url) {
        LogUtil.log("TbsReaderWebViewProxy", "onPageFinished ...");
        if (null != listener) {
          listener.onPageFinished(url);
        }
        super.onPageFinished(view, url);
      }

      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        LogUtil.log("TbsReaderWebViewProxy", "shouldOverrideUrlLoading ...");
        if (null != listener) {
          // The listener is only notified; its result is ignored and the default decision stands.
          listener.shouldOverrideUrl(url);
        }
        return super.shouldOverrideUrlLoading(view, url);
      }

      @Override
      public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        LogUtil.log("TbsReaderWebViewProxy", "shouldInterceptRequest ...");
        if (null != listener) {
          WebResourceResponse response = listener.interceptRequest(url);
          if (null != response) {
            // The listener's response is rebuilt from its MIME type, encoding and data stream, so
            // any status code or headers it set are not carried over.
            return new WebResourceResponse(
                response.getMimeType(),
                response.getEncoding(),
                response.getData());
          }
        }
        // A null response lets the WebView load the URL normally.
        return super.shouldInterceptRequest(view, url);
      }
    });
  }

  GestureDetector.SimpleOnGestureListener gestureListener =
      new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent event) {
          LogUtil.log("TbsReaderWebViewProxy", "onSingleTapConfirmed ..." + event);
          if (null != listener) {
            listener.onSingleTap();
          }
          return true;
        }
      };
  /**
   * The single-argument GestureDetector constructor binds to the constructing thread's looper, so
   * this proxy must be built on a thread that has one.
   */
  GestureDetector gestureDetector = new GestureDetector(gestureListener);

  @Override
  public void create() {
    webView = new WebView(context, null) {
      @Override
      public boolean dispatchTouchEvent(MotionEvent ev) {
        LogUtil.log("TbsReaderWebViewProxy", "onSingleTapConfirmed ..." + ev);
        // Every touch feeds the detector first and then dispatches normally, so single taps are
        // seen without consuming other gestures.
        gestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
      }
    };

    try {
      // Reflectively reaches the platform WebView worker thread, if that class exists, and
      // installs ExceptionHandler on it; where it is absent the lookup throws and is ignored.
      Class<?> webViewWorkClss = Class.forName("android.webkit.WebViewWorker");
      Method callMethod = webViewWorkClss.getDeclaredMethod("getHandler");
      callMethod.setAccessible(true);
      Handler workHandler = (Handler) callMethod.invoke(null);
      workHandler.getLooper().getThread().setUncaughtExceptionHandler(new ExceptionHandler());
    } catch (Exception e) {
      // ignore
    }

    WebSettings settings = webView.getSettings();
    settings.setAllowFileAccess(true);
    // File access lets the panel load local files; JavaScript stays disabled.
    settings.setJavaScriptEnabled(false);
    settings.setSupportZoom(true);
    settings.setBuiltInZoomControls(true);
    settings.setDisplayZoomControls(false);
    settings.setLoadsImagesAutomatically(true);
    // Wide viewport starts off; setFitScreen toggles it later.
    settings.setUseWideViewPort(false);

    configureClient();
  }

  @Override
  public void loadUrl(String url) {
    if (null != webView) {
      webView.loadUrl(url);
    }
  }

  @Override
  public View getView() {
    LogUtil.log("TbsReaderWebViewProxy", "getView ...");
    return (null != webView) ? (View) webView : null;
  }

  @Override
  public void destroy() {
    // Dropping the bridge stops late find results from reaching it.
    callback = null;
    if (null != webView) {
      try {
        webView.clearCache(true);
      } catch (Throwable e) {
        // ignore
      }
      try {
        webView.destroy();
      } catch (Throwable e) {
        // ignore
      }
    }
    context = null;
  }

  @Override
  public void setFitScreen(boolean fitScreen) {
    LogUtil.log("TbsReaderWebViewProxy", "setFitScreen:" + fitScreen);
    if (null != webView) {
      webView.getSettings().setUseWideViewPort(fitScreen);
    }
  }

  @Override
  public boolean isFitScreen() {
    return (null != webView) ? webView.getSettings().getUseWideViewPort() : false;
  }

  @Override
  public void findAll(String text) {
    // Asynchronous find with a listener needs API 16; older devices do nothing.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
      if (null != webView) {
        WebView.FindListener findListener = new WebView.FindListener() {
          @Override
          public void onFindResultReceived(int curIdx, int total, boolean isDone) {
            if (null != callback) {
              Bundle bundle = new Bundle();
              // For example, match 2 of 5 while still searching arrives as find_curIdx 2,
              // find_total 5 and isSearchFinished false under event 3005.
              bundle.putInt("find_curIdx", curIdx);
              bundle.putInt("find_total", total);
              bundle.putBoolean("isSearchFinished", isDone);
              callback.handleEvent(3005, bundle, null);
            }
          }
        };
        // A new listener replaces the previous one on each search.
        webView.setFindListener(findListener);
        webView.findAllAsync(text);
      }
    }
  }

  @Override
  public void findNext(boolean downward) {
    if (null != webView) {
      webView.findNext(downward);
    }
  }

  @Override
  public void onPause() {
  }

  @Override
  public void clearMatches() {
    if (null != webView) {
      webView.clearMatches();
    }
  }

  /**
   * Bound only to the worker thread found in create; it replaces that thread's own handler, not
   * the process-wide default one.
   */
  public class ExceptionHandler implements Thread.UncaughtExceptionHandler {
    @Override
    public void uncaughtException(Thread thread, Throwable e) {
      // SQLite errors on the WebView worker thread are swallowed, anything else is rethrown
      if (!(e instanceof SQLiteException)) {
        throw new RuntimeException(e);
      }
    }
  }
}
