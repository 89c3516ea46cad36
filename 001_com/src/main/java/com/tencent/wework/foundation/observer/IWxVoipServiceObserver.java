package com.tencent.wework.foundation.observer;

/** Native callbacks of the partner-messenger call service of the SaaS core (serialized notices). */
public interface IWxVoipServiceObserver {
    void onWxVoipInviteNotify(byte[] buffer);

    void onWxVoipdMultiDeviceNotify(byte[] buffer);
}
