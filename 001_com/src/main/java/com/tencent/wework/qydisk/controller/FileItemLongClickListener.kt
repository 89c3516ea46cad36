/*
 * Sends a long press on a file cell to perItemLongClick and returns its result as whether the
 * press was consumed.
 */
package com.tencent.wework.qydisk.controller

import android.view.View

class FileItemLongClickListener(private val cell: PersonalQyDiskListFragment.QyDiskFileItemCell) :
    View.OnLongClickListener {
    override fun onLongClick(v: View): Boolean {
        return cell.getFragment().perItemLongClick(cell, cell.data.qyFile)
    }
}
