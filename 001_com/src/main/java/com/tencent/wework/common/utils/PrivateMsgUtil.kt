/*
 * Keeps in-memory, process-wide caches for sharing and attribute state. A share key maps to a
 * ticket that is made once and reused until it is removed or cleared, and a ticket can be looked
 * up back to its key. Two further maps hold H5 and app attribute states by key, and read back ""
 * when a key is absent.
 */
package com.tencent.wework.common.utils

import android.os.SystemClock
import android.text.TextUtils
import com.google.gson.Gson
import com.tencent.android.support.util.StringUtil

class PrivateMsgUtil {
    
    /**
     * Serialised with Gson and passed through MD5Util.MD5Encode. The uptime salt gives a key a new
     * ticket once its cached ticket has been removed or cleared.
     */
    private data class ShareTicket(val ShareKey: String, val salt: Long) {
        fun keyString(): String {
            val ticket = Gson().toJson(this)
            return MD5Util.MD5Encode(ticket.toBytes())
        }
    }
    
    companion object {
        private val ticketCache = LinkedHashMap<String, String>()
        private val h5AttrCache = LinkedHashMap<String, String>()
        
        @JvmStatic
        val EMPTY_STATE = "#"
        
        @JvmStatic
        fun buildShareTicket(shareKey: String): String {
            // On a cache hit the earlier ticket is returned, so repeated calls for one key give
            // the same ticket.
            return ticketCache[shareKey] ?: let {
                val ticket = ShareTicket(shareKey, SystemClock.uptimeMillis()).keyString()
                ticketCache[shareKey] = ticket
                ticket
            }
        }
        
        @JvmStatic
        fun getShareKey(shareTicketStr: String) : String {
            // Linear search over the cached tickets; it returns "" when the ticket is unknown,
            // including after clearTicketCache.
            ticketCache.forEach {
                if(it.value == shareTicketStr) {
                    return it.key
                }
            }
            return ""
        }
        
        @JvmStatic
        fun removeShareKey(shareKey: String?) {
            shareKey?.let { ticketCache.remove(it) }
        }
        
        @JvmStatic
        fun clearTicketCache() {
            ticketCache.clear()
        }
        
        @JvmStatic
        fun saveH5AttrState(key: String, state: String) {
            h5AttrCache[key] = state
        }
        
        @JvmStatic
        fun getH5AttrState(key: String?): String {
            return h5AttrCache[key] ?: ""
        }
        
        @JvmStatic
        fun getH5AttrCache(): LinkedHashMap<String, String> {
            return h5AttrCache
        }
        
        @JvmStatic
        fun adjustAttrState(state: String): String {
            return if (TextUtils.equals(EMPTY_STATE, state)) {
                ""
            } else {
                state
            }
        }

        private val appAttrCache = LinkedHashMap<String, String>()
        
        @JvmStatic
        fun saveAppAttrState(key: String, state: String) {
            appAttrCache[key] = state
        }
        
        @JvmStatic
        fun getAppAttrState(key: String): String {
            return appAttrCache[key] ?: ""
        }
        
        @JvmStatic
        fun clearAppAttrCache() {
            appAttrCache.clear()
        }
        
        @JvmStatic
        fun isStateValid(state: String?): Boolean {
            if (TextUtils.isEmpty(state)) {
                return true
            }
            state?.apply {
                if (this.length > 128) {
                    return false
                }
                forEach {
                    if (!StringUtil.isEnglishChar(it) && !Character.isDigit(it)) {
                        return false
                    } 
                }
                return true
            }
            return false
        }
    }
}
