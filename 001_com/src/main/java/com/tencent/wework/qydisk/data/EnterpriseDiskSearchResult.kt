/*
 * Base for search-result entries: an immutable name plus mutable creator, updater and first-item
 * flag.
 */
package com.tencent.wework.qydisk.data

import com.tencent.weworklocal.foundation.model.User

abstract class EnterpriseDiskSearchResult(val name: String) : AdapterItem() {

    var creator: User? = null
    var updater: User? = null

    var isFirstItem: Boolean = false

}
