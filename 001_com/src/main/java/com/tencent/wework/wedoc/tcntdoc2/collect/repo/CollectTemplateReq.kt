/*
 * Template request carrying language, a first-load flag and whether school templates are shown.
 */
package com.tencent.wework.wedoc.tcntdoc2.collect.repo

data class CollectTemplateReq(
    val language: String,
    val isFirst: Boolean,
    val showSchoolTpl: Boolean,
)
