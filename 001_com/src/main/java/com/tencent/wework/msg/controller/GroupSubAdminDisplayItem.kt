/*
 * Row data for the owner and admin list; getUser returns the private user field.
 */
package com.tencent.wework.msg.controller

import com.tencent.wework.common.model.CommonListItemData
import com.tencent.weworklocal.foundation.model.User

class GroupSubAdminDisplayItem: CommonListItemData() {
    private val user: User? = null

    fun getUser(): User? {
        return user
    }
}
