/*
 * Builds a request to stop live voice playback for an open group and parses the reply. The request
 * names the room by id and key, the member, a reason and a play type. Every value, including the
 * route id, is passed in by the caller, so the class does no lookups. Its fields only mirror what
 * was sent.
 */
package com.tencent.wecall.talkroom.net;

import com.tencent.pb.common.network.NetSceneBase;
import com.tencent.pb.common.network.protocol.nano.ProtocolContacts;
import com.tencent.wework.common.utils.Log;

public class NetSceneStopVoiceLivePlay
  extends NetSceneBase
{
  private static final String TAG = "NetSceneStopVoiceLivePlay";
  public String mOpengroupId;
  private int mPlayType;
  private int mReason;
  private int mRoomId;
  private long mRoomKey;
  private int mMemberId;
  
  public NetSceneStopVoiceLivePlay(String opengroupId, int routeId, int roomId, long roomKey, int reason, int memberId, int playType)
  {
    Log.d("NetSceneStopVoiceLivePlay", "NetSceneStopVoiceLivePlay()...", opengroupId, roomId, roomKey, memberId);
    this.mOpengroupId = opengroupId;
    this.mRoomId = roomId;
    this.mRoomKey = roomKey;
    this.mReason = reason;
    this.mMemberId = memberId;
    this.mPlayType = playType;
    ProtocolContacts.CSStopVoiceLivePlayReq req = new ProtocolContacts.CSStopVoiceLivePlayReq();
    req.opengroupid = opengroupId;
    req.roomid = roomId;
    req.roomkey = roomKey;
    req.reason = reason;
    req.memberid = memberId;
    req.playtype = playType;
    setRouteId(routeId);
    setUseNetType(3);
    setReqData(287, req);
  }
  
  /**
   * Returns null when data is null or when parsing throws anything, including an Error. The
   * failure is logged at debug level.
   */
  @Override
  public Object data2Resp(int code, byte[] data)
  {
    if (data != null) {
      try
      {
        return ProtocolContacts.CSStopVoiceLivePlayResp.parseFrom(data);
      }
      catch (Throwable e)
      {
        Log.d("NetSceneStopVoiceLivePlay", e.getMessage());
        return null;
      }
    }
    return null;
  }
  
  @Override
  public String getCmdTag()
  {
    return "CsCmd.Cmd_CSStopVoiceLivePlayReq";
  }
  
  @Override
  public int getType()
  {
    return 213;
  }
}
