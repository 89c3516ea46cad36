/*
 * Reports the client's current scene in a voice room to the server and parses the reply. There are
 * two constructors. One wraps a single scene type and takes the route id from the caller. The
 * other takes a prepared scene and extension list, looks the route up by group, and records the
 * first type-4 extension on mType and mStatus. getCmd picks the command number from
 * isTencentMeeting() on each call.
 */
package com.tencent.wecall.talkroom.net;

import com.tencent.pb.common.network.NetSceneBase;
import com.tencent.pb.common.network.protocol.nano.ProtocolContacts;
import com.tencent.wework.common.utils.Log;
import com.tencent.wecall.talkroom.model.TalkRoomManager;
import com.tencent.wecall.voip.controller.SubCoreVoip;

public class NetSceneTalkHoldOn
  extends NetSceneBase
{
  public String mGroupId;
  public int mRoomId;
  public long mRoomKey;
  public int mMicId;
  public int mStatus;
  public int mType;
  
  /**
   * Leaves mMicId, mType and mStatus at 0, and sends no extension list.
   */
  public NetSceneTalkHoldOn(String groupId, int roomId, long roomKey, int memberId, int sceneType, int routeId)
  {
    ProtocolContacts.CSVoiceClientSceneReportReq req = new ProtocolContacts.CSVoiceClientSceneReportReq();
    req.groupId = groupId;
    this.mGroupId = groupId;
    req.roomid = roomId;
    this.mRoomId = roomId;
    req.roomkey = roomKey;
    this.mRoomKey = roomKey;
    req.memberId = memberId;
    ProtocolContacts.VoiceClientScene scene = new ProtocolContacts.VoiceClientScene();
    scene.sceneType = sceneType;
    req.clientScene = scene;
    setRouteId(routeId);
    setUseNetType(3);
    setReqData(getCmd(), req);
  }
  
  public NetSceneTalkHoldOn(String groupId, int roomId, long roomKey, int memberId, ProtocolContacts.VoiceClientScene clientScene, ProtocolContacts.VoiceClientSceneExt[] clientSceneExtList, int micId)
  {
    ProtocolContacts.CSVoiceClientSceneReportReq req = new ProtocolContacts.CSVoiceClientSceneReportReq();
    req.groupId = groupId;
    this.mGroupId = groupId;
    req.roomid = roomId;
    this.mRoomId = roomId;
    req.roomkey = roomKey;
    this.mRoomKey = roomKey;
    req.memberId = memberId;
    this.mMicId = micId;
    // A null clientScene is not copied, so the request keeps its own value for that field.
    if (clientScene != null) {
      req.clientScene = clientScene;
    }
    if ((clientSceneExtList != null) && (clientSceneExtList.length > 0))
    {
      req.clientSceneExtList = clientSceneExtList;
      // The loop stops at the first non-null extension whose sceneExtType is 4, and mType and
      // mStatus stay 0 if none matches. For example, a list with types [2, 4, 4] records the
      // status of the second entry.
      for (ProtocolContacts.VoiceClientSceneExt ext : clientSceneExtList)
      {
        if ((ext != null) && (ext.sceneExtType == 4))
        {
          this.mType = ext.sceneExtType;
          this.mStatus = ext.sceneExtStatus;
          break;
        }
      }
    }
    // Unlike the other constructor, the route comes from TalkRoomManager's lookup by group id.
    setRouteId(TalkRoomManager.getInstance().getRouteIdByGrouId(groupId));
    setUseNetType(3);
    setReqData(getCmd(), req);
  }
  
  @Override
  public Object data2Resp(int code, byte[] data)
  {
    // Null data, or any Throwable during parsing, gives null.
    if (data != null) {
      try
      {
        return ProtocolContacts.SCVoiceClientSceneReportResp.parseFrom(data);
      }
      catch (Throwable e)
      {
        Log.d("NetSceneBase", e.getMessage());
        return null;
      }
    }
    return null;
  }
  
  public int getCmd()
  {
    return SubCoreVoip.getTalkRoomService().isTencentMeeting() ? 425 : 191;
  }
  
  @Override
  public String getCmdTag()
  {
    return "CsCmd.Cmd_V_CSVoiceClientSceneReportReq";
  }
  
  @Override
  public int getType()
  {
    return 210;
  }
}
