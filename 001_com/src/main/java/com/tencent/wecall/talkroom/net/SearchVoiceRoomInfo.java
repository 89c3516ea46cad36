/*
 * Searches for a voice room's information by group id and parses the reply. Unlike the other room
 * requests here, it sets no route id and uses net type 1 rather than 3. Its getType returns 0.
 */
package com.tencent.wecall.talkroom.net;

import com.tencent.pb.common.network.NetSceneBase;
import com.tencent.pb.common.network.protocol.nano.ProtocolContacts;
import com.tencent.wework.common.utils.Log;

public class SearchVoiceRoomInfo
  extends NetSceneBase
{
  public String mGroupId = null;
  
  public SearchVoiceRoomInfo(String groupId)
  {
    Log.d("MicroMsg.Voip", TAG2, "SearchVoiceRoomInfo");
    ProtocolContacts.CSPVSearchVoiceRoomInfoReq req = new ProtocolContacts.CSPVSearchVoiceRoomInfoReq();
    try
    {
      // A null groupId is replaced with "" in both the request and mGroupId.
      String groupIdOrEmpty = groupId;
      if (groupId == null) {
        groupIdOrEmpty = "";
      }
      req.groupId = groupIdOrEmpty;
      this.mGroupId = groupIdOrEmpty;
      setUseNetType(1);
    }
    catch (Exception e)
    {
      Log.w(TAG2, "SearchVoiceRoomInfo constructor", e);
    }
    setReqData(379, req);
  }
  
  @Override
  public Object data2Resp(int code, byte[] data)
  {
    Log.d("MicroMsg.Voip", TAG2, "SearchVoiceRoomInfo data2Resp");
    ProtocolContacts.SCPVSearchVoiceRoomInfoResp resp = null;
    // Returns null for null data, or when parsing throws an Exception, which is logged together
    // with its stack trace.
    if (data != null) {
      try
      {
        resp = ProtocolContacts.SCPVSearchVoiceRoomInfoResp.parseFrom(data);
      }
      catch (Exception e)
      {
        Log.w(TAG2, "SearchVoiceRoomInfo data2Resp", e);
      }
    }
    return resp;
  }
  
  @Override
  public String getCmdTag()
  {
    return "CsCmd.Cmd_PV_CSPVSearchVoiceRoomInfoReq";
  }
  
  @Override
  public int getType()
  {
    return 0;
  }
}
