/*
 * Bridges the reader engine to a host view: init builds a ReaderEnvironment holding the callback
 * and filter, and installs statistics and settings adapters on the ReaderEngine instance; openFile
 * then creates the engine's ViewHost and adds its content view to the container. Resize, commands,
 * close and release act on that ViewHost, and release also tears down the environment.
 */
package com.tencent.tbs.reader.advimpl;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.tencent.tbs.reader.core.ReaderEngine;
import com.tencent.tbs.reader.core.api.KeyValueStore;
import com.tencent.tbs.reader.core.api.StatsReporter;
import com.tencent.tbs.reader.core.api.ViewHost;
import com.tencent.tbs.reader.core.ReaderStatistics;
import com.tencent.tbs.reader.core.SettingsStore;
import com.tencent.tbs.reader.core.layout.ResourceManager;

import java.util.Map;

public class ReaderWrapper {
  private ViewHost reader;
  private ReaderEnvironment environment;

  /**
   * Must run before openFile, which hands the environment built here to the engine.
   */
  public void init(Context context, ClassLoader classLoader, Object callback, Object filter) {
    ReaderEnvironment cEnv = new ReaderEnvironment(context);
    cEnv.setClassLoader(classLoader);
    environment = cEnv;
    environment.setCallback(callback, filter);
    // 初始化统计...
    ReaderEngine.getInstance().init(context.getApplicationContext(), ResourceManager.getResources(),
        ResourceManager.getPackageName());
    ReaderEngine.getInstance().setStatsReporter(new StatsReporter() {
      @Override
      public void reportEventWithParams(String event, Map<String, String> params) {
        ReaderStatistics.getInstance().statWithVersion(event, params);
      }

      @Override
      public void reportEvent(String event) {
        ReaderStatistics.getInstance().statEvent(event);
      }
    });
    ReaderEngine.getInstance().setKeyValueStore(new KeyValueStore() {
      @Override
      public boolean isEnabled() {
        return ReaderStatistics.getInstance().isEnabled();
      }

      @Override
      public void putString(String key, String value) {
        SettingsStore.getInstance().setString(key, value);
      }

      @Override
      public String getString(String key) {
        return SettingsStore.getInstance().getString(key);
      }
    });
  }

  public int openFile(Context context, Bundle params, FrameLayout container, View title) {
    String msg = "Open file, param:" + params.toString();
    // Both keys are required; only their presence is checked, not their values.
    if (!params.containsKey("filePath") || !params.containsKey("tempPath")) {
      return -1;
    }

    int contentHeight = params.getInt("set_content_view_height", 0);
    if (contentHeight == 0) {
      // With no explicit height the context must be an Activity, since the display height is read
      // through its window manager; any other Context throws ClassCastException.
      contentHeight = ((Activity) context).getWindowManager().getDefaultDisplay().getHeight();
    }
    // Sets the shared density used by DensityUtils.dpToPx before the engine builds its view.
    DensityUtils.density = context.getResources().getDisplayMetrics().density;
    msg = "contentHeight :" + contentHeight;

    // Any view from an earlier openFile is hidden before a new one replaces the reference.
    closeReader();

    reader = ReaderEngine.getInstance().createReader(context, params, environment);
    if (reader == null) {
      Log.e("TbsReader", "initReader failed!");
      return -1;
    }
    reader.setContentView(title);
    container.addView(reader.getContentView(),
        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT));
    // The engine view's state becomes the openFile result seen by ReaderImpl.
    return reader.getState();
  }

  public void resize(Integer width, Integer screenHeight) {
    new StringBuilder().append("onSizeChanged, ").append("width=").append(width)
        .append(" screenHeight=").append(screenHeight).append(" mReaderWrapper is null?")
        .append(reader == null).toString();
    if (reader != null) {
      reader.setSize(width, screenHeight);
    }
  }

  public void forwardCommand(Integer eventId, Object params, Object extra) {
    // Precondition: a successful openFile must have set reader first.
    reader.handleEvent(eventId, params, extra);
  }

  public void closeReader() {
    if (null != reader) {
      reader.hide();
    }
  }

  /**
   * Hides the view, releases the environment with its panel and callbacks, and drops the reader; a
   * new init is needed to rebuild the environment before another openFile.
   */
  public void release() {
    if (null != reader) {
      reader.hide();
    }
    if (null != environment) {
      environment.release();
      environment = null;
    }
    reader = null;
  }
}
