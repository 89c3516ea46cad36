/*
 * Starts the reader's boot sequence and forwards file operations to other components. init packs
 * the host context, install path and class loader into BootParams and runs boot step 0 through the
 * BootManager singleton, returning early once a step has booted. setupResources loads a resource
 * package from a given path, and openFile hands an OpenFileTask to ExecutorFactory. getReader and
 * isResourceReady delegate to FileReaderManager.
 */
package com.tencent.tbs.reader.minifile.miniqb.base;

import android.content.Context;
import android.util.Log;

import com.tencent.tbs.reader.minifile.api.ReaderHostListener;
import com.tencent.tbs.reader.minifile.plugin.ReaderRequest;
import com.tencent.tbs.reader.minifile.commonbasemodule.init.AppInitializer;
import com.tencent.tbs.reader.minifile.miniqb.boot.BootManager;
import com.tencent.tbs.reader.minifile.miniqb.boot.BootParams;
import com.tencent.tbs.reader.minifile.miniqb.debug.DebugLog;
import com.tencent.tbs.reader.core.layout.ResourceManager;
import com.tencent.tbs.reader.minifile.miniqb.basemodule.util.LogUtils;

public class MiniQbCore {
	
	/**
	 * Created lazily; getInstance is synchronized, so concurrent first calls share one instance.
	 */
	private static MiniQbCore instance = null;
	
	public synchronized static MiniQbCore getInstance() {
		if (instance == null) {
			instance = new MiniQbCore();
		}
		return instance;
	}

	public void init(Context context, ClassLoader loader, String path, ReaderRequest request) {
		if (context != null) {
			DebugLog.report(20000, null);
			LogUtils.logInfo("miniqb", "initMiniQB:into");
			// Locking on the context serializes init calls that pass the same context, so the
			// boot-complete check and step 0 run as one unit; calls with different contexts are
			// not serialized against each other.
			synchronized (context) {
				BootManager bootManager = BootManager.getInstance();
				if (bootManager.isBootComplete()) {
					Log.e("miniqb", "initMiniQB reload");
					return;
				}
				
				// These keys must match the ones TbsInstallStep reads.
				BootParams params = new BootParams();
				params.putValue("host_context", context);
				params.putString("tbs_install_location", path);
				params.putValue("dex_class_loader", loader);
				// step 0: install/pre-init step
				bootManager.setBootStatus(0, params);
			}
			LogUtils.logInfo("miniqb", "initMiniQB:end");
		}
	}

	public static void setupResources(Context context, String resourcePath) {
		AppInitializer.init(context.getApplicationContext());
		ResourceManager.loadResourceApk(context.getApplicationContext(), resourcePath);
	}
	
	public ReaderHostListener getReader() {
		return FileReaderManager.getInstance();
	}

	public static void openFile(ReaderRequest request) {
		ExecutorFactory.execute(new OpenFileTask(request));
    }
	public static boolean isResourceReady(Context context, String language) {
		return FileReaderManager.canOpenFile(context, language);
	}
}
