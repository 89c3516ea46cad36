/*
 * A DLSdk subtype exposing a single string getter.
 */
package com.tencent.wework.hotload

interface TestSdk: DLSdk {
    fun getString(): String
}
