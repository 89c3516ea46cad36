package com.tencent.tcd.serial.msg;

/**
 * Message types between receiver and sender, with the numbers C2CMessageFactory reads.
 */
public enum C2CMessageType {
    C2C_UNKNOWN(1),
    C2C_R2S_PAUSE_XCAST(2),
    C2C_R2S_PUSH_UPDATE(3),
    C2C_S2R_QUERY(4);

    private final int value;

    C2CMessageType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
