/*
 * Supplies the reader engine with its host resources: the context, a class loader, a lazily
 * created WebViewProxy panel and a CallbackBridge event listener. setCallback must run before the
 * first getPanel, because the panel keeps whatever bridge it is given at creation. release tears
 * down both and clears every reference.
 */
package com.tencent.tbs.reader.advimpl;

import android.content.Context;

import com.tencent.tbs.reader.core.api.EventListener;
import com.tencent.tbs.reader.core.api.ReaderHost;
import com.tencent.tbs.reader.core.api.ReaderController;
import com.tencent.tbs.reader.core.api.ReaderPanel;

public class ReaderEnvironment implements ReaderHost {
  private Context context;
  private ClassLoader loader;

  private WebViewProxy webView;
  private CallbackBridge callbacks;

  public ReaderEnvironment(Context context) {
    this.context = context;
  }

  public void setClassLoader(ClassLoader loader) {
    this.loader = loader;
  }

  @Override
  public ReaderPanel getPanel() {
    if (null == webView) {
      webView = new WebViewProxy(context, callbacks);
    }
    return webView;
  }

  public void setCallback(Object callback, Object filter) {
    callbacks = new CallbackBridge(callback, filter);
  }

  @Override public EventListener getEventListener() {
    return callbacks;
  }

  @Override
  public ReaderController getController() {
    // Each call builds a new DexPluginLoader rather than reusing one.
    return new DexPluginLoader(context, getClassLoader());
  }

  @Override
  public ClassLoader getClassLoader() {
    return loader;
  }

  @Override
  public void release() {
    if (null != webView) {
      webView.destroy();
      webView = null;
    }
    if (null != callbacks) {
      callbacks.detach();
      callbacks = null;
    }
    context = null;
    loader = null;
  }
}
