package com.tencent.wework.common.list

/**
 * A cell (or cell data) that names the item it shows: two cells with the same diff id show the
 * same item, possibly in different states.
 */
interface IDiffId {
    fun getDiffId(): String
}
