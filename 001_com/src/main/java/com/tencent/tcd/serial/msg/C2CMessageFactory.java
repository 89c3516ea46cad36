/*
 * Maps a numeric message type to a message object and passes the raw data string to each typed
 * subclass.
 */
package com.tencent.tcd.serial.msg;

public class C2CMessageFactory {
    public static C2CMessage create(int messageType, String data) {
        switch (messageType) {
            // Type 1 and any unlisted code both give the base message, which drops data.
            case 1:
                return new C2CMessage();

            case 2:
                return new C2CPauseXCastMsg(data);

            case 3:
                return new C2CPushUpdateMsg(data);

            case 4:
                return new C2CQueryMsg(data);

            default:
                return new C2CMessage();
        }
    }
}
