/*
 * Completes an upload started by ExplorerFileSelectClickListener: a non-null file id is added to
 * the fragment's uploadFileIdSet.
 */
package com.tencent.wework.qydisk.controller

import com.tencent.wework.common.model.Callback

class FileUploadedCallback(private val listener: ExplorerFileSelectClickListener) : Callback<String>() {
    override fun call(fileId: String?) {
        if (fileId != null) {
            listener.fragment.uploadFileIdSet.add(fileId)
        }
        // Runs for null ids too, so the auto jump check follows every upload.
        listener.fragment.handleAutoJumpAfterFileUploaded()
    }
}
