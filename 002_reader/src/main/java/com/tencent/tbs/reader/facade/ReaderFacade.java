/*
 * Holds the static context, class loader and install directory that the reader entry points share.
 * setupEnvironment must run before isSupportExt and createTbsReader, which read these fields. The
 * base environment is initialized only on the first initRuntime call; later calls just replace the
 * context and directory.
 */
package com.tencent.tbs.reader.facade;

import android.content.Context;

import com.tencent.tbs.reader.ITbsReader;
import com.tencent.tbs.reader.ITbsReaderCallback;
import com.tencent.tbs.reader.ReaderHost;
import com.tencent.tbs.reader.advimpl.ReaderFactory;
import com.tencent.tbs.reader.core.ReaderEnvironment;
import com.tencent.tbs.reader.core.ReaderStatistics;
import com.tencent.tbs.reader.core.SettingsStore;

import java.util.Map;

public class ReaderFacade {
	static Context appContext = null;
	static ClassLoader classLoader = null;
	static String installDir = null;
	
	public static boolean isSupported()
	{
		return ReaderEnvironment.isSupportCurrentPlatform();
	}
	
	public static boolean isSupportExt(int filetype, String ext)
	{
		return ReaderFactory.canOpen(appContext, classLoader, filetype, ext);
	}

	public static void initRuntime(Context context, String installDir) {
		if (appContext == null)
		{
			ReaderEnvironment.getInstance().initBaseEnvironment(context, installDir);
		}
		appContext = context;
		ReaderFacade.installDir = installDir;
	}

	public static int setupEnvironment(Context context, String installDir, ClassLoader classLoader) 
	{
		// The application context is stored rather than the caller's context, so the static field
		// never holds the caller itself.
		Context appContext = context.getApplicationContext();
		initRuntime(appContext, installDir);
		ReaderFacade.classLoader = classLoader;
		return 0;
	}

	public static void initSettings(Map settings) 
	{
		SettingsStore.getInstance().putAll(settings);
	}

	public static ITbsReader createTbsReader(Context context, Integer contentType, ITbsReaderCallback readerCallback)
	{
	    // Each reader gets a new host registered on the statistics singleton, replacing the
	    // previous one. A null contentType throws when it is unboxed.
	    ReaderHost host = new ReaderHost();
	    host.init(null, null);
	    ReaderStatistics.getInstance().setHost(host);
		return ReaderFactory.createReader(context, contentType.intValue(), readerCallback, classLoader, installDir, false);
	}
}
