/*
 * Fetches a checksummed download manifest through ConversationService and dispatches load requests
 * using the configs it lists. Requests posted before the manifest is ready wait in waitingMap.
 * When the fetch fails, every waiting request gets READ_MANIFEST_FAIL and state returns to INIT.
 * When it succeeds, the configs fill configMap, outdated jar and so files are deleted, and each
 * waiting request runs in its own DLTaskScheduler on a background thread. The manifest callback,
 * post and reset read and change state, waitingMap and configMap under the DLEngine class lock.
 * The private helpers at the end read, merge and write an encrypted copy of the manifest at
 * DLUtil.getDLManifestPath().
 */
package com.tencent.wework.hotload

import android.util.Log
import com.google.protobuf.nano.InvalidProtocolBufferNanoException
import com.tencent.wework.common.encript.WwCrypto
import com.tencent.wework.common.thread.Threads
import com.tencent.wework.common.utils.FileUtil
import com.tencent.wework.common.utils.MD5Util
import com.tencent.wework.common.utils.WwLog
import com.tencent.weworklocal.foundation.callback.ICommonResultDataCallback
import com.tencent.weworklocal.foundation.logic.ConversationService
import com.tencent.weworklocal.foundation.model.pb.Crtxcgi

object DLEngine {
    private const val TAG = "DLEngine"

    // 当前版本号
    private const val CURRENT_VERSION = "0.0"

    /**
     * INIT: no fetch pending, so the next post starts one. READING: a fetch is in flight and post
     * only queues. READY: post dispatches at once.
     */
    enum class State {
        INIT, // 初始状态
        READING, // 加载config
        READY // 配置加载完毕
    }

    private var state: State = State.INIT

    /**
     * Keyed by req.name; several requests with the same name are kept in posting order.
     */
    private var waitingMap = HashMap<String, ArrayList<DLLoadReq>>()

    /**
     * Config name to config; a later config with the same name overwrites an earlier one, and this
     * callback never clears old entries.
     */
    private var configMap = HashMap<String, Crtxcgi.DLConfig>()

    /**
     * 监听网络拉取
     */
    private val manifestCallback = object : ICommonResultDataCallback {
        // Parsing runs outside the lock; data is expected to be non-null whenever errCode is 0.
        override fun onResult(errCode: Int, data: ByteArray?) {
            WwLog.log(Log.INFO, TAG, "Manifest come back")
            val manifest = if (errCode == 0) readManifestFromByte(data!!) else null
            synchronized(DLEngine::class.java) {
                if (manifest == null) {
                    for (reqs in waitingMap.values) {
                        for (req in reqs) {
                            req.callback.onFailed(DLConstant.READ_MANIFEST_FAIL,
                                "Achieve manifest failed")
                        }
                    }
                    // Returning to INIT lets the next post trigger a new fetch.
                    state = State.INIT
                } else {
                    state = State.READY
                    for (config in manifest.dlConfigList) {
                        configMap[config.name] = config
                    }
                    removeUnusedRes()
                    for (reqs in waitingMap.values) {
                        for (req in reqs) {
                            process(req)
                        }
                    }
                }
                // Runs in both branches, so each queued request gets exactly one onFailed call or
                // one process call.
                waitingMap.clear()
            }
        }
    }

    /**
     * Runs on first access to the object: state is already READING before the fetch is scheduled,
     * so a post made during that first access only queues.
     */
    init {
        state = State.READING
        // 请求远程
        Threads.runOnMainThread {
            ConversationService.getService()
                .getDLManifest(CURRENT_VERSION, true, manifestCallback)
        }
    }

    /**
     * 解析manifest数据
     */
    private fun readManifestFromByte(data: ByteArray): Crtxcgi.DLManifest? {
        // Checks run in order: parse the wrapper, compare the MD5 of the inner bytes to the stored
        // checksum ignoring case, parse the inner manifest, then require its version to equal
        // CURRENT_VERSION. Each mismatch or protobuf parse error is logged and gives null; other
        // exceptions propagate.
        try {
            val manifestWithCheckSum = Crtxcgi.DLManifestWithCheckSum.parseFrom(data)
            val md5 = MD5Util.MD5Encode(manifestWithCheckSum.serializedDlManifest)
            if (md5.equals(manifestWithCheckSum.md5Checksum, true)) {
                val manifest = Crtxcgi.DLManifest.parseFrom(
                    manifestWithCheckSum.serializedDlManifest
                )
                if (CURRENT_VERSION == manifest.version) {
                    WwLog.log(Log.INFO, TAG, "Read Manifest = $manifest")
                    return manifest
                } else {
                    WwLog.log(
                        Log.INFO,
                        TAG,
                        "Manifest version not match. Require $CURRENT_VERSION, Got ${manifest.version}"
                    )
                }
            } else {
                WwLog.log(
                    Log.ERROR,
                    TAG,
                    "MD5 not match: result = $md5, given = ${manifestWithCheckSum.md5Checksum}"
                )
            }
        } catch (e: InvalidProtocolBufferNanoException) {
            WwLog.log(Log.ERROR, TAG, "Manifest parse error ${e.localizedMessage}")
        }
        return null
    }

