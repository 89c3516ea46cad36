/*
 * Integer status codes for a talk member: waiting, entered and exited.
 */
package com.tencent.pb.multitalk.sdk;

public interface IMemberStatusDefine {
    public static final int STATUS_WAITING = 1;
    public static final int STATUS_ENTER = 10;
    public static final int STATUS_EXIT = 20;
}
