package com.tencent.wework.api.account;

import com.tencent.wework.api.Service;

/**
 * The signed-in account: its vid and the session tickets exchanged for it.
 */
public interface CoreAccount extends Service {

    interface ISimpleExchangeStCallback {
        void callback(int errCode, byte[] st);
    }

    void exchangeSt(String businessId, ISimpleExchangeStCallback callback);

    /** The session key of the business, waiting for the exchange; null when it fails. */
    byte[] getSessionKeyBlocked(String businessId);

    long getVid();
}
