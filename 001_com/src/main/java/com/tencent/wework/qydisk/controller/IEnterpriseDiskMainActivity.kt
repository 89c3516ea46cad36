/*
 * Declares the read-only scene state a disk host activity exposes: scene type, share path and
 * name, message bytes, and select-result objects, all but sceneType nullable.
 */
package com.tencent.wework.qydisk.controller

import com.tencent.wework.qydisk.api.QyDiskFragmentActivity_Params
import com.tencent.wework.qydisk.api.QyDiskFragmentActivity_SelectFutureResult

interface IEnterpriseDiskMainActivity {

    val params_2: QyDiskFragmentActivity_Params?

    val futureResult: QyDiskFragmentActivity_SelectFutureResult?

    val sceneType: Int

    val localPath: String?

    val innerShareFileName: String?

    val msgData: ByteArray?

}
