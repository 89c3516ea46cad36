/*
 * Facade the UI uses to share documents in the current talk room. Each outgoing call reads group,
 * room and key from the talk room service, fills in the caller's own member id, may record a
 * statistics slot, and delegates to the ShareDocService singleton. Incoming events travel the
 * other way: the service parses network messages and calls the on* methods here. These forward the
 * events to the one registered IShareDocCallback, or drop them if none is registered.
 */
package com.tencent.wework.sharedoc.model;

import com.tencent.pb.common.network.protocol.nano.ProtocolContacts;
import com.tencent.wecall.talkroom.model.TalkRoomManager;
import com.tencent.wecall.talkroom.model.TalkRoomService;
import com.tencent.wecall.talkroom.model.TalkStatReport;
import com.tencent.wecall.voip.controller.SubCoreVoip;
import com.tencent.wework.msg.model.MessageItem;

public class ShareDocEngine
{
  public static final int SHARE_DOC_TYPE_DOCUMENT = 0;
  public static final int SHARE_DOC_TYPE_IMAGE = 1;
  public static final int SHARE_DOC_TYPE_VIDEO = 2;
  public static final int SHARE_DOC_TYPE_VIDEO_SUB_WINDOW_APP = 3;
  /**
   * Created lazily by double-checked locking in getSingleInstance; volatile so a thread that skips
   * the lock sees a fully built engine.
   */
  private static volatile ShareDocEngine mInstance;
  /**
   * Single listener slot: registering replaces any earlier listener, and every relay checks it for
   * null first.
   */
  private IShareDocCallback mCallBack = null;


  public static ShareDocEngine getSingleInstance()
  {
    if (mInstance == null)
      synchronized (ShareDocEngine.class)
      {
        if (mInstance == null)
          mInstance = new ShareDocEngine();
      }
    return mInstance;
  }

  public void registShareDocCallback(IShareDocCallback callback)
  {
    mCallBack = callback;
  }

  public void unRegistShareDocCallback()
  {
    mCallBack = null;
  }

  /**
   * Records the request time in seconds into stat slot 7 and wraps the registered listener in an
   * adapter that forwards only the send result. The adapter reads mCallBack when the result
   * arrives, so a listener registered or cleared in the meantime is the one that hears it.
   * reuseConvertId keeps the service's previous convertId instead of minting a new one.
   */
  public boolean sendShareDoc(MessageItem messageItem, boolean reuseConvertId, String filePath)
  {

    TalkStatReport.shareDocReport.put(7, System.currentTimeMillis() / 1000L);

    TalkRoomService room = SubCoreVoip.getTalkRoomService();
    return ShareDocService.getSingleInstance().sendShareDoc(room.getOpenGroupId(), room.getGroupId(),
            room.getRoomId(), room.getRoomKey(), room.getRouteId(), messageItem, filePath,
            new IShareDocCallback() {
              @Override
              public void onSendShareDocCallback(int errorCode, ProtocolContacts.DSRetInfo retInfo, ProtocolContacts.DSFileInfo fileInfo) {
                if (mCallBack != null) {
                  mCallBack.onSendShareDocCallback(errorCode, retInfo, fileInfo);
                }
              }

              @Override
              public void onNotifiShareDocMsg(ProtocolContacts.DSRetInfo retInfo, ProtocolContacts.DSFileInfo fileInfo, ProtocolContacts.DSPicsInfo picsInfo, int type) {
              }

              @Override
              public void onNotifiShareDocStartMsg(int shareUuid, int memberId, int type, String topic, ProtocolContacts.DSPicsInfo picsInfo, ProtocolContacts.ShareDocOperation[] opList) {
              }

              @Override
              public void onNotifiShareDocStopMsg(int shareUuid, int memberId, int type) {
              }

              @Override
              public void onNotifiShareDocOpsMsg(int shareUuid, int memberId, ProtocolContacts.ShareDocOperation[] opList) {
              }
            }, reuseConvertId);
  }

