/*
 * Describes one document viewer, with display names, corp, icon, type and an optional time;
 * identity rests on vid alone.
 */
package com.tencent.wework.wedoc.model

data class WeDocViewer(
    var vid: String,
    var show_name: String?,
    var name: String?,
    var corp_name: String?,
    var iconurl: String?,
    var type: String?,
    var corpId: String?,
    var time: String? = null
) {
    /**
     * Two viewers with the same vid are equal even if names or time differ, so a set or distinct()
     * keeps only one of them.
     */
    override fun equals(other: Any?): Boolean {
        return other is WeDocViewer && other.vid == vid
    }

    // 与 equals 保持一致，只按 vid 计算
    override fun hashCode(): Int {
        return vid.hashCode()
    }

    companion object {
        const val VID_TYPE_WEWORK = "VID_TYPE_WEWORK"
        const val VID_TYPE_WEWORK_GID = "VID_TYPE_WEWORK_GID"
    }
}
