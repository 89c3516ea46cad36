package com.tencent.tcd.bean;

/**
 * A user in the cast room, as the engine reports it.
 */
public class TCDUser {
    public String corpId;
    public String nickName;
    public String tcdUId;
    /**
     * TCDConstants.Role.
     */
    public int role;
    /**
     * TCDConstants.Platform.
     */
    public int platform;
    public String discoveryInfo;
}
