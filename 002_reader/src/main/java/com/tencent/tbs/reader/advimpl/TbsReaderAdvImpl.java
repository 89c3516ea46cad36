/*
 * Implements the advanced reader, which delegates to a mini-file reader obtained from
 * MiniFileLoader. ReaderCore sets up that reader at construction, normalizes and checks each file
 * bundle before opening, and forwards commands and resizes as messages. As the reader's
 * HostCallback it also answers handleCommand requests, including building a nested ReaderImpl
 * whose events reach the same callback through a visibility-gated filter. An optional AuthAtom
 * from createAtom decides what command 7 reports.
 */
package com.tencent.tbs.reader.advimpl;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import com.tencent.tbs.reader.ITbsReader;
import com.tencent.tbs.reader.ITbsReaderCallback;
import com.tencent.tbs.reader.ReaderEventSource;
import com.tencent.tbs.reader.core.ReaderStatistics;
import com.tencent.tbs.reader.minifile.loader.MiniFileLoader;
import com.tencent.tbs.reader.minifile.api.ReaderHostListener;
import com.tencent.tbs.reader.minifile.miniqb.basemodule.util.LogUtils;

import org.json.JSONObject;

public class TbsReaderAdvImpl implements ITbsReader {

  private AuthAtom atom;
  private ReaderCore core;

  public TbsReaderAdvImpl(Context context, ITbsReaderCallback callback, ClassLoader classLoader,
      String temp) {
    core = new ReaderCore(context, classLoader, callback, temp);
  }

  @Override
  public void doCommand(Integer eventId, Object params, Object extra) {
    Log.e("TbsReaderAdvImpl", "doCommand:" + eventId);
    if (null != core) {
      Log.e("TbsReaderAdvImpl", "USER_STATICS:" + params);
      core.forwardCommand(eventId, params, extra);
    }
  }

  public void registerAtom(Object atom) {
  }

  /**
   * Only type 1 creates an AuthAtom, once, and later calls reuse it; any other type returns the
   * existing atom or null.
   */
  public Object createAtom(int type) {
    if (null == atom && type == 1) {
      atom = new AuthAtom();
    }
    return atom;
  }

  /**
   * False until createAtom(1) has been called and that atom's init succeeded.
   */
  boolean isAuthorized() {
    if (null != atom) {
      return atom.isAuthorized();
    }
    return false;
  }

  @Override
  public ITbsReader.IReaderCore getReaderCore() {
    return core;
  }

  public ITbsReader.IReaderPlugin getReaderPlugin() {
    return (null == core) ? null : core.plugin;
  }

  public void destroy() {
    if (null != core) {
      core.destroy();
    }
  }

  public static boolean supportsFile(Context context, ClassLoader classLoader, String extension) {
    return MiniFileLoader.isSupported(context, classLoader, extension);
  }

  /**
   * The file path may be a JSON object carrying "path", "ext" and "token"; these are
   * unpacked into the bundle, and a missing extension is taken from the path.
   */
  public static void normalizeFileBundle(Bundle params) {
    String filePath = params.getString("filePath");
    String fileExt = params.getString("fileExt");
    if (!TextUtils.isEmpty(filePath)) {
      boolean tokenAvailable = false;
      String ext = null;
      String tFilePath = null;
      JSONObject json = null;
      // A plain path fails to parse and is only logged; json stays null and the bundle keeps its
      // filePath.
      try {
        json = new JSONObject(filePath);
      } catch (Exception e) {
        LogUtils.logInfo("MINIQBfile", e.getMessage());
      }
      if (null != json) {
        if (!json.isNull("ext")) {
          ext = json.optString("ext");
          if (!TextUtils.isEmpty(ext)) {
            tokenAvailable = true;
          }
        }
        if (!json.isNull("path")) {
          tFilePath = json.optString("path");
          // tokenAvailable is set by a path or a non-empty ext; with ext but no path, filePath is
          // written back unchanged.
          tokenAvailable = true;
        } else {
          tFilePath = filePath;
        }
        if (!json.isNull("token")) {
          String token = json.optString("token");
          LogUtils.logInfo("", ":getFileToken 1: " + token);
          if (!TextUtils.isEmpty(token)) {
            params.putString("token", token);
          }
        }
      }

      if (tokenAvailable) {
        params.putString("filePath", tFilePath);
      }
      // A JSON ext always wins over fileExt; otherwise an existing fileExt is kept.
      if (!TextUtils.isEmpty(ext)) {
        params.putString("fileExt", ext);
      } else if (TextUtils.isEmpty(fileExt)) {
        String extension = fileExt;
        // Example: {"path":"/s/a.pdf"} with no fileExt gives filePath "/s/a.pdf" and fileExt
        // "pdf"; a path ending in a dot or lacking one stores the empty or null fileExt back.
        String source = (null != tFilePath) ? tFilePath : filePath;
        int idx = source.lastIndexOf('.');
        if (idx > -1 && idx < (source.length() - 1)) {
          extension = source.substring(idx + 1);
        }
        params.putString("fileExt", extension);
      }
    }
  }

