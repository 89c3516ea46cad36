/*
 * Adapter item that holds a single title string for a list.
 */
package com.tencent.wework.wedoc.controller

import com.tencent.wework.common.views.recyclerview.BaseAdapterItem

class AddMemberItem(val title: String) : BaseAdapterItem<Any>(3) {

}
