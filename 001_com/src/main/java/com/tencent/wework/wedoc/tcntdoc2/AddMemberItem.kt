package com.tencent.wework.wedoc.tcntdoc2

import com.tencent.wework.common.views.recyclerview.BaseAdapterItem

/**
 * 添加成员布局
 */
class AddMemberItem(val title: String) : BaseAdapterItem<Any>(3)
