/*
 * Tags a view with the local id of an image being sent from a local path, and later checks whether
 * the view still carries that id.
 */
package com.tencent.weworklocal.msg.utils

import android.view.View

import com.veltevio.wxwork.R
import com.tencent.wework.common.utils.FileUtil

object MessageListImageHelper {

    @JvmStatic
    fun signSendingLocalImage(targetView: View?, path: String, localId: Long) {
        if (FileUtil.isLocalPath(path)) {
            targetView?.setTag(R.id.send_image_local_id, localId)
        }
    }

    @JvmStatic
    fun hasLocalSendingLocalImage(targetView: View?, localId: Long): Boolean {
        // The boxed tag is compared by value; the result is false for a null or untagged view.
        return targetView?.getTag(R.id.send_image_local_id) == localId
    }

}
