package com.tencent.wework.wedoc.tcntdoc2.collect.model

/**
 * @param draftNum 草稿数量
 * @param draftUrl 草稿箱url
 */
data class TemplateHeaderData(
        val draftNum: Int,
        val draftUrl: String
)
