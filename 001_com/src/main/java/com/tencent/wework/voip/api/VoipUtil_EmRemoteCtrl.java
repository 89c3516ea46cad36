package com.tencent.wework.voip.api;

/**
 * Remote control wanted with a call: none, asking for help, or offering help.
 */
public enum VoipUtil_EmRemoteCtrl {
    NO,
    ASK_HELP,
    OFFER_HELP
}
