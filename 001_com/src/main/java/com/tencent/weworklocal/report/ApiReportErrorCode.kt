/*
 * Result codes for the ret field of an API report: 0 is success, 1 is fail.
 */
package com.tencent.weworklocal.report

object ApiReportErrorCode {
    const val success = 0
    const val fail = 1
}
