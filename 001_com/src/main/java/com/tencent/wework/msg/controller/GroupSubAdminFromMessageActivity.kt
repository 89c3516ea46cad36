/*
 * Subclass whose override keeps the page open when the user is not an admin.
 */
package com.tencent.wework.msg.controller

class GroupSubAdminFromMessageActivity : GroupSubAdminActivity() {
    override fun onNotAdminFinishRunnable() {
        // 不结束当前页面
    }
}