  /**
   * 核心的doCommand的实现类
   *
   */
  public class ReaderCore
      implements ITbsReader.IReaderCore, ReaderHostListener.HostCallback {
    Context context;
    ClassLoader loader;
    String path;
    ReaderHostListener reader = null;
    ITbsReaderCallback callback = null;
    PluginReader plugin = null;
    boolean visible = false;

    /**
     * The temp path is passed as both directories to MiniFileLoader.init; an exception there is
     * printed and leaves reader null, so later calls that check reader do nothing and openFile
     * returns the check code.
     */
    ReaderCore(Context context, ClassLoader classLoader, ITbsReaderCallback callback, String temp) {
      this.context = context;
      this.loader = classLoader;
      this.path = temp;
      plugin = new PluginReader(callback);
      this.callback = callback;
      // init the miniqb sdk
      try {
        MiniFileLoader.getInstance().init(context, temp, temp, loader, ReaderStatistics.getInstance());
        reader = MiniFileLoader.getInstance().getReader();
        reader.initialize(context, this);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    @Override
    public boolean init(Context context) {
      return true;
    }

    @Override
    public int openFile(Context context, Bundle params, FrameLayout container, View title) {
      // A download type plus token installs a ReaderHost on ReaderStatistics whose events go
      // straight to the callback.
      if (params.containsKey("file_reader_download_type") && params.containsKey("reader_tokenid")) {
        int flag = params.getInt("file_reader_download_type", 0);
        com.tencent.tbs.reader.ReaderHost host = new com.tencent.tbs.reader.ReaderHost(flag);
        host.setup(params, new ReaderEventSource.ReaderEventListener() {
          @Override
          public void onEvent(int what, Bundle params, Object extra) {
            if (callback != null) {
              callback.onCallBackAction(what, params, extra);
            }
          }
        });
        ReaderStatistics.getInstance().setHost(host);
      }
      // visible gates the nested reader's event relay in createFilter; a null container keeps
      // those events suppressed.
      visible = (null != container) ? true : false;

      normalizeFileBundle(params);

      // Type 3 lets checkFile fall back to the mini-file loader's extension support.
      final int result = ReaderFactory.checkFile(context, loader, 3, params);
      if (null != reader && result == 0) {
        ValueCallback<String> valueCallback = new ValueCallback<String>() {

          @Override
          public void onReceiveValue(String value) {
            notifyValue(value);
          }

          public void notifyValue(String value) {
            if (callback != null) {
              // Values from the reader come back to the callback as action 13.
              callback.onCallBackAction(13, value, null);
            }
          }
        };
        return reader.openFile(context, params, container, valueCallback, title);
      }
      return result;
    }

    public void closeFile() {
      if (null != reader) {
        reader.closeReader();
      }
    }

    public void forwardCommand(Integer eventId, Object params, Object extra) {
      if (null != reader) {
        reader.handleMessage(eventId, params, extra);
      }
    }

    @Override
    public void onSizeChanged(Integer width, Integer height) {
      if (null != reader) {
        Bundle bundle = new Bundle();
        bundle.putInt("width", width);
        bundle.putInt("height", height);
        // Resizes travel as message 5 with width and height in a Bundle.
        reader.handleMessage(5, bundle, null);
      }
    }

    @Override
    public void destroy() {
      // Clearing context makes a later handleCommand(1) return null instead of building a
      // ReaderImpl; the reader is closed but kept.
      visible = false;
      context = null;
      if (null != reader) {
        reader.closeReader();
      }
    }

    /**
     * Relays each event to this core's callback while visible, then returns false so
     * ReaderCoreImpl.accept applies its own event-id rules for the nested reader's callback.
     */
    CallbackBridge.ActionFilter createFilter() {
      return new CallbackBridge.ActionFilter() {
        @Override
        public boolean accept(int eventId, Object arg1, Object arg2) {
          if (null != callback && visible) {
            callback.onCallBackAction(eventId, arg1, arg2);
          }
          return false;
        }
      };
    }

    @Override
    public Object handleCommand(Integer commandId, Object params) {
      // Command 1 builds a nested ReaderImpl with params as its callback; 2 and 3 answer canOpen
      // and isReadable for the extension in params; 4 and 6 forward params as actions 14 and 15; 7
      // reports isAuthorized; other ids, or 1 after destroy, return null.
      Object result = null;
      if (1 == commandId && null != context) {
        // needPkgCheck true sets the nested reader's trusted flag, so its openFile skips the token
        // check.
        result = new ReaderImpl(context, loader, params, true);
        ((ReaderImpl) result).setFilter(createFilter());
      } else if (2 == commandId) {
        result = ReaderFactory.canOpen(context, null, 1, (String) params);
      } else if (3 == commandId) {
        result = ReaderFactory.isReadable((String) params);
      } else if (4 == commandId) {
        if (null != callback) {
          callback.onCallBackAction(14, params, null);
        }
      } else if (6 == commandId) {
        if (null != callback) {
          callback.onCallBackAction(15, params, null);
        }
      } else if (7 == commandId) {
        result = isAuthorized();
      }
      return result;
    }
  }

}
