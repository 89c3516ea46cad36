/*
 * Helpers for hot-load configs: name-keyed tables of constructor arguments and parameter classes,
 * a major-version comparison, decoding of a module type from the config flag, mapping a config to
 * its jar or so file name, the manifest path and an age check. The scheduler uses getType and
 * mapName to decide how and from where each entry is loaded.
 */
package com.tencent.wework.hotload

import android.util.Log
import com.tencent.wework.common.utils.FileUtil
import com.tencent.wework.common.utils.WwLog
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.login.model.IMctkFunc
import com.tencent.weworklocal.foundation.model.pb.Crtxcgi
import java.util.regex.Pattern

object DLUtil {

    private val TAG = "DLUtil"

    private const val DL_MANIFEST_NAME = "DLManifest"

    // 构造方法对应表
    private val consMap = HashMap<String, Array<Any>>()
    /**
     * Returns an empty array when the name has no entry.
     */
    fun getConstructor(name: String): Array<Any> {
        return consMap[name] ?: emptyArray()
    }

    // 构造方法需要的类对应表
    private val clsMap = HashMap<String, Array<Class<*>>>().apply {
        // The "mctk_dx" module's constructor takes one IMctkFunc parameter.
        this["mctk_dx"] = arrayOf<Class<*>>(IMctkFunc::class.java)
    }

    fun getClasses(name: String): Array<Class<*>> {
        return clsMap[name] ?: emptyArray()
    }

    /**
     * Compared against the difference of the two arguments of checkOutdated, so it shares their
     * unit.
     */
    private val MAX_EXPIRED_TIME = 864000000L

    private val pattern = Pattern.compile("\\.")
    /**
     * Compares only the first dot-separated segment: "3.1.0" and "3.2" match, "3.1" and "4.1" do
     * not.
     */
    fun sameMainVersion(version1: String, version2: String): Boolean {
        val v1Arr = pattern.split(version1)
        val v2Arr = pattern.split(version2)
        if (v1Arr.isNotEmpty() && v2Arr.isNotEmpty()) {
            return v1Arr[0] == v2Arr[0]
        } else {
            WwLog.log(Log.ERROR, TAG,"version check error $version1 : $version2")
            return false
        }
    }

    /**
     * Keeps the low four bits: flag 0x21 gives type 1.
     */
    fun getType(config: Crtxcgi.DLConfig): Int = config.flag and 0xF

    /**
     * Type 0 maps to a jar and type 1 to a so, e.g. name "foo" version 2 gives "foo_v2.jar"; any
     * other type yields an empty string.
     */
    fun mapName(config: Crtxcgi.DLConfig, fullPath: Boolean): String {
        val type = getType(config)
        val version = config.version
        val name = config.name
        var ret = ""
        when(type) {
            0 -> {
                ret = "${name}_v${version}.jar"
                if (fullPath) {
                    ret = "${DLConstant.SDK_DIR}${ret}"
                }
            }
            1 -> {
                ret = "${name}_v${version}.so"
                if (fullPath) {
                    ret = "${DLConstant.SO_DIR}${ret}"
                }
            }
        }
        return ret
    }

    /**
     * Cuts after the first dot but keeps the dot: "a.b.jar" returns "a.", a name without a dot is
     * returned unchanged.
     */
    fun removeSuffix(name: String): String {
        val idx = name.indexOf('.')
        if (idx != -1) {
            return name.substring(0, idx + 1)
        }
        return name
    }

    /**
     * get dynamic load manifest file path
     */
    @Deprecated("store manifest per user")
    fun getDLManifestPath(): String {
        return FileUtil.getDataFilesPath(DL_MANIFEST_NAME).let {
            // The "Sm" suffix gives a separate manifest file when SM crypto is supported.
            if (WwUtil.IWWUTIL_DELEGATE.isSupportSmCrypto()) {
                "${it}Sm"
            } else it
        }
    }

    /**
     * 离线包是否过期
     */
    fun checkOutdated(current: Long, lastUsed: Long): Boolean = current - lastUsed > MAX_EXPIRED_TIME

}
