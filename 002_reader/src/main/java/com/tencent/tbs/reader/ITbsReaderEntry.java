package com.tencent.tbs.reader;

import android.content.Context;

import java.util.Map;

/**
 * What the browser-core host calls on the plug-in's entry after loading it with an options map.
 */
public interface ITbsReaderEntry {

	void initRuntimeEnvironment();

	void setSdkVersionName(String versionName);

	void setSdkVersionCode(int versionCode);

	boolean canAutoUpdate();

	void initSettings(Map map);

	boolean isSupportCurrentPlatform();

	boolean isSupportExt(int filetype, String ext);

	Object createTbsReader(Context context, Integer contentType, Object readerCallback);
}
