/*
 * Sends a tap on the cell's more control to the same perItemLongClick a long press uses, dropping
 * its result.
 */
package com.tencent.wework.qydisk.controller

import android.view.View

class FileItemMoreClickListener(private val cell: PersonalQyDiskListFragment.QyDiskFileItemCell) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        cell.getFragment().perItemLongClick(cell, cell.data.qyFile)
    }
}
