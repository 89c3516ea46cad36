/*
 * Loads SDK dex paths into per-group DexClassLoaders and copies native libraries into the internal
 * lib directory. Each group name owns one DexClassLoader, created by newGroup from its first path.
 * Later paths are appended through the reflective addDexPath call, and classLoaderPaths records
 * what each loader holds so repeats skip that call. When appending fails, the group is dropped
 * from both maps, so the next request builds a new loader. Native libraries are tracked separately
 * in soSet under its own lock.
 */
package com.tencent.wework.hotload

import android.util.Log
import com.tencent.wework.common.thread.Threads
import com.tencent.wework.common.utils.FileUtil
import com.tencent.wework.common.utils.WwLog
import com.tencent.wework.launch.WwApplication
import dalvik.system.DexClassLoader
import java.io.File
import java.util.Arrays

object DLLoader {

    const val TAG = "DLLoader"
    /**
     * Native search path for the class loaders: DLConstant.LIB_DIR and the internal lib dir joined
     * by File.pathSeparator, the second being where loadSo copies libraries.
     */
    private val LIB_PATH = "${DLConstant.LIB_DIR}${File.pathSeparator}${FileUtil.getInternalLibDir()}/"
    private val CACHE_PATH = DLConstant.SDK_DIR
    private val mainClassLoader = WwApplication::class.java.classLoader
    private val classLoaderMap = HashMap<String, DexClassLoader>()
    /**
     * Dex paths already added to each group's loader; always changed together with classLoaderMap
     * under its lock.
     */
    private val classLoaderPaths = HashMap<String, MutableSet<String>>()
    /**
     * Library names loadSo has finished; a name is added only after the copy and, when requested,
     * the load succeeded.
     */
    private val soSet = HashSet<String>()

    /**
     * 加载sdk 不做异步处理，调用方自己处理
     * @param group 同组的sdk类加载器在一个classloader中
     * @param path sdk的路径
     */
    fun loadSdk(group: String, path: String, callback: IDLLoaderCallback) {
        synchronized(classLoaderMap) {
            // 复用已有的路径
            val classLoader = classLoaderMap[group]
            // The first path for a group creates the loader; a path already recorded succeeds
            // without touching the loader.
            if (classLoader == null) {
                newGroup(group, path)
                callback.onSuccess()
            } else if (classLoaderPaths[group]!!.contains(path)) {
                callback.onSuccess()
            } else {
                if (addPathInClassloader(path, classLoader)) {
                    classLoaderPaths[group]!!.add(path)
                    callback.onSuccess()
                } else {
                    callback.onFail(14, "Add path in classloader failed")
                    // Dropping the group means the next request for it starts a fresh loader from
                    // its own path alone, without the paths added earlier.
                    classLoaderMap.remove(group)
                    classLoaderPaths.remove(group)
                }
            }
        }
    }

    /**
     * 加载sdk并创建实例
     */
    fun loadSdk(req: DLLoadSdkReq<*>, path: String, callback: IDLLoaderCallback) {
        synchronized(classLoaderMap) {
            // 复用已有的路径, 从classloaderMap去实例
            val group = req.name

            var cls = classLoaderMap[group]
            if (cls == null) {
                cls = newGroup(group, path)
                realLoadSdk(cls, callback, req)
            } else if (classLoaderPaths[group]!!.contains(path) || addPathInClassloader(path, cls)) {
                classLoaderPaths[group]!!.add(path)
                realLoadSdk(cls, callback, req)
            } else {
                callback.onFail(14, "Add path in classloader failed")
                classLoaderMap.remove(group)
                classLoaderPaths.remove(group)
            }
        }
    }

