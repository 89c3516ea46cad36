/*
 * Single-method listener for a VoIP notification. It gets an id, an int type, the merge-SDK buffer
 * and a list of MultiTalkMember records.
 */
package com.tencent.pb.multitalk.sdk;

import com.tencent.pb.common.network.protocol.nano.ProtocolContacts;

import java.util.List;

public abstract interface IOnVoipNotify {
    public abstract void onVoipNotify(long id, int type, ProtocolContacts.PVMergeSdkBuff sdkBuff, List<MultiTalkMember> members);
}
