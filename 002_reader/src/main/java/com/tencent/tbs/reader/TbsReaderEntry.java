/*
 * Passes a host-supplied options map and the reader interface calls on to the static ReaderFacade
 * and the shared settings store. The constructor only keeps the map. initRuntimeEnvironment must
 * run first, because it sets the context, install directory and class loader that the facade's
 * later support checks and reader creation read.
 */
package com.tencent.tbs.reader;

import android.content.Context;

import com.tencent.tbs.component.base.BaseComponentEntry;
import com.tencent.tbs.reader.facade.ReaderFacade;
import com.tencent.tbs.reader.core.ReaderEnvironment;
import com.tencent.tbs.reader.core.SettingsStore;

import java.io.File;
import java.util.Map;

public class TbsReaderEntry implements ITbsReaderEntry {

	private Map mOptions = null;

	public TbsReaderEntry(Map options) {
		mOptions = options;
	}
	
	@Override
	public void initRuntimeEnvironment() {

		Context callerContext = (Context) mOptions.get("callerContext");
		Context hostContext = (Context) mOptions.get("hostContext");
		ClassLoader classLoader = (ClassLoader) mOptions.get("classLoader");

		// Both directory entries must be File values. A missing key yields null and
		// getAbsolutePath throws before any environment setup has run.
		String installationPath = ((File) mOptions.get("installationDirectory")).getAbsolutePath();
		String optimizedPath = ((File) mOptions.get("optimizedDirectory")).getAbsolutePath();
		String librarySearchPath = (String) mOptions.get("librarySearchPath");

		// Base component initialization runs before the facade setup, which is given callerContext
		// and turns it into the application context.
		new BaseComponentEntry().tryInitRuntimeEnvironment(mOptions);
		ReaderFacade.setupEnvironment(callerContext,
				installationPath, classLoader);
		if ((mOptions.containsKey("installationDirectory") && mOptions.get("installationDirectory") instanceof File))
			SettingsStore.getInstance().putString("installationDirectory", ((File) mOptions.get("installationDirectory")).getAbsolutePath());
		// versionCode is stored only when it is an Integer; any other value leaves the store
		// untouched for that key.
		if (mOptions.containsKey("versionCode") && mOptions.get("versionCode") instanceof Integer) 
			SettingsStore.getInstance().putObject("versionCode", mOptions.get("versionCode"));
	}

	@Override
	public void setSdkVersionName(String versionName) {
	}

	@Override
	public void setSdkVersionCode(int versionCode) {
	}

	@Override
	public boolean canAutoUpdate() {
		return ReaderEnvironment.isFileReaderAutoUpdateEnabled();
	}

	@Override
	public void initSettings(Map map) {
		ReaderFacade.initSettings(map);
  	}

	@Override
	public boolean isSupportCurrentPlatform() {
		return ReaderFacade.isSupported();
	}

	@Override
	public boolean isSupportExt(int filetype, String ext) {
		return ReaderFacade.isSupportExt(filetype, ext);
	}

	@Override
	public Object createTbsReader(Context context, Integer contentType,
			Object readerCallback) {

		return ReaderFacade.createTbsReader(context, contentType,
				(ITbsReaderCallback) readerCallback);
	}

}
