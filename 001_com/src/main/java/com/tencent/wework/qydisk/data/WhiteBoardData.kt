/*
 * Whiteboard record whose summary is parsed from the JSON content at construction.
 */
package com.tencent.wework.qydisk.data

import com.tencent.wework.common.utils.Log

import org.json.JSONException
import org.json.JSONObject

class WhiteBoardData constructor(
    val content: String,
    val vid: Long,
    val time: Int
) {

    var summary: String = ""

    var hasRead: Boolean = true

    /**
     * Blank content skips parsing. Malformed JSON is logged and leaves summary at its default
     * instead of throwing.
     */
    init {
        if (!content.isNullOrBlank()) {
            try {
                summary = JSONObject(content).optString("summary")
            } catch (e: JSONException) {
                Log.w("WhiteBoardData", e)
            }
        }
    }

}
