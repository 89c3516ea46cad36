/*
 * Heading text for a list section, with an optional suffix flag.
 */
package com.tencent.wework.wedoc.tcntdoc2.collect.model

data class GroupData(
        val content: String,
        val showSuffix: Boolean = false
)
