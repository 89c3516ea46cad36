/*
 * Sends a refusal to enter a voice room, carrying the group, room id, room key, reason and a scene
 * value, and parses the server's reply. The command number comes from getCmd, which switches on
 * isTencentMeeting(). Both the constructor and getCmdTag call it, so the tag shows the value as it
 * stands when the tag is built. The private fields are read only by getImportantParamDesc.
 */
package com.tencent.wecall.talkroom.net;

import com.tencent.pb.common.network.NetSceneBase;
import com.tencent.pb.common.network.protocol.nano.ProtocolContacts;
import com.tencent.wecall.talkroom.model.TalkRoomManager;
import com.tencent.wecall.voip.controller.SubCoreVoip;
import com.tencent.wework.common.utils.Log;

public class NetSceneRejectVoiceGroup
  extends NetSceneBase
{
  private String mGroupId = "";
  private int mReason;
  private int mRoomId;
  private long mRoomKey;
  private int mSceneExt;
  
  /**
   * Delegates to the full constructor with sceneExt 0.
   */
  public NetSceneRejectVoiceGroup(String groupId, int roomId, long roomKey, int reason)
  {
    this(groupId, roomId, roomKey, reason, 0);
  }
  
  public NetSceneRejectVoiceGroup(String groupId, int roomId, long roomKey, int reason, int sceneExt)
  {
    Log.d("MicroMsg.Voip", TAG2, "NetSceneRejectVoiceGroup", groupId, roomId, roomKey, reason, sceneExt);
    ProtocolContacts.CSRejectEnterVoiceRoomReq req = new ProtocolContacts.CSRejectEnterVoiceRoomReq();
    // Every request field is set before the calls that can throw. If the route lookup fails, the
    // exception is only logged and setRouteId is skipped. setReqData below still attaches the
    // fully filled request.
    try
    {
      this.mGroupId = groupId;
      this.mRoomId = roomId;
      this.mRoomKey = roomKey;
      this.mReason = reason;
      this.mSceneExt = sceneExt;
      req.groupId = groupId;
      req.roomid = roomId;
      req.roomkey = roomKey;
      req.reason = reason;
      req.scene = sceneExt;
      setUseNetType(3);
      setRouteId(TalkRoomManager.getInstance().getRouteIdByGrouId(groupId));
    }
    catch (Exception e)
    {
      Log.w(TAG2, "NetSceneRejectVoiceGroup constructor", e);
    }
    setReqData(getCmd(), req);
  }
  
  @Override
  public String getImportantParamDesc()
  {
    return " mGroupId: " + this.mGroupId + " mRoomId: " + this.mRoomId + " mRoomKey: " + this.mRoomKey + " mReason: " + this.mReason + " mSceneExt: " + this.mSceneExt;
  }
  
  /**
   * Chooses 421 when isTencentMeeting() is true and 181 otherwise. It is evaluated anew on every
   * call, not cached.
   */
  private int getCmd()
  {
    return SubCoreVoip.getTalkRoomService().isTencentMeeting() ? 421 : 181;
  }
  
  @Override
  public Object data2Resp(int code, byte[] data)
  {
    Log.d("MicroMsg.Voip", TAG2, "data2Resp");
    ProtocolContacts.SCRejectEnterVoiceRoomResp resp = null;
    // Null data returns null, and so does data that fails to parse. A parse exception is logged by
    // its message only.
    if (data != null) {
      try
      {
        resp = ProtocolContacts.SCRejectEnterVoiceRoomResp.parseFrom(data);
      }
      catch (Exception e)
      {
        Log.w(TAG2, "data2Resp", e.getMessage());
      }
    }
    return resp;
  }
  
  @Override
  public String getCmdTag()
  {
    return "Cmd_V_CSRejectEnterVoiceRoomReq " + getCmd();
  }
  
  @Override
  public int getType()
  {
    return 207;
  }
}
