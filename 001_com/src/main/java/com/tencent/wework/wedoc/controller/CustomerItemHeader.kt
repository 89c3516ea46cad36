/*
 * Adapter item that carries a single name string and nothing else.
 */
package com.tencent.wework.wedoc.controller

import com.tencent.wework.common.views.recyclerview.BaseAdapterItem

class CustomerItemHeader(val name: String) : BaseAdapterItem<Any>(2) {

}
