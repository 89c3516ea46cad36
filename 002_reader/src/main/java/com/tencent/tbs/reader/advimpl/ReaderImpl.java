/*
 * Implements the standard reader: ReaderImpl owns a ReaderCoreImpl, which drives a ReaderWrapper
 * that builds the engine view and also serves as the ActionFilter the wrapper's CallbackBridge
 * consults before relaying events. openFile checks access and the file, fills in a temp path and
 * hands off to the wrapper. Commands, resizes and teardown are forwarded through the core to the
 * wrapper.
 */
package com.tencent.tbs.reader.advimpl;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.FrameLayout;

import java.io.File;

import com.tencent.tbs.reader.ITbsReader;
import com.tencent.tbs.reader.ITbsReaderCallback;
import com.tencent.tbs.reader.core.ReaderStatistics;

public class ReaderImpl implements ITbsReader {
  protected ReaderCoreImpl core;
  protected boolean trusted = false;
  /**
   * Optional outer filter; when set and it accepts an event, ReaderCoreImpl.accept lets that event
   * through regardless of its id.
   */
  private CallbackBridge.ActionFilter filter;

  public ReaderImpl(Context context, ClassLoader classLoader, Object callback,
      boolean needPkgCheck) {
    trusted = needPkgCheck;
    core = new ReaderCoreImpl(context, classLoader, callback);
  }

  @Override
  public void doCommand(Integer eventId, Object params, Object extra) {
    core.forwardCommand(eventId, params, extra);
  }

  public void registerAtom(Object atom) {
  }

  public Object createAtom(int type) {
    if (2 == type && null != core) {
    }
    return null;
  }

  @Override
  public ITbsReader.IReaderCore getReaderCore() {
    return core;
  }

  public ITbsReader.IReaderPlugin getReaderPlugin() {
    return (null == core) ? null : core.callbackHolder;
  }

  public void destroy() {
    if (null != core) {
      core.destroy();
    }
  }

  public void setFilter(CallbackBridge.ActionFilter filter) {
    this.filter = filter;
  }

  /**
   * Returns false when no filter is set, so ReaderCoreImpl.accept falls back to its event-id
   * checks.
   */
  private boolean accept(int eventId, Object args1, Object args2) {
    if (null != filter) {
      return filter.accept(eventId, args1, args2);
    }
    return false;
  }

  boolean isTrusted() {
    return false;
  }

  /**
   * Returns the app-specific external tbs directory path, or null when storage is unavailable or
   * the lookup throws.
   */
  static String getTempDir(Context context) {
    try {
      File dir = context.getExternalFilesDir("tbs");
      if (dir != null) {
        return dir.getAbsolutePath();
      }
    } catch (Exception e) {
      // ignore
    }
    return null;
  }

  public class ReaderCoreImpl implements ITbsReader.IReaderCore, CallbackBridge.ActionFilter {
    // reader wrapper
    ReaderWrapper wrapper = new ReaderWrapper();
    // callback for plugin
    PluginReader callbackHolder = null;

    /**
     * Passes this core to the wrapper as the ActionFilter for its CallbackBridge.
     */
    ReaderCoreImpl(Context context, ClassLoader classLoader, Object callback) {
      callbackHolder = new PluginReader((ITbsReaderCallback) callback);
      wrapper.init(context, classLoader, callback, this);
    }

    @Override
    public boolean init(Context context) {
      return true;
    }

    @Override
    public int openFile(Context context, Bundle params, FrameLayout container, View title) {
      boolean magnumAuth = false;
      // The token check runs only when trusted is false and the view reader switch is off;
      // otherwise the check is skipped entirely.
      if (!trusted && !ReaderStatistics.getInstance().isViewReaderEnabled()) {
        magnumAuth = isTrusted();
        String tokenId = params.getString("reader_tokenid", "");
        // the token is accepted when its Base64 decoding contains the caller's package name
        if (!magnumAuth && !TextUtils.isEmpty(tokenId) && context != null) {
          String pkgname = context.getPackageName();
          try {
            String tokenstr = new String(Base64.decode(tokenId, Base64.DEFAULT));
            // Unlike AuthAtom, this is a substring test: a token decoding to "x com.app y" passes
            // for package "com.app".
            if (!TextUtils.isEmpty(pkgname) && tokenstr.contains(pkgname)) {
              magnumAuth = true;
            }
          } catch (Exception e) {
            // ignore
          }
        }
        if (!magnumAuth) {
          // Denied callers get 20001 before any file check runs.
          return 20001;
        }
      }
      int errCode = ReaderFactory.checkFile(context, null, 1, params);
      if (errCode == 0) {
        // A caller-supplied tempPath wins; otherwise getTempDir's result, possibly null, is
        // stored, and ReaderWrapper only checks that the key exists.
        if (!params.containsKey("tempPath")) {
          params.putString("tempPath", getTempDir(context));
        }
        if (isTrusted()) {
          params.putBoolean("file_open_edit", true);
        }
        errCode = wrapper.openFile(context, params, container, title);
      }
      return errCode;
    }

    public void forwardCommand(Integer eventId, Object params, Object extra) {
      wrapper.forwardCommand(eventId, params, extra);
    }

    public void closeFile() {
      wrapper.closeReader();
    }

    @Override
    public void onSizeChanged(Integer width, Integer height) {
      wrapper.resize(width, height);
    }

    @Override
    public void destroy() {
      wrapper.release();
    }

    @Override
    public boolean accept(int eventId, Object args1, Object args2) {
      boolean result = true;
      // Events outside the listed ids always pass; the listed ids pass only if the outer filter or
      // isTrusted accepts them.
      if (!ReaderImpl.this.accept(eventId, args1, args2)) {
        switch (eventId) {
          case 3002:
          case 3003:
          case 3004:
          case 3005:
          case 3008:
          case 3009:
          case 3010:
          case 3019:
          case 3020:
          case 3021:
          case 3025:
          case 3026:
            result = isTrusted();
            break;
        }
      }
      return result;
    }
  }

}
