/*
 * Asks the server to sync a voice group's members from a given sequence, sending a group sequence
 * alongside, and parses the reply. The route is looked up from the group id. The group id and
 * member sequence are kept so getImportantParamDesc can print them. grpSeq is sent but not kept.
 */
package com.tencent.wecall.talkroom.net;

import com.tencent.pb.common.network.NetSceneBase;
import com.tencent.pb.common.network.protocol.nano.ProtocolContacts;
import com.tencent.wecall.talkroom.model.TalkRoomManager;
import com.tencent.wework.common.utils.Log;

public class NetSceneVoiceSyncMember
  extends NetSceneBase
{
  public String mGroupId = null;
  private long mSeq = 0L;
  
  public NetSceneVoiceSyncMember(long seq, long grpSeq, String groupId)
  {
    Log.d("MicroMsg.Voip", TAG2, "NetSceneVoiceSyncMember seq: ", seq, " groupId: ", groupId);
    ProtocolContacts.CSVoiceSyncMemberReq req = new ProtocolContacts.CSVoiceSyncMemberReq();
    // The request fields are filled before setUseNetType and the route lookup. If those throw, the
    // exception is only logged, and the filled request is still attached below with command 427.
    try
    {
      req.groupid = groupId;
      this.mGroupId = groupId;
      req.type = 0;
      req.seq = seq;
      this.mSeq = seq;
      req.grpSeq = grpSeq;
      setUseNetType(3);
      setRouteId(TalkRoomManager.getInstance().getRouteIdByGrouId(groupId));
    }
    catch (Exception e)
    {
      Log.w(TAG2, "NetSceneEnterVoiceRoom constructor", e);
    }
    setReqData(427, req);
  }
  
  @Override
  public Object data2Resp(int code, byte[] data)
  {
    ProtocolContacts.SCVoiceSyncMemberResp resp = null;
    if (data != null) {
      try
      {
        resp = ProtocolContacts.SCVoiceSyncMemberResp.parseFrom(data);
      }
      catch (Exception e)
      {
        Log.w(TAG2, "data2Resp", e);
      }
    }
    return resp;
  }
  
  @Override
  public String getImportantParamDesc()
  {
    return " groupId: " + this.mGroupId + " seq: " + this.mSeq;
  }
  
  @Override
  public String getCmdTag()
  {
    // The hard-coded 427 matches the command passed to setReqData, so change both together.
    return "Cmd_TM_CSVoiceSyncMemberReq 427";
  }
  
  @Override
  public int getType()
  {
    return 214;
  }
}
