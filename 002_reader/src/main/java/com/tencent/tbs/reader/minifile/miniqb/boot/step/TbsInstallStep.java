/*
 * Runs the first boot step: it checks that the install path, host context and class loader are
 * present in BootParams, then initializes app-wide services with them. It loads readerRes.apk from
 * the install directory as the resource package, initializes MiniQBContext, Apn and AppContext,
 * and registers a callback. It also queues a background after-boot task that loads configuration
 * once BootManager starts.
 */
package com.tencent.tbs.reader.minifile.miniqb.boot.step;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.tbs.reader.minifile.commonbasemodule.init.AppInitializer;
import com.tencent.tbs.reader.minifile.commonbasemodule.init.callback.CallbackRegistry;
import com.tencent.tbs.reader.minifile.commonbasemodule.init.callback.Callback;
import com.tencent.tbs.reader.minifile.commonbasemodule.common.log.LogUtil;
import com.tencent.tbs.reader.minifile.commonbasemodule.common.http.Apn;
import com.tencent.tbs.reader.minifile.miniqb.boot.BootManager;
import com.tencent.tbs.reader.minifile.miniqb.boot.BootParams;
import com.tencent.tbs.reader.minifile.miniqb.boot.BootStep;
import com.tencent.tbs.reader.minifile.miniqb.base.ConfigManager;
import com.tencent.tbs.reader.minifile.miniqb.base.MiniQBContext;
import com.tencent.tbs.reader.minifile.miniqb.basemodule.app.AppContext;
import com.tencent.tbs.reader.core.layout.ResourceManager;

import java.io.File;

public class TbsInstallStep extends BootStep {
	public TbsInstallStep(BootManager manager, BootStep parent) {
		super(manager, parent);
	}

	@Override
	public boolean boot(BootParams params) {
		// check args
		String tbsInstallPath = params.getString("tbs_install_location", null);
		Context hostContext = params.getValue(Context.class, "host_context", null);
		ClassLoader classLoader = params.getValue(ClassLoader.class, "dex_class_loader", null);
		// Any missing argument fails the step, so BootManager leaves its status and current step
		// unchanged, and a later init call can run step 0 again.
		if (TextUtils.isEmpty(tbsInstallPath) || hostContext == null
				|| classLoader == null) {
			LogUtil.error("BootStatusPreInit", "boot fail: tbsInstallPath=" + tbsInstallPath
					+ ", hostContext=" + hostContext + ", classLoader=" + classLoader);
			return false;
		}
		
		AppInitializer.init(hostContext.getApplicationContext());
		// With an install path of /data/x, the resource file is /data/x/readerRes.apk.
		String resourceFile = new File(tbsInstallPath, "readerRes.apk").getAbsolutePath();
		ResourceManager.loadResourceApk(hostContext.getApplicationContext(), resourceFile);
		MiniQBContext.getInstance().init(hostContext, classLoader, tbsInstallPath);
		Apn.init(hostContext);
		AppContext.setContext(hostContext);
		CallbackRegistry.register(new Callback() {
		});
        // The config load is queued rather than run here: it waits for BootManager.start and then
        // runs off the main thread through TaskDispatcher.
        BootManager.getInstance().addAfterBootTask(new BootManager.AfterBootTask() {
            @Override
            public void run() {
                ConfigManager.getInstance().load();
            }
            
            @Override
            public boolean isMainThreadOnly() {
                return false;
            }
        });

		return true;
	}
}
