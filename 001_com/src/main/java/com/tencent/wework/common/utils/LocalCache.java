/*
 * Keeps strings and Gson-serialized objects in one private SharedPreferences file named
 * local_cache, shared through a lazily created singleton. get must run first, and
 * WwUtil.APPLICATION_CONTEXT must already be set, because every other method uses the preferences
 * that get opens.
 */
package com.tencent.wework.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

public class LocalCache {
  private static final String LOCAL_CACHE = "local_cache";
  private static SharedPreferences mPreferences;
  private static LocalCache mLocalCache;

  private LocalCache() {
  }

  public static LocalCache get() {
    return get(LOCAL_CACHE);
  }

  private static LocalCache get(String configFile) {
    // The preferences are opened only once; later calls reuse them whatever file name is passed.
    synchronized (LocalCache.class) {
      if (mPreferences == null) {
        mPreferences = WwUtil.APPLICATION_CONTEXT
            .getSharedPreferences(configFile, Context.MODE_PRIVATE);
      }
      if (mLocalCache == null) {
        mLocalCache = new LocalCache();
      }
    }
    return mLocalCache;
  }

  /**
   * 使用本函数，直接存取String类型的
   */
  public void putString(String keyName, String value) {
    SharedPreferences.Editor editor = mPreferences.edit();
    editor.putString(keyName, value);
    // commit writes to disk synchronously before returning.
    editor.commit();
  }

  public String getString(String keyName) {
    // A missing key yields an empty string, not null.
    return mPreferences.getString(keyName, "");
  }

  /**
   * 提供键值对的 存储机制
   * Gson负责对结构对象进行序列化并将序列化对象
   * 写入到 sharepreference文件中
   */
  public void putObject(String keyName, Object object) {
    // 对象序列化
    Gson gson = new Gson();
    SharedPreferences.Editor editor = mPreferences
        .edit();

    // 以键值对的存储形式将序列化对象写入存储区
    editor.putString(keyName, gson.toJson(object));
    editor.commit();
  }

  public <T> T getObject(String key, Class<T> clazz) {
    try {
      Gson gson = new Gson();
      String json = mPreferences.getString(key, "");
      // A missing key gives an empty string, which Gson turns into null; malformed JSON or a type
      // mismatch is caught below and also gives null.
      return gson.fromJson(json, clazz);
    } catch (Exception e) {
      Log.e(LOCAL_CACHE, e);
    }
    return null;
  }

  public void putObject(long key, Object object) {
    // 对象序列化
    Gson gson = new Gson();
    SharedPreferences.Editor editor = mPreferences
        .edit();

    // 以键值对的存储形式将序列化对象写入存储区
    editor.putString(String.valueOf(key),
        gson.toJson(object));
    editor.commit();
  }

  public <T> T getObject(long key, Class<T> clazz) {
    try {
      Gson gson = new Gson();
      String json = mPreferences.getString(
          String.valueOf(key), "");
      return gson.fromJson(json, clazz);
    } catch (Exception e) {
      Log.e(LOCAL_CACHE, e);
    }
    return null;
  }
}
