/*
 * Template response holding templates grouped by string key and a cache flag, with draft count and
 * draftUrl defaulting to 0 and "".
 */
package com.tencent.wework.wedoc.tcntdoc2.collect.repo

import com.tencent.wework.wedoc.tcntdoc2.collect.model.TemplateData

data class CollectTemplateRsp(
    val map: Map<String, List<TemplateData>>,
    val isCache: Boolean,
    val draftNum: Int = 0,
    val draftUrl: String = ""
)
