/*
 * Resolves the requested module and its dependencies from configMap into a dependency-first order
 * by depth-first search, then downloads and loads the entries one at a time. start() builds the
 * order and asks DLFileManager for the first entry. Each onResult starts the next download or,
 * after the last one, loads index 0. Each onSuccess from DLLoader loads the next entry and, after
 * the last, reports success to the request callback. The cursors, sizes and stop flag are shared
 * by these callbacks, so each step must complete before the next one is started.
 */
package com.tencent.wework.hotload

import android.util.Log
import com.tencent.wework.common.utils.WwLog
import com.tencent.weworklocal.foundation.model.pb.Crtxcgi

// DAG topology order
internal class DLTaskScheduler(private val req: DLLoadReq, private val configMap: HashMap<String, Crtxcgi.DLConfig>) : DLFileManager.IDLDownloadCallback, DLLoader.IDLLoaderCallback {

    companion object{
         const val TAG = "DLTaskScheduler"
    }

    /**
     * Index of the next entry to download; once downloading has begun it sits one past the entry
     * in flight.
     */
    private var downloadCursor = 0

    private var loadCursor = 0

    private var totalSize = 0L

    /**
     * Sum of fileSize of completed downloads, used as the base for overall progress.
     */
    private var finishedSize = 0L

    private val order = ArrayList<Crtxcgi.DLConfig>()

    private val visit  = HashSet<String>()

    /**
     * Names on the current recursion stack; meeting one again means a cycle, while visit records
     * every name ever entered.
     */
    private val inPath = HashSet<String>()

    /**
     * Returns 0 on success, 1 for a cycle and 2 for a missing config, having already called
     * callback.onFailed for a nonzero result.
     */
    private fun build(name: String, callback: IDLLoadCallback): Int {
        if (inPath.contains(name)) {
            // 出现了环
            WwLog.log(Log.ERROR, TAG,"Circular Dependency!")
            callback.onFailed(1, "Circular Dependency!")
            return 1
        }
        visit.add(name)
        inPath.add(name)
        val config = configMap[name]
        if (config == null) {
            WwLog.log(Log.ERROR, TAG,"Resource not found: $name")
            callback.onFailed(2, "Resource not found: $name") // 缺少某个模块的描述，构建失败
            return 2
        }
        config.dependency.forEach {
            // Finished dependencies are skipped, so a shared one appears once: if A needs B and C,
            // and both need D, the order is D, B, C, A.
            if (!visit.contains(it) || inPath.contains(it)) {
                val ret = build(it, callback)
                if (ret != 0) {
                    return ret
                }
            }
            // 已访问过
        }
        inPath.remove(name) // 离开
        // Post-order append puts every dependency before its dependent, so the requested module is
        // always last.
        order.add(config)

        totalSize += config.fileSize
        return 0
    }

    fun start() {
        val ret = build(req.name, req.callback)
        if (ret != 0) { // build failed
            return
        }
        WwLog.log(Log.INFO, TAG,"Start downloading, size = ${order.size}")
        DLFileManager.getResource(order[downloadCursor++], this)
    }

    private var stop = false
    fun stop() {
        stop = true
    }

    override fun onProgress(finished: Long, total: Long) {
        if (stop) return
        // Example: finishedSize 300, current file 50 of its size, totalSize 1000 gives 0.35.
        val progress = (finishedSize + finished) * 1f / totalSize
        req.callback.onProgress(progress)
    }

    override fun onResult(name: String) {
        if (stop) return
        // 按拓扑序依次加载
        if (downloadCursor < order.size) {
            // downloadCursor - 1 is the entry whose download just finished.
            finishedSize += order[downloadCursor - 1].fileSize
            DLFileManager.getResource(order[downloadCursor++], this)
        } else {
            load(loadCursor++)
        }
    }

    override fun onFail(errCode: Int, msg: String) {
        val cb = req.callback
        WwLog.log(Log.INFO, TAG,"Task Failed!")
        // Sets stop before reporting, so any later progress or result callbacks are ignored.
        stop()
        cb.onFailed(errCode, msg)
    }

    override fun onSuccess(res: Any?) {
        if (stop) return
        if (loadCursor < order.size) {
            WwLog.log(Log.INFO, TAG,"Start load task idx ${loadCursor}")
            load(loadCursor++)
        } else {
            // finish
            WwLog.log(Log.INFO, TAG,"Load task ${req.name} finished")
            req.callback.onSuccess(res)
        }
    }

    private fun load(idx: Int) {
        val task = order[idx]
        val type = DLUtil.getType(task)
        val mappingName = DLUtil.mapName(task, true)
        if (type == 0) {
            // 支持两种使用场景，一是对于不在最后一层的sdk，按名称加载
            // 二是对于最后一层sdk，按类型加载
            if (idx != order.size - 1) {
                DLLoader.loadSdk(req.name, mappingName, this)
            } else {
                // Only the last entry, the requested module, treats req as an SDK request, filling
                // an empty implName from its config.
                val realReq =  (req as DLLoadSdkReq<*>)
                if (realReq.implName.isEmpty()) {
                    realReq.implName = task.implName
                }
                DLLoader.loadSdk(realReq, mappingName, this)
            }
        } else {
            // Non-jar entries load as native libraries; preload is false unless req is a
            // DLLoadSoReq.
            DLLoader.loadSo(task.name, mappingName,
                    (req as? DLLoadSoReq)?.preload ?: false, this)
        }
    }

}
