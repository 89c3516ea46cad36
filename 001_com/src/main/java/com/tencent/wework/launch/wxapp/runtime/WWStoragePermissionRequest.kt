/*
 * Answers a save-to-album storage request by calling PermissionUtil.checkStoragePermission once.
 * It runs onGranted on true or onDenied on false, and a null callback is simply skipped.
 */
package com.tencent.wework.launch.wxapp.runtime

import android.content.Context
import com.tencent.android.support.util.PermissionUtil
import com.tencent.mm.plugin.appbrand.jsapi.media.BaseJsApiSaveToPhotosAlbum

class WWStoragePermissionRequest : BaseJsApiSaveToPhotosAlbum.StoragePermissionRequestInterface {
    override fun requestStoragePermission(context: Context?, onGranted: Runnable?, onDenied: Runnable?) {
        if (PermissionUtil.checkStoragePermission(context)) {
            onGranted?.run()
        } else {
            onDenied?.run()
        }
    }
}
