/*
 * Keeps open window fragments grouped by agent id. Each group is a LinkedHashMap from window id to
 * Fragment, and its insertion order decides which window is on top.
 */
package com.tencent.wework.common.web.multiWindows

import androidx.fragment.app.Fragment

/**
 * 窗口dentity=>Window 的管理类
 */
class MLWindowStack {

    private val windowMap by lazy {
        HashMap<String, LinkedHashMap<String, Fragment>>()
    }

    fun addWindow(agentId: String, windowId: String, fragment: Fragment) {
        val m = windowMap[agentId]
        if (m == null) {
            // mutableMapOf builds a LinkedHashMap, so the cast holds and this window starts the
            // group's order.
            windowMap[agentId] = mutableMapOf(windowId to fragment) as LinkedHashMap<String, Fragment>
        } else {
            // Re-adding an existing window id replaces its fragment but keeps its old position, so
            // it does not become the top window.
            m[windowId] = fragment
        }
    }

    fun removeWindow(agentId: String, windowId: String) {
        val map = windowMap[agentId]
        map?.remove(windowId)
    }

    fun removeWidgetWindows(agentId: String) {
        windowMap.remove(agentId)
    }

    fun getWidgetWindow(agentId: String, windowId: String): Fragment? {
        val map = windowMap[agentId]
        return map?.get(windowId)
    }

    fun getWidgetWindowMap(agentId: String): LinkedHashMap<String, Fragment>? {
        return windowMap[agentId]
    }

    fun getWidgetWindows(agentId: String): List<MLWindow> {
        val windows = mutableListOf<MLWindow>()
        // The list follows insertion order, oldest window first.
        windowMap[agentId]?.forEach {
            windows.add(MLWindow(agentId, it.key, it.value))
        }
        return windows
    }

    fun hasWindow(agentId: String, windowId: String): Boolean {
        val map = windowMap[agentId]
        return map?.get(windowId) != null
    }

    fun getWidgetWindowsSize(agentId: String): Int {
        return windowMap[agentId]?.size ?: 0
    }

    /**
     * The top window is the last one inserted: after adding "a" then "b", "b" is returned. An
     * unknown agent or an empty group gives null.
     */
    fun getWidgetTopWindow(agentId: String): MLWindow? {
        val map = windowMap[agentId]
        return if (map.isNullOrEmpty()) {
            null
        } else MLWindow(agentId, map.keys.last(), map.values.last())
    }

    data class MLWindow(val agentId: String, val windowId: String, val fragment: Fragment)
}
