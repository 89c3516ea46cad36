package com.tencent.mm.opensdk.modelbase;

/**
 * Stand-in for the WeChat open SDK's request: its transaction id and command type.
 */
public abstract class BaseReq {
    public String transaction;
    public String openId;

    public abstract int getType();
}
