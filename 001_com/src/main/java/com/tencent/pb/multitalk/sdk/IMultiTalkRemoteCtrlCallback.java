/*
 * Carries remote-assist touch events; IMultiTalkCallBack extends it, so every talk listener
 * receives them too.
 */
package com.tencent.pb.multitalk.sdk;

import com.tencent.pb.common.network.protocol.nano.ProtocolContacts;

public interface IMultiTalkRemoteCtrlCallback {
    public void onRecvRemoteTouchEvent(ProtocolContacts.RemoteAssistUIEvent event); // for ui
}
