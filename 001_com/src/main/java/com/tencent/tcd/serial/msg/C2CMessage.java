/*
 * Base message for unknown types; its getData always returns "unknown".
 */
package com.tencent.tcd.serial.msg;

public class C2CMessage {
    public String getData() {
        return "unknown";
    }

    public String toString() {
        return "C2CMessage{dataType:" + C2CMessageType.C2C_UNKNOWN + ", data:unknown}";
    }
}
