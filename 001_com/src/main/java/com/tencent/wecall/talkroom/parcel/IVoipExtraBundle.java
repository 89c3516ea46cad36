/*
 * A per-call extras contract: it fills a create-voice-group request and supplies a route id and a
 * voip type.
 */
package com.tencent.wecall.talkroom.parcel;

import com.tencent.pb.common.network.protocol.nano.ProtocolContacts;

public abstract interface IVoipExtraBundle
{
  public abstract void fill(ProtocolContacts.CSCreateVoiceGroupReq req);

  public abstract int genRouteId();

  public abstract int getVoipType();
}
