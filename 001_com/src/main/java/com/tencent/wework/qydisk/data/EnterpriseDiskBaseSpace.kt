/*
 * Common base for space-list entries that adds a mutable isLastItem flag, false by default.
 */
package com.tencent.wework.qydisk.data

abstract class EnterpriseDiskBaseSpace : AdapterItem() {

    var isLastItem: Boolean = false

}
