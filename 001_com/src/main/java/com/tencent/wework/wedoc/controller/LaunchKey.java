/*
 * Holds shared keys: two integer codes for network connect and disconnect messages, and the topic
 * name for network-change notifications.
 */
package com.tencent.wework.wedoc.controller;

public class LaunchKey {
    public static class NetworkMsgCode {
        public static final int MSGCODE_NETWORK_CONNECT = 1;
        public static final int MSGCODE_NETWORK_DISCONNECT = 2;
    }

    public static final String TOPIC_NETWORK_CHANGE = "topic_network_change";
}
