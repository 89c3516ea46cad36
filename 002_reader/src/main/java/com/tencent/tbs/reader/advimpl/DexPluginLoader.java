/*
 * Adapts the ReaderController interface to a plugin system so that each reader call drives a
 * plugin managed by PluginManager. setTitle must run first: it turns the title into the package
 * key that every PluginManager call uses. Once setCallback has supplied a callback, preparation
 * and download events are passed back through that callback's cursor, selection and text methods.
 * getData then loads a class from a dex file in the plugin directory and creates an instance of
 * it, keeping loaded classes in a static cache.
 */
package com.tencent.tbs.reader.advimpl;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.common.plugin.IQBPluginSystemCallback;
import com.tencent.common.plugin.QBPluginItemInfo;
import com.tencent.common.plugin.QBPluginSystem;
import com.tencent.common.utils.FileUtils;
import com.tencent.common.utils.LogUtils;
import com.tencent.tbs.reader.core.api.ReaderController;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

public class DexPluginLoader implements IQBPluginSystemCallback,
        QBPluginSystem.ILoadPluginCallback, ReaderController {

    /**
     * Shared by every instance and keyed by class name alone, so a class cached from one dex file
     * is returned for the same name whatever path is asked for later.
     */
    private static Map<String, Class<?>> classCache = new HashMap<String, Class<?>>();

    private PluginManager pluginManager;
    private ReaderControllerCallback callback = null;

    private Context context = null;
    private ClassLoader parentLoader = null;

    public DexPluginLoader(Context context, ClassLoader parentLoader) {
        this.context = context;
        this.parentLoader = parentLoader;
        pluginManager = new PluginManager(context);
    }

    /**
     * Null until setTitle runs; every PluginManager call in this class passes it as the plugin
     * key.
     */
    private String pluginPath;

    @Override
    public void setTitle(String title) {
        pluginPath = PluginManager.getPluginPackageName(title);
    }

    @Override
    public void reset() {
        // Passes this object as both the system callback and the load callback, so preparation
        // events arrive at onPrepareFinished and friends and loading arrives at load.
        pluginManager.preparePlugin(pluginPath, this, this, false, false);
    }

    @Override
    public void save() {
        if (callback != null) {
            pluginManager.stopPlugin(pluginPath, this);
        }
    }

    @Override
    public void close() {
        if (callback != null) {
            pluginManager.stopPlugin(pluginPath, this);
        }
        // Clearing the callback after stopping makes later calls no-ops or return defaults (0, ""
        // or null) until setCallback runs again.
        callback = null;
    }

    @Override
    public void setEditable(boolean isEditable) {
        if (callback != null) {
            // Forwards the editable flag as the last argument of loadPlugin; nothing happens
            // without a callback.
            pluginManager.loadPlugin(pluginPath, this, this, isEditable);
        }
    }

    @Override
    public void setCallback(ReaderControllerCallback callback) {
        this.callback = callback;
    }

    @Override
    public int getMode() {
        // Returns PluginManager's status code for the plugin, or 0 when no callback is set.
        return callback != null ? pluginManager.getPluginStatus(pluginPath)
                : 0;
    }

    @Override
    public Object getData() {
        // The callback's selected text names the dex file and its text names the class, which is
        // looked up in the cache first.
        return callback != null ? instantiatePluginClass(getPluginDirectory(),
                callback.getSelectedText(), callback.getText(), true) : null;
    }

    @Override
    public String getPath() {
        return callback != null ? pluginManager.getPluginDir(pluginPath) : "";
    }

    @Override
    public void onPrepareFinished(final String strURL,
            QBPluginItemInfo pluginItem, final int resultCode, final int errCode) {
        if (callback != null) {
            // A result code of 0 counts as success and resets the cursor to 0; any other result
            // passes errCode through deleteChars unless errCode is 3010, which is ignored.
            if (resultCode == 0) {
                callback.setCursor(0);
            } else if (errCode != 3010) {
                callback.deleteChars(errCode);
            }
        }
    }

    public void onPrepareStart(String strURL) {
        if (callback != null) {
            callback.clear();
        }
    }

    public void onDownloadCreateed(String strURL, String strFileName) {
    }

    public void onDownloadStart(String strURL, int dwTotal) {
        if (callback != null) {
            // Reports the total download size through the selection end; onDownloadProgress
            // reports the current count through the selection start.
            callback.setSelectionEnd(dwTotal);
        }
    }

    public void onDownloadProgress(String strURL, int lastId, int dwCur) {
        if (callback != null) {
            callback.setSelectionStart(dwCur);
        }
    }

    public void onDownloadSuccessed(String strURL, String strFullPath) {
    }

    public void onNeedDownloadNotify(String pkgName, boolean isWifi) {
    }

    public int load(String pkgName, QBPluginItemInfo item, int flag) {
        // Returns 0 when the plugin's dex file checks out and 1 when it does not.
        return checkPluginFile(getPluginDirectory(), getPluginClassName());
    }

    /**
     * 校验插件的正确性
     */
    int checkPluginFile(String path, String name) {
        File file = new File(path, name);
        // Because && short-circuits, no class loader is built when the file is missing; either
        // failure gives 1.
        return file.exists()
                && createDexClassLoader(context, path, name) != null ? 0 : 1;
    }

    String getPluginDirectory() {
        return callback != null ? pluginManager.getPluginDir(pluginPath) : "";
    }

    String getPluginClassName() {
        return callback != null ? callback.getSelectedText() : "";
    }

    /**
     * 加载dex jar中的类
     */
    private DexClassLoader createDexClassLoader(Context context, String path,
            String file) {
        DexClassLoader classLoader = null;
        // Returns null without a context, and also when the output directory cannot be obtained.
        if (context == null)
            return classLoader;

        Context app = context.getApplicationContext();
        // Private app directory (mode 0) that DexClassLoader uses as its optimized-dex output
        // directory.
        File filesDir = app.getDir("dynamic_jar_output", 0);
        if (filesDir == null)
            return classLoader;

        // With an empty path the dex file is looked for inside the output directory, for example
        // "dynamic_jar_output/x.jar" for file "x.jar".
        File dexPath = TextUtils.isEmpty(path) ? new File(filesDir, file)
                : new File(path, file);
        LogUtils.d("mttlocalcheck", "[getDexClassLoader] dexFile path:"
                + dexPath.getAbsolutePath());

        try {
            String libPath = FileUtils.getNativeLibraryDir(app);
            LogUtils.d("mttlocalcheck", "libPath:" + libPath);
            // A new loader is built on every call, with native libraries from the app's library
            // directory and parentLoader as parent; any exception is logged and yields null.
            classLoader = new DexClassLoader(dexPath.getAbsolutePath(),
                    filesDir.getAbsolutePath(), libPath, parentLoader);
        } catch (Exception e) {
            LogUtils.d("mttlocalcheck", "[getDexClassLoader] " + file
                    + " failed");
            e.printStackTrace();
        }
        return classLoader;
    }

    /**
     * 返回插件类的实例
     */
    Object instantiatePluginClass(String path, String pkgName, String type,
            boolean b) {
        // Uses the context from ContextProvider rather than the one given to the constructor, and
        // builds a loader even when the class then comes from the cache.
        ClassLoader classLoader = createDexClassLoader(
                com.tencent.tbs.reader.core.util.ContextProvider.getInstance().getContext(), path, pkgName);
        Class<?> c = null;
        // The flag b turns both the cache lookup and the cache store on or off.
        if (b) {
            c = classCache.get(type);
        }
        if (c == null && classLoader != null) {
            try {
                LogUtils.d("mttlocalcheck", "getDexClassInstance classLoader:"
                        + classLoader.toString() + " classPath:" + type);
                c = classLoader.loadClass(type);
                if (b && c != null) {
                    classCache.put(type, c);
                }
                LogUtils.d("mttlocalcheck", "getDexClassInstance  dexClass:"
                        + type);
            } catch (Exception e) {
                LogUtils.d("mttlocalcheck", "[getDexClass] " + type
                        + " failed");
                e.printStackTrace();
            }
        }
        // The argument list is empty, so parameterTypes becomes an empty array and only
        // constructors with no parameters can match.
        Object[] args = new Object[0];
        if (c == null) {
            return null;
        }
        try {
            Object classInstance = null;
            Class<?>[] parameterTypes = null;
            if (args != null && args.length >= 0) {
                parameterTypes = new Class<?>[args.length];
                for (int i = 0; i < args.length; i++) {
                    Class<?> paramType = args[i].getClass();
                    parameterTypes[i] = paramType;
                }
            }

            @SuppressWarnings("unchecked")
            Constructor<Object>[] constructors = (Constructor<Object>[]) c
                    .getDeclaredConstructors();
            LogUtils.d("mttlocalcheck", "[constructors] " + constructors);
            Constructor<Object> constructor = null;
            if (constructors != null) {
                for (int i = 0; i < constructors.length; i++) {
                    Constructor<Object> pConstructor = constructors[i];
                    Class<?>[] pParameterTypes = pConstructor
                            .getParameterTypes();
                    boolean isMatch = false;
                    // A constructor matches when its parameter count equals the argument count and
                    // each argument type can be assigned to its parameter; with constructors
                    // (Context) and (), the first has length 1, not 0, and is skipped, and the
                    // second matches.
                    if (pParameterTypes == null ? parameterTypes == null
                            : parameterTypes != null
                                    && pParameterTypes.length == parameterTypes.length) {
                        isMatch = true;
                        int pLength = (pParameterTypes != null) ? pParameterTypes.length
                                : 0;
                        for (int j = 0; j < pLength; j++) {
                            if (pParameterTypes[j]
                                    .isAssignableFrom(parameterTypes[j]))
                                continue;
                            isMatch = false;
                            break;
                        }
                    }
                    if (isMatch) {
                        constructor = pConstructor;
                        break;
                    }
                }
            }

            if (constructor != null) {
                // If no declared constructor matches, the result is null.
                classInstance = constructor.newInstance(args);
            }
            return classInstance;
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return null;
    }
}
