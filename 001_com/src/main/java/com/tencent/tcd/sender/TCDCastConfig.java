package com.tencent.tcd.sender;

/**
 * One cast, named by the pin code the receiver shows.
 */
public class TCDCastConfig {
    public String pin;
}
