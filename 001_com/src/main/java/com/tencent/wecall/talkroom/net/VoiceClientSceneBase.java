/*
 * Builds a report of the client's current voice scene for one room member and sends it through the
 * shared network scene queue. The constructor fills the request and fixes its route and network
 * type. data2Resp turns reply bytes into a typed response, or null when there are no bytes or
 * parsing fails.
 */
package com.tencent.wecall.talkroom.net;

import com.tencent.pb.common.network.NetSceneBase;
import com.tencent.pb.common.network.NetSceneQueue;
import com.tencent.pb.common.network.protocol.nano.ProtocolContacts;
import com.tencent.wework.common.utils.Log;
import com.tencent.wecall.voip.controller.SubCoreVoip;

public class VoiceClientSceneBase extends NetSceneBase
{
  public int extType = 0;

  public VoiceClientSceneBase(String groupId, int roomId, long roomKey, int memberId, int memberSession, int routeId, ProtocolContacts.VoiceClientScene clientScene, ProtocolContacts.VoiceClientSceneExt... clientSceneExtList)
  {
    ProtocolContacts.CSVoiceClientSceneReportReq req = new ProtocolContacts.CSVoiceClientSceneReportReq();
    req.groupId = groupId;
    req.roomid = roomId;
    req.roomkey = roomKey;
    req.memberId = memberId;
    req.clientScene = clientScene;
    req.clientSceneExtList = clientSceneExtList;
    req.memberSession = memberSession;
    setRouteId(routeId);
    setUseNetType(3);
    // The command id is 425 or 191, depending on the talk room service's isTencentMeeting flag at
    // construction time.
    setReqData(SubCoreVoip.getTalkRoomService().isTencentMeeting() ? 425 : 191, req);
  }

  public String getCmdTag()
  {
    return "CsCmd.Cmd_V_CSVoiceClientSceneReportReq";
  }

  public void doNotify()
  {
    NetSceneQueue.getInstance().doScene(this);
  }

  public Object data2Resp(int type, byte[] data)
  {
    ProtocolContacts.SCVoiceClientSceneReportResp resp = null;
    if (data != null) {
      try
      {
        resp = ProtocolContacts.SCVoiceClientSceneReportResp.parseFrom(data);
      }
      catch (Throwable e)
      {
        // A parse error is only logged; resp stays null, so callers must handle a null response.
        Log.d("NetSceneBase", e.getMessage());
      }
    }
    return resp;
  }

  public int getType()
  {
    // Fixed at 210 whichever command id the constructor picked.
    return 210;
  }
}
