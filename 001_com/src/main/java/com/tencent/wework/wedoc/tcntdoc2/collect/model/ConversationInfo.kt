/*
 * Describes a conversation by type, name and remote id. It also appends that room's id and
 * URL-encoded name, plus an optional page name, as query parameters to a given URL.
 */
package com.tencent.wework.wedoc.tcntdoc2.collect.model

import android.net.Uri
import com.tencent.wework.common.utils.Log
import java.net.URLEncoder

/**
 * @param type 会话类型
 * @param name 会话名称
 * @param remoteId 会话id
 */
data class ConversationInfo (
        val type: Int,
        val name: String,
        val remoteId: Long
){

    companion object {
        private const val TAG = "ConversationInfo"

        fun getUrlWithRoomInfo(convInfo: ConversationInfo?, url: String, tabName: String? = null): String {
            // A null conversation or a remote id of 0 leaves the URL unchanged.
            if (convInfo == null || convInfo.remoteId == 0L) {
                return url
            }

            return try {
                val urlBuilder = StringBuilder(url)
                val uri = Uri.parse(url)
                val fragment = uri.fragment ?: ""

                // When there is a fragment, only the fragment is checked for a query:
                // "p#/create?type=new" gets "&" and "p#/home" gets "?". Without a fragment the
                // whole URL is checked, so "p?a=1" gets "&". Parameters are appended at the end of
                // the string, which places them inside any fragment.
                if (fragment.contains("?") || (uri.fragment == null && url.contains("?"))) {
                    urlBuilder.append("&")
                } else {
                    urlBuilder.append("?")
                }

                urlBuilder.append("room_id=${convInfo.remoteId}&room_name=${URLEncoder.encode(convInfo.name, "UTF-8")}")

                if (tabName != null) {
                    urlBuilder.append("&page=$tabName")
                }

                urlBuilder.toString()
            } catch (e: Exception) {
                Log.e(TAG, "getUrlWithRoomInfo", e)
                url
            }
        }

    }

}
