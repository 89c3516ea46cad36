/*
 * Callbacks a host implements for taps in the template list: one per template tile, one for the
 * draft tip, and three for the header buttons.
 */
package com.tencent.wework.wedoc.tcntdoc2.collect.listener

import com.tencent.wework.wedoc.tcntdoc2.collect.model.TemplateData
import com.tencent.wework.wedoc.tcntdoc2.collect.model.TemplateHeaderData

interface TemplateCellListener {

    fun onItemClick(data: TemplateData)

    fun onDraftClick(data: TemplateHeaderData)

    fun onEmptyCollectClick()

    fun onVoteClick()

    fun onWordChainClick()

}
