package com.tencent.mm.plugin.voip.model;

/**
 * The command entry of a call engine: device adaptation sends its engine commands through it.
 */
public interface IVoipJni {
    int setAppCmd(int cmd, byte[] extInfo, int extInfoLen);

    int setAppCmd(int cmd, int value);

    int setAppCmd(int cmd);
}
