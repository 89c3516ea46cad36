package com.tencent.wecall.talkroom.util;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Group ids of the talk rooms. A room the client creates carries a client group id until the
 * server answers with its own id; the client id is then kept as the room's tmpId.
 */
public class VoiceGroupUtil {
    private static final String CLIENT_GROUP_ID_PREFIX = "clt_";
    private static final AtomicInteger sSequence = new AtomicInteger(0);

    /**
     * A new client group id for the creator vid: the vid, the time in milliseconds and a running
     * number, so two rooms made by one user in the same millisecond still differ.
     */
    public static String newClientGroupId(long vid) {
        return CLIENT_GROUP_ID_PREFIX + vid + "_" + System.currentTimeMillis() + "_" + sSequence.incrementAndGet();
    }

    /** Whether the id is one that newClientGroupId made, not yet replaced by the server's id. */
    public static boolean isClientGroupId(String groupId) {
        return groupId != null && groupId.startsWith(CLIENT_GROUP_ID_PREFIX);
    }
}
