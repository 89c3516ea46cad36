/*
 * Downloads, unpacks and locates offline web apps shipped as zip archives, with one directory per
 * app under the current profile's zipapp folder. downloadOfflineApp compares the item's file id
 * with the id stored in a per-app SharedPreferences file and returns early when nothing changed.
 * Otherwise it starts the transfer, and on success unpacks on a background thread through
 * unzipAndCheckOfflineApp, which clears old contents, unzips and makes sure index.html sits at the
 * app root. Progress and every outcome are broadcast by callbackDownloadEvent on one topic, and
 * the new id is saved only after a good unpack. getWindowExtra and getZipAppConfig later read the
 * unpacked directory to describe the window that opens the app.
 */
package com.tencent.wework.common.web.zipApp

import android.content.Context
import android.os.Bundle

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.tencent.wework.common.utils.FileUtil
import com.tencent.wework.common.utils.WwLog
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.common.utils.ZipUtil
import com.tencent.wework.common.web.multiWindows.MultiWindows
import com.tencent.wework.setting.model.AppItemData
import com.tencent.weworklocal.common.model.FileUpAndDownLoadEngine
import com.tencent.weworklocal.foundation.logic.Application
import com.tencent.weworklocal.foundation.logic.Profile

import java.io.File
import java.io.FileInputStream
import java.io.InputStreamReader

/**
 * As a Kotlin object, profile and zipAppDir are computed once on first access, so a later profile
 * switch does not move the root directory.
 */
object ZipAppManager {
    private const val TAG = "ZipApp"
    private const val zipAppConfigFileName = "zipAppConfig.json"

    /**
     * Message codes that listeners use to tell a progress step from a final result on the same
     * topic.
     */
    const val EVENT_MSGCODE_PROGRESS_CHANGE = 0
    const val EVENT_MSGCODE_DOWNLOAD_COMPLETED = 1

    const val EVENT_TOPIC_ZIPAPP_DOWNLOAD = "EVENT_TOPIC_ZIPAPP_DOWNLOAD"
    const val ZIPAPP_DOWNLOAD_KEY_FILEID = "fileId"
    const val ZIPAPP_DOWNLOAD_KEY_ERRORCODE = "errorCode"
    const val ZIPAPP_DOWNLOAD_KEY_FINISHED = "finished"
    const val ZIPAPP_DOWNLOAD_KEY_TOTAL = "total"
    const val NO_NEED_DOWNLOAD = "noNeedDownload"
    /**
     * Subdirectory name that survives re-unpacking, because the cleanup step in
     * unzipAndCheckOfflineApp skips it.
     */
    const val ZIPAPP_RES_STORAGE = "wxlocal_storage"

    /**
     * Used as the key inside each app's preferences file; the file itself is named after the
     * appOpenId.
     */
    private const val sharedPreferencesName = "offlineAppFileid"
    val profile: Profile = Application.getInstance().GetProfileManager().GetCurrentProfile()
    /**
     * For example, if profile.path() is /p, app 42 unpacks into /p/zipapp/42 and its archive is
     * /p/zipapp/42.zip.
     */
    val zipAppDir = profile.path() + File.separator + "zipapp"

    /**
     * Returns true whenever the stored id differs. The default is "", so an app that was never
     * downloaded counts as needing an update, and so does a null item id.
     */
    fun isOfflineAppNeedUpdate(item: AppItemData): Boolean {
        val preferences = WwUtil.APPLICATION_CONTEXT.getSharedPreferences(
            item.appOpenId.toString(),
            Context.MODE_PRIVATE
        )
        val offlineAppFileId = preferences.getString(sharedPreferencesName, "")
        return item.offlineAppFileid != offlineAppFileId
    }

    /**
     * errorCode values used in this object: 0 for success, 1 for "not an offline app", 2 for a
     * failed unpack, and otherwise the download engine's own code passed through.
     */
    fun callbackDownloadEvent(
        msgCode: Int, fileId: String, errorCode: Int, finished: Int, total: Long
    ) {
        val data = Bundle().apply {
            putString(ZIPAPP_DOWNLOAD_KEY_FILEID, fileId)
            putInt(ZIPAPP_DOWNLOAD_KEY_ERRORCODE, errorCode)
            putInt(ZIPAPP_DOWNLOAD_KEY_FINISHED, finished)
            putLong(ZIPAPP_DOWNLOAD_KEY_TOTAL, total)
        }
        WwUtil.getEventCenter().dispatchEvent(
            EVENT_TOPIC_ZIPAPP_DOWNLOAD, msgCode, 0, 0, data
        )
    }

