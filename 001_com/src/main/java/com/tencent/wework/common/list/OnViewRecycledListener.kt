/*
 * Callback interface with one method, onViewRecycled, taking no arguments.
 */
package com.tencent.wework.common.list

interface OnViewRecycledListener {
    fun onViewRecycled()
}
