/*
 * Request parameters for loading a form list: reqCmd selects one of the CMD_ constants, isFirst
 * marks the first load, and roomId defaults to 0.
 */
package com.tencent.wework.wedoc.tcntdoc2.collect.repo

data class CollectReq(
    @ReqCmd val reqCmd: Int,
    val isFirst: Boolean,
    val roomId: Long = 0L,
) {
    companion object {
        /** 0-我创建的表单 */
        const val CMD_CREATED_BY_ME = 0

        /** 1-仅分享给我的表单 */
        const val CMD_SHARE_TO_ME = 1

        /** 2-表单填写记录 */
        const val CMD_FILL = 2
    }

    /**
     * The annotation is kept at runtime but declares no allowed values itself, so reqCmd accepts
     * any Int.
     */
    @Retention(AnnotationRetention.RUNTIME)
    annotation class ReqCmd
}
