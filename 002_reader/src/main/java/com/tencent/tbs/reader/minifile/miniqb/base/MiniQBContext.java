/*
 * Keeps one process-wide MiniQBContext, created lazily under the class lock. It holds the
 * application context, the host package name and a ProxyInvoker; getAppContext returns null until
 * init runs.
 */
package com.tencent.tbs.reader.minifile.miniqb.base;

import android.content.Context;

import com.tencent.tbs.reader.minifile.filereader.ReaderSettings;

/**
 * 文件功能: 管理类，负责MiniQBContext的全局唯一实例
 */

public class MiniQBContext {

    public static synchronized MiniQBContext getInstance() {
        if (instance == null) {
            instance = new MiniQBContext();
        }
        return instance;
    }

    public void init(Context context, ClassLoader tbsShellLoader, String targetPackageName) {
        // The invoker is built only on the first init, so later inits keep the first class loader
        // but refresh the context, the reader settings and the package name.
        if (proxy == null) {
            proxy = new ProxyInvoker(tbsShellLoader);
        }
        appContext = context.getApplicationContext();
        ReaderSettings.getInstance().init(appContext);
        hostPackage = targetPackageName;
    }

    public Object getProxyInstance () {
        return proxy != null ? proxy.getService() : null;
    }

    public Context getAppContext() {
        return appContext;
    }

    Context appContext;

    ProxyInvoker proxy = null;

    static MiniQBContext instance = null;

    String hostPackage;
}
