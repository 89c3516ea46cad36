/*
 * Calls static methods by reflection on classes loaded through a class loader given at
 * construction. invokeStaticMethod loads the class, looks up a public method with the given
 * parameter types, invokes it with no receiver and returns its result; if anything goes wrong, it
 * logs the failure and returns null. getService uses this to call a no-argument getInstance.
 */
package com.tencent.tbs.reader.minifile.miniqb.base;

import android.annotation.SuppressLint;
import android.util.Log;

import com.tencent.tbs.reader.minifile.miniqb.debug.DebugLog;

import java.lang.reflect.Method;

/**
 * 文件功能：根据反射调用Webcore
 */

public class ProxyInvoker {

    private final String tbsShellMiniQBProxyName = "com.tencent.tbs.tbsshell.partner.miniqb.TbsMiniQBProxy";
    private String miniQBProxyName = "com.tencent.tbs.miniqb.TbsMiniQBProxy";
    private String webCoreProxyName = "com.tencent.tbs.tbsshell.WebCoreProxy";
    private String x5WebViewAdapterName = "com.tencent.smtt.webkit.adapter.X5WebViewAdapter";
    private final String coreX5WebViewAdapterName = "com.tencent.tbs.core.webkit.adapter.X5WebViewAdapter";
    private String webSettingsExtensionName = "com.tencent.smtt.webkit.WebSettingsExtension";
    private String statManagerName = "com.tencent.tbs.common.stat.TBSStatManager";
    private String commonBaseName = "com.tencent.tbs.reader.shell.baseMoule.TbsCommonBase";
    private final String serviceFactoryName = "com.tencent.tbs.tbsshell.partner.miniqb.TbsMiniQBServiceFactory";
    private String getInstanceMethodName = "getInstance";
    private final String getServiceMethodName = "getTbsMiniQBService";

    private String clipboardAdapterName = "com.tencent.smtt.webkit.adapter.ClipboardMangerAdapter";
    private final String coreClipboardAdapterName = "com.tencent.tbs.core.partner.clipboard.ClipboardMangerAdapter";

    private String downloadProxyName = "com.tencent.tbs.common.download.qb.QBDownloadProxy";
    private String webViewListName = "com.tencent.smtt.webkit.WebViewList";


    private String serviceProxyName = "com.tencent.smtt.webkit.service.SmttServiceProxy";

    /**
     * Static, so each new ProxyInvoker replaces the loader that every existing invoker uses.
     */
    private static ClassLoader classLoader = null;

    private boolean initialized = false;

    public ProxyInvoker(ClassLoader classLoader) {
        this.classLoader = classLoader;

    }

    /**
     * 调用指定类的静态方法
     *
     * @param className        类名
     * @param methodName       方法名
     * @param parameterClasses 参数类别
     * @param args             参数
     * @return 执行结果
     */
    @SuppressLint("NewApi")
	public Object invokeStaticMethod(String className, String methodName,
			Class<?>[] parameterClasses, Object... args) {

		Object ret = null;

		// process everything with reflect method invocation
		try {

			// A failure in loading, lookup, access or the invoked method itself, which arrives
			// wrapped in an InvocationTargetException, is caught below and yields null. A null
			// result therefore cannot tell a failure apart from a method that returned null.
			Class<?> targetClass = classLoader.loadClass(className);
			Method targetMethod = targetClass.getMethod(methodName,
					parameterClasses);
			targetMethod.setAccessible(true);
			ret = targetMethod.invoke(null, args);

		} catch (Throwable e) {
			DebugLog.log(
					getClass().getSimpleName() + "'" + className
							+ "' invoke method '" + methodName + "' failed" + e);
			Log.e(getClass().getSimpleName(), "'" + className
					+ "' invoke static method '" + methodName + "' failed", e);
		}

		return ret;

	}

    public Object getService() {
        if (classLoader != null) {
            // Passing null as the parameter types makes getMethod look for a no-argument method,
            // and args is an empty array here.
            return invokeStaticMethod(statManagerName, "getInstance", null);
        }
        return null;
    }

}
