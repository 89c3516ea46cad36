/*
 * Rejection signal thrown by a filter link; reason holds its filter type.
 */
package com.tencent.wework.common.utils;

class InterruptedFilterException extends InterruptedException {
    public int reason = 0;
}
