/*
 * Implements DownloadPlugin by bridging the shared QBDownloadManager to one plugin listener.
 * Download callbacks become onStart, onProgress and onFinish, and an install-finished callback
 * starts the stored open intent and may ask the plugin to close. init stores the context and
 * listener and registers both manager listeners. onBarClick launches the intent when the target
 * package is present, or starts a download when it is not. reset unregisters only the download
 * listener and clears the intent and context, leaving the install listener registered.
 */
package com.tencent.tbs.reader.core;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.tencent.tbs.common.download.qb.QBDownloadListener;
import com.tencent.tbs.common.download.qb.QBDownloadManager;
import com.tencent.tbs.common.download.qb.QBInstallListener;
import com.tencent.tbs.reader.minifile.plugin.DownloadPlugin;

public class DownloadInstaller implements DownloadPlugin {
    
	private Context context;
	private Intent installIntent;
	/**
	 * Receives the translated events; every callback checks it for null first.
	 */
	protected DownloadListener2 pluginListener;
	protected QBDownloadListener downloadListener;
	protected QBInstallListener installListener;
	
	public static DownloadInstaller create() {
		return new DownloadInstaller();
	}
	
	/**
	 * Registers at most once until reset clears the field, so repeated init calls do not add
	 * duplicate listeners.
	 */
	private void registerDownloadListener() {
		if (downloadListener == null) {
			downloadListener = new QBDownloadListener() {
				@Override
				public void onDownloadStart(boolean hasDialog) {
					if (pluginListener != null) {
						pluginListener.onStart();
					}
				}
				
				@Override
				public void onDownloadProgress(boolean hasDialog, int progress) {
					if (pluginListener != null) {
						pluginListener.onProgress(progress);
					}
				}

				@Override
				public void onDownloadPause(boolean hasDialog, int progress) {
					if (pluginListener != null) {
						pluginListener.onProgress(progress);
					}
				}

				@Override
				public void onDownloadResume(boolean hasDialog, int progress) {
					if (pluginListener != null) {
						pluginListener.onProgress(progress);
					}
				}
				
				@Override
				public void onDownloadSucess(boolean hasDialog, String fileName, Bundle extra) {
					// onFinish gets 0 for success and -1 for failure.
					if (pluginListener != null) {
						pluginListener.onFinish(0);
					}
				}
				
				@Override
				public void onDownloadFailed(boolean hasDialog, Bundle extra) {
					if (pluginListener != null) {
						pluginListener.onFinish(-1);
					}
				}				
			};
			
			QBDownloadManager.getInstance().registerQBDownloadListener(downloadListener);
		}
	}

	/**
	 * Unlike the download listener, this field is not cleared by reset, so a second init after
	 * reset does not register it again.
	 */
	void registerInstallListener() {
		if (installListener != null) {
			return;
		}
		QBInstallListener listener = new QBInstallListener() {

			@Override
			public boolean onInstalling() {
				return false;
			}

			@Override
			public boolean onUninstallFinished() {
				return false;
			}

			@Override
			public boolean onInstallFinished() {
				// The intent is launched before the close flag is checked, so the opened activity
				// starts even when the plugin is then asked to close; returning true reports the
				// event as handled.
				launchIntent(context);		
				closeIfInstalled();
				return true;
			}
			
		};
		installListener = listener;
		QBDownloadManager.getInstance().registerQBInstallListener(listener);
	}
	
	@Override
	public int init(Context context, DownloadListener2 listener, Bundle extra) {
		this.context = context;
		pluginListener = listener;
		
		registerDownloadListener();		
		registerInstallListener();
		return 0;
	}

	/**
	 * A non-null argument must be an Intent, or the cast throws ClassCastException.
	 */
	@Override
	public void setOpenIntent(Object intent) {
		if (intent != null) {
			this.installIntent = (Intent) intent;
		} else {
			this.installIntent = null;
		}
	}

	@Override
	public int onBarCreated(Context context, Bundle params, View embed) {
		return -1;
	}

	@Override
	public String getTargetPackage() {
		return "com.tencent.mtt";
	}

	@Override
	public int onBarClick(Context context, Bundle params) {
		// params must not be null. The result is 0 when the app is already installed, otherwise
		// whatever startDownload returns.
		String appName = params.getString("param_key_positionid");
		String url = params.getString("param_key_featureid");
		String fileName = params.getString("param_key_functionid");
		boolean isInstalled = isInstalled(context);
		int result = 0;
		if (isInstalled) {
			launchIntent(context);
		} else {
			result = QBDownloadManager.getInstance().startDownload(context, appName, url, fileName, params);
		}			
		return result;
	}

	@Override
	public void onBarShown(int progress) {
		
	}

	@Override
	public boolean isDownloading() {
		return QBDownloadManager.getInstance().isQBDownloading();
	}
	
	@Override
	public int getDownloadProgress() {
		return QBDownloadManager.getInstance().getQBDownloadProgress();
	}

	@Override
	public void onAction(Integer event, Object param1, Object param2) {
		
	}

	@Override
	public boolean isDownloadComplete() {
		return false;
	}

	@Override
	public boolean isInstalled(Context context) {
		// Flags of 0 request only basic package info, which is enough to tell whether the package
		// exists.
		return isPackageInstalled(getTargetPackage(), context, 0);
	}

	@Override
	public void reset() {
		if (downloadListener != null) {
			QBDownloadManager.getInstance().unregisterQBDownloadListener(downloadListener);
		}
		installIntent = null;
		downloadListener = null;
		context = null;
	}

	@Override
	public PluginViewInfo getViewInfo() {
		return null;
	}
	
	/**
	 * Does nothing until setOpenIntent has stored an intent; a failed start is printed and
	 * swallowed.
	 */
	private void launchIntent(Context context) {
        try {
            if (installIntent != null) {
                context.startActivity(installIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
	}
	
	private void closeIfInstalled() {
	     if (installIntent != null) {
	            // The close request comes from a boolean extra on the open intent, which defaults
	            // to false.
	            boolean closeIfInstalled = installIntent.getBooleanExtra(
                        "param_key_installed_close", false);
	            if (closeIfInstalled && pluginListener != null) {
	                pluginListener.requestClose();
	            }
	       }
	}
	
    /**
     * Returns false for a null context or an empty name, and when the lookup throws, as
     * getPackageInfo does with NameNotFoundException for a package that is not installed.
     */
    public static boolean isPackageInstalled(String packageName, Context context, int flag) {
        boolean isInstalled = false;
        if (context != null && !TextUtils.isEmpty(packageName)) {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = null;
            try {
                packageInfo = pm.getPackageInfo(packageName, flag);
            } catch (Exception e) { }
            if (packageInfo != null) {
                isInstalled = true;
            }
        }
        return isInstalled;
    }
}
