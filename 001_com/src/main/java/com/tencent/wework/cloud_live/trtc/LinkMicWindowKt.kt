/*
 * Resolves the name to show for a link-mic member and delivers it through a callback, either at
 * once or after an asynchronous lookup.
 */
@file:JvmName("LinkMicWindowKt")

package com.tencent.wework.cloud_live.trtc

import android.text.TextUtils

import com.tencent.wework.cloud_live.trtc.utils.LivingUtil
import com.tencent.wework.common.utils.utf8String
import com.tencent.wework.enterprisemgr.api.IEnterpriseMgr
import com.tencent.wework.foundation.model.pb.GroupliveCgi

/**
 * Starts from realName or name. Type 1 members outside personal-mode corps ask LivingUtil, and the
 * result replaces the default only when it is non-empty.
 */
fun GroupliveCgi.MICMember.getDisplayName(livingId: Long, callback: (String) -> Unit) {
    var default = if (profile.realName.isNotEmpty()) profile.realName.utf8String() else profile.name.utf8String()
    // type 1: enterprise member, whose display name is fetched asynchronously
    if (type == 1) {
        if(!IEnterpriseMgr.get().isCurrentPersonalModeCorp) {
            LivingUtil.getDisplayName(id, livingId, object : LivingUtil.GetUserDisplayNameListener {
                override fun onGetName(nameEx: String?) {
                    if (!TextUtils.isEmpty(nameEx)) {
                        default = nameEx!!
                    }
                    callback.invoke(default)
                }
            })
            // Returns so the fallback below does not also fire; the listener delivers the name
            // instead.
            return
        }
    }
    callback.invoke(default)
}
