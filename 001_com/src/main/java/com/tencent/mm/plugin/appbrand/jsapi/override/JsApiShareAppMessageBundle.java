package com.tencent.mm.plugin.appbrand.jsapi.override;

import android.os.Bundle;

import com.tencent.wework.api.account.AppMessage;

/**
 * A mini-program card to send to one recipient ("vid" or "remoteId@chatroom"), as the app's
 * message sender takes it. Senders are looked up by the class's hash code.
 */
public class JsApiShareAppMessageBundle implements AppMessage {
    public com.tencent.mm.message.AppMessage.Content content;
    public byte[] thumbData;
    public String username;
    public Bundle extra;
    public long corpAppId;
    public long bindCorpId;

    @Override
    public int hashCode() {
        return JsApiShareAppMessageBundle.class.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        return this == obj;
    }
}