    /**
     * Loads the class synchronously but creates the instance in a runnable posted to the main
     * thread, which reports onSuccess or onFail(10). Codes 8, 7 and 233 cover only the steps
     * before that runnable is posted.
     */
    private fun realLoadSdk(classLoader: DexClassLoader, callback: IDLLoaderCallback, req: DLLoadSdkReq<*>) {
        try {
            WwLog.log(Log.INFO, TAG, "Load class ${req.implName}")
            val implName = req.implName
            if (implName.isEmpty()) {
                callback.onFail(8, "Impl is empty")
                return
            }
            val targetCls = classLoader.loadClass(implName)
            WwLog.log(Log.INFO, TAG, "Class loaded $implName")
            Threads.runOnMainThread(Runnable {
                WwLog.log(Log.INFO, TAG, "Before create instance")
                val instance: Any? = createInstance(targetCls, req)
                WwLog.log(Log.INFO, TAG, "Create instance ok = ${instance != null}, class name = ${req.implName}")
                if (instance != null) {
                    callback.onSuccess(instance)
                } else {
                    callback.onFail(10, "New instance failed")
                }
            })
        } catch (e: ClassNotFoundException) {
            WwLog.log(Log.ERROR, TAG, "Class not found: ${req.name}")
            callback.onFail(7, "Class not found")
        } catch (e: Exception) {
            WwLog.log(Log.ERROR, TAG, "Unknown Exception ${e.localizedMessage}")
            callback.onFail(233, "Unknown error when loading")
        }
    }

    /**
     * Uses the public constructor whose parameter types match req.classes exactly and passes
     * req.objects. When none matches, it logs each available constructor's parameter types and
     * returns null, as it does for any other exception.
     */
    internal fun createInstance(clazz: Class<*>, req: DLLoadSdkReq<*>): Any? {
        var result: Any?
        try {
            val construct = clazz.getConstructor(*req.classes)
            result = construct.newInstance(*req.objects)
            return result
        } catch (e: NoSuchMethodException) {
            WwLog.log(Log.ERROR, TAG, "Constructor error!")
            val list = clazz.constructors
            for (construct in list) {
                WwLog.log(Log.INFO, TAG, Arrays.toString(construct.parameterTypes))
            }
        } catch (e: Exception) {
            WwLog.log(Log.ERROR, TAG, "New Instance failed, msg = ${e.localizedMessage}")
        }
        return null
    }

    /**
     * "classLoaderMap"外部不可见
     */
    private fun newGroup(group: String, path: String): DexClassLoader {
        // The loader's parent is the application's class loader, so classes are resolved there
        // first; optimized dex output goes to CACHE_PATH.
        val classLoader = DexClassLoader(path, CACHE_PATH, LIB_PATH, mainClassLoader)
        classLoaderMap[group] = classLoader
        classLoaderPaths[group] = HashSet<String>()
        val paths = classLoaderPaths[group]!!
        paths.add(path)
        return classLoader
    }

    fun loadSo(name: String, path: String, preload: Boolean, callback: IDLLoaderCallback) {
        synchronized(soSet) {
            // A name recorded earlier without preload still counts, so a later preload call
            // returns success without calling System.loadLibrary.
            if (soSet.contains(name)) {
                callback.onSuccess()
                return@loadSo
            }
            // System.mapLibraryName turns a name like "foo" into the platform file name,
            // "libfoo.so" on Android, which is the file loadLibrary searches for.
            if (!FileUtil.copyFile(path, "${FileUtil.getInternalLibDir()}/${System.mapLibraryName(name)}")) {
                WwLog.log(Log.WARN, TAG, "Copy failed for $path")
                callback.onFail(9, "Copy failed")
                return@loadSo
            }
            if (preload) {
                try {
                    System.loadLibrary(name)
                } catch (w: UnsatisfiedLinkError) {
                    WwLog.log(Log.ERROR, TAG, "Load Library $name error! Message = ${w.localizedMessage}")
                    callback.onFail(12, "Load Library error")
                    return@loadSo
                }
            }
            soSet.add(name)
            callback.onSuccess()
        }
    }

    private fun addPathInClassloader(path: String, classLoader: DexClassLoader): Boolean {
        try {
            // getMethod finds only public methods, so addDexPath must be public on the running
            // platform; any lookup or invoke failure returns false.
            val method = DexClassLoader::class.java.getMethod("addDexPath", String::class.java)
            method.invoke(classLoader, path)
            return true
        } catch (e: NoSuchMethodException) {
            WwLog.log(Log.ERROR, TAG, "addDexPath method not found!")
        } catch (e: SecurityException) {
            WwLog.log(Log.ERROR, TAG, "Security exception!")
        } catch (e: Exception) {
            WwLog.log(Log.ERROR, TAG, "Invoke addDexPath failed: ${e.localizedMessage}")
        }
        return false
    }

    interface IDLLoaderCallback {
        /**
         * res defaults to 0 for loads that have no result object to pass back.
         */
        fun onSuccess(res: Any? = 0)
        fun onFail(errCode: Int, msg: String)
    }

}
