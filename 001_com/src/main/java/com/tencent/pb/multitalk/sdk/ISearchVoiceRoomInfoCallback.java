/*
 * Result of a voice-room search. It gives a success flag, whether the peer IPC matched, and the
 * peer's merge-SDK buffer.
 */
package com.tencent.pb.multitalk.sdk;

import com.tencent.pb.common.network.protocol.nano.ProtocolContacts;

public abstract interface ISearchVoiceRoomInfoCallback {
    public abstract void onResult(boolean ret , boolean peeripcmatch , ProtocolContacts.PVMergeSdkBuff peerinfo);
}
