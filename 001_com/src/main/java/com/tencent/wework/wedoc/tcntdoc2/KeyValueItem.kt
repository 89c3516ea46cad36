/*
 * Wraps one rich-message detail item as a read-only list-adapter row and passes 1 to
 * BaseAdapterItem.
 */
package com.tencent.wework.wedoc.tcntdoc2

import com.tencent.wework.common.views.recyclerview.BaseAdapterItem
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage

class KeyValueItem(val detailItem: WwRichmessage.ShareApplyCardExtraInfo.DetailItem)
    : BaseAdapterItem<Any>(1)
