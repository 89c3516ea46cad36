/*
 * Plain data holder passed to recoveryCast; a true cancel skips the capture-permission step.
 */
package com.tencent.tcd.sender;

public class TCDRecoveryInfo {
    public boolean cancel;
    public boolean receiverInRoom = true; // 继续投屏的接收者是否在房间内
    public long lastExitTime;   // 上次退出的时间
    public String receiverTcdUId; // 接收端的TCD用户ID
    public String receiverNickname; // 对端昵称
}