    /**
     * 清除过期版本
     */
    private fun removeUnusedRes() {
        // Uses two passes. The first collects the base names, via DLUtil.removeSuffix, of jar and
        // so files that DLUtil.checkOutdated flags against the current time and their
        // last-modified time. The second deletes each file in ROOT_DIR whose name starts with a
        // collected name. Because matching is by prefix, files with other extensions, or with
        // longer names that share the prefix, are removed too.
        val files = FileUtil.getFiles(DLConstant.ROOT_DIR)
        val outdatedNames = HashSet<String>()
        val currentTime = System.currentTimeMillis()
        for (file in files) {
            val name = file.name
            if ((name.endsWith(".jar") || name.endsWith(".so"))
                && DLUtil.checkOutdated(currentTime, file.lastModified())
            ) {
                val sdkName = DLUtil.removeSuffix(name)
                outdatedNames.add(sdkName)
                WwLog.log(Log.INFO, TAG, "New useless sdk $sdkName")
            }
        }
        for (file in files) {
            val name = file.name
            for (dir in outdatedNames) {
                if (name.startsWith(dir)) {
                    FileUtil.deleteFile(file.absolutePath)
                    break
                }
            }
        }
    }

    /**
     * 处理请求
     */
    private fun process(req: DLLoadReq) {
        // The scheduler gets the configMap instance current at this moment; a later reset replaces
        // the field but not this instance.
        Threads.runInBackground {
            val task = DLTaskScheduler(req, configMap)
            task.start()
        }
    }

    /**
     * 提交请求
     */
    fun post(req: DLLoadReq) {
        // Example: after a failed fetch, state is INIT. The first post queues its request, sets
        // READING and schedules a fetch on the main thread. A second post then only queues. Once
        // the state is READY, both kinds of call go straight to process.
        synchronized(DLEngine::class.java) {
            if (state != State.READY) {
                var list = waitingMap[req.name]
                if (list == null) {
                    list = ArrayList()
                    waitingMap[req.name] = list
                }
                list.add(req)
                if (state == State.INIT) {
                    state = State.READING
                    Threads.runOnMainThread {
                        ConversationService.getService()
                            .getDLManifest(CURRENT_VERSION, true, manifestCallback)
                    }
                }
            } else {
                process(req)
            }
        }
    }

    /**
     * 清除
     */
    fun reset() {
        // Fails every waiting request, replaces both maps and requests the manifest directly on
        // the calling thread, whereas init and post post the request to the main thread.
        synchronized(DLEngine::class.java) {
            state = State.READING
            for (reqs in waitingMap.values) {
                for (req in reqs) {
                    req.callback.onFailed(DLConstant.READ_MANIFEST_FAIL,
                        "Engine reset before manifest ready")
                }
            }
            waitingMap = HashMap()
            configMap = HashMap()
            ConversationService.getService()
                .getDLManifest(CURRENT_VERSION, true, manifestCallback)
        }
    }

    /**
     * 读取本地缓存
     */
    private fun readManifestLocal() {
        // A file that fails decryption is left in place; one that decrypts but fails
        // readManifestFromByte is deleted. A valid file's configs overwrite configMap entries by
        // name.
        val manifestPath = DLUtil.getDLManifestPath()
        FileUtil.readFile(manifestPath)?.let {
            val data = WwCrypto.decrypt(it)
            if (data == null) {
                WwLog.log(Log.ERROR, TAG, "Decrypt error!")
                return
            }
            val manifest = readManifestFromByte(data)
            if (manifest == null) {
                FileUtil.deleteFile(manifestPath)
            } else {
                for (config in manifest.dlConfigList) {
                    configMap[config.name] = config
                }
            }
        }
    }

    /**
     * 与本地缓存合并
     */
    private fun mergeManifest(manifest: Crtxcgi.DLManifest) {
        // New names are added. An existing entry is replaced only when DLUtil.sameMainVersion
        // reports different main versions, so an incoming config with the same main version leaves
        // the stored one.
        for (config in manifest.dlConfigList) {
            val now = configMap[config.name]
            if (now == null) {
                configMap[config.name] = config
                WwLog.log(Log.WARN, TAG, "New sdk ${config.name} added!")
            } else {
                val nowVersion = now.version
                val newVersion = config.version
                if (!DLUtil.sameMainVersion(nowVersion, newVersion)) {
                    configMap[config.name] = config
                    WwLog.log(Log.INFO, TAG, "Replace ${DLUtil.mapName(now, false)} with ${DLUtil.mapName(config, false)}")
                }
            }
        }
    }

    /**
     * 写入本地缓存信息
     */
    private fun writeManifest() {
        // Produces the format that readManifestLocal reads back: a manifest at CURRENT_VERSION
        // holding every configMap value, wrapped with the MD5 of its serialized bytes, and with
        // the wrapper encrypted by WwCrypto.
        val manifestPath = DLUtil.getDLManifestPath()
        val manifest = Crtxcgi.DLManifest().apply {
            version = CURRENT_VERSION
            dlConfigList = arrayOfNulls<Crtxcgi.DLConfig>(configMap.size)
            dlConfigList = configMap.values.toTypedArray()
        }
        WwLog.log(Log.INFO, TAG, "Write manifest = ${manifest.dlConfigList.contentToString()}")
        val manifestWithCheckSum = Crtxcgi.DLManifestWithCheckSum()
        val serialized = Crtxcgi.DLManifest.toByteArray(manifest)
        manifestWithCheckSum.apply {
            md5Checksum = MD5Util.MD5Encode(serialized)
            serializedDlManifest = serialized
        }
        FileUtil.writeFile(manifestPath,
            WwCrypto.encrypt(Crtxcgi.DLManifestWithCheckSum.toByteArray(manifestWithCheckSum)))
    }
}
