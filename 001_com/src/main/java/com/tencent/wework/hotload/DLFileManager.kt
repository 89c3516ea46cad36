/*
 * Downloads a resource file once per file id and passes the result to every caller waiting on it.
 * getResource holds a lock on the class and takes one of three paths. It queues the callback
 * behind a running download, or answers at once when the cached file at the mapped path passes the
 * MD5 check, or registers the callback and starts the engine download on the main thread. On
 * completion, notify answers every queued callback and empties the list, which is what lets a
 * non-empty list mark a download in flight.
 */
package com.tencent.wework.hotload

import android.util.Log
import com.tencent.wework.common.thread.Threads
import com.tencent.wework.common.utils.FileUtil
import com.tencent.wework.common.utils.MD5Util
import com.tencent.wework.common.utils.WwLog
import com.tencent.weworklocal.common.model.FileUpAndDownLoadEngine
import com.tencent.weworklocal.foundation.model.pb.Crtxcgi
import java.io.File

object DLFileManager {
    const val TAG = "DLFileManager"
    /**
     * Waiting callbacks per file id; an empty list means no download is pending for that id. Reads
     * and writes happen under the DLFileManager class lock.
     */
    private val mCallback = HashMap<String, MutableList<IDLDownloadCallback>>()

    /**
     * 下载/资源/文件
     * 资源应该只有一份
     * 同一文件同时只下载一次，下载完之后可以回调多个请求
     * @param config 下载配置
     * @param callback 下载结果的回调 支持多处调用同时下载
     */
    fun getResource(config: Crtxcgi.DLConfig, callback: IDLDownloadCallback) {
        synchronized(DLFileManager::class.java) {
            val fileId = config.fileId
            ensureNotNull(fileId)
            // Example: callers A and B ask for the same id. A finds an empty list, enqueues itself
            // and starts the download; B finds A's entry and only appends, and notify later
            // answers both.
            if (mCallback[fileId]!!.isNotEmpty()) {
                // 正在下载，累加回调
                mCallback[fileId]!!.add(callback)
                return@getResource
            }
            val path = DLUtil.mapName(config, true)
            // 全局唯一，在synchronized下，不存在其他下载在进行
            if (FileUtil.isFileExist(path) && checkInPath(path, config.fileMd5) == 0) {
                // 检查成功可以直接回调
                callback.onResult(config.name)
                return@getResource
            }
            // 本地没有可用文件，同步转异步
            mCallback[fileId]!!.add(callback)
            val t = config.name
            // Progress goes only to the callback of the caller that started the download; callers
            // queued later receive no progress updates.
            val fileCallback = object : FileUpAndDownLoadEngine.IFileDownloadCallBack {
                override fun onProgressChanged(fileId: String?, finishedBytes: Int, totalBytes: Int) {
                    callback.onProgress(finishedBytes.toLong(), totalBytes.toLong())
                }

                override fun onDownloadCompleted(fileId: String?, errCode: Int) {
                    fileId ?: run {
                        WwLog.log(Log.ERROR, TAG, "FileId is null ???")
                        return@onDownloadCompleted
                    }
                    WwLog.log(Log.INFO, TAG, "Download $t success")
                    // A finished download is still checked against the MD5, so a corrupt file is
                    // deleted and becomes code 4 before notify sees it.
                    val result = if (errCode == 0) checkInPath(path, config.fileMd5) else errCode
                    notify(fileId, t, result)
                }
            }
            Threads.runOnMainThread(Runnable {
                FileUpAndDownLoadEngine.getSingleInstance().startFileDownload(
                        config.fileId, 0, config.fileSize, path, config.aesKey, null, null, null, fileCallback
                )
            })
        }
    }

    /**
     * Returns 0 when the file's MD5 matches md5 ignoring case, and refreshes its last-modified
     * time, logging if that fails; otherwise deletes the file and returns 4.
     */
    private fun checkInPath(path: String, md5: String): Int {
        val f = File(path)
        val cacheMd5 = MD5Util.getMD5(f)
        if (!cacheMd5.equals(md5, ignoreCase = true)) {
            WwLog.log(Log.INFO, TAG, "$path not match md5，${cacheMd5} : $md5")
            FileUtil.deleteFile(path)
            return 4
        } else {
            if (!f.setLastModified(System.currentTimeMillis())) {
                WwLog.log(Log.INFO, TAG, "Modified failed in $path")
            }
        }
        return 0
    }

    private fun ensureNotNull(name: String) {
        if (mCallback[name] == null) {
            mCallback[name] = mutableListOf()
        }
    }

    /**
     * Any non-zero errCode, whether from the engine or 4 from the MD5 check, reaches each waiter
     * as onFail(3, ...). Clearing the list afterwards lets the next request start a fresh
     * download.
     */
    internal fun notify(id: String, name: String, errCode: Int) {
        synchronized(DLFileManager::class.java) {
            if (mCallback[id] != null) {
                if (errCode == 0) {
                    mCallback[id]!!.forEach {
                        it.onResult(name)
                    }
                } else {
                    mCallback[id]!!.forEach {
                        it.onFail(3, "Download failed!")
                    }
                }
                mCallback[id]!!.clear()
            }
        }
    }

    interface IDLDownloadCallback {
        fun onResult(name: String)
        fun onFail(errCode: Int, msg: String)
        /**
         * Optional; the default implementation ignores progress.
         */
        fun onProgress(finished: Long, total: Long) {}
    }
}
