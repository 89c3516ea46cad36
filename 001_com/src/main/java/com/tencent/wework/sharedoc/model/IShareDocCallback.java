/*
 * Listener contract for document sharing. One method reports the outcome of a send request. The
 * others carry remote convert-finished, start, stop and page or drawing operation notifications.
 * ShareDocEngine holds one implementation and relays service events to it.
 */
package com.tencent.wework.sharedoc.model;

import com.tencent.pb.common.network.protocol.nano.ProtocolContacts;

public abstract interface IShareDocCallback
{
  public abstract void onNotifiShareDocMsg(ProtocolContacts.DSRetInfo retInfo, ProtocolContacts.DSFileInfo fileInfo, ProtocolContacts.DSPicsInfo picsInfo, int type);

  public abstract void onNotifiShareDocOpsMsg(int shareUuid, int memberId, ProtocolContacts.ShareDocOperation[] opList);

  public abstract void onNotifiShareDocStartMsg(int shareUuid, int memberId, int type, String topic, ProtocolContacts.DSPicsInfo picsInfo, ProtocolContacts.ShareDocOperation[] opList);

  public abstract void onNotifiShareDocStopMsg(int shareUuid, int type, int memberId);

  public abstract void onSendShareDocCallback(int errorCode, ProtocolContacts.DSRetInfo retInfo, ProtocolContacts.DSFileInfo fileInfo);
}
