/*
 * Adapter item bundling an optional permission entry with display name, detail text, icon strings
 * and an item type.
 */
package com.tencent.wework.wedoc.controller

import com.tencent.wework.common.views.recyclerview.BaseAdapterItem
import com.tencent.weworklocal.foundation.model.pb.Tcntdoc

class CustomerItem(
        val permissionItem: Tcntdoc.QQDocPermissionItem?,
        val name: String,
        val detailInfo: String,
        val iconRes: List<String>,
        val itemType: Int) : BaseAdapterItem<Any>(1)
