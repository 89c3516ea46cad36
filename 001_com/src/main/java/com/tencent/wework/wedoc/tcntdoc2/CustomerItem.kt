/*
 * Read-only row data for a list adapter: a nullable share-permission item plus name, detail, icons
 * and flags.
 */
package com.tencent.wework.wedoc.tcntdoc2

import com.tencent.wework.common.views.recyclerview.BaseAdapterItem
import com.tencent.wework.qydisk.proto.QyDiskProto

/**
 * Passes 1 to BaseAdapterItem, as KeyValueItem does.
 */
class CustomerItem(
        val permissionItem: QyDiskProto.ShareAuthItem?
        , val name: String
        , val detailInfo: String
        , val iconRes: List<String>
        , val itemType: Int
        , val cropName: String
        , val permissionNameResId: Int
        , val isClickable: Boolean
) : BaseAdapterItem<Any>(1)
