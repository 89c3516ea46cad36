/*
 * Carries document sharing between the talk room and the network. Outgoing requests are validated
 * and stamped with a group-info block built from the shared convertId. They are then sent either
 * as a network scene (upload and conversion) or through PbQcMsgEngine (start, stop and page
 * operations). Incoming messages are parsed from protobuf and filtered to the current room or, for
 * conversion results, to the token from the last send, then handed to ShareDocEngine. convertId
 * and mExtDataString are singleton state shared by all these paths, so a convert-finished
 * notification is accepted only if no later send replaced the token in between.
 */
package com.tencent.wework.sharedoc.model;

import android.os.SystemClock;
import android.text.TextUtils;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.tencent.pb.common.network.IOnNetSceneEnd;
import com.tencent.pb.common.network.NetSceneBase;
import com.tencent.pb.common.network.NetTaskHelper;
import com.tencent.pb.common.network.protocol.nano.ProtocolContacts;
import com.tencent.pb.contact.model.AccountEngine;
import com.tencent.wecall.pbqcmsg.model.PbQcMsgEngine;
import com.tencent.wecall.talkroom.model.TalkRoomService;
import com.tencent.wecall.talkroom.model.TalkStatReport;
import com.tencent.wecall.voip.controller.SubCoreVoip;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.wework.sharedoc.net.NetSceneShareDoc;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class ShareDocService
{
  private static final String TAG = "ShareDocService";
  private static volatile ShareDocService mInstance;
  /**
   * Conversion id stamped into every outgoing group-info block. It is set from uptime on a fresh
   * send and overwritten by a matching convert-finished notice and by each remote start state.
   */
  public long convertId = 0;

  /**
   * Token of the most recent send, the wall-clock millis as text; incoming convert-finished
   * notices are accepted only when their extData equals it.
   */
  private String mExtDataString = "";

  public static ShareDocService getSingleInstance()
  {
    if (mInstance == null)
      synchronized (ShareDocService.class)
      {
        if (mInstance == null)
          mInstance = new ShareDocService();
      }
    return mInstance;
  }

  public void resetExtData()
  {
    mExtDataString = "";
  }

  /**
   * Returns true once the scene is queued; the outcome arrives later through callback. Invalid
   * arguments report ERROR_SEND_SHARE_DOC_INVALID_PARAM to the callback and return false;
   * openGroupId and filePath are not checked here.
   */
  public boolean sendShareDoc(String openGroupId, String groupId, int roomId, long roomKey, int routeId,
                              MessageItem messageItem, String filePath, final IShareDocCallback callback,
                              boolean reuseConvertId)
  {
    boolean ret = false;
    try{

      if (TextUtils.isEmpty(groupId) || roomId == 0 || roomKey == 0 || routeId == 0 || messageItem == null)
      {
        WwLog.w(TAG, "sendShareDoc fail param is null ", groupId, roomId, roomKey, routeId);
        if (callback != null)
          callback.onSendShareDocCallback(ShareDocErrorCode.ERROR_SEND_SHARE_DOC_INVALID_PARAM, null, null);
        return false;
      }

      // With reuseConvertId the previous value is kept, so a resend stays under the same
      // conversion id.
      if (!reuseConvertId)
      {
        convertId = SystemClock.uptimeMillis();
      }
      TalkStatReport.shareDocReport.put(3, convertId);
      TalkStatReport.shareVideoReport.put(3, convertId);

      // A new token on every send, so a notification for an earlier send no longer matches in
      // onShareDocMsg.
      mExtDataString = String.valueOf(System.currentTimeMillis());
      byte[] extData = mExtDataString.getBytes(StandardCharsets.UTF_8);

      NetSceneShareDoc netScene = new NetSceneShareDoc(openGroupId, groupId, roomId, roomKey, routeId, convertId, extData, messageItem, filePath);
      int ret_int = netScene.doScene(new IOnNetSceneEnd() {
        @Override
        public void onNetSceneEnd(int errType, int errCode, String errMsg, NetSceneBase netScene) {
          try{
            NetSceneShareDoc netScene2 = (NetSceneShareDoc) netScene;

            // Results for a room the user has left are discarded without calling the callback.
            if (!SubCoreVoip.getTalkRoomService().isCurrentRoom(netScene2.mGroupId, netScene2.mRoomId, netScene2.mRoomKey, false))
            {
              WwLog.w(TAG, "sendShareDoc onNetSceneEnd fail isCurrentRoom is not same");
              return;
            }

            if (errCode != 0)
            {
              WwLog.w(TAG, "sendShareDoc onNetSceneEnd fail errorCode is ", errCode);
              if (callback != null)
                callback.onSendShareDocCallback(errCode, null, null);
              return;
            }

            ProtocolContacts.DSShareRsp shareRsp = (ProtocolContacts.DSShareRsp)netScene2.getRespObj();
            if (callback != null)
              callback.onSendShareDocCallback(errCode, shareRsp.retInfo, shareRsp.fileInfo);

            WwLog.i(TAG, "sendShareDoc succ errorCode: ", errCode,  netScene2.mGroupId, netScene2.mRoomId, netScene2.mRoomKey);
            return;
          }
          catch (Throwable e)
          {
            WwLog.w(TAG, "sendShareDoc fail onNetSceneEnd: ", e);

          }

          // Reached only when the block above threw, so the caller still hears back, with the
          // original errCode and no infos.
          if (callback != null)
            callback.onSendShareDocCallback(errCode, null, null);
        }
      });

      // doScene signals a failure to queue with a negative value; zero and above count as queued.
      ret = ret_int >= 0 ? true : false;

      if (!ret)
      {
        WwLog.w(TAG, "sendShareDoc fail ret_int is ", ret_int);
        return false;
      }

      WwLog.i(TAG, "sendShareDoc openGroupId: ", openGroupId, " groupId: ", groupId, " roomId: ", roomId, " roomKey: ", roomKey, " rountId: ", routeId);
    }
    catch (Exception e)
    {
      // Any exception while building or queuing the scene returns false without invoking callback.
      WwLog.w(TAG, "sendShareDoc fail: ", e);
      return false;
    }

    return ret;
  }

  /**
   * Handles a convert-finished notification. The payload must parse and carry the current send
   * token. Its convertId then replaces the local one in both stat reports, and the engine receives
   * retInfo, fileInfo, picsInfo and convertedPages, the last in the type argument.
   */
  public void onShareDocMsg(ProtocolContacts.QcMsgItem qcMsgItem)
  {
    if (qcMsgItem == null)
    {
      WwLog.w(TAG, "onShareDocMsg QcMsgItem is null");
      return;
    }

    ProtocolContacts.DSConvertFinishedNotify msg = null;
    try {
      // A parse error is logged and leaves msg null, which the next check turns into an early
      // return.
      msg =  ProtocolContacts.DSConvertFinishedNotify.parseFrom(qcMsgItem.msgData);
    } catch (InvalidProtocolBufferNanoException e) {
      WwLog.w(TAG, "onShareDocMsg: ", e);
    }

    if (msg == null)
    {
      WwLog.w(TAG, "onShareDocMsg parseFrom is null");
      return;
    }

    String bizData = StringUtil.getStringFromUTF8ByteString(msg.extData);
    if (!StringUtil.isStringsEqual(bizData, mExtDataString))
    {
      WwLog.w(TAG, "onShareDocMsg isStringsEqual is false mExtDataString: ", mExtDataString, " QcMsgItem: ", bizData);
      return;
    }

    WwLog.w(TAG, "onShareDocMsg succ: ", msg);

    //同步数据
    convertId = msg.convertId;
    TalkStatReport.shareDocReport.put(3, convertId);
    TalkStatReport.shareVideoReport.put(3, convertId);

    ShareDocEngine.getSingleInstance().onShareDocMsg(msg.retInfo, msg.fileInfo, msg.picsInfo, msg.convertedPages);
  }

  /**
   * Remote start or stop of a share: it must parse, carry groupInfo and belong to the current
   * room. Start types also refresh the statistics before the engine routes the message. No
   * operation list comes with this path, hence the null.
   */
  public void onShareDocStateMsg(ProtocolContacts.QcMsgItem qcMsgItem)
  {
    if (qcMsgItem == null)
    {
      WwLog.w(TAG, "onShareDocStateMsg QcMsgItem is null");
      return;
    }

    ProtocolContacts.MsgShareDocState msg = null;
    try {
      msg =  ProtocolContacts.MsgShareDocState.parseFrom(qcMsgItem.msgData);
    } catch (InvalidProtocolBufferNanoException e) {
      WwLog.w(TAG, "onShareDocStateMsg: ", e);
    }

    if (msg == null || msg.groupInfo == null)
    {
      WwLog.w(TAG, "onShareDocStateMsg parseFrom is null");
      return;
    }

    if (!SubCoreVoip.getTalkRoomService().isCurrentRoom(msg.groupInfo.groupId, msg.groupInfo.roomId, msg.groupInfo.roomKey, false))
    {
      WwLog.w(TAG, "onShareDocStateMsg isCurrentRoom not same");
      return;
    }

    WwLog.w(TAG, "onShareDocStateMsg succ type: ", msg.type, msg);

    //上报相关数据
    onReportRemoteShare(msg);

    ShareDocEngine.getSingleInstance().onShareDocStateMsg(msg.groupInfo.shareUuid, msg.memberId, msg.type, msg.topic, msg.picsInfo, null);
  }

  /**
   * Remote page or drawing operations, filtered to the current room and passed on with the
   * sender's shareUuid and member id.
   */
  public void onShareDocOpsMsg(ProtocolContacts.QcMsgItem item)
  {
    if (item == null)
    {
      WwLog.w(TAG, "onShareDocOpsMsg QcMsgItem is null");
      return;
    }

    ProtocolContacts.MsgShareDocOps msg = null;
    try
    {
      msg = ProtocolContacts.MsgShareDocOps.parseFrom(item.msgData);
    } catch (InvalidProtocolBufferNanoException e) {
      WwLog.w(TAG, "onShareDocOpsMsg: ", e);
    }

    if (msg == null || msg.groupInfo == null)
    {
      WwLog.w(TAG, "onShareDocOpsMsg parseFrom is null");
      return;
    }

    if (!SubCoreVoip.getTalkRoomService().isCurrentRoom(msg.groupInfo.groupId, msg.groupInfo.roomId, msg.groupInfo.roomKey, false))
    {
      WwLog.w(TAG, "onShareDocStateMsg isCurrentRoom not same");
      return;
    }

    WwLog.w(TAG, "onShareDocOpsMsg succ type: ", msg);

    //同步数据
    ShareDocEngine.getSingleInstance().onShareDocOpsMsg(msg.groupInfo.shareUuid, msg.memberId, msg.opsList);
  }

  /**
   * Builds and sends a MsgShareDocState; type comes from ShareDocEngine (1 start, 2 stop).
   * picsInfo must be non-null, and memberId may be zero but not negative; a null topic is sent as
   * an empty string. Returns whether PbQcMsgEngine accepted the message.
   */
  public boolean startOrStopShareDoc(String groupId, int roomId, long roomKey, int memberId,
                                     int type, String topic, ProtocolContacts.DSPicsInfo picsInfo)
  {
    if (TextUtils.isEmpty(groupId) || roomId == 0 || roomKey == 0 || memberId < 0 || picsInfo == null)
    {
      WwLog.w(TAG, "startOrStopShareDoc fail param is null type: ", type, groupId, roomId, roomKey, memberId, picsInfo);
      return false;
    }

    ProtocolContacts.MsgShareDocState msg = new ProtocolContacts.MsgShareDocState();
    ProtocolContacts.ShareDocGroupInfo groupInfo = new ProtocolContacts.ShareDocGroupInfo();
    groupInfo.groupId = groupId;
    groupInfo.roomId = roomId;
    groupInfo.roomKey = roomKey;
    groupInfo.from = 1;
    groupInfo.shareUuid = AccountEngine.getUuid();
    // shareCode carries the server clock in milliseconds, taken at send time.
    groupInfo.shareCode = NetTaskHelper.getServerTimeMillis();
    groupInfo.convertId = convertId;

    msg.groupInfo = groupInfo;
    msg.type = type;
    msg.memberId = memberId;
    msg.topic = (topic == null ? "" : topic);
    msg.picsInfo = picsInfo;

    boolean ret = PbQcMsgEngine.getSingleInstance().sendShareDocStateMsg(groupId, roomId, msg);
    WwLog.w(TAG, "startOrStopShareDoc ret:", ret, " type: ", type, " groupId: ", groupId, " roomId: ", roomId, " roomKey: ", roomKey, " memberId: ", memberId, " topic: ", topic, picsInfo);
    return ret;
  }

  public boolean oPsShareDoc(String groupId, int roomId, long roomKey, int memberId, int type, int pageIndex, ProtocolContacts.ShareDocOperation_Shape shape)
  {
    if (TextUtils.isEmpty(groupId) || roomId == 0 || roomKey == 0 || memberId < 0)
    {
      WwLog.w(TAG, "oPsShareDoc fail param is null type: ", type, groupId, roomId, roomKey, memberId);
      return false;
    }

    // Only drawing needs a shape; a page switch passes null, and types other than 1 or 3 go out
    // with no opdata.
    if (type == 3 && shape == null)
    {
      WwLog.w(TAG, "oPsShareDoc ShareDocOperation_Shape is null");
      return false;
    }

    ProtocolContacts.MsgShareDocOps msg = new ProtocolContacts.MsgShareDocOps();
    ProtocolContacts.ShareDocGroupInfo groupInfo = new ProtocolContacts.ShareDocGroupInfo();
    groupInfo.groupId = groupId;
    groupInfo.roomId = roomId;
    groupInfo.roomKey = roomKey;
    groupInfo.from = 1;
    groupInfo.shareUuid = AccountEngine.getUuid();
    groupInfo.shareCode = NetTaskHelper.getServerTimeMillis();
    groupInfo.convertId = convertId;

    msg.groupInfo = groupInfo;
    msg.memberId = memberId;

    // Each call sends exactly one operation.
    ProtocolContacts.ShareDocOperation[] opsList = new ProtocolContacts.ShareDocOperation[1];
    ProtocolContacts.ShareDocOperation ops = new ProtocolContacts.ShareDocOperation();
    ops.type = type;
    // The wire index is one-based: pageIndex 0 from the caller goes out as 1, and the same value
    // is put in the page payload for type 1.
    ops.pageIndex = pageIndex + 1;
    // type 3 draws a shape, type 1 switches the page
    if (type == 3)
      ops.opdata = MessageNano.toByteArray(shape);
    else if (type == 1)
    {
      ProtocolContacts.ShareDocOperation_Page page = new ProtocolContacts.ShareDocOperation_Page();
      page.index = ops.pageIndex;
      ops.opdata = MessageNano.toByteArray(page);
    }

    opsList[0] = ops;
    msg.opsList = opsList;

    boolean ret = PbQcMsgEngine.getSingleInstance().sendShareDocOpsMsg(groupId, roomId, msg);
    WwLog.w(TAG, "doSendSyncReq oPsShareDoc ret: ", ret, " type: ", type, " groupId: ", groupId, " roomId: ", roomId, " roomKey: ", roomKey, " memberId: ", memberId, " pageIndex: ", pageIndex, " shape: ", shape);

    return ret;
  }

  /**
   * Processes share state delivered in a batch of express boxes. Only boxes with businessid 1 are
   * used, and only when their DocShareInfo parses and holds a start-type state (1 or 3). Each such
   * box is reported and forwarded to the engine as a start, and a bad box is skipped without
   * stopping the loop.
   */
  public void onShareDocExpressBox(ProtocolContacts.ExpressBox[] expressBoxes)
  {
    if (expressBoxes == null)
    {
      WwLog.w(TAG, "onShareDocExpressBox ExpressBox is null");
      return;
    }

    for (ProtocolContacts.ExpressBox expressBox : expressBoxes) {
      if(expressBox == null) {
        continue;
      }
      if (expressBox.businessid != 1) {
        continue;
      }

      ProtocolContacts.DocShareInfo docShareInfo = null;
      try {
        docShareInfo = ProtocolContacts.DocShareInfo.parseFrom(expressBox.buff);
      } catch (InvalidProtocolBufferNanoException e) {
        WwLog.w(TAG, "onShareDocExpressBox ", e);
      }
      if(docShareInfo == null || docShareInfo.stateMsg == null) {
        WwLog.w(TAG, "onShareDocExpressBox docShareInfo is null");
        continue;
      }
      if (docShareInfo.stateMsg.type != 1
              && docShareInfo.stateMsg.type != 3) {
        WwLog.w(TAG, "onShareDocExpressBox docShareInfo.stateMsg.type is ", docShareInfo.stateMsg.type);

        continue;
      }

      int memberId = 0;
      ProtocolContacts.DSPicsInfo picsInfo = null;
      String topic = "";
      ProtocolContacts.ShareDocOperation[] opsList = null;

      if (docShareInfo.opsMsg != null)
      {
        memberId = docShareInfo.opsMsg.memberId;
        opsList = docShareInfo.opsMsg.opsList;
      }

      if (docShareInfo.stateMsg != null)
      {
        // When both parts are present, the state message's member id overrides the ops message's.
        memberId = docShareInfo.stateMsg.memberId;
        picsInfo = docShareInfo.stateMsg.picsInfo;
        topic = docShareInfo.stateMsg.topic;
      }

      WwLog.i(TAG, "onShareDocExpressBox succ shareUuid: ", docShareInfo.shareUuid, " memberId: ", memberId, " state type: ", docShareInfo.stateMsg.type, " pics: ", picsInfo, " opts: ", Arrays.toString(opsList));

      onReportRemoteShare(docShareInfo.stateMsg);

      // Unlike onShareDocStateMsg, no current-room check is made here, and the ops list from the
      // same box is forwarded.
      ShareDocEngine.getSingleInstance().onShareDocStateMsg(docShareInfo.shareUuid, memberId, docShareInfo.stateMsg.type, topic, picsInfo, opsList);

    }
  }

  /**
   * Runs for remote start types only. If stat slot 7 holds a local send time, the pending report
   * is finished with -10000 in slot 4 and sent. Then the local convertId is taken from the remote
   * state, and a fresh report carrying it is set up for the current room.
   */
  private void onReportRemoteShare(ProtocolContacts.MsgShareDocState msg)
  {
    if (msg == null)
      return;
    if (msg.type != 1 && msg.type != 3)
      return ;

    TalkRoomService talkRoom = SubCoreVoip.getTalkRoomService();

    if (TalkStatReport.shareDocReport.intValue(7) > 0)
    {
      TalkStatReport.shareDocReport.put(4, -10000);
      TalkStatReport.sendShareDocReport(true, true);
    }

    convertId = msg.groupInfo.convertId;
    TalkStatReport.setupShareDocReport(talkRoom.getGroupId(), talkRoom.getRoomId(), talkRoom.getRoomKey());
    TalkStatReport.shareDocReport.put(3, convertId);
    TalkStatReport.shareVideoReport.put(3, convertId);
  }
}
