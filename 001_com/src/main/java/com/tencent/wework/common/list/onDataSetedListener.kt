/*
 * Callback interface with one method, onDataSeted, taking no arguments.
 */
package com.tencent.wework.common.list

interface onDataSetedListener {
    fun onDataSeted()
}
