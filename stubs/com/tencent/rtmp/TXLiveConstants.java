package com.tencent.rtmp;

/**
 * Stand-in for the live player SDK's event codes and event parameter keys.
 */
public class TXLiveConstants {
    public static final int PLAY_EVT_PLAY_SUCCESS = 2004;
    public static final int PLAY_EVT_PLAY_LOADING = 2007;
    public static final int PLAY_EVT_GET_MESSAGE = 2012;
    public static final int PLAY_ERR_NET_DISCONNECT = -2301;

    public static final String EVT_GET_MSG = "EVT_GET_MSG";
}