    fun downloadOfflineApp(item: AppItemData) {
        // Still sends a completion event, with errorCode 1, so a listener waiting for completion
        // is not left hanging.
        if (item.offlineAppFileid.isNullOrEmpty()) {
            WwLog.i(TAG, "downloadOfflineApp: not a offlineApp : ", item.appName)
            callbackDownloadEvent(EVENT_MSGCODE_DOWNLOAD_COMPLETED, item.offlineAppFileid ?: "", 1, 0, 0)
            return
        }

        val indexFile = File(getZipAppIndexPath(item.appOpenId.toString()))
        // Both checks are needed: a matching id alone is not enough if index.html was deleted from
        // the app directory.
        if (!isOfflineAppNeedUpdate(item) && indexFile.exists()) {
            WwLog.i(TAG, "downloadOfflineApp: offlineApp already download and index file exist : ", item.appName)
            callbackDownloadEvent(
                EVENT_MSGCODE_DOWNLOAD_COMPLETED, item.offlineAppFileid, 0, 0, 0
            )
            return
        }

        // The archive sits beside the app directory rather than inside it, so clearing the
        // directory before unpacking does not delete it.
        val filePath = getZipAppPath(item.appOpenId.toString()) + ".zip"
        WwLog.i(TAG, "downloadOfflineApp start, filePath : ", filePath)
        FileUpAndDownLoadEngine.getSingleInstance().startFileDownload(
            item.offlineAppFileid,
            101,
            0,
            filePath,
            null,
            null,
            null,
            null,
            object : FileUpAndDownLoadEngine.IFileDownloadCallBack {
                override fun onProgressChanged(fileId: String, finished: Int, total: Int) {
                    callbackDownloadEvent(
                        EVENT_MSGCODE_PROGRESS_CHANGE, fileId, 0, finished, item.offlineAppSize
                    )
                }

                override fun onDownloadCompleted(fileId: String, errorCode: Int) {
                    if (errorCode == 0) {
                        // Unpacking and copying run on a new thread, so this callback returns at
                        // once; the completion events below are dispatched from that thread.
                        Thread {
                            WwLog.i(TAG, "downloadOfflineApp : download success : ", item.appName)
                            val unZipOK = unzipAndCheckOfflineApp(item, filePath)
                            WwLog.i(TAG, "downloadOfflineApp : unZipOK : ", unZipOK)
                            if (unZipOK) {
                                val preferences = WwUtil.APPLICATION_CONTEXT.getSharedPreferences(
                                    item.appOpenId.toString(), Context.MODE_PRIVATE
                                )
                                val editor = preferences.edit()
                                editor.putString(sharedPreferencesName, item.offlineAppFileid)
                                // commit writes synchronously, so the new id is stored before
                                // listeners hear of the completion.
                                editor.commit()
                                callbackDownloadEvent(
                                    EVENT_MSGCODE_DOWNLOAD_COMPLETED, fileId, 0, 0, 0
                                )
                            } else {
                                // The stored id is left unchanged here, so isOfflineAppNeedUpdate
                                // stays true and the next call downloads again.
                                callbackDownloadEvent(
                                    EVENT_MSGCODE_DOWNLOAD_COMPLETED, fileId, 2, 0, 0
                                )
                            }
                        }.start()
                    } else {
                        WwLog.e(TAG, "downloadOfflineApp : download failed : ", item.appName)
                        callbackDownloadEvent(EVENT_MSGCODE_DOWNLOAD_COMPLETED, fileId, errorCode, 0, 0)
                    }
                }
            }
        )
    }

