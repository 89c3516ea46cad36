/*
 * Sends a tap on a file cell to the fragment's handleItemClicked, with false as second argument.
 */
package com.tencent.wework.qydisk.controller

import android.view.View

class FileItemClickListener(private val cell: PersonalQyDiskListFragment.QyDiskFileItemCell) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        cell.getFragment().handleItemClicked(cell.data.qyFile, false)
    }
}
