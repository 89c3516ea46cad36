/*
 * Mutable header data: title, member count and an optional click listener. Only title is in the
 * constructor, so data-class equality compares titles alone.
 */
package com.tencent.wework.multitalk.controller.meeting.cells

import android.view.View

data class SectionInfo(var title: String = "") {

	var memberCount: Int = 0   // 分组成员数量

	var onClick: View.OnClickListener? = null  // 点击事件

	val isClickable: Boolean
		get() = onClick == null
}
