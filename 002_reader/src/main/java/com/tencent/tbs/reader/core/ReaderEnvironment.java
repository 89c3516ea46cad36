/*
 * Prepares the reader's runtime in one pass. It binds statistics to the context, resets
 * ReaderStatistics and triggers the multi-request fetch, then points ResourceManager, TBSResources
 * and MiniFileLoader at one resource package file inside the given directory. The static queries
 * read feature switches from ReaderStatistics, so they report whatever that object holds after the
 * reset and fetch.
 */
package com.tencent.tbs.reader.core;

import android.content.Context;

import com.tencent.tbs.common.baseinfo.TbsWupManager;
import com.tencent.tbs.common.resources.TBSResources;
import com.tencent.tbs.reader.core.layout.ResourceManager;
import com.tencent.tbs.reader.minifile.loader.MiniFileLoader;

import java.io.File;

public class ReaderEnvironment {
	static ReaderEnvironment instance = null;
	
	/**
	 * Becomes true after the first initWupRequest call and is never set back here.
	 */
	static boolean initialized = false;
	
	public static ReaderEnvironment getInstance() {
		if (instance == null) {
			instance = new ReaderEnvironment();
		}
		return instance;
	}
	
	public void initBaseEnvironment(final Context context, final String resourcesDir) {
		BeaconStatistics.getInstance().setContext(context);
		ReaderStatistics.reset();
		
		initWupRequest();
		
		// Example: a resourcesDir of "/data/res" gives "/data/res/readerRes.apk", and the three
		// loaders below all receive this same path.
		String resourcesPath = resolveResourcePath(resourcesDir, "readerRes.apk");
        ResourceManager.init(context, resourcesPath);
        TBSResources.setContext(context, resourcesPath);
        MiniFileLoader.init(context, resourcesPath);
        MiniFileLoader.setReaderStatistics(ReaderStatistics.getInstance());
        
        String message = "TbsShellProxy :initBaseEnvironment end,resourcesPath=" + resourcesPath;
	}
	
	/**
	 * getAbsolutePath resolves a relative directory against the process working directory.
	 */
	String resolveResourcePath(final String resourcesDir, final String fileName) {
		return new File(resourcesDir, fileName).getAbsolutePath();
	}
	
	public static boolean isSupportCurrentPlatform() {
		boolean ret = ReaderStatistics.getInstance().isFileReaderEnabled();
		String message = "isSupportCurrentPlatform :ret=" + ret;
		return ret;
	}
	
	public static boolean isFileReaderAutoUpdateEnabled() {
		boolean ret = ReaderStatistics.getInstance().isAutoUpdateEnabled();
		String message = "isFileReaderAutoUpdateEnabled :ret=" + ret;
		return ret;
	}
	
	public static void initWupRequest() {
		TbsWupManager.getInstance().doMultiWupRequest();
		initialized = true;
	}
	
	/**
	 * Sends the same request as initWupRequest but leaves the initialized flag alone.
	 */
	public void requestWupData() {
		TbsWupManager.getInstance().doMultiWupRequest();
	}
}
