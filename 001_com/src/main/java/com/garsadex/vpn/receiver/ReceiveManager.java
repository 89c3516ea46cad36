/*
 * A singleton that registers one broadcast receiver for package added, removed, replaced and
 * fully-removed events, using the SDK core context. A volatile flag makes repeated registration a
 * logged no-op. Both methods are synchronized, and both give up with an error log when the core
 * context has not been initialised.
 */
package com.garsadex.vpn.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.garsadex.sdk.Internal.GarsadexCore;
import com.garsadex.sdk.utils.SFLogN;

/**
 * 注册/反注册外部接收器
 */
public class ReceiveManager {
	
	/**
	 * One receiver exists for the manager's lifetime, so unregister removes the same object that
	 * was registered.
	 */
	private final BroadcastReceiver receiver = new InstallReceiver(this);

	private volatile boolean registered = false;
	
	
	/**
	 * 单例初始化
	 */
	static final class SingletonHolder {
		/**
		 * The holder class is initialised on the first getInstance call, and the JVM serialises
		 * class initialisation, so only one instance is ever built.
		 */
		public static final ReceiveManager INSTANCE = new ReceiveManager();
	}

	
	/**
	 * 获取单例
	 * 
	 * @return 返回 ReceiveManager 单例
	 */
	public static final ReceiveManager getInstance() {
		return SingletonHolder.INSTANCE;
	}

	private ReceiveManager() {

	}


	/**
	 * 注册安装卸载系统广播接收器
	 */
	public synchronized void registerInstallReceiver() {
		if (registered) {
			SFLogN.info("ReceiveManager",
					"registerInstallReceiver have already call");
			return;
		}

		Context c = GarsadexCore.getContext();
		if (c == null) {
			SFLogN.error("ReceiveManager",
					"can not registerInstallReceiver,you have to call GarsadexCore init function");
			return;
		}

		IntentFilter intentFilter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		intentFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
		intentFilter.addAction(Intent.ACTION_PACKAGE_FULLY_REMOVED);
		// Package broadcasts carry a package: URI in their data, so without this scheme the filter
		// would match none of them.
		intentFilter.addDataScheme("package");

		c.registerReceiver(receiver, intentFilter);
		registered = true;
		SFLogN.info("ReceiveManager", "registerInstallReceiver success");
	}
	
	/**
	 * 反注册安装卸载系统广播接收器
	 */
	public synchronized void unregisterInstallReceiver() {
		Context c = GarsadexCore.getContext();
		if (c == null) {
			SFLogN.error("ReceiveManager",
					"can not unregisterInstallReceiver,you have to call GarsadexCore init function");
			return;
		}
		
		try {
			// Unregistering a receiver that is not registered throws IllegalArgumentException; it
			// is only logged, and the flag keeps its previous value.
			c.unregisterReceiver(receiver);
			SFLogN.info("ReceiveManager", "unregisterInstallReceiver success");
			registered = false;
		} catch (Exception e) {
			SFLogN.warn("ReceiveManager", "ignore exception");
		}
	}

	

}
