package com.tencent.wework.common.list

/**
 * Implementers provide diffId as a string.
 */
interface IDiffId {
    val diffId: String
}
