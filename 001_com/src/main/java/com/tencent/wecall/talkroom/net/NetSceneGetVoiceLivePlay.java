/*
 * Builds a request asking the server for live voice playback of an open group, and parses the
 * reply. The group id and playback capability are also kept on public fields so callers can read
 * them later. Each constructor fills the request first and calls setReqData last; data2Resp then
 * turns the reply bytes into a response object.
 */
package com.tencent.wecall.talkroom.net;

import com.tencent.pb.common.network.NetSceneBase;
import com.tencent.pb.common.network.protocol.nano.ProtocolContacts;
import com.tencent.wework.common.utils.Log;

public class NetSceneGetVoiceLivePlay extends NetSceneBase
{
  public String mOpengroupId;
  public int mPlayCapability;
  
  public NetSceneGetVoiceLivePlay(String opengroupId, int routeId, int playCapability)
  {
    this.mOpengroupId = opengroupId;
    this.mPlayCapability = playCapability;
    ProtocolContacts.CSGetVoiceLivePlayReq req = new ProtocolContacts.CSGetVoiceLivePlayReq();
    req.opengroupid = opengroupId;
    req.playcapability = playCapability;
    req.userability = 2;
    setRouteId(routeId);
    setUseNetType(3);
    setReqData(271, req);
  }
  
  /**
   * This form fixes the capability at 1 in both the field and the request, and leaves userability
   * unset, unlike the other constructor.
   */
  public NetSceneGetVoiceLivePlay(String opengroupId, int routeId)
  {
    this.mOpengroupId = opengroupId;
    this.mPlayCapability = 1;
    ProtocolContacts.CSGetVoiceLivePlayReq req = new ProtocolContacts.CSGetVoiceLivePlayReq();
    req.opengroupid = opengroupId;
    req.playcapability = 1;
    setRouteId(routeId);
    setUseNetType(3);
    setReqData(271, req);
  }
  
  @Override
  public Object data2Resp(int code, byte[] data)
  {
    // Null data returns null, and so does data that fails to parse. Throwable is caught here, so
    // even an Error thrown while parsing is logged and becomes null.
    if (data != null) {
      try
      {
        return ProtocolContacts.CSGetVoiceLivePlayResp.parseFrom(data);
      }
      catch (Throwable e)
      {
        Log.d("NetSceneBase", e.getMessage());
        return null;
      }
    }
    return null;
  }
  
  @Override
  public String getCmdTag()
  {
    return "CsCmd.Cmd_CSGetVoiceLivePlayReq";
  }
  
  @Override
  public int getType()
  {
    return 212;
  }
}
