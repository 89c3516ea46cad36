/*
 * Builds debug-menu entries for web apps unpacked by hand into a zipapp folder under the app's
 * external files directory. Scanning lists each subdirectory, reads its zipAppConfig.json with
 * Gson into a ZipApp, and skips folders without that file. Clicking an entry opens the app's
 * index.html in a multi-window widget. The path helpers all build on the same base directory, so
 * the widget id chosen on click also names the folder that gets loaded.
 */
package com.tencent.wework.common.web.zipApp

import android.content.Intent

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import com.google.gson.Gson
import com.tencent.wework.common.utils.WwLog
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.common.web.multiWindows.MultiWindows
import com.tencent.wwl.utils.ActivityResult
import com.tencent.wework.setting.model.ClickDebugItem
import java.io.File
import kotlin.math.absoluteValue

object ZipAppDebug {
    private const val TAG = "ZipAppDebug"

    private const val zipAppConfigFileName = "zipAppConfig.json"
    /**
     * Computed once, when the object is first used.
     */
    private val debugZipAppDir = "${WwUtil.APPLICATION_CONTEXT.getExternalFilesDir(null)}${File.separator}zipapp"

    fun getZipAppDebugItemList(): List<ClickDebugItem> {
        WwLog.i(TAG, "debugZipAppDir : ", debugZipAppDir)
        return getZipAppList().map { app ->
            object : ClickDebugItem(app.appName) {
                override fun onClick(currentActivity: Activity?) {
                    // Without an agentId the id comes from the app name's hash, so the same name
                    // always opens the same widget and the same directory.
                    val widget = if (app.agentId.isEmpty()) {
                        "${app.appName.hashCode().absoluteValue}"
                    } else {
                        app.agentId
                    }
                    // The index path is built from the widget id, so the app's folder must be
                    // named after its agentId or, without one, after the hash value.
                    val windowExtra = MultiWindows.WindowExtra(
                        widget,
                        getDebugZipAppIndexPath(widget),
                        app.showAppBar
                    )

                    // The click must come from a FragmentActivity; a null or any other Activity
                    // makes this cast throw.
                    MultiWindows.startWidget(
                        widget, windowExtra, currentActivity as FragmentActivity,
                        object : ActivityResult.OnActivityResult {
                            override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
                                // The debug widget's result is not used.
                            }
                        })
                }
            }
        }
    }

    /**
     * Has no trailing separator, so it is a prefix of every path produced below.
     */
    fun getDebugZipAppFrefix(): String {
        return "file://$debugZipAppDir"
    }

    /**
     * For example, agentId "1000" gives "<debugZipAppDir>/1000".
     */
    fun getDebugZipAppPath(agentId: String): String {
        return "$debugZipAppDir${File.separator}$agentId"
    }

    fun getDebugZipAppIndexPath(agentId: String): String {
        return "file://${getDebugZipAppPath(agentId)}${File.separator}index.html"
    }

    fun getDebugZipAppStoragePath(agentId: String): String {
        return "${getDebugZipAppPath(agentId)}${File.separator}wxlocal_storage"
    }

    private fun getZipAppList(): List<ZipAppManager.ZipApp> {
        return transContainerToZipAppList()
    }

    private fun transContainerToZipAppList(): List<ZipAppManager.ZipApp> {
        return scanContainer().run {
            val gson = Gson()
            map {
                // Only the folder's top level is searched, so a config file in a nested folder is
                // not found.
                it.listFiles().filter { file ->
                    file.name == zipAppConfigFileName
                }.let { files ->
                    if (files.isNotEmpty()) {
                        val file = files[0]
                        // `use` closes the stream even if parsing throws; an empty file makes Gson
                        // return null, and that app is then dropped by filterNotNull.
                        file.inputStream().use { inputStream ->
                            gson.fromJson(inputStream.reader().readText(), ZipAppManager.ZipApp::class.java)
                        }?.apply {
                            // Fall back to the parent of the app's directory when no container is configured
                            if (container.isEmpty()) {
                                // `it.parent` is debugZipAppDir itself.
                                container = it.parent
                            }
                        }
                    } else null
                }
            }.filterNotNull()
        }
    }

    private fun scanContainer(): List<File> {
        return File(debugZipAppDir).run {
            if (!exists()) {
                // On the first run the folder is created and no apps are listed until folders are
                // copied into it.
                mkdirs()
                return emptyList()
            }
            // Plain files at the top level are ignored.
            listFiles().filter {
                it.isDirectory
            }
        }
    }
}
