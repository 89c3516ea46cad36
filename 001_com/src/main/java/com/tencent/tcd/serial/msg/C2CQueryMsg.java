/*
 * Query message that keeps its data string as given, without parsing, and returns it from getData
 * and toString.
 */
package com.tencent.tcd.serial.msg;

public class C2CQueryMsg extends C2CMessage {
    private String data;

    public C2CQueryMsg(String data) {
        this.data = data;
    }

    @Override
    public String getData() {
        return this.data;
    }

    public C2CMessageType getType() {
        return C2CMessageType.C2C_S2R_QUERY;
    }

    public String toString() {
        return "C2CQueryMsg{dataType:" + this.getType().getValue() + ", data:" + this.data + "}";
    }
}
