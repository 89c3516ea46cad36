/*
 * Subscribes to one member's large video plus a set of small videos in a room, and parses the
 * reply. Each video id passed in is converted to a uuid through the VoIP SDK before it goes into
 * the request. A static counter gives every request a rising subscription sequence. The command
 * number depends on isTencentMeeting().
 */
package com.tencent.wecall.talkroom.net;

import com.tencent.pb.common.network.NetSceneBase;
import com.tencent.pb.common.network.protocol.nano.ProtocolContacts;
import com.tencent.wecall.voip.controller.SubCoreVoip;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.multitalk.model.VoipSdkFactory;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Set;

public class NetSceneSubscribeLargeVideo
  extends NetSceneBase
{
  /**
   * Seeded with the current time in seconds when the class loads, and shared by every instance.
   * Each constructor takes the current value and then increments it.
   */
  public static int seq = (int)(System.currentTimeMillis() / 1000L);
  public String mGroupId = null;
  public int mRoomId;
  public long mRoomKey;
  
  public NetSceneSubscribeLargeVideo(String groupId, int roomId, long roomKey, long bigVideoVid, Set<Long> smallVideoVids)
  {
    ProtocolContacts.CSSubscribeLargeVideoReq req = new ProtocolContacts.CSSubscribeLargeVideoReq();
    try
    {
      String groupIdOrEmpty = groupId;
      // A null groupId becomes "" in both the request and mGroupId.
      if (groupId == null) {
        groupIdOrEmpty = "";
      }
      req.groupId = groupIdOrEmpty;
      this.mGroupId = groupIdOrEmpty;
      req.roomId = roomId;
      this.mRoomId = roomId;
      req.roomKey = roomKey;
      this.mRoomKey = roomKey;
      // Post-increment: with seq at 100, this request carries subSeq 100 and the next one gets
      // 101.
      int i = seq;
      seq = i + 1;
      req.subSeq = i;
      req.ownerUuid = VoipSdkFactory.getVoipSdkapi().getUuidByVid(bigVideoVid);
      req.timestamp = System.currentTimeMillis();
      // The array length equals the set size, and the loop fills it in the set's iteration order.
      // For example, vids {7, 9} give a two-element array of their uuids. A null or empty set
      // sends an empty array.
      int[] uuids = new int[smallVideoVids == null ? 0 : smallVideoVids.size()];
      i = 0;
      if ((smallVideoVids != null) && (smallVideoVids.size() > 0))
      {
        Iterator<Long> iterator = smallVideoVids.iterator();
        while (iterator.hasNext())
        {
          long vid = iterator.next().longValue();
          uuids[i] = VoipSdkFactory.getVoipSdkapi().getUuidByVid(vid);
          i += 1;
        }
      }
      req.subSmalluuids = uuids;
      setUseNetType(3);
      Log.d("MicroMsg.Voip", TAG2, "NetSceneSubscribeLargeVideo  subSeq: ", req.subSeq, 
        " ownerUuid: ", req.ownerUuid, " bigVideoVid: ", bigVideoVid, " subSmalluuids: ", Arrays.toString(req.subSmalluuids), " smallVideoVids: ", smallVideoVids, 
        this.mGroupId, this.mRoomId, this.mRoomKey);
    }
    catch (Exception e)
    {
      Log.w(TAG2, "NetSceneSubscribeLargeVideo constructor", e);
    }
    // This runs even after a caught exception, attaching the request with whatever fields were set
    // up to that point. Command 431 is used when isTencentMeeting() is true, otherwise 345.
    setReqData(SubCoreVoip.getTalkRoomService().isTencentMeeting() ? 431 : 345, req);
  }
  
  @Override
  public Object data2Resp(int code, byte[] data)
  {
    Log.d("MicroMsg.Voip", TAG2, "NetSceneSubscribeLargeVideo data2Resp");
    ProtocolContacts.SCSubscribeLargeVideoResp resp = null;
    if (data != null) {
      try
      {
        resp = ProtocolContacts.SCSubscribeLargeVideoResp.parseFrom(data);
      }
      catch (Exception e)
      {
        Log.w(TAG2, "NetSceneSubscribeLargeVideo data2Resp", e);
      }
    }
    return resp;
  }
  
  @Override
  public String getCmdTag()
  {
    return "CsCmd.Cmd_PV_CSSubscribeLargeVideoReq";
  }
  
  @Override
  public int getType()
  {
    return 215;
  }
}
