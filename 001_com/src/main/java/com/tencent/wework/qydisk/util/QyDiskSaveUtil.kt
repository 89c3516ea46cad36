/*
 * Keeps the last enterprise-disk save path as a list of ids, held in memory and in a multi-process
 * MMKV store as one "|"-joined string. It is loaded lazily once and walked with a cursor:
 * getLastSavedSpaceId resets the cursor to 1, getNextPathId reads at it and recordPathEnter
 * advances it.
 */
package com.tencent.wework.qydisk.util

import com.tencent.mmkv.MMKV

import java.util.concurrent.atomic.AtomicBoolean

object QyDiskSaveUtil {

    private const val KEY_QY_DISK_LAST_SAVE_PATH = "key_qy_disk_last_save_path"
    private const val SEPARATOR = "|"
    private val isLoading = AtomicBoolean(false)
    /**
     * Set on the first load only; clearSavedPath leaves it set, so the cleared list is not
     * reloaded.
     */
    private var isInited = AtomicBoolean(false)

    private val lastPathList = mutableListOf<String>()
    private var currentIndex = 1

    fun saveCurrentPath(list: List<String>) {
        val mmkv = MMKV.mmkvWithID("qy_disk", MMKV.MULTI_PROCESS_MODE)
        lastPathList.clear()
        lastPathList.addAll(list)
        // Ids containing "|" would come back split into extra entries after a reload.
        mmkv.encode(KEY_QY_DISK_LAST_SAVE_PATH, list.joinToString(SEPARATOR))
        mmkv.commit()
    }

    fun hasSavedPath(): Boolean {
        initLastSavePath()
        return lastPathList.isNotEmpty()
    }

    private fun initLastSavePath() {
        if (isInited.compareAndSet(false, true)) {
            val mmkv = MMKV.mmkvWithID("qy_disk", MMKV.MULTI_PROCESS_MODE)
            val lastPathStr = mmkv.decodeString(KEY_QY_DISK_LAST_SAVE_PATH, "")
            lastPathList.clear()
            // An empty stored string yields an empty list, not one empty id.
            if (!lastPathStr.isNullOrEmpty()) {
                lastPathList.addAll(lastPathStr.split(SEPARATOR))
            }
        }
    }

    fun getLastSavedSpaceId(): String? {
        initLastSavePath()
        if (!lastPathList.isNullOrEmpty()) {
            currentIndex = 1
            // Returns the last element while the cursor starts at index 1.
            return lastPathList.last()
        }
        return null
    }

    fun getNextPathId(): String? {
        // Yields null once the cursor passes the end of the list.
        return lastPathList.getOrNull(currentIndex)
    }

    fun recordPathEnter() {
        currentIndex++
    }

    fun clearSavedPath() {
        lastPathList.clear()
        val mmkv = MMKV.mmkvWithID("qy_disk", MMKV.MULTI_PROCESS_MODE)
        mmkv.encode(KEY_QY_DISK_LAST_SAVE_PATH, "")
        mmkv.commit()
    }

    fun setLoading(loading: Boolean) {
        isLoading.set(loading)
    }

    fun isLoading(): Boolean {
        return isLoading.get()
    }


}
