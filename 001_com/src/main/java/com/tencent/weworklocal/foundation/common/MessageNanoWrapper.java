package com.tencent.weworklocal.foundation.common;

/**
 * Shared values for protobuf byte fields.
 */
public class MessageNanoWrapper {
    /**
     * An empty bytes field: set explicitly, so it clears the value on the other side.
     */
    public static final byte[] EMPTY_BYTES = new byte[0];

    private MessageNanoWrapper() {
    }
}
