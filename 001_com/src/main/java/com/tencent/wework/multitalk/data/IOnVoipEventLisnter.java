package com.tencent.wework.multitalk.data;

/**
 * Told of each call state change and user action of the running call.
 */
public interface IOnVoipEventLisnter {
    void onVoipEvent(VoipEvent event);
}
