/*
 * Read-only list-adapter row that carries only a name and passes 2 to BaseAdapterItem.
 */
package com.tencent.wework.wedoc.tcntdoc2

import com.tencent.wework.common.views.recyclerview.BaseAdapterItem

class CustomerItemHeader(val name: String) : BaseAdapterItem<Any>(2)