    fun unzipAndCheckOfflineApp(item: AppItemData, zipPath: String): Boolean {
        WwLog.i(TAG, "unzipAndCheckOfflineApp, zipPath : ", zipPath)
        val file = File(zipPath)
        // A missing archive returns false, which the caller reports as errorCode 2.
        if (!file.exists()) { return false }

        val dirPath = getZipAppPath(item.appOpenId.toString())
        val dirFile = File(dirPath)
        // With maxDepth(1) the walk yields the directory itself plus its direct children, which is
        // why the filter below excludes dirFile.
        val fileTree = dirFile.walk().maxDepth(1)
        // Every entry the walk yields below the app directory, except ones named ZIPAPP_RES_STORAGE,
        // goes to deleteDirIncludedFiles before unpacking.
        fileTree.filter { it != dirFile && it.name != ZIPAPP_RES_STORAGE }.forEach { FileUtil.deleteDirIncludedFiles(it) }

        WwLog.i(TAG, "unzip zipapp : ", item.appOpenId, item.appName)
        // The first attempt uses an empty charset argument. If it throws, the archive is unpacked
        // again with GBK. An exception from that second attempt counts as a failed unpack.
        val unZipOK = try {
            ZipUtil.unZipFolder(zipPath, dirPath, "")
        } catch (e: Exception) {
            WwLog.w(TAG, "unzip folder failed, will change to GBK charset")
            try {
                ZipUtil.unZipFolder(zipPath, dirPath, "GBK")
            } catch (e2: Exception) {
                false
            }
        }
        if (!unZipOK) {
            WwLog.e(TAG, "unZipFolder failed")
            return false
        }

        // index.html 放在一级目录，不需要拷贝
        val indexPath = getZipAppIndexPath(item.appOpenId.toString())
        // An index.html at the root means the archive already has the expected layout.
        if (File(indexPath).exists()) { return true }

        // 如果 index.html 没有放在根目录，需要将 index.html 所在目录里的文件全部拷贝到一级目录
        File(dirPath).list()?.forEach {
            val path = dirPath + File.separator + it
            val file = File(path)
            // Only one level down is searched, and the first matching subdirectory in list() order
            // wins. For example, dir/dist/index.html makes the contents of dist move up into dir.
            if (file.exists() && file.isDirectory) {
                // 符合条件，在选择的路径下查找 index.html 文件
                val path2 = path + File.separator + "index.html"
                if (File(path2).exists()) {
                    // 找到文件后，开始移动文件
                    return if (FileUtil.moveDir(path, dirPath)) {
                        true
                    } else {
                        WwLog.e(TAG, "find index.html but move failed")
                        false
                    }
                }
            }
        }
        // Reached when list() returned null or when no direct subdirectory holds an index.html.
        WwLog.w(TAG, "cannot find index.html")
        return false
    }

    fun getZipAppPath(agentId: String): String {
        return zipAppDir + File.separator + agentId
    }

    /**
     * Builds the path from the container root with its file prefix, not from zipAppDir, so the
     * result is a loadable URL rather than a plain file path.
     */
    fun getZipAppPathWithFilePrefix(agentId: String): String {
        return ZipAppContainerUtil.getContainerRootWithFilePrefix() + File.separator + agentId +
                File.separator + "index.html"
    }

    fun getZipAppIndexPath(agentId: String): String {
        return getZipAppPath(agentId) + File.separator + "index.html"
    }

    fun getZipAppStoragePath(agentId: String): String {
        return getZipAppPath(agentId) + File.separator + ZIPAPP_RES_STORAGE
    }

    fun getWindowExtra(agentId: String, url: String): MultiWindows.WindowExtra {
        // An empty url falls back to the app's index.html under the container root, the same value
        // getZipAppPathWithFilePrefix builds.
        val realUrl = url.ifEmpty {
            ZipAppContainerUtil.getContainerRootWithFilePrefix() + File.separator + agentId +
                    File.separator + "index.html"
        }
        val zipAppConfig = getZipAppConfig(agentId)
        // showAppBar is passed on as a string, and is "" when the app has no config file.
        val windowExtra = MultiWindows.WindowExtra(
            agentId,
            realUrl,
            zipAppConfig?.showAppBar ?: ""
        )

        WwLog.i(TAG, "getWindowExtra : ", windowExtra)
        return windowExtra
    }

    private fun getZipAppConfig(agentId: String): ZipApp? {
        val dir = getZipAppPath(agentId)
        val path = File(dir)
        if (!path.exists()) { return null }
        // findLast takes the last entry with the config name; listFiles returns null when the path
        // is not a directory, and then no config is read.
        val zipAppConfigFile = path.listFiles()?.findLast {
            it.name == zipAppConfigFileName
        }
        val gson = Gson()
        val zipApp: ZipApp? = zipAppConfigFile?.let {
            // use closes the stream after the whole file is read into one string for Gson.
            FileInputStream(zipAppConfigFile).use { stream ->
                gson.fromJson(InputStreamReader(stream).readText(), ZipApp::class.java)
            }
        }
        return zipApp
    }

    /**
     * Every property has a default, so Kotlin also generates a no-argument constructor. Of these
     * fields, only showAppBar is read in this object.
     */
    data class ZipApp(
        @SerializedName("agentId") var agentId: String = "",
        @SerializedName("appName") var appName: String = "",
        @SerializedName("container") var container: String = "",
        @SerializedName("index") var index: String = "index.html",
        @SerializedName("openType") var openType: String = "0",
        @SerializedName("showAppBar") var showAppBar: String = "false",
    )
}