  public boolean startShareDocMg(String topic, ProtocolContacts.DSPicsInfo picsInfo)
  {
    TalkStatReport.shareDocReport.put(8, System.currentTimeMillis() / 1000L);

    TalkRoomService room = SubCoreVoip.getTalkRoomService();
    return ShareDocService.getSingleInstance().startOrStopShareDoc(room.getGroupId(), room.getRoomId(), room.getRoomKey(),
        TalkRoomManager.getInstance().getSelfMemberId(room.getGroupId()), 1, topic, picsInfo);
  }

  /**
   * Clears the service's pending send token before announcing stop type 2, then passes an empty
   * DSPicsInfo because the service rejects a null one.
   */
  public boolean stopShareDocMsg()
  {
    TalkStatReport.shareDocReport.put(9, System.currentTimeMillis() / 1000L);

    TalkRoomService room = SubCoreVoip.getTalkRoomService();
    ShareDocService.getSingleInstance().resetExtData();
    return ShareDocService.getSingleInstance().startOrStopShareDoc(room.getGroupId(), room.getRoomId(), room.getRoomKey(),
        TalkRoomManager.getInstance().getSelfMemberId(room.getGroupId()), 2, null, new ProtocolContacts.DSPicsInfo());
  }

  public void resetExtData()
  {
    ShareDocService.getSingleInstance().resetExtData();
  }

  /**
   * pageIndex is passed as given and the service sends it plus one; stat slot 11 is incremented
   * only when the message was handed off.
   */
  public boolean switchDocPage(int pageIndex)
  {
    TalkRoomService room = SubCoreVoip.getTalkRoomService();
    boolean ret = ShareDocService.getSingleInstance().oPsShareDoc(room.getGroupId(), room.getRoomId(), room.getRoomKey(),
        TalkRoomManager.getInstance().getSelfMemberId(room.getGroupId()), 1, pageIndex, null);
    if (ret)
      TalkStatReport.shareDocReport.incr(11, 1L);
    return ret;
  }

  /**
   * Operation type 3 needs a non-null shape, otherwise the service returns false and stat slot 10
   * is left unchanged.
   */
  public boolean drawDoc(int pageIndex, ProtocolContacts.ShareDocOperation_Shape shape)
  {
    TalkRoomService room = SubCoreVoip.getTalkRoomService();
    boolean ret = ShareDocService.getSingleInstance().oPsShareDoc(room.getGroupId(), room.getRoomId(), room.getRoomKey(),
        TalkRoomManager.getInstance().getSelfMemberId(room.getGroupId()), 3, pageIndex, shape);
    if (ret)
      TalkStatReport.shareDocReport.incr(10, 1L);
    return ret;
  }

  public void onShareDocMsg(ProtocolContacts.DSRetInfo retInfo, ProtocolContacts.DSFileInfo fileInfo, ProtocolContacts.DSPicsInfo picsInfo, int type)
  {
    if (mCallBack != null)
    {
      mCallBack.onNotifiShareDocMsg(retInfo, fileInfo, picsInfo, type);
    }
  }

  /**
   * State types 1 and 3 are delivered as start, 2 and 4 as stop; any other type is dropped
   * silently. The stop callback takes type before memberId.
   */
  public void onShareDocStateMsg(int shareUuid, int memberId, int type, String topic, ProtocolContacts.DSPicsInfo picsInfo, ProtocolContacts.ShareDocOperation[] opList)
  {
    if (mCallBack != null)
    {
      if (type == 1 || type == 3)
      {
        mCallBack.onNotifiShareDocStartMsg(shareUuid, memberId, type, topic, picsInfo, opList);
      }
      else if (type == 2 || type == 4)
      {
        mCallBack.onNotifiShareDocStopMsg(shareUuid, type, memberId);
      }
    }
  }

  public void onShareDocOpsMsg(int shareUuid, int memberId, ProtocolContacts.ShareDocOperation[] opList)
  {
    if (mCallBack != null)
    {
      mCallBack.onNotifiShareDocOpsMsg(shareUuid, memberId, opList);
    }
  }
}
