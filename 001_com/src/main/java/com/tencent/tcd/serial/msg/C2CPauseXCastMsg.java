/*
 * Pause message whose payload is a single flag.
 */
package com.tencent.tcd.serial.msg;

public class C2CPauseXCastMsg extends C2CMessage {

    private boolean paused = false;

    public C2CPauseXCastMsg(String data) {
        // Only the exact string "1" means paused; null, "0" and "true" all give false. getData
        // turns the flag back into "1" or "0".
        this.paused = "1".equals(data);
    }

    @Override
    public String getData() {
        return this.paused ? "1" : "0";
    }

    public boolean isPaused() {
        return this.paused;
    }

    public C2CMessageType getType() {
        return C2CMessageType.C2C_R2S_PAUSE_XCAST;
    }

    public String toString() {
        return "C2CPauseXCastMsg{dataType:" + this.getType().getValue() + ", pause:" + this.paused + "}";
    }
}
