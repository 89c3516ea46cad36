/*
 * Holds two marker strings, one for each arrow direction, used to tag log lines.
 */
package com.tencent.wework.common;

public class LogTagDefine {
    public static final String MeetingVoipNetworkStream_recv = "<<<MVNS---";
    public static final String MeetingVoipNetworkStream_send = "---MVNS>>>";
}
